/*
 * Builds a TrackVO from a CollectionsEntity, while the forward map is unsupported and throws.
 * Besides the copied track, album and artist fields, it keeps the entity's item id, availability
 * and recorder id. It also parses the price text into a double.
 */
package com.alrarix.models.mapper;

import com.alrarix.models.CollectionsEntity;
import com.alrarix.models.TrackVO;

public class CollectionsEntityMapper extends Mapper<TrackVO, CollectionsEntity> {

    /**
     * Parses the price text and falls back to 0.0 on any failure. For example, '12.5' gives 12.5,
     * while null (NullPointerException) or 'abc' (NumberFormatException) give 0.0.
     */
    private double getPrice( String price ) {
        Double aux = 0D;
        try {
            aux = Double.valueOf(price);
        } catch ( Exception ignore ) {
            //saves zero default
        }
        return aux;
    }

    @Override
    public CollectionsEntity map( TrackVO value ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TrackVO reverseMap( CollectionsEntity value ) {
        TrackVO track = new TrackVO();
        track.setPhonogramId(value.getPhonogramId());
        track.setItemId(value.getIdItem());
        track.setPlaylistId(0);
        // Collection entries have no playlist, so playlist id and position are both 0.
        track.setPosition(0);
        track.setName(value.getName());
        track.setLeftTime(value.getLeftTime());
        track.setPrice(getPrice(value.getPrice()));
        track.setAlbumId(value.getAlbumId());
        track.setAlbumName(value.getAlbumName());
        track.setAlbumCover(value.getAlbumCover());
        track.setNumTracks(value.getNumTracks());
        // The status flags start false, except availability, which comes from the entity.
        track.setFavorite(false);
        track.setDownloaded(false);
        track.setAvailable(value.isIsAvailable());
        track.setStarter(false);
        track.setArtistId(value.getArtistId());
        track.setArtistName(value.getArtistName());
        track.setArtistPicture(value.getArtistPicture());
        track.setTotalPlayTime(0L);
        track.setPredictive(false);
        track.setVolumeNumber(value.getVolumeNumber());
        track.setRecorderId(value.getRecorderId());
        return track;
    }
}
