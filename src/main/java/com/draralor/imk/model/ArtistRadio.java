/*
 * Holds now-playing data for a radio station. Every field starts as "", so getters return non-null
 * values until a setter stores null. Only setImageURL changes its input, passing it through
 * ImageManager.getImageUrl. encoding has no setter in this class.
 */
package com.draralor.imk.model;

import com.alrarix.managers.ImageManager;

public class ArtistRadio {

    private String callsign = "";
    private String artist = "";
    private String title = "";
    private String station_id = "";
    private String imageURL = "";
    private String encoding = "";


    public String getArtist() {
        return artist;
    }

    public String getCallsign() {
        return callsign;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getStationId() {
        return station_id;
    }

    public String getTitle() {
        return title;
    }


    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCallsign(String callsign) {
        this.callsign = callsign;
    }

    public void setImageURL(String imageURL) {
        // The stored value is the result of ImageManager, not the raw argument.
        this.imageURL = ImageManager.getImageUrl(imageURL);
    }

    public void setStationId(String station_id) {
        this.station_id = station_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
