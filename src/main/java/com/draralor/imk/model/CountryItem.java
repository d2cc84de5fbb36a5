/*
 * Describes a selectable country: id, site URL, language, image, name, ISO code, currency symbol,
 * monthly price and a sort order. It implements Parcelable so Android components can pass it
 * along. writeToParcel and the Parcel constructor must keep the same field order. toStoreUrl
 * copies a subset of the fields into a new StoreUrl.
 */
package com.draralor.imk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrarix.models.StoreUrl;

public class CountryItem implements Parcelable {

    private String id;
    private String siteUrl;
    private String language;
    private String imageURL;
    private String countryName;
    private String isoCountryCode;
    private String currencySymbol;
    private String monthlyPlanPrice;

    /**
     * A plain int that is 0 when never set. It is written and read last in the parcel.
     */
    private int order;

    public CountryItem(){

    }

    public String getCountryName() {
        return countryName;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getId() {
        return id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getMonthlyPlanPrice() {
        return monthlyPlanPrice;
    }

    public int getOrder() {
        return order;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMonthlyPlanPrice(String monthlyPlanPrice) {
        this.monthlyPlanPrice = monthlyPlanPrice;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Creator<CountryItem> CREATOR = new Creator<CountryItem>() {
        @Override
        public CountryItem createFromParcel(Parcel in) {
            return new CountryItem(in);
        }

        @Override
        public CountryItem[] newArray(int size) {
            return new CountryItem[size];
        }
    };

    /**
     * Copies only id, ISO code, language, name and currency symbol. Site URL, image, monthly price
     * and order are not carried over. Each call builds a new StoreUrl.
     */
    public StoreUrl toStoreUrl() {
        StoreUrl storeUrl = new StoreUrl();
        storeUrl.setId(id);
        storeUrl.setIso_country_code(isoCountryCode);
        storeUrl.setLanguage(language);
        storeUrl.setCountry_name(countryName);
        storeUrl.setCurrencySymbol(currencySymbol);
        return storeUrl;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight strings and then the int, matching the read order in the Parcel
        // constructor. Swapping two writes would silently swap values, for example siteUrl with
        // language.
        dest.writeString(id);
        dest.writeString(siteUrl);
        dest.writeString(language);
        dest.writeString(imageURL);
        dest.writeString(countryName);
        dest.writeString(isoCountryCode);
        dest.writeString(currencySymbol);
        dest.writeString(monthlyPlanPrice);
        dest.writeInt(order);
    }

    /**
     * Reads in exactly the write order. A null string written by writeString comes back as null.
     */
    public CountryItem(Parcel in) {
        this.id = in.readString();
        this.siteUrl = in.readString();
        this.language = in.readString();
        this.imageURL = in.readString();
        this.countryName = in.readString();
        this.isoCountryCode = in.readString();
        this.currencySymbol = in.readString();
        this.monthlyPlanPrice = in.readString();
        this.order = in.readInt();
    }
}
