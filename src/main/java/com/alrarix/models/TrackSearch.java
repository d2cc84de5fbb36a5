/*
 * Holds one track from a search result: track fields, its album, its artists, the play URL, the
 * price, and local download and favorite flags. Artist ids, names and pictures are kept as three
 * separate lists, and nothing here checks that their sizes or orders agree. The class only stores
 * values: getters return fields and setters assign them directly, with no validation or parsing.
 */
package com.alrarix.models;

import java.util.List;

public class TrackSearch {
    private String albumCover;
    private String albumId;
    private String albumName;
    /**
     * The list is returned and stored by reference, so a caller that changes it also changes this
     * object's list.
     */
    private List<String> artistId;
    private List<String> artistName;
    private List<String> artistPicture;
    /**
     * This id is separate from albumId, and nothing here links the two.
     */
    private String artistaAlbumId;
    /**
     * Read with isIsDownloaded and written with setIsDownloaded, and false until set.
     */
    private boolean isDownloaded;
    private boolean isFavorite;
    /**
     * Kept as text exactly as received, and no time unit or format is parsed here.
     */
    private String leftTime;
    private String name;
    /**
     * numTracks, phonogramId and trackNumber are ints and read as 0 when never set.
     */
    private int numTracks;
    private int phonogramId;
    private String playUrl;
    /**
     * Price is a String, so any currency text or formatting comes through unchanged.
     */
    private String price;
    private String recorderName;
    /**
     * The release date stays a String, and callers do any date parsing.
     */
    private String releaseDate;
    private int trackNumber;
    private String volumeNumber;

    public String getAlbumCover() {
        return this.albumCover;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public List<String> getArtistId() {
        return this.artistId;
    }

    public List<String> getArtistName() {
        return this.artistName;
    }

    public List<String> getArtistPicture() {
        return this.artistPicture;
    }

    public String getArtistaAlbumId() {
        return this.artistaAlbumId;
    }

    public String getLeftTime() {
        return this.leftTime;
    }

    public String getName() {
        return this.name;
    }

    public int getNumTracks() {
        return this.numTracks;
    }

    public int getPhonogramId() {
        return this.phonogramId;
    }

    public String getPlayUrl() {
        return this.playUrl;
    }

    public String getPrice() {
        return this.price;
    }

    public String getRecorderName() {
        return this.recorderName;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    public int getTrackNumber() {
        return this.trackNumber;
    }

    public String getVolumeNumber() {
        return this.volumeNumber;
    }

    public boolean isIsDownloaded() {
        return this.isDownloaded;
    }

    public boolean isIsFavorite() {
        return this.isFavorite;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Assigns the passed list itself, and passing null clears the artist ids.
     */
    public void setArtistId(List<String> artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(List<String> artistName) {
        this.artistName = artistName;
    }

    public void setArtistPicture(List<String> artistPicture) {
        this.artistPicture = artistPicture;
    }

    public void setArtistaAlbumId(String artistaAlbumId) {
        this.artistaAlbumId = artistaAlbumId;
    }

    /**
     * Despite the parameter's capital I, this writes the isDownloaded field.
     */
    public void setIsDownloaded(boolean IsDownloaded) {
        this.isDownloaded = IsDownloaded;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumTracks(int numTracks) {
        this.numTracks = numTracks;
    }

    public void setPhonogramId(int phonogramId) {
        this.phonogramId = phonogramId;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setVolumeNumber(String volumeNumber) {
        this.volumeNumber = volumeNumber;
    }
}
