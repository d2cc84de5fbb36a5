/*
 * Decides whether the current app version meets the "min_version" of the country section returned
 * by getCountryJSON. A missing key, or an explicit -1, yields false.
 */
package com.alrarix.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class UsesArBackendParser extends AbstractParser<Boolean> {

    private int currentVersion;

    public UsesArBackendParser(String countryCode, int currentVersion) {
        super(countryCode);
        this.currentVersion = currentVersion;
    }

    @Override
    public boolean convertCountryToUpperCase() {
        return true;
    }

    @Override
    public Boolean parse(String jsonString) throws JSONException {

        JSONObject responseJSON = getCountryJSON(jsonString);
        // When there is no country section, this 0 remains, so any currentVersion of 0 or more
        // gives true. For example, currentVersion 5 with min_version 3 is true, and with
        // min_version 7 it is false.
        int minVersion = 0;
        if (responseJSON != null) {
            minVersion = responseJSON.optInt("min_version", -1);
        }
        // checks if the current version is at least the minimum version
        return (minVersion != -1) && (currentVersion >= minVersion);
    }
}
