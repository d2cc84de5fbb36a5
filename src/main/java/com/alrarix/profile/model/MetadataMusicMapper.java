/*
 * Converts a MetadataMusic into a TrackVO in reverseMap. It copies the ids, name, artist data and
 * album cover, converting numeric ids to strings, then sets fixed defaults for the favorite,
 * playlist, price, availability and playback fields.
 */
package com.alrarix.profile.model;

import com.alrarix.models.TrackVO;
import com.alrarix.models.mapper.Mapper;

import java.util.ArrayList;
import java.util.List;

public class MetadataMusicMapper extends Mapper<TrackVO, MetadataMusic> {

    /**
     * Keeps order and size, so [7, 12] becomes ["7", "12"]; the list must not be null because
     * size() is called on it directly.
     */
    private List<String> convertListIntegerToListStrings(final List<Integer> idIntegers) {
        final List<String> list = new ArrayList<>();
        for (int i = 0, size = idIntegers.size(); i < size; i++) {
            list.add(String.valueOf(idIntegers.get(i)));
        }
        return list;
    }

    @Override
    public MetadataMusic map(TrackVO value) {
        return null;
    }

    @Override
    public TrackVO reverseMap(MetadataMusic value) {
        TrackVO trackVO = new TrackVO();
        trackVO.setPhonogramId(value.getId_phonogram());
        trackVO.setAlbumId(String.valueOf(value.getId_album()));
        trackVO.setName(value.getPhonogram_desc());
        // getId_artista must return a non-null list here or the conversion throws.
        trackVO.setArtistId(convertListIntegerToListStrings(value.getId_artista()));
        trackVO.setArtistName(value.getArtists_desc());
        trackVO.setAlbumCover(value.getAlbumCover());
        List<String> artistPictures = new ArrayList<>();
        // Wraps the single artist picture in a one-element list, even when that picture is null.
        artistPictures.add(value.getArtistPicture());
        trackVO.setArtistPicture(artistPictures);
        // Fixed defaults for a freshly built track: not a favorite, playlist and position 0, price
        // 0.0, not downloaded, available.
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
