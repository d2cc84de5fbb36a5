package com.alrarix.parsers;

import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.draralor.imk.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for parsers of per-country config JSON. Top-level keys are upper-case country codes, with
 * "default" as the fallback key. Lookups are case-sensitive, so a key must match the upper-cased
 * code.
 */
public abstract class AbstractParser<T> {
    public final String TAG = getClass().getSimpleName();
    public static final String DEFAULT = "default";
    public String country;

    public AbstractParser() {
        this("");
    }

    /**
     * Unless Util.isEmpty rejects the value, the code is upper-cased, e.g. "mx" becomes "MX".
     * Otherwise the field stays null, as it does with the no-argument constructor.
     */
    public AbstractParser(String country) {
        if (!Util.isEmpty(country)) {
            this.country = country.toUpperCase();
        }
    }

    public abstract T parse(String response) throws JSONException;

    //Try to get a UPPER CASE country value if necessary.
    private String getCountryRules(String poCountry) {
        String lsCountry = validateCountry(poCountry);
        if (convertCountryToUpperCase()) {
            lsCountry = lsCountry.toUpperCase();
        }
        return lsCountry;
    }

    /**
     * Gets true if the return config is necessary UPPERCASE.
     */
    public boolean convertCountryToUpperCase() {
        // Subclasses return true to have getCountryRules upper-case the code.
        return false;
    }

    /**
     * The key object if don't exist the country code in json.
     */
    public String getKeyDefault(){
        return DEFAULT;
    }

    private String validateCountry(String country) {
        if(Util.isEmpty(country))
            return "";
        return country;
    }

    /**
     * Return the json Object that matches the country code or "default"
     * key. If the string json is empty, null or the default key still
     * doesn't exist returns null.
     * @param jsonString that could be empty and must be a valid json.
     * @return the json and can be null.
     */
    @Nullable
    public JSONObject getCountryJSON(@Nullable String jsonString) {
        JSONObject jsonObjResponse;
        try {
            if (jsonString == null || jsonString.isEmpty()) {
                return null;
            }
            // Malformed JSON is logged and gives null. The country key wins over "default" even
            // when its value is not an object, and then null is returned without trying "default".
            jsonObjResponse = new JSONObject(jsonString);
            // Se valida si contiene el objeto del país
            if (jsonObjResponse.has(country)) {
                return jsonObjResponse.optJSONObject(country);
            } else if (jsonObjResponse.has(DEFAULT)) {
                return jsonObjResponse.optJSONObject(DEFAULT);
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return null;
    }

    /**
     * Reads an int from a map of country code to value. For example, {"MX":5,"default":3} gives 5
     * for MX and 3 for any other code. A country key whose value isn't numeric gives defaultValue,
     * not the "default" entry.
     */
    public int getCountryInt(@Nullable JSONObject jsonPais, int defaultValue) {
        if (jsonPais == null) {
            return defaultValue;
        }
        try {
            if (jsonPais.has(country)) {
                return jsonPais.optInt(country, defaultValue);
            } else if (jsonPais.has(DEFAULT)) {
                return jsonPais.optInt(DEFAULT, defaultValue);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return defaultValue;
    }

    /**
     * Same lookup as getCountryInt, but for strings. Non-string values such as arrays or objects
     * come back as their JSON text, which some callers then parse with Gson.
     */
    public String getCountryString(@Nullable JSONObject jsonPais, String defaultValue) {
        if (jsonPais == null) {
            return defaultValue;
        }
        try {
            if (jsonPais.has(country)) {
                return jsonPais.optString(country, defaultValue);
            } else if (jsonPais.has(DEFAULT)) {
                return jsonPais.optString(DEFAULT, defaultValue);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return defaultValue;
    }

    @Nullable
    public JSONArray getArrayObject(@Nullable String jsonString) {
        JSONObject jsonObjResponse;
        try {
            if (jsonString == null || jsonString.isEmpty()) {
                return null;
            }
            // Array counterpart of getCountryJSON. It gives null on empty or malformed input, or
            // when the chosen key holds no array.
            jsonObjResponse = new JSONObject(jsonString);
            // Se valida si contiene el objeto del país
            if (jsonObjResponse.has(country)) {
                return jsonObjResponse.optJSONArray(country);
            } else if (jsonObjResponse.has(DEFAULT)) {
                return jsonObjResponse.optJSONArray(DEFAULT);
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return null;
    }
}
