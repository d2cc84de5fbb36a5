/*
 * Track model for addon content that is both playable media (MediaInfo) and a shareable item
 * (ShareInfo). Gson fills it from either of two key sets through alternate SerializedName names.
 * Identity rests on phonogramId alone: getId, equals, hashCode, getShareId and getUrlStreaming all
 * derive from it. Some values are worked out from others: duration from leftTime, download state
 * from the offline license keys, and originalData from the object's own JSON. The HLS flag is not
 * a field here but is passed to HlsOverride together with this instance.
 */
package com.alrarix.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.models.interfaces.ShareInfo;
import com.alrarix.models.util.UtilModel;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.R;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HlsOverride;

@Instrumented
public class AddonsTrackVO implements MediaInfo, Serializable, ShareInfo, Cloneable {

    /**
     * The class's simple name, "AddonsTrackVO", fixed when the class loads.
     */
    public static final String ID = AddonsTrackVO.class.getSimpleName();

    /**
     * Gson reads both "phonogramId" and "idFonograma" into this field but always writes it back as
     * "phonogramId"; the same holds for the other alternate pairs below.
     */
    @SerializedName(alternate = "idFonograma", value = "phonogramId")
    private int phonogramId;

    @SerializedName(alternate = "fonogramaNome", value = "name")
    private String name;

    @SerializedName(alternate = "path_capa", value = "albumCover")
    private String albumCover;

    @SerializedName(alternate = "artistaNome", value = "artistName")
    private List<String> artistName;

    @SerializedName(alternate = "albumNome", value = "albumName")
    private String albumName;

    @SerializedName(alternate = "artistaId", value = "artistId")
    private List<String> artistId;

    @SerializedName(alternate = "artistaFoto", value = "artistPicture")
    private List<String> artistPicture;

    private int numTracks;

    /**
     * Textual length that getDuration converts to milliseconds while duration is still 0.
     */
    private String leftTime;
    private String playlistName;
    private String albumId;

    private int recorderId;
    /**
     * Non-null keys make isDownloaded return true even when downloaded is false.
     */
    private byte[] offlineLicenseKeys;
    private int position;
    private String originDownloadUri;
    /**
     * getOriginalData returns this map when it is set. While it is null, the map is rebuilt from
     * JSON on every call and never stored.
     */
    private HashMap<String, String> originalData;
    private boolean downloaded;
    private int itemId;
    private boolean isPredictive;
    private int playlistType;
    private long duration;
    private double price;

    /**
     * The JSON key "isFavorite" fills favorite, and "isAvailable" fills available below.
     */
    @SerializedName("isFavorite")
    private boolean favorite;
    private long totalPlayTime;
    @SerializedName("isAvailable")
    private boolean available;

    /**
     * Expose only takes effect with a Gson built to require it. toJson uses a plain new Gson(),
     * which ignores Expose, so these marked fields are still written.
     */
    @Expose(serialize = false)
    private String playlistPath;

    @Expose(serialize = false)
    private List<String> playlistCovers;

    private boolean starter;
    @Expose(serialize = false)
    private String playListArtistId;

    private int playlistId;
    private int volumeNumber;

    /**
     * Accepts JSON in either key naming, thanks to the alternate names on the fields.
     */
    public static AddonsTrackVO fromJson(String json) {
        return new Gson().fromJson(json, AddonsTrackVO.class);
    }

