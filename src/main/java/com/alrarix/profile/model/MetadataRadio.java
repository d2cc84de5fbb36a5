/*
 * Holds one radio station as a recently-played entry with the stream server, callsigns, band,
 * dial, location and image fields. The display getters read these fields directly, with no
 * fallbacks. getStatus always reports "complete", and the timestamp is taken at construction
 * unless setCalendar replaces it.
 */
package com.alrarix.profile.model;

import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.profile.contract.MetaDatas;

import java.util.Calendar;

public class MetadataRadio extends EntityInfo implements MetaDatas {
    private String encoding;
    /**
     * This id is separate from the entity id kept by EntityInfo; MetadataRadioParser fills both
     * from the same radio id.
     */
    private String id;
    private String _type;
    private String name;
    private String stationName;
    private String stationId;
    private String server;
    private String apiCallsign;
    private String serverCallsign;
    private String streamCallsign;
    private String country;
    private String state;
    private String ciudad;
    private String ciudadId;
    private String band;
    private String dial;
    private String albumImg;
    private String language;
    private String stationType;
    private String urlImgAppVersion;
    /**
     * Captured when the object is created and returned by getCurrentTime.
     */
    private Calendar timestamp = Calendar.getInstance();

    public MetadataRadio() {
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public String getApiCallsign() {
        return apiCallsign;
    }

    public String getBand() {
        return band;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getCiudadId() {
        return ciudadId;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public Calendar getCurrentTime() {
        return timestamp;

    }

    public String getDial() {
        return dial;
    }

    public String getEncoding() {
        return encoding;
    }


    /**
     * Returns the own id field, not the EntityInfo entity id.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns albumImg as stored, which may be null, unlike the playlist version that falls back
     * through several sources.
     */
    @Override
    public String getImage() {
        return albumImg;
    }

    @Override
    public String getEntityType() {
        return "radio";
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getServer() {
        return server;
    }

    public String getServerCallsign() {
        return serverCallsign;
    }

    public String getState() {
        return state;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationType() {
        return stationType;
    }

    public String getStreamCallsign() {
        return streamCallsign;
    }

    /**
     * The station name is used as sub text, while the title and text both use name.
     */
    @Override
    public String getSubText() {
        return stationName;
    }

    /**
     * Fixed value with no backing field, so a radio entry can never be marked incomplete.
     */
    @Override
    public String getStatus() {
        return "complete";
    }

    /**
     * Joins band and dial with one space; for example "FM" and "101.1" give "FM 101.1". A null
     * part is rendered as "null" by string concatenation.
     */
    @Override
    public String getSubtitle() {
        return band + " " + dial;
    }

    @Override
    public String getText() {
        return name;
    }

    /**
     * Same value as getText.
     */
    @Override
    public String getTitle() {
        return name;
    }

    public String getUrlImgAppVersion() {
        return urlImgAppVersion;
    }

    public String get_type() {
        return _type;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public void setApiCallsign(String apiCallsign) {
        this.apiCallsign = apiCallsign;
    }

    public void setBand(String band) {
        this.band = band;
    }

    /**
     * Replaces the timestamp that getCurrentTime returns.
     */
    public void setCalendar(Calendar timestamp) {
        this.timestamp = timestamp;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public void setCiudadId(String ciudadId) {
        this.ciudadId = ciudadId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDial(String dial) {
        this.dial = dial;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setServerCallsign(String serverCallsign) {
        this.serverCallsign = serverCallsign;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public void setStreamCallsign(String streamCallsign) {
        this.streamCallsign = streamCallsign;
    }

    public void setUrlImgAppVersion(String urlImgAppVersion) {
        this.urlImgAppVersion = urlImgAppVersion;
    }

    public void set_type(String _type) {
        this._type = _type;
    }
}
