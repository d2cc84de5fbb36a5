/*
 * Track record that combines a nested MetadataAlbum and a ListMetadataArtist, exposed as a
 * MetaDatas item and turned into a TrackVO by MetadataMusicTrackParser. Display text is the track
 * name and sub-text is the first artist's text. The image is picked from the album cover paths
 * first and then from the first artist's picture paths.
 */
package com.alrarix.profile.model;

import com.alrarix.profile.contract.MetaDatas;

public class MetadataMusicTrack implements MetaDatas {

    private MetadataAlbum album;
    private ListMetadataArtist artists;
    /**
     * Defaults to "0" so that the parser's Long.parseLong gets a number when no duration was set.
     */
    private String duration = "0";
    private String id;
    private String name;
    private String recordLabel;
    private int trackNumber;
    private String url;
    private int volumeNumber;
    private String year;
    private String releaseData;

    public MetadataAlbum getAlbum() {
        return album;
    }

    public ListMetadataArtist getArtists() {
        return artists;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    /**
     * return large album cover, or else the large picture of the first artist.
     */
    @Override
    public String getImage() {
        // Picks the album's large cover whenever the album and its coverPath exist, even if that
        // large entry is null; only otherwise does it try the first artist's large picture, and it
        // returns "" when that chain breaks. Example: with no album and a first artist whose
        // picturePath.large is "a.jpg", the result is "a.jpg".
        return getAlbum() != null && getAlbum().getCoverPath() != null ? getAlbum().getCoverPath().getLarge() :
                (getArtists() != null && getArtists().getArtistList() != null && getArtists().getArtistList().size() > 0 &&
                        getArtists().getArtistList().get(0).getPicturePath() != null ?
                        getArtists().getArtistList().get(0).getPicturePath().getLarge() : "");
    }

    public String getName() {
        return name;
    }

    public String getRecordLabel() {
        return recordLabel;
    }

    /**
     * return first artist name.
     */
    @Override
    public String getSubText() {
        // Uses the first artist's getText, which returns that artist's name; gives "" when the
        // wrapper, the list or its entries are missing.
        return getArtists() != null && getArtists().getArtistList() != null && getArtists().getArtistList().size() > 0 ?
                getArtists().getArtistList().get(0).getText() : "";
    }

    /**
     * return track name.
     */
    @Override
    public String getText() {
        return name;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public String getUrl() {
        return url;
    }

    public int getVolumeNumber() {
        return volumeNumber;
    }

    public String getYear() {
        return year;
    }

    public void setAlbum(final MetadataAlbum album) {
        this.album = album;
    }

    public void setArtists(final ListMetadataArtist artists) {
        this.artists = artists;
    }

    public void setDuration(final String duration) {
        this.duration = duration;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRecordLabel(final String recordLabel) {
        this.recordLabel = recordLabel;
    }

    public void setTrackNumber(final int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setVolumeNumber(final int volumeNumber) {
        this.volumeNumber = volumeNumber;
    }

    public void setYear(final String year) {
        this.year = year;
    }
}