    /**
     * This is a shallow copy from Object.clone: the lists, the license key array and originalData
     * are shared with the copy, not duplicated.
     */
    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Two tracks are equal when their phonogram ids match, whatever their other fields. So the
     * same track at different positions or in different playlists compares equal, which is
     * consistent with hashCode.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof AddonsTrackVO)) {
            return false;
        }

        AddonsTrackVO objTrackVO = (AddonsTrackVO) obj;
        // getId is String.valueOf of an int, so it is never null and this call cannot throw.
        return objTrackVO.getId().equals(this.getId());
    }

    @Override
    public int hashCode() {
        return this.getId().hashCode();
    }

    @Override
    @NonNull
    public String getAlbum() {
        return this.albumName;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public String getAlbumId() {
        return albumId;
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

    /**
     * Joins the names with ", " and no trailing separator. Example: ["A", "B"] gives "A, B", and
     * ["A"] gives "A". A null or empty list gives "".
     */
    public String getArtistNameAsString() {
        String ret = "";

        if (this.artistName != null) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < this.artistName.size(); i++) {
                sb.append(this.artistName.get(i));
                if (i != this.artistName.size() - 1) {
                    sb.append(", ");
                }
            }

            ret = sb.toString();
        }

        return ret;
    }

    public List<String> getArtistPicture() {
        return this.artistPicture;
    }

    @Override
    @NonNull
    public String getCoverPhoto() {
        return albumCover;
    }

    @Override
    public List<String> getCovers() {
        return null;
    }

    @Override
    public long getDuration() {
        // A duration of 0 means "not yet known". The first call parses leftTime through
        // UtilModel.getMilliseconds and caches the result. If that result is 0, the parse runs
        // again on every call, and setDuration(0) brings the lazy parse back.
        if (duration == 0) {
            duration = UtilModel.getMilliseconds(leftTime);
        }

        return duration;
    }

    @Override
    @NonNull
    public String getId() {
        // Decimal text of the phonogram id: 12345 gives "12345", and an unset id gives "0".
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
        return this.name;
    }

    public int getNumTracks() {
        return this.numTracks;
    }

    public byte[] getOfflineLicenseKeys() {
        return offlineLicenseKeys;
    }

    public String getOriginDownloadUri() {
        return originDownloadUri;
    }

    public HashMap<String, String> getOriginalData() {

        // A preset map wins; otherwise a flat map is built from this object's own Gson JSON.
        if (originalData != null) {
            return originalData;
        }

        //transformar en hashmap los datos
        try {
            HashMap<String, String> hashOriginalData = new HashMap<>();
            // originalData is null on this path, so Gson leaves it out and the map never contains
            // itself.
            JSONObject obj = new JSONObject(this.toJson());
            JSONArray names = obj.names();
            // Each top-level key maps to the text of its value, so nested arrays become JSON text:
            // artistName ["A"] becomes ["A"] as a string. Fields that Gson omits because they are
            // null have no entry.
            for (int i = 0; i < names.length(); i++) {
                String key = names.getString(i);
                hashOriginalData.put(key, obj.get(key).toString());
            }
            return hashOriginalData;
        } catch (JSONException e) {
            // A JSON failure yields null rather than an empty map.
            return null;
        }
    }

    public int getPhonogramId() {
        return this.phonogramId;
    }

    @Override
    public int getPlaceholder() {
        return R.drawable.ic_place_holder_playlists;
    }

    public String getPlayListArtistId() {
        return playListArtistId;
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    public List<String> getPlaylistCovers() {
        return playlistCovers;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistName() {
        return this.playlistName;
    }

    public String getPlaylistPath() {
        return playlistPath;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    public int getPosition() {
        return this.position;
    }

    public double getPrice() {
        return price;
    }

    public int getRecorderId() {
        return this.recorderId;
    }

    @Override
    public String getShareAnalytic() {
        return "ANALYTICS_KEY_MUSIC";
    }

    @Override
    public String getShareId() {
        return this.getId();
    }

    @Override
    public String getShareSubtitle() {
        return this.getSubtitle();
    }

    @Override
    public String getShareTitle() {
        return this.getTitle();
    }

    @Override
    public String getShareType() {
        return "track";
    }

    @Override
    @NonNull
    public String getSubtitle() {
        return getArtistNameAsString();
    }

    @Override
    @NonNull
    public String getTitle() {
        return this.name;
    }

    @Override
    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    @Override
    @NonNull
    public String getUrlStreaming() {
        // Returns the id string, not a URL.
        return this.getId();
    }

    public int getVolumeNumber() {
        return volumeNumber;
    }

    @Override
    public boolean haveMultipleCovers() {
        return false;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isDownloaded() {
        // The track counts as downloaded when either the flag is set or license keys are present.
        return this.downloaded || (this.offlineLicenseKeys != null);
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    public boolean isPlaylistTypeFree() {
        // True only for playlistType 5.
        return playlistType == 5;
    }

    public boolean isPredictive() {
        return this.isPredictive;
    }

    public boolean isStarter() {
        return starter;
    }

    @Override
    public boolean isForceHls() {
        // Both HLS methods hand this instance to HlsOverride; no field of this class holds the
        // flag.
        return HlsOverride.isForceHls(this);
    }

    @Override
    public void setForceHls(boolean isForceHls) {
        HlsOverride.setForceHls(this, isForceHls);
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
     * Setting null brings back the rebuild-on-every-call behaviour of getOriginalData.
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

    public void setPlaylistId(int id) {
        playlistId = id;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setPlaylistPath(String playlistPath) {
        this.playlistPath = playlistPath;
    }

    public void setPlaylistType(int type) {
        playlistType = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPredictive(boolean isPredictive) {
        this.isPredictive = isPredictive;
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

    /**
     * Uses a new Gson each call: null fields are omitted, Expose is ignored, and the license key
     * array is written as a list of numbers.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
