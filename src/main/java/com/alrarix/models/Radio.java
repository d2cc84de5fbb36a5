/*
 * Models a radio station that Gson reads and writes and that the player and share features use
 * through their interfaces. The station type is stored as a string: setType turns the int
 * constants into strings, and getType maps them back, with anything unknown reading as earth
 * music. Image lookup gives an explicit "radioImage" priority over the image URL, rewrites genre
 * images with an "_app" suffix, and getCoverPhoto falls back to the content URL. The station id is
 * kept as a string and parsed to an int only on request.
 */
package com.alrarix.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrarix.models.interfaces.ShareInfo;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.interfaces.PlayerType;
import com.draralor.imk.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.List;

@Instrumented
public class Radio implements Serializable, IRadio, MediaInfo, ShareInfo {

    /**
     * Fixes the Java serialization version so stored instances stay readable while it is
     * unchanged.
     */
    private static final long serialVersionUID = 1;
    public static final String FORMAT_HLS = "HLS";

    /**
     * Returned by getRadioId when the stored id is null or not a valid int.
     */
    public static final int INVALID_RADIO_ID = -1;

    /**
     * Type codes are never stored as ints; setType writes them into radioType as strings, and
     * getType reads them back.
     */
    public static final int TYPE_GENRE = 1;
    public static final int TYPE_ARTIST = 2;
    public static final int TYPE_MUSIC_ARTIST = 3;
    public static final int TYPE_EARTH_SPOKEN = 4;
    public static final int TYPE_EARTH_MUSIC = 5;

    @SerializedName("radioId")
    private String radioIdString;
    @SerializedName("radioName")
    private String _radioName;
    @SerializedName("dial")
    private String frequency;
    @SerializedName("isFavorite")
    private boolean favorite;
    @SerializedName("origin")
    private String origin;

    /**
     * "srcAPI" lands here, separate from radioUrl ("radioContentUrl"), which is what
     * getUrlStreaming and getRadioUrl return.
     */
    @SerializedName("srcAPI")
    private String urlStream;

    @SerializedName("encoding")
    private String encoding;
    @SerializedName("band")
    private String band;
    @SerializedName("radioImageUrl")
    private String _radioImageUrl;
    // variable para poder hacer el cambio de imagen tipo 1
    @SerializedName("radioType")
    private String radioType;

    private String radioArtistSong = null;
    private String radioSongTitle = null;
    /**
     * When set, this overrides _radioImageUrl in getImageUrl.
     */
    @SerializedName("radioImage")
    private String radioImage = null;
    private boolean forceHls;
    private long totalPlayTime = 0;
    @SerializedName("radioContentUrl")
    private String radioUrl;
    @SerializedName("state")
    private String stateCode;
    @SerializedName("country")
    private String countryCode;
    @SerializedName("radioNameLabel")
    private String radioNameLabel;
    private boolean pls;


    /**
     * Each constructor goes through setType so the int type becomes its radioType string.
     */
    public Radio(String _radioId, String _radioName, int _type, String _radioImageUrl, String encoding) {
        radioIdString = _radioId;
        this._radioName = _radioName;
        setType(_type);
        this._radioImageUrl = _radioImageUrl;
        this.encoding = encoding;
    }

    public Radio(String _radioId, String radioArtistSong, String radioSongTitle, String _radioName, int _type, String _radioImageUrl, String origin, String encoding) {
        radioIdString = _radioId;
        this._radioName = _radioName;
        setType(_type);
        this._radioImageUrl = _radioImageUrl;
        this.radioArtistSong = radioArtistSong;
        this.radioSongTitle = radioSongTitle;
        this.origin = origin;
        this.encoding = encoding;
    }

    /**
     * An int id is converted with String.valueOf, so 42 is stored as "42".
     */
    public Radio(int _radioId, String _radioName, int _type, String _radioImageUrl, String encoding) {
        this(String.valueOf(_radioId), _radioName, _type, _radioImageUrl, encoding);
    }

    public Radio(int _radioId, String _radioName, String _frequency, int _type, boolean isFavorite, String encoding) {
        this.radioIdString = String.valueOf(_radioId);
        this._radioName = _radioName;
        this.frequency = _frequency;
        setType(_type);
        this.favorite = isFavorite;
        this.encoding = encoding;
    }

