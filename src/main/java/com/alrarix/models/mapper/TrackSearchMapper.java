/*
 * Copies a track search result into a TrackVO; only reverseMap is implemented. Most fields pass
 * straight through, and the track number becomes the position. The volume number goes through
 * Util.getIntValue. Fields that a search result lacks get fixed defaults.
 */
package com.alrarix.models.mapper;

import com.alrarix.models.TrackSearch;
import com.alrarix.models.TrackVO;
import com.draralor.imk.utils.Util;

import java.util.HashMap;

public class TrackSearchMapper extends Mapper<TrackVO, TrackSearch> {
    @Override
    public TrackSearch map(TrackVO value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TrackVO reverseMap(TrackSearch value) {
        TrackVO vo = new TrackVO();
        vo.setPhonogramId(value.getPhonogramId());
        vo.setPlaylistId(0); //none
        // The position comes from the search result's track number, not from a playlist slot, and
        // the playlist id stays 0.
        vo.setPosition(value.getTrackNumber());
        vo.setName(value.getName());
        vo.setLeftTime(value.getLeftTime());
        vo.setPrice(0.0); //none
        vo.setAlbumId(value.getAlbumId());
        vo.setAlbumName(value.getAlbumName());
        vo.setAlbumCover(value.getAlbumCover());
        vo.setNumTracks(value.getNumTracks());
        vo.setFavorite(false); //none
        vo.setDownloaded(false); //none
        vo.setAvailable(true); //none
        vo.setStarter(false); //none
        vo.setArtistId(value.getArtistId());
        vo.setArtistName(value.getArtistName());
        vo.setArtistPicture(value.getArtistPicture());
        // Each mapped track gets its own empty original-data map, so no raw source is attached.
        vo.setOriginalData(new HashMap<>());
        vo.setTotalPlayTime(0L);
        vo.setPredictive(false);
        vo.setVolumeNumber(Util.getIntValue(value.getVolumeNumber()));
        return vo;
    }
}
