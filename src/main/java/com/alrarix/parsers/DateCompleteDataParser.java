/*
 * Builds DateCompleteDataConfig from three objects, each mapping a country code or "default" to an
 * integer.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.DateCompleteDataConfig;
import com.draralor.imk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DateCompleteDataParser extends AbstractParser<DateCompleteDataConfig>{

    public DateCompleteDataParser(String country) {
        super(country);
    }

    @Override
    public DateCompleteDataConfig parse(String response) {
        if(Util.isEmpty(response)){
            return new DateCompleteDataConfig();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The defaults 120, 0 and 10 apply when an object has neither key; e.g. country MX
            // with {"maxYears":{"default":100},"minYears":{"MX":18},"currentToShow":{}} gives 100,
            // 18 and 10.
            int maxYear = getCountryInt(jsonObject.getJSONObject("maxYears"), 120);
            int minYear = getCountryInt(jsonObject.getJSONObject("minYears"), 0);
            int currentToShow = getCountryInt(jsonObject.getJSONObject("currentToShow"), 10);
            return new DateCompleteDataConfig(maxYear, minYear, currentToShow);
        } catch (JSONException e) {
            return new DateCompleteDataConfig();
        }
    }
}
