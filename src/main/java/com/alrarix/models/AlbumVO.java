/*
 * Album model read and written with plain Gson. It carries album metadata, artist id and name
 * lists, and an optional nested TrackVO list, and answers ShareInfo queries from those fields.
 * getId and getShareId return albumId, and the share subtitle is the comma-joined artist names.
 * getCoverPhoto falls back to albumCoverFileName. Price, duration, release date and year are kept
 * as the strings received.
 */
package com.alrarix.models;

import com.alrarix.models.interfaces.ShareInfo;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.List;

@Instrumented
public class AlbumVO implements Serializable, ShareInfo {
    private String albumCover;
    private String albumCoverFileName;
    private String albumId;
    private String albumName;
    private String copyright;
    /**
     * With no SerializedName, Gson uses these field names as keys, so the JSON keys are
     * "isDownloaded" and "isFavorite". setDownloaded and setFavorite write the same fields.
     */
    private boolean isDownloaded;
    private boolean isFavorite;
    private String price;
    private String recordLabel;
    private String releaseDate;
    private int numTracks;
    private List<String> artistId;
    private List<String> artistName;
    private String duration;
    private String year;
    /**
     * The nested tracks are read and written in the same Gson call as the album.
     */
    private List<TrackVO> trackList;

    public static AlbumVO fromJson(String json) {
        return new Gson().fromJson(json, AlbumVO.class);
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public String getAlbumCoverFileName() {
        return albumCoverFileName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public List<String> getArtistId() {
        return artistId;
    }

    public List<String> getArtistName() {
        return this.artistName;
    }

    /**
     * Same join as in AddonsTrackVO: ["A", "B"] gives "A, B", and a null or empty list gives "".
     */
    public String getArtistNameAsString() {
        String ret = "";

        if (artistName != null) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < artistName.size(); i++) {
                sb.append(artistName.get(i));
                if (i != artistName.size() - 1) {
                    sb.append(", ");
                }
            }

            ret = sb.toString();
        }

        return ret;
    }

    public String getCopyright() {
        return copyright;
    }

    @Override
    public String getCoverPhoto() {
        // Only null triggers the fallback, so an empty albumCover string is returned as it is.
        // When both fields are null, the result is null.
        return (this.albumCover == null) ? this.albumCoverFileName : this.albumCover;
    }

    @Override
    public List<String> getCovers() {
        return null;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return this.albumId;
    }

    public int getNumTracks() {
        return numTracks;
    }

    public String getPrice() {
        return price;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    @Override
    public String getShareAnalytic() {
        return "ANALYTICS_KEY_ALBUM";
    }

    @Override
    public String getShareId() {
        return this.getId();
    }

    @Override
    public String getShareSubtitle() {
        return this.getArtistNameAsString();
    }

    @Override
    public String getShareTitle() {
        // Returns albumName as stored, so the share title is null when the name was never set.
        return this.albumName;
    }

    @Override
    public String getShareType() {
        return "album";
    }

    public List<TrackVO> getTrackList() {
        return trackList;
    }

    public String getYear() {
        return year;
    }

    @Override
    public boolean haveMultipleCovers() {
        return false;
    }

    public boolean isDownloaded() {
        return this.isDownloaded;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    /**
     * Returns the recordLabel string; this is the only getter for that field.
     */
    public String isRecordLabel() {
        return this.recordLabel;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public void setAlbumCoverFileName(String albumCoverFileName) {
        this.albumCoverFileName = albumCoverFileName;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistId(List<String> artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(List<String> artistName) {
        this.artistName = artistName;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setDownloaded(boolean downloaded) {
        this.isDownloaded = downloaded;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    public void setNumTracks(int numTracks) {
        this.numTracks = numTracks;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRecordLabel(String recordLabel) {
        this.recordLabel = recordLabel;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setTrackList(List<TrackVO> trackList) {
        this.trackList = trackList;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Null fields are left out of the output, and each TrackVO in trackList is written inline as a
     * nested object.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
