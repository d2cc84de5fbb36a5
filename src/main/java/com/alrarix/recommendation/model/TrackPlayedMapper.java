/*
 * Converts a TrackPlayed from the latest-played list into a TrackVO; the reverse map returns null.
 * Unlike RecommendedTracksMapper, it never sets a recorder id and sets numTracks to 0, because
 * TrackPlayed holds neither value.
 */
package com.alrarix.recommendation.model;

import com.alrarix.models.TrackVO;
import com.alrarix.models.mapper.Mapper;

import java.util.ArrayList;

public class TrackPlayedMapper extends Mapper<TrackVO, TrackPlayed> {

    @Override
    public TrackVO reverseMap(TrackPlayed recommendedTrack) {
        final TrackVO trackVO = new TrackVO();
        // A null or non-numeric id_phonogram makes parseInt throw NumberFormatException.
        trackVO.setPhonogramId(Integer.parseInt(recommendedTrack.getPhonogramId()));
        trackVO.setPlaylistId(0);
        trackVO.setPosition(0);
        trackVO.setName(recommendedTrack.getName());
        trackVO.setLeftTime("");
        trackVO.setPrice(0);
        trackVO.setAlbumId(recommendedTrack.getAlbumId());
        trackVO.setAlbumName(recommendedTrack.getAlbumName());
        trackVO.setAlbumCover(recommendedTrack.getAlbumCover());
        trackVO.setNumTracks(0);
        trackVO.setFavorite(false);
        trackVO.setDownloaded(false);
        trackVO.setAvailable(true);
        trackVO.setStarter(false);
        trackVO.setArtistId(recommendedTrack.getArtistId());
        trackVO.setArtistName(recommendedTrack.getArtistName());
        trackVO.setArtistPicture(new ArrayList<>());
        trackVO.setTotalPlayTime(0);
        // Tracks built here are flagged predictive like recommended ones. They are marked
        // available and neither favorite nor downloaded.
        trackVO.setPredictive(true);
        return trackVO;
    }

    @Override
    public TrackPlayed map(TrackVO trackVO) {
        return null;
    }
}
