/*
 * Reads the boolean "enabled" flag from the country-specific object. It gives false when there is
 * no such object or no such key. A value that is present but not boolean throws JSONException.
 */
package com.alrarix.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class HasNewExperienceParser extends AbstractParser<Boolean> {

    public HasNewExperienceParser(String country) {
        super(country);
    }

    @Override
    public Boolean parse(String json) throws JSONException {
        JSONObject jsonResponse = getCountryJSON(json);

        if(jsonResponse == null) {
            return false;
        }

        if(jsonResponse.has("enabled")) {
            return jsonResponse.getBoolean("enabled");
        } else {
            return false;
        }

    }
}
