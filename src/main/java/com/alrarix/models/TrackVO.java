/*
 * Holds one track for the player, sharing and recommendation code. Gson builds it from JSON that
 * may use either of two key spellings per field, or it is built from a TrackPlayed record.
 * Identity is the phonogram id as text: getId feeds equals, hashCode, getShareId and
 * getUrlStreaming, so tracks with the same id are equal whatever their playlist fields hold.
 * getDuration fills duration lazily from leftTime, and getOriginalData derives a key/value map
 * from toJson unless one was set. The force-HLS flag is kept by HlsOverride rather than in a field
 * of this class.
 */
package com.alrarix.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.models.interfaces.ShareInfo;
import com.alrarix.models.util.UtilModel;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.recommendation.model.TrackPlayed;
import com.alrarix.recommendation.model.TrackPlayedMapper;
import com.draralor.imk.R;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HlsOverride;

@Instrumented
public class TrackVO implements MediaInfo, Serializable, ShareInfo, Cloneable {
    /**
     * Equals "TrackVO", the simple class name.
     */
    public static final String ID = TrackVO.class.getSimpleName();

    /**
     * Gson reads either the value key or the alternate key into this field, and toJson always
     * writes the value key; the other fields with an alternate below work the same way.
     */
    @SerializedName(value = "phonogramId", alternate = "idFonograma")
    private int phonogramId;

    @SerializedName(value = "name", alternate = "fonogramaNome")
    private String name;

    @SerializedName(value = "albumCover", alternate = "path_capa")
    private String albumCover;

    @SerializedName(value = "artistId", alternate = "artistaId")
    private List<String> artistId;

    @SerializedName(value = "artistName", alternate = "artistaNome")
    private List<String> artistName;

    @SerializedName(value = "artistPicture", alternate = "artistaFoto")
    private List<String> artistPicture;

    @SerializedName(value = "albumName", alternate = "albumNome")
    private String albumName;

    @SerializedName("isFavorite")
    private boolean favorite;

    @SerializedName("isAvailable")
    private boolean available;

    private int numTracks;

    private int recorderId;

    private String albumId;

    private double price;

    /**
     * Zero means not yet known, and getDuration then fills it from leftTime.
     */
    private long duration;

    private long totalPlayTime;

/**
 * Gson honours Expose only when built with excludeFieldsWithoutExposeAnnotation; the plain Gson in
 * fromJson and toJson is not built that way, so this field and the two below are read and written
 * like the rest.
 */
@Expose(serialize = false)
    private String playListArtistId;

@Expose(serialize = false)
    private String playlistPath;

@Expose(serialize = false)
    private List<String> playlistCovers;

    private String leftTime;
    private int playlistId;
    private int playlistType;
    private int position;
    private boolean downloaded;
    private String playlistName;
    /**
     * When set, getOriginalData returns this exact map; when null, that method builds a new map on
     * each call without storing it.
     */
    private HashMap<String, String> originalData;
    private boolean isPredictive;
    private boolean starter;
    private int itemId;
    private String originDownloadUri;
    /**
     * Any non-null value, even an empty array, makes isDownloaded true.
     */
    private byte[] offlineLicenseKeys;
    private int volumeNumber;

    public TrackVO() {
    }

    /**
     * A track the user played recently, filled as TrackPlayedMapper fills it.
     */
    public TrackVO(TrackPlayed trackPlayed) {
        // The mapper builds a temporary track, and only the fields copied below carry over; the
        // rest keep their defaults, so duration is 0 and getDuration will derive it from leftTime.
        TrackVO track = new TrackPlayedMapper().reverseMap(trackPlayed);
        setPhonogramId(track.getPhonogramId());
        setName(track.getName());
        setLeftTime(track.getLeftTime());
        setAlbumId(track.getAlbumId());
        setAlbumName(track.getAlbumName());
        setAlbumCover(track.getAlbumCover());
        setAvailable(track.isAvailable());
        setArtistId(track.getArtistId());
        setArtistName(track.getArtistName());
        setArtistPicture(track.getArtistPicture());
        setPredictive(track.isPredictive());
    }

