/*
 * Describes one radio station parsed from JSON and exposes it to the player's widget through
 * WidgetInfo. Under Gson's default naming, the capitalized field names match JSON keys directly.
 * encoding2 takes the lowercase "encoding" key, so both spellings can arrive in one payload. The
 * widget methods map onto station data: the station id becomes the widget id, the image URL the
 * image, and the name the title.
 */
package com.alrarix.models;

import com.alrarix.playermanager.interfaces.WidgetInfo;
import com.google.gson.annotations.SerializedName;

public class TopRadios implements WidgetInfo {
    private String Band;
    private String City;
    private String Country;
    /**
     * The int fields default to 0 when their keys are absent from the JSON.
     */
    private int CountryId;
    private String Description;
    private String Dial;
    private String Encoding;
    private String Genre;
    private int GroupId;
    /**
     * Id and StationId are separate fields, and the widget id is taken from StationId, not from
     * this one.
     */
    private int Id;
    private String ImageUrl;
    private boolean IsActive;
    private String Name;
    private String State;
    private int StationId;
    private String StreamingURL;
    /**
     * Gson key matching is case-sensitive, so this field and Encoding hold different keys.
     * getEncoding reads the uppercase one and getEncoding2 reads this one.
     */
    @SerializedName("encoding")
    private String encoding2;

    public String getBand() {
        return this.Band;
    }

    public String getCity() {
        return this.City;
    }

    public String getCountry() {
        return this.Country;
    }

    public int getCountryId() {
        return this.CountryId;
    }

    public String getDescription() {
        return this.Description;
    }

    public String getDial() {
        return this.Dial;
    }

    public String getEncoding() {
        return this.Encoding;
    }

    public String getEncoding2() {
        return this.encoding2;
    }

    public String getGenre() {
        return this.Genre;
    }

    public int getGroupId() {
        return this.GroupId;
    }

    public int getId() {
        return this.Id;
    }

    public String getImageUrl() {
        return this.ImageUrl;
    }

    public String getName() {
        return this.Name;
    }

    public String getState() {
        return this.State;
    }

    public int getStationId() {
        return this.StationId;
    }

    public String getStreamingURL() {
        return this.StreamingURL;
    }

    @Override // com.alrarix.playermanager.interfaces.WidgetInfo
    public String getWidgetId() {
        // Converts the int with String.valueOf, so station 42 gives "42" and an absent StationId
        // gives "0".
        return String.valueOf(getStationId());
    }

    @Override // com.alrarix.playermanager.interfaces.WidgetInfo
    public String getWidgetImage() {
        // Returns ImageUrl unchanged, including null.
        return getImageUrl();
    }

    @Override // com.alrarix.playermanager.interfaces.WidgetInfo
    public String getWidgetTitle() {
        return getName();
    }

    /**
     * isActive and isIsActive read the same flag, and setActive and setIsActive both write it.
     */
    public boolean isActive() {
        return this.IsActive;
    }

    public boolean isIsActive() {
        return this.IsActive;
    }

    public void setActive(boolean active) {
        this.IsActive = active;
    }

    public void setBand(String band) {
        this.Band = band;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public void setCountryId(int countryId) {
        this.CountryId = countryId;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setDial(String dial) {
        this.Dial = dial;
    }

    public void setEncoding(String encoding) {
        this.Encoding = encoding;
    }

    public void setEncoding2(String encoding2) {
        this.encoding2 = encoding2;
    }

    public void setGenre(String genre) {
        this.Genre = genre;
    }

    public void setGroupId(int groupId) {
        this.GroupId = groupId;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public void setIsActive(boolean isActive) {
        this.IsActive = isActive;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setState(String state) {
        this.State = state;
    }

    public void setStationId(int stationId) {
        this.StationId = stationId;
    }

    public void setStreamingURL(String streamingURL) {
        this.StreamingURL = streamingURL;
    }
}
