/*
 * Builds a TrackVO from a MetadataMusicTrack in reverseMap. It parses the string id and duration
 * into numbers and flattens the artist list into separate id, name and picture lists. It then
 * copies the album fields and sets fixed defaults for the rest. Any missing album or artist list,
 * or a non-numeric id or duration, makes the call throw.
 */
package com.alrarix.profile.model;

import com.alrarix.models.TrackVO;
import com.alrarix.models.mapper.Mapper;

import java.util.ArrayList;
import java.util.List;

public class MetadataMusicTrackParser extends Mapper<TrackVO, MetadataMusicTrack> {

    /**
     * Skips artists that have no picture path, so this list can be shorter than the id and name
     * lists and lose index alignment with them; three artists where the second lacks a path give
     * two pictures.
     */
    private List<String> getArtistPictures(final List<MetadataArtist> artists) {
        final List<String> list = new ArrayList<>();
        for (MetadataArtist item : artists) {
            if (item.getPicturePath() != null) {
                list.add(item.getPicturePath().getLarge());
            }
        }
        return list;
    }

    /**
     * One entry per artist, in list order, with null ids kept.
     */
    private List<String> getArtistsIds(final List<MetadataArtist> artists) {
        final List<String> list = new ArrayList<>();
        for (MetadataArtist item : artists) {
            list.add(item.getId());
        }
        return list;
    }

    private List<String> getArtistsName(final List<MetadataArtist> artists) {
        final List<String> list = new ArrayList<>();
        for (MetadataArtist item : artists) {
            list.add(item.getName());
        }
        return list;
    }

    @Override
    public MetadataMusicTrack map(TrackVO value) {
        return null;
    }

    @Override
    public TrackVO reverseMap(MetadataMusicTrack value) throws Exception {
        TrackVO trackVO = new TrackVO();
        // Throws NumberFormatException when the id is not an integer string such as "abc";
        // reverseMap declares throws Exception, so callers must handle it.
        trackVO.setPhonogramId(Integer.parseInt(value.getId()));
        trackVO.setName(value.getName());
        // The duration must parse as a long; the field defaults to "0", but a non-numeric value
        // set later throws.
        trackVO.setDuration(Long.parseLong(value.getDuration()));
        // Requires a non-null artists wrapper and artist list, since each helper iterates the list
        // directly.
        trackVO.setArtistId(getArtistsIds(value.getArtists().getArtistList()));
        trackVO.setArtistName(getArtistsName(value.getArtists().getArtistList()));
        trackVO.setArtistPicture(getArtistPictures(value.getArtists().getArtistList()));
        // Requires a non-null album; the id comes from MetadataAlbum.getId, which turns its int id
        // into a string.
        trackVO.setAlbumId(value.getAlbum().getId());
        trackVO.setAlbumName(value.getAlbum().getName());
        trackVO.setAlbumCover(value.getAlbum().getCover());
        trackVO.setFavorite(false);
        trackVO.setPlaylistId(0);
        trackVO.setPosition(0);
        trackVO.setLeftTime("");
        trackVO.setPrice(0.0);
        trackVO.setFavorite(false);
        trackVO.setDownloaded(false);
        trackVO.setAvailable(true);
        trackVO.setStarter(false);
        trackVO.setTotalPlayTime(0L);
        trackVO.setPredictive(false);

        return trackVO;
    }
}