    public static TrackVO fromJson(String jsonTrack) {
        // Creates a new Gson per call; both key spellings declared on the fields are accepted.
        return GsonInstrumentation.fromJson(new Gson(), jsonTrack, TrackVO.class);
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the lists, the originalData map and the license
        // key array are shared with the original.
        return super.clone();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof TrackVO){
            TrackVO trackVO = (TrackVO) obj;
            // Compares only phonogram ids as strings: for example, two tracks with id 42 in
            // different playlists or positions are equal, and any two tracks whose id was never
            // set both give "0" and are equal too.
            return trackVO.getId().equals(this.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same id string that equals compares, so equal tracks always get equal hash
        // codes.
        return getId().hashCode();
    }

    @NonNull
    @Override
    public String getAlbum() {
        return albumName;
    }

    public String getAlbumCover() {
        return albumCover;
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
        return artistName;
    }

    public String getArtistNameAsString() {
        // Joins names with ", ": for example, ["A", "B"] gives "A, B". A null or empty list gives
        // an empty string, which getSubtitle and getShareSubtitle pass on.
        String value = "";
        if(artistName != null) {
            StringBuilder artists = new StringBuilder();
            for(int i = 0; i < artistName.size(); i++) {
                artists.append(artistName.get(i));
                // No separator is added after the last name.
                if (i != artistName.size() - 1) artists.append(", ");
            }
            value = artists.toString();
        }
        return value;
    }

    public List<String> getArtistPicture() {
        return artistPicture;
    }

    @NonNull
    @Override
    public String getCoverPhoto() {
        return albumCover;
    }

    @Override
    public long getDuration() {
        // A value of zero triggers a parse of leftTime through UtilModel and stores the result; if
        // that parse also gives zero, it runs again on the next call.
        if(duration == 0){
            duration = UtilModel.getMilliseconds(getLeftTime());
        }
        return duration;
    }

    @NonNull
    @Override
    public String getId() {
        // A phonogram id that was never set gives "0".
        return String.valueOf(phonogramId);
    }

    public int getItemId() {
        return itemId;
    }

    public String getLeftTime() {
        return leftTime;
    }

    @Override
    public int getMediaType() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getNumTracks() {
        return numTracks;
    }

    public byte[] getOfflineLicenseKeys() {
        return offlineLicenseKeys;
    }

    public String getOriginDownloadUri() {
        return originDownloadUri;
    }

    @Nullable
    public HashMap<String, String> getOriginalData() {
        // A map given through setOriginalData takes precedence and is returned as the same
        // instance, so a caller that changes the returned map changes the stored one.
        if (originalData != null){
            return originalData;
        }

        try {
            HashMap<String, String> map = new HashMap<>();
            // Keys are the names toJson writes, meaning the value keys such as phonogramId and not
            // the alternates, and null fields are left out because plain Gson skips them.
            // Primitive fields are always written, so names() is not null here.
            JSONObject jObject  = new JSONObject(this.toJson());
            JSONArray names = jObject.names();

            for(int i = 0; i < names.length(); i++) {
                String key = names.getString(i);
                // Values are flattened to text: a number gives "42", a list gives JSON text such
                // as ["a","b"], and the license key bytes give a JSON array of numbers.
                String value = jObject.get(key).toString();
                map.put(key, value);
            }

            return map;
        } catch (JSONException e) {
            // A parse failure gives null instead of a partial map.
            return null;
        }
    }

    public int getPhonogramId() {
        return phonogramId;
    }

    @Override
    public int getPlaceholder() {
        return R.drawable.ic_place_holder_playlists;
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    public String getPlayListArtistId() {
        return playListArtistId;
    }

    @Override
    public List<String> getCovers() {
        // Offers no cover list and, through haveMultipleCovers, reports a single cover;
        // getCoverPhoto supplies the album cover.
        return null;
    }

    @Override
    public boolean haveMultipleCovers() {
        return false;
    }

    public List<String> getPlaylistCovers() {
        return playlistCovers;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public String getPlaylistPath() {
        return playlistPath;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    public int getPosition() {
        return position;
    }

    public double getPrice() {
        return price;
    }

    public int getRecorderId() {
        return recorderId;
    }

    @Override
    public String getShareAnalytic() {
        return "ANALYTICS_KEY_MUSIC";
    }

    @Override
    public String getShareId() {
        return getId();
    }

    @Override
    public String getShareSubtitle() {
        return getSubtitle();
    }

    @Override
    public String getShareTitle() {
        return getTitle();
    }

    @Override
    public String getShareType() {
        return "track";
    }

    @NonNull
    @Override
    public String getSubtitle() {
        return getArtistNameAsString();
    }

    @NonNull
    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    @NonNull
    @Override
    public String getUrlStreaming() {
        // Returns the same id string as getId, not a full address.
        return getId();
    }

    public int getVolumeNumber() {
        return volumeNumber;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isDownloaded() {
        // True when setDownloaded set the flag or when license keys are present.
        return downloaded || offlineLicenseKeys != null;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public boolean isForceHls() {
        // The flag is looked up in HlsOverride with this track, so it is not part of toJson output
        // or Java serialization.
        return HlsOverride.isForceHls(this);
    }

    public boolean isPlaylistTypeFree() {
        // Only playlistType 5 counts as free.
        return playlistType == 5;
    }

    public boolean isPredictive() {
        return isPredictive;
    }

    public boolean isStarter() {
        return starter;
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

    public void setArtistId(List<String> artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(List<String> artistName) {
        this.artistName = artistName;
    }

    public void setArtistPicture(List<String> artistPicture) {
        this.artistPicture = artistPicture;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public void setForceHls(boolean forceHls) {
        HlsOverride.setForceHls(this, forceHls);
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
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

    public void setOfflineLicenseKeys(byte[] offlineLicenseKeys) {
        this.offlineLicenseKeys = offlineLicenseKeys;
    }

    public void setOriginDownloadUri(String originDownloadUri) {
        this.originDownloadUri = originDownloadUri;
    }

    /**
     * Replaces the derived map returned by getOriginalData; passing null switches that method back
     * to deriving the map.
     */
    public void setOriginalData(HashMap<String, String> originalData) {
        this.originalData = originalData;
    }

    public void setPhonogramId(int phonogramId) {
        this.phonogramId = phonogramId;
    }

    public void setPlayListArtistId(String playListArtistId) {
        this.playListArtistId = playListArtistId;
    }

    public void setPlaylistCovers(List<String> playlistCovers) {
        this.playlistCovers = playlistCovers;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setPlaylistPath(String playlistPath) {
        this.playlistPath = playlistPath;
    }

    public void setPlaylistType(int playlistType) {
        this.playlistType = playlistType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPredictive(boolean predictive) {
        isPredictive = predictive;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRecorderId(int recorderId) {
        this.recorderId = recorderId;
    }

    public void setStarter(boolean starter) {
        this.starter = starter;
    }

    @Override
    public void setTotalPlayTime(long totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    public void setVolumeNumber(int volumeNumber) {
        this.volumeNumber = volumeNumber;
    }

    public String toJson() {
        // Writes every non-null field, including the license key bytes and the fields marked with
        // Expose, under the value keys of SerializedName.
        return GsonInstrumentation.toJson(new Gson(), this);
    }

}
