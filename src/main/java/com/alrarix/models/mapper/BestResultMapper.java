/*
 * Turns a search best-result entry into a TrackVO, and works in the reverse direction only, since
 * map throws UnsupportedOperationException. reverseMap copies the identifying, album and artist
 * fields and fills the rest with fixed defaults.
 */
package com.alrarix.models.mapper;

import com.alrarix.models.SocialSearch;
import com.alrarix.models.TrackVO;
import com.draralor.imk.utils.Util;

import java.util.HashMap;

public class BestResultMapper extends Mapper<TrackVO, SocialSearch.BestResult.Data> {

    @Override
    public SocialSearch.BestResult.Data map( TrackVO value ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TrackVO reverseMap( SocialSearch.BestResult.Data value )  {
        // Fields that a best result lacks get neutral defaults: no playlist, zero price, not
        // favourite or downloaded, available, not starter or predictive, empty original data and
        // zero play time.
        TrackVO track = new TrackVO();
        track.setPhonogramId(value.getPhonogramId());
        track.setPlaylistId(0);
        // The result's track number becomes the track's position.
        track.setPosition(value.getTrackNumber());
        track.setName(value.getName());
        track.setLeftTime(value.getLeftTime());
        track.setPrice(0.0);
        track.setAlbumId(value.getAlbumId());
        track.setAlbumName(value.getAlbumName());
        track.setAlbumCover(value.getAlbumCover());
        track.setNumTracks(value.getNumTracks());
        track.setFavorite(false);
        track.setDownloaded(false);
        track.setAvailable(true);
        track.setStarter(false);
        track.setArtistId(value.getArtistId());
        track.setArtistName(value.getArtistName());
        track.setArtistPicture(value.getArtistPicture());
        track.setOriginalData(new HashMap<>());
        track.setTotalPlayTime(0L);
        track.setPredictive(false);
        // The volume number is converted through Util.getIntValue before being stored.
        track.setVolumeNumber(Util.getIntValue(value.getVolumeNumber()));
        return track;
    }

}
