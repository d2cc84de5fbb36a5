/*
 * Turns a RecommendedTrack into a TrackVO flagged predictive. It copies ids, names, album data and
 * artist lists and fills every other field with a fixed default. The reverse map returns null.
 */
package com.alrarix.recommendation.model;

import com.alrarix.models.TrackVO;
import com.alrarix.models.mapper.Mapper;

import java.util.ArrayList;

public class RecommendedTracksMapper extends Mapper<TrackVO, RecommendedTrack> {

    @Override
    public TrackVO reverseMap(RecommendedTrack recommendedTrack) {
        final TrackVO trackVO = new TrackVO();
        // Integer.parseInt throws NumberFormatException for a null or non-numeric phonogram id, so
        // mapping that track fails as a whole.
        trackVO.setPhonogramId(Integer.parseInt(recommendedTrack.getPhonogramId()));
        trackVO.setRecorderId(recommendedTrack.getRecorderId());
        trackVO.setPlaylistId(0);
        trackVO.setPosition(0);
        trackVO.setName(recommendedTrack.getName());
        // The source's leftTime and price are not read. The result gets an empty string and 0, and
        // playlist id and position are also 0.
        trackVO.setLeftTime("");
        trackVO.setPrice(0);
        trackVO.setAlbumId(recommendedTrack.getAlbumId());
        trackVO.setAlbumName(recommendedTrack.getAlbumName());
        trackVO.setAlbumCover(recommendedTrack.getAlbumCover());
        trackVO.setNumTracks(recommendedTrack.getNumTracks());
        trackVO.setFavorite(false);
        trackVO.setDownloaded(false);
        trackVO.setAvailable(true);
        trackVO.setStarter(false);
        trackVO.setArtistId(recommendedTrack.getArtistId());
        trackVO.setArtistName(recommendedTrack.getArtistName());
        trackVO.setArtistPicture(new ArrayList<>());
        trackVO.setTotalPlayTime(0);
        trackVO.setPredictive(true);
        return trackVO;
    }

    @Override
    public RecommendedTrack map(TrackVO trackVO) {
        return null;
    }
}
