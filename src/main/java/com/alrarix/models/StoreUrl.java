/*
 * Carries a store's id, country code, language, site URL, country name and currency symbol between
 * Android components as a Parcelable. Parcel strings are read back purely by position, so
 * writeToParcel and the Parcel constructor must use the same field order. CREATOR is the hook
 * Android uses to rebuild instances. The setters and the six-argument constructor let code build
 * one by hand.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreUrl implements Parcelable {
    /**
     * Android looks up this static CREATOR field by name when unparcelling, and newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<StoreUrl> CREATOR = new Creator<StoreUrl>() {

        @Override // android.os.Parcelable.Creator
        public StoreUrl createFromParcel(Parcel source) {
            return new StoreUrl(source);
        }

        @Override // android.os.Parcelable.Creator
        public StoreUrl[] newArray(int size) {
            return new StoreUrl[size];
        }
    };
    /**
     * Evaluates to "StoreUrl", the simple name of this class.
     */
    public static final String ID = StoreUrl.class.getSimpleName();
    private String CurrencySymbol;
    private String country_name;
    private String id;
    private String iso_country_code;
    private String language;
    private String site_url;

    public String getCountry_name() {
        return this.country_name;
    }

    public String getCurrencySymbol() {
        return this.CurrencySymbol;
    }

    public String getId() {
        return this.id;
    }

    public String getIso_country_code() {
        return this.iso_country_code;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getSite_url() {
        return this.site_url;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.CurrencySymbol = currencySymbol;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIso_country_code(String iso_country_code) {
        this.iso_country_code = iso_country_code;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSite_url(String site_url) {
        this.site_url = site_url;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is id, country code, language, site URL, country name, then symbol.
        // Adding or moving a field means changing the Parcel constructor the same way, or values
        // shift into the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.iso_country_code);
        dest.writeString(this.language);
        dest.writeString(this.site_url);
        dest.writeString(this.country_name);
        dest.writeString(this.CurrencySymbol);
    }

    /**
     * Parameters follow the parcel layout order, and all six are plain strings, so swapped
     * arguments still compile.
     */
    public StoreUrl(String id, String iso_country_code, String language, String site_url, String country_name, String currencySymbol) {
        this.id = id;
        this.iso_country_code = iso_country_code;
        this.language = language;
        this.site_url = site_url;
        this.country_name = country_name;
        this.CurrencySymbol = currencySymbol;
    }

    public StoreUrl() {
    }

    public StoreUrl(Parcel in) {
        this.id = in.readString();
        this.iso_country_code = in.readString();
        this.language = in.readString();
        this.site_url = in.readString();
        this.country_name = in.readString();
        this.CurrencySymbol = in.readString();
    }
}
