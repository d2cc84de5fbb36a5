/*
 * Converts a FetchInfoEntity into a TrackVO in the reverse direction only, because map throws
 * UnsupportedOperationException. The resulting track is flagged predictive, and fields that the
 * entity lacks get defaults.
 */
package com.alrarix.models.mapper;

import com.alrarix.models.FetchInfoEntity;
import com.alrarix.models.TrackVO;

import java.util.HashMap;

public class FetchInfoMapper extends Mapper<TrackVO, FetchInfoEntity> {

    @Override
    public FetchInfoEntity map( TrackVO value ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TrackVO reverseMap( FetchInfoEntity value ) {
        TrackVO track = new TrackVO();

        // The phonogram id arrives as text, so a null or non-numeric value makes Integer.parseInt
        // throw. That aborts this mapping and any list mapping that includes it.
        track.setPhonogramId(Integer.parseInt(value.getPhonogramId()));
        track.setRecorderId(value.getRecorderId());
        track.setPlaylistId(0);
        track.setPosition(0);
        track.setName(value.getName());
        // No remaining time is available, so it is set to an empty string, and the price to 0.0.
        track.setLeftTime("");
        track.setPrice(0.0);
        track.setAlbumId(value.getAlbumId());
        track.setAlbumName(value.getAlbumName());
        track.setAlbumCover(value.getAlbumCover());
        track.setNumTracks(value.getNumTracks());
        track.setFavorite(false);
        track.setDownloaded(false);
        track.setAvailable(value.isIsAvailable());
        track.setStarter(false);
        track.setArtistId(value.getArtistId());
        track.setArtistName(value.getArtistName());
        track.setArtistPicture(value.getArtistPicture());
        track.setOriginalData(new HashMap<>());
        track.setTotalPlayTime(0L);
        // Marked predictive, unlike BestResultMapper and CollectionsEntityMapper, which set it to
        // false.
        track.setPredictive(true);
        return track;
    }
}
