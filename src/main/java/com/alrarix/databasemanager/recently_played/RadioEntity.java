/*
 * Room maps each instance to one radio_metadata row. The id is both the primary key and the only
 * foreign key, pointing at the parent's entityId, so each parent has at most one radio row. Every
 * other column is a nullable String, which means a radio can be stored with nothing but its id.
 * The class has only getters and setters; Room builds instances with the implicit no-argument
 * constructor and then fills each column through its setter.
 */
package com.alrarix.databasemanager.recently_played;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

/**
 * Radio metadata of a recently_played row. Removing that row removes this one through the
 * cascade.
 */
@Entity(tableName = "radio_metadata",
        foreignKeys = @ForeignKey(
                entity = EntityInfo.class,
                parentColumns = "entityId",
                childColumns = "id",
                onDelete = ForeignKey.CASCADE))
public class RadioEntity {

    @Nullable
    private String albumImg;
    @Nullable
    private String apiCallSign;
    @Nullable
    private String band;
    @Nullable
    private String city;
    /**
     * cityId is plain text. Only id has a foreign key, so the database checks this value against
     * no other table.
     */
    @Nullable
    private String cityId;
    @Nullable
    private String country;
    /**
     * Stored as text rather than a number, so the value keeps the exact form it was given, such as
     * a trailing zero in "101.0" or a leading zero.
     */
    @Nullable
    private String dial;
    @Nullable
    private String encoding;
    /**
     * With the default "", the insert only succeeds if a parent row also has the entityId "".
     * Removing the parent through the cascade removes this row as well.
     */
    @NonNull
    @PrimaryKey
    private String id = "";
    @Nullable
    private String language;
    @Nullable
    private String name;
    @Nullable
    private String server;
    @Nullable
    private String serverCallSign;
    @Nullable
    private String state;
    @Nullable
    private String stationName;
    /**
     * A free string column. Nothing in the schema limits which values it can hold, so readers must
     * handle values they do not expect.
     */
    @Nullable
    private String type;
    @Nullable
    private String urlImgAppVersion;

    @Nullable
    public String getAlbumImg() {
        return albumImg;
    }

    @Nullable
    public String getApiCallSign() {
        return apiCallSign;
    }

    @Nullable
    public String getBand() {
        return band;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    @Nullable
    public String getCityId() {
        return cityId;
    }

    @Nullable
    public String getCountry() {
        return country;
    }

    @Nullable
    public String getDial() {
        return dial;
    }

    @Nullable
    public String getEncoding() {
        return encoding;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getServer() {
        return server;
    }

    @Nullable
    public String getServerCallSign() {
        return serverCallSign;
    }

    @Nullable
    public String getState() {
        return state;
    }

    @Nullable
    public String getStationName() {
        return stationName;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getUrlImgAppVersion() {
        return urlImgAppVersion;
    }

    public void setAlbumImg(@Nullable String albumImg) {
        this.albumImg = albumImg;
    }

    public void setApiCallSign(@Nullable String apiCallSign) {
        this.apiCallSign = apiCallSign;
    }

    public void setBand(@Nullable String band) {
        this.band = band;
    }

    public void setCity(@Nullable String city) {
        this.city = city;
    }

    public void setCityId(@Nullable String cityId) {
        this.cityId = cityId;
    }

    public void setCountry(@Nullable String country) {
        this.country = country;
    }

    public void setDial(@Nullable String dial) {
        this.dial = dial;
    }

    public void setEncoding(@Nullable String encoding) {
        this.encoding = encoding;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setServer(@Nullable String server) {
        this.server = server;
    }

    public void setServerCallSign(@Nullable String serverCallSign) {
        this.serverCallSign = serverCallSign;
    }

    public void setState(@Nullable String state) {
        this.state = state;
    }

    public void setStationName(@Nullable String stationName) {
        this.stationName = stationName;
    }

    public void setType(@Nullable String type) {
        this.type = type;
    }

    public void setUrlImgAppVersion(@Nullable String urlImgAppVersion) {
        this.urlImgAppVersion = urlImgAppVersion;
    }
}