    public Radio(int _radioId, String _radioName, String _band, String _frequency, int _type, boolean isFavorite, String encoding, String radioImageUrl) {
        this.radioIdString = String.valueOf(_radioId);
        this._radioName = _radioName;
        this.band = _band;
        this.frequency = _frequency;
        setType(_type);
        this.favorite = isFavorite;
        this.encoding = encoding;
        this._radioImageUrl = radioImageUrl;
    }

    public Radio() {
    }

    /**
     * Builds a spoken-type radio from the station's id, callsign, image URL and encoding.
     */
    public Radio(Darstations.ResultBean.Station station) {
        this(station.getStationId(), station.getCallsign(), Radio.TYPE_EARTH_SPOKEN, station.getImageurl(), station.getEncoding());
    }

    /**
     * A new Gson is created on every call, and parsing goes through GsonInstrumentation instead of
     * calling Gson directly.
     */
    public static Radio fromJson(String json) {
        @SuppressWarnings("deprecation")
        Gson gson = new Gson();
        return GsonInstrumentation.fromJson(gson, json, Radio.class);
    }

    @Override
    public String getBand() {
        return band;
    }

    @Override
    public String getCityCode() {
        return stateCode;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getCoverPhoto() {
        // Uses the type-adjusted URL from getRadioImageUrl, and falls back to the content URL only
        // when no image is set.
        String radioImage = this.getRadioImageUrl();
        if (radioImage == null) {
            radioImage = radioUrl;
        }

        return radioImage;
    }

    @Override
    public String getEnconding() {
        return encoding;
    }

    @Override
    public String getFrequency() {
        return frequency;
    }

    @Override
    public String getId() {
        return radioIdString;
    }

    public String getImageUrl() {
        // An explicit radioImage wins over _radioImageUrl; null only when both are null.
        return null != radioImage ? radioImage : _radioImageUrl;
    }

    @Override
    public int getPlaceholder() {
        return R.drawable.ic_place_holder_radios;
    }

    @Override
    public int getPlayerType() {
        // HLS streams use player type 1, everything else player type 3
        int playerType = PlayerType.STREAMING;

        String enconding = getEnconding();
        if (enconding != null) {
            // String switch matching is case-sensitive, so only exactly "HLS" selects the HLS
            // player; "hls", another value or a null encoding keeps STREAMING.
            switch (enconding) {
                case FORMAT_HLS:
                    playerType = PlayerType.HLS;
                    break;
            }
        }

        return playerType;
    }

    public String getRadioArtistSong() {
        return radioArtistSong;
    }

    @Override
    public int getRadioId() {
        // Parses the string id, so "123" gives 123, while "abc", null or a value too big for an
        // int all give INVALID_RADIO_ID.
        int realId;
        try {
            realId = Integer.valueOf(radioIdString);
        } catch (Exception e) {
            realId = INVALID_RADIO_ID;
        }
        return realId;
    }

    @Override
    public String getRadioIdString() {
        return radioIdString;
    }

    // cambio de imagen tipo 1
    @Override
    public String getRadioImageUrl() {
        // Genre radios get "_app" inserted before the last four characters of the image URL, so
        // "rock.png" becomes "rock_app.png"; other types return getImageUrl unchanged.
        if (getType() == Radio.TYPE_GENRE && !TextUtils.isEmpty(getImageUrl())) {
            int charactersChange = getImageUrl().length() - 4;
            return getImageUrl().substring(0, charactersChange) + "_app" + getImageUrl().substring(charactersChange, getImageUrl().length());
        } else {
            return getImageUrl();
        }
    }

    @Override
    public String getRadioName() {
        return _radioName;
    }

    public String getRadioNameLabel() {
        return radioNameLabel;
    }

    public String getRadioSongTitle() {
        return radioSongTitle;
    }

    @Override
    public String getRadioUrl() {
        return radioUrl;
    }

    @Override
    public String getShareAnalytic() {
        return "ANALYTICS_KEY_RADIOS";
    }

    @Override
    public String getShareId() {
        return radioIdString;
    }

    @Override
    public String getShareSubtitle() {
        return "share_radio_subtitle";
    }

    @Override
    public String getShareTitle() {
        // Joins the non-empty values of frequency, band and name with " | ", so "101.1", "FM" and
        // "Rock" give "101.1 | FM | Rock"; if all three are empty the result is "".
        String shareTitle = "";

        if (!TextUtils.isEmpty(frequency)) {
            shareTitle = frequency;
        }

        if (!TextUtils.isEmpty(band)) {
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = band;
            } else {
                shareTitle = shareTitle + " | " + band;
            }
        }

        if (!TextUtils.isEmpty(_radioName)) {
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = _radioName;
            } else {
                shareTitle = shareTitle + " | " + _radioName;
            }
        }

