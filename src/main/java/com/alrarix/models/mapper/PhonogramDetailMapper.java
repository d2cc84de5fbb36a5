/*
 * Builds a TrackVO from a phonogram detail response; only the reverse direction is supported, and
 * map throws. Album fields come from an optional album bean and artist fields from an optional
 * artist list, each read through a helper that tolerates null. Values the detail does not provide
 * are filled with fixed neutral defaults.
 */
package com.alrarix.models.mapper;

import com.alrarix.models.PhonogramDetail;
import com.alrarix.models.TrackVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhonogramDetailMapper extends Mapper<TrackVO, PhonogramDetail> {

    @Override
    public PhonogramDetail map(TrackVO value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TrackVO reverseMap(PhonogramDetail value) {
        TrackVO vo = new TrackVO();

        // Integer.parseInt throws NumberFormatException when the detail id is null or not numeric,
        // which aborts the whole mapping.
        vo.setPhonogramId(Integer.parseInt(value.getId()));
        vo.setRecorderId(value.getRecorderId());
        vo.setPlaylistId(0); //none
        vo.setPosition(0); //none
        vo.setName(value.getName());
        vo.setLeftTime(""); //none
        vo.setPrice(0.0); //none
        vo.setAlbumId(getAlbumId(value.getAlbum()));
        vo.setAlbumName(getAlbumName(value.getAlbum()));
        vo.setAlbumCover(getAlbumCover(value.getAlbum()));
        vo.setNumTracks(1); //none
        vo.setFavorite(false); //none
        vo.setDownloaded(false); //none
        // Unlike the neutral defaults around it, availability is forced to true.
        vo.setAvailable(true);
        vo.setStarter(false); //none
        vo.setArtistId(getArtistId(value.getArtists()));
        vo.setArtistName(getArtistName(value.getArtists()));
        vo.setArtistPicture(getArtistPicture(value.getArtists()));
        // Each track gets its own new empty map, so no raw source data is attached.
        vo.setOriginalData(new HashMap<>());
        vo.setTotalPlayTime(0L);
        vo.setPredictive(false);
        vo.setVolumeNumber(value.getVolumeNumber());

        return vo;
    }

    /**
     * A null artist list gives an empty mutable list. Ids keep the artist order, so index i here
     * matches index i in the name and picture lists built below.
     */
    private List<String> getArtistId(List<PhonogramDetail.ArtistsBean> artists) {
        List<String> ids = new ArrayList<>();
        if (artists != null) {
            for (PhonogramDetail.ArtistsBean artist : artists) {
                ids.add(artist.getId());
            }
        }
        return ids;
    }

    private List<String> getArtistName(List<PhonogramDetail.ArtistsBean> artists) {
        List<String> ids = new ArrayList<>();
        if (artists != null) {
            for (PhonogramDetail.ArtistsBean artist : artists) {
                ids.add(artist.getName());
            }
        }
        return ids;
    }

    private List<String> getArtistPicture(List<PhonogramDetail.ArtistsBean> artists) {
        List<String> pictures = new ArrayList<>();
        if (artists != null) {
            for (PhonogramDetail.ArtistsBean artist : artists) {
                pictures.add(artist.getPicture());
            }
        }
        return pictures;
    }

    /**
     * A missing album gives an empty string rather than null; the name and cover helpers below
     * follow the same rule.
     */
    private String getAlbumId(PhonogramDetail.AlbumBean album) {
        return album != null ? album.getId() : "";
    }

    private String getAlbumName(PhonogramDetail.AlbumBean album) {
        return album != null ? album.getName() : "";
    }

    private String getAlbumCover(PhonogramDetail.AlbumBean album) {
        return album != null ? album.getCover() : "";
    }

}
