/*
 * Holds one store's settings as read from JSON: its country, language, currency, links for each
 * platform, and the plans sold there. There are no setters or constructors, so values arrive
 * through Gson field mapping, where @SerializedName renames keys such as "id", "name", "language"
 * and "siteUrl". Callers mostly read fields, and getPlanPriceByCountry joins this store's currency
 * symbol to a plan's price.
 */
package com.alrarix.models;

import com.alrarix.models.deserializers.GetStorePlansDeserializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreModel {
    private String androidDeeplogin;
    private String androidUrl;
    private int codeInternational;
    @SerializedName("language")
    private String countryLanguage;
    private String countryName;
    @SerializedName("siteUrl")
    private String countrySiteURL;
    private String currencyCode;
    private String currencyName;
    private String currencySymbol;
    private String iosDeeplogin;
    private String iosUrl;
    /**
     * Under Gson's default naming this matches the JSON key "isTag", and it is read through
     * isTag().
     */
    private boolean isTag;
    private String isoCountryCode;
    /**
     * The plans array is parsed by the named deserializer instead of Gson's default list handling,
     * so the expected JSON shape is defined there.
     */
    @JsonAdapter(GetStorePlansDeserializer.class)
    private List<PlanModel> plans;
    private String smartLoginUrl;
    @SerializedName("id")
    private int storeId;
    @SerializedName("name")
    private String storeName;
    private String wapSiteUrl;
    private String windowsphoneUrl;

    public String getAndroidDeeplogin() {
        return this.androidDeeplogin;
    }

    public String getAndroidUrl() {
        return this.androidUrl;
    }

    public int getCodeInternational() {
        return this.codeInternational;
    }

    public String getCountryLanguage() {
        return this.countryLanguage;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getCountrySiteURL() {
        return this.countrySiteURL;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getCurrencyName() {
        return this.currencyName;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public String getIosDeeplogin() {
        return this.iosDeeplogin;
    }

    public String getIosUrl() {
        return this.iosUrl;
    }

    public String getIsoCountryCode() {
        return this.isoCountryCode;
    }

    /**
     * Builds the display price by string concatenation with one space, so symbol "$" and price
     * 9.99 give "$ 9.99". A null symbol prints as "null", and a null plan throws
     * NullPointerException.
     */
    public String getPlanPriceByCountry(PlanModel currentPlan) {
        return this.currencySymbol + " " + currentPlan.getPlanPrice();
    }

    public List<PlanModel> getPlans() {
        return this.plans;
    }

    public String getSmartLoginUrl() {
        return this.smartLoginUrl;
    }

    public int getStoreId() {
        return this.storeId;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public String getWapSiteUrl() {
        return this.wapSiteUrl;
    }

    public String getWindowsphoneUrl() {
        return this.windowsphoneUrl;
    }

    public boolean isTag() {
        return this.isTag;
    }
}
