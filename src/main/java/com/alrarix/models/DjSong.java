/*
 * Describes one DJ track as a MediaInfo for the player, and fromJson and toJson convert it to and
 * from JSON with Gson. Track name, artist, cover, duration and streaming URL come from its fields.
 * Album, media type, placeholder, player type, play time, download state and favorite state are
 * fixed values. The force-HLS flag is the one piece of player state kept outside the fields, in
 * HlsOverride.
 */
package com.alrarix.models;

import androidx.annotation.NonNull;

import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.interfaces.PlayerType;
import com.draralor.imk.R;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import unnamed.HlsOverride;

@Instrumented
public class DjSong implements MediaInfo {

    private String name;
    private String urlTrack;
    private String trackPicture;
    private String userId;
    private String urlStreaming;
    private long duration;
    private int numTrack;
    private String artistName;

    /**
     * Maps JSON keys to the field names as spelled here, such as "urlStreaming" and
     * "trackPicture", and builds a new Gson on each call.
     */
    public static DjSong fromJson(String json) {
        Gson gson = new Gson();
        return GsonInstrumentation.fromJson(gson, json, DjSong.class);
    }

    public String getArtistName() {
        return artistName;
    }

    @Override
    public String getCoverPhoto() {
        return trackPicture;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * Uses userId as the media id, so getId and getUserId return the same value.
     */
    @Override
    public String getId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSubtitle() {
        return artistName;
    }

    @Override
    public String getTitle() {
        return name;
    }

    public int getNumTrack() {
        return numTrack;
    }

    public String getTrackPicture() {
        return trackPicture;
    }

    @Override
    public String getUrlStreaming() {
        return urlStreaming;
    }

    public String getUrlTrack() {
        return urlTrack;
    }

    public String getUserId() {
        return userId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumTrack(int numTrack) {
        this.numTrack = numTrack;
    }

    public void setTrackPicture(String trackPicture) {
        this.trackPicture = trackPicture;
    }

    public void setUrlStreaming(String urlStreaming) {
        this.urlStreaming = urlStreaming;
    }

    public void setUrlTrack(String urlTrack) {
        this.urlTrack = urlTrack;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Writes every field under its Java name; the default Gson omits fields that are still null.
     */
    public String toJson() {
        Gson gson = new Gson();
        return GsonInstrumentation.toJson(gson, this);
    }

    @NonNull
    @Override
    public String getAlbum() {
        return "";
    }

    @Override
    public int getMediaType() {
        // Every instance reports media type 2.
        return 2;
    }

    @Override
    public int getPlaceholder() {
        return R.drawable.ic_place_holder_artista;
    }

    @Override
    public int getPlayerType() {
        return PlayerType.DJ;
    }

    /**
     * Always 0, because setTotalPlayTime discards its argument and no field holds a play time.
     */
    @NonNull
    @Override
    public long getTotalPlayTime() {
        return 0L;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    /**
     * HlsOverride holds this flag against this object, so it is absent from toJson output and
     * fromJson does not restore it.
     */
    @Override
    public boolean isForceHls() {
        return HlsOverride.isForceHls(this);
    }

    /**
     * Does nothing, so isFavorite stays false after any call.
     */
    @Override
    public void setFavorite(boolean favorite) {

    }

    @Override
    public void setForceHls(boolean forceHls) {
        HlsOverride.setForceHls(this, forceHls);
    }

    @NonNull
    @Override
    public void setTotalPlayTime(long totalPlayTime) {

    }
}