        return shareTitle;
    }

    @Override
    public String getShareType() {
        return "radio";
    }

    @Override
    public String getTitle() {
        return _radioName;
    }

    @Override
    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    @Override
    public void setTotalPlayTime(long time) {
        totalPlayTime = time;
    }

    @Override
    public int getType() {
        // Matching ignores case, so "Spoken" and "MUSICARTIST" are recognised; null, "music" and
        // any unknown value fall through to TYPE_EARTH_MUSIC.
        if (radioType != null) {
            if (radioType.toLowerCase().compareTo("spoken") == 0)
            {
                return TYPE_EARTH_SPOKEN;
            } else if (radioType.toLowerCase().compareTo("genre") == 0)
            {
                return TYPE_GENRE;
            } else if (radioType.toLowerCase().compareTo("artist") == 0)
            {
                return TYPE_ARTIST;
            } else if (radioType.toLowerCase().compareTo("musicArtist".toLowerCase()) == 0)
            {
                return TYPE_MUSIC_ARTIST;
            }
        }

        return TYPE_EARTH_MUSIC;
    }

    /**
     * Any int other than the four named types is stored as "music", which getType reads back as
     * TYPE_EARTH_MUSIC, so every constant survives a round trip; returns this for chaining.
     */
    public Radio setType(int type) {
        if (type == TYPE_GENRE) {
            radioType = "genre";
        } else if (type == TYPE_EARTH_SPOKEN) {
            radioType = "spoken";
        } else if (type == TYPE_ARTIST) {
            radioType = "artist";
        } else if (type == TYPE_MUSIC_ARTIST) {
            radioType = "musicArtist";
        } else {
            radioType = "music";
        }

        return this;
    }

    public String getUrlStream() {
        return urlStream;
    }

    public void setUrlStream(String urlStream) {
        this.urlStream = urlStream;
    }

    @Override
    public String getUrlStreaming() {
        return radioUrl;
    }

    public String getOrigin() {
        return origin;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public boolean isForceHls() {
        return forceHls;
    }

    @Override
    public void setForceHls(boolean forceHls) {
        this.forceHls = forceHls;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isPls() {
        return pls;
    }

    public void setPls(boolean pls) {
        this.pls = pls;
    }

    public void setRadioArtistSong(String radioArtistSong) {
        this.radioArtistSong = radioArtistSong;
    }

    public void setRadioIdString(String radioIdString) {
        this.radioIdString = radioIdString;
    }

    public Radio setRadioImageUrl(String radioImageUrl) {
        this._radioImageUrl = radioImageUrl;

        return this;
    }

    public Radio setRadioName(String _radioName) {
        this._radioName = _radioName;
        return this;
    }

    public void setRadioNameLabel(String radioNameLabel) {
        this.radioNameLabel = radioNameLabel;
    }

    public void setRadioSongTitle(String radioSongTitle) {
        this.radioSongTitle = radioSongTitle;
    }

    public Radio setRadioUrl(String _streamUrl) {
        this.radioUrl = _streamUrl;
        return this;
    }

    @Override
    public boolean isRTSP() {
        // True for spoken and music types, which includes radios with a null or unrecognised
        // radioType.
        return this.getType() == Radio.TYPE_EARTH_SPOKEN || this.getType() == Radio.TYPE_EARTH_MUSIC;
    }

    public Radio setBand(String band) {
        this.band = band;
        return this;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    /**
     * These MediaInfo members return fixed values for a live stream: no covers, zero duration,
     * media type 1 and an empty subtitle, and setDuration ignores its argument.
     */
    @Override
    public List<String> getCovers() {
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getMediaType() {
        return 1;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean haveMultipleCovers() {
        return false;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public void setDuration(long duration) {

    }

    /**
     * No field is transient, so fields without an annotation, such as totalPlayTime, forceHls and
     * pls, are also written under their field names.
     */
    public String toJson() {
        @SuppressWarnings("deprecation")
        Gson gson = new Gson();
        return GsonInstrumentation.toJson(gson, this);
    }

    @Override
    @NonNull
    public String getAlbum() {
        // The album shown by the player is the station's band.
        return getBand();
    }
}
