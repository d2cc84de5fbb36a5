/*
 * Represents an artist that can be converted to and from JSON with Gson, passed between Android
 * components as a Parcelable, and shared through the ShareInfo interface. JSON conversion goes
 * through New Relic's Gson instrumentation wrappers and creates a new Gson on each call. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, and both choose
 * the boolean encoding by the running SDK level. The isArtistProfile flag changes only which
 * analytics key sharing reports.
 */
package com.alrarix.models;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.alrarix.models.interfaces.ShareInfo;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.List;

@Instrumented
public class ArtistVO implements Serializable, Parcelable, ShareInfo {

    private String artistId;

    private String name;

    private String picture;

    private boolean isFavorite;

    private boolean isArtistProfile;

    /**
     * With no SerializedName annotations, Gson matches JSON keys to the field names as written:
     * artistId, name, picture, isFavorite, isArtistProfile.
     */
    public static ArtistVO fromJson(String jsonArtist) {
        return GsonInstrumentation.fromJson(new Gson(), jsonArtist, ArtistVO.class);
    }

    public String getArtistId() {
        return artistId;
    }

    /**
     * Cover photo and picture read the same field.
     */
    public String getCoverPhoto() {
        return picture;
    }

    public String getId() {
        return artistId;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * No cover list; haveMultipleCovers returns false to match.
     */
    @Override
    public List<String> getCovers() {
        return null;
    }

    @Override
    public String getShareAnalytic() {
        // Example: after setArtistProfile(true) this returns "ANALYTICS_KEY_ARTIST_PROFILE",
        // otherwise "ANALYTICS_KEY_ARTISTA".
        return isArtistProfile ? "ANALYTICS_KEY_ARTIST_PROFILE" : "ANALYTICS_KEY_ARTISTA";
    }

    @Override
    public String getShareId() {
        // The share id is the artist id.
        return getId();
    }

    @Override
    public String getShareTitle() {
        return name;
    }

    @Override
    public String getShareType() {
        return "artist";
    }

    @Override
    public String getShareSubtitle() {
        return "share_artist_subtitle";
    }

    @Override
    public boolean haveMultipleCovers() {
        return false;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setArtistProfile(boolean artistProfile) {
        isArtistProfile = artistProfile;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String toJson() {
        return GsonInstrumentation.toJson(new Gson(), this);
    }

    public ArtistVO() {}

    public ArtistVO(String artistId, String name, String picture) {
        this.artistId = artistId;
        this.name = name;
        this.picture = picture;
    }

    /**
     * Must read in the same order writeToParcel writes: three strings, then the favorite flag,
     * then the artist-profile flag.
     */
    private ArtistVO(Parcel in) {
        artistId = in.readString();
        name = in.readString();
        picture = in.readString();
        // From Android Q readBoolean is used; earlier versions read an int in which 1 means true
        // and any other value means false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isFavorite = in.readBoolean();
            isArtistProfile = in.readBoolean();
        } else {
            isFavorite = in.readInt() == 1;
            isArtistProfile = in.readInt() == 1;
        }
    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray returns an array of nulls of
     * the given size.
     */
    public static final Parcelable.Creator<ArtistVO> CREATOR = new Parcelable.Creator<ArtistVO>() {
        public ArtistVO createFromParcel(Parcel in) {
            return new ArtistVO(in);
        }

        public ArtistVO[] newArray(int size) {
            return new ArtistVO[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(artistId);
        dest.writeString(name);
        dest.writeString(picture);
        // Mirrors the read branch: Q and later write booleans, earlier versions write 1 or 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(isFavorite);
            dest.writeBoolean(isArtistProfile);
        } else {
            dest.writeInt(isFavorite ? 1 : 0);
            dest.writeInt(isArtistProfile ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
