package com.draralor.imk.beans;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the radio filter file: a country, or a city of a state of that country. The radio
 * screen lists countries by country and cities by nameShown; order is the position the file gives.
 */
public class RadioFilter {

    @SerializedName("country")
    public String country;

    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("state")
    public String state;

    @SerializedName("stateCode")
    public String stateCode;

    @SerializedName("city")
    public String city;

    @SerializedName("nameShown")
    public String nameShown;

    @SerializedName("order")
    public String order;

    public RadioFilter(String country, String countryCode, String state, String stateCode, String city,
                       String nameShown, String order) {
        this.country = country;
        this.countryCode = countryCode;
        this.state = state;
        this.stateCode = stateCode;
        this.city = city;
        this.nameShown = nameShown;
        this.order = order;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getNameShown() {
        return nameShown;
    }
}
