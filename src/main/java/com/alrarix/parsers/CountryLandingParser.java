/*
 * Resolves which landing variant applies to the country, from a JSON object that maps country
 * codes to variant names. It offers yes/no checks for the NEW, TELCEL and AUP variants. Each check
 * parses the string again and compares ignoring case.
 */
package com.alrarix.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryLandingParser extends AbstractParser<String> {
    public static final String LANDING_CONFIG_KEY = "new_landing_config";
    private static final String NEW_LANDING_KEY = "NEW";
    private static final String TELCEL_LANDING_KEY = "TELCEL";
    private static final String AUP_LANDING_KEY = "AUP";

    public CountryLandingParser(String country) {
        super(country);
    }

    public boolean hasNewLanding(String landingConfig) throws JSONException {
        String newLandingConfig = parse(landingConfig);
        return newLandingConfig.equalsIgnoreCase(NEW_LANDING_KEY);
    }

    public boolean hasTelcelLanding(String landingConfig) throws JSONException {
        String newLandingConfig = parse(landingConfig);
        return newLandingConfig.equalsIgnoreCase(TELCEL_LANDING_KEY);
    }

    public boolean hasAUPLanding(String landingConfig) throws JSONException {
        String newLandingConfig = parse(landingConfig);
        return newLandingConfig.equalsIgnoreCase(AUP_LANDING_KEY);
    }

    @Override
    public String parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // Unlike the base helpers, no "default" key is read: a missing country yields the literal
        // "default", so every check is false. For example, the constructor upper-cases "mx" to
        // "MX", so {"MX":"telcel"} makes hasTelcelLanding true.
        return (json.has(country)) ? json.getString(country) : DEFAULT;
    }
}
