/*
 * Reads the "useNewOnboarding" flag from the country section that getCountryJSON extracts. A null
 * string, a missing section or a missing flag all give false.
 */
package com.alrarix.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class UseNewOnboardingParser extends AbstractParser<Boolean> {

    public UseNewOnboardingParser(String countryCode) {
        super(countryCode);
    }

    @Override
    public boolean convertCountryToUpperCase() {
        return true;
    }

    @Override
    public Boolean parse(String jsonString) throws JSONException {

        if (jsonString == null){
            return false;
        }

        // The null check above keeps a null string from reaching getCountryJSON.
        JSONObject responseJSON = getCountryJSON(jsonString);
        boolean useNewValue = false;

        if (responseJSON!= null) {
            useNewValue = responseJSON.optBoolean("useNewOnboarding", false);
        }

        return useNewValue;
    }
}
