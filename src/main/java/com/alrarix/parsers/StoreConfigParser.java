/*
 * Builds a StoreConfig from a JSON object whose top-level keys each hold a nested object. Six
 * single settings go through getCountryInt or getCountryString, each with its own fallback. Two
 * maps are copied entry by entry from "country_names" and "country_code_number". A null or empty
 * response returns a default StoreConfig without parsing.
 */
package com.alrarix.parsers;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.StoreConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreConfigParser extends AbstractParser<StoreConfig> {


    public StoreConfigParser(final String ct)
    {
        super(ct);
    }

    /**
     * Copies each entry of the "country_code_number" object into a map. An entry whose value
     * cannot be read as an int is logged and skipped, so one bad value does not drop the rest; for
     * example {"a":1,"b":"x"} yields {a=1}.
     */
    private Map<String, Integer> getCountryCodeNumbers(final JSONObject response)
    {
        Map<String, Integer> countryCodeNumbers = new HashMap<>();

        final JSONObject countryJSON = response.optJSONObject("country_code_number");

        if (countryJSON != null)
        {
            Iterator<?> keys = countryJSON.keys();

            while (keys.hasNext())
            {
                // JSONObject keys are strings, so this cast holds for every key.
                String key = (String) keys.next();
                try
                {
                    int value = countryJSON.getInt(key);
                    countryCodeNumbers.put(key, value);
                } catch (JSONException e)
                {
                    GeneralLog.e(e);
                }
            }
        }

        return countryCodeNumbers;
    }

    /**
     * Copies "country_names" the same way, but getString turns non-string values such as numbers
     * into text rather than failing.
     */
    private Map<String, String> getCountryNames(final JSONObject response)
    {
        Map<String, String> countryNames = new HashMap<>();

        final JSONObject countryJSON = response.optJSONObject("country_names");

        if (countryJSON != null)
        {
            Iterator<?> keys = countryJSON.keys();

            while (keys.hasNext())
            {
                String key = (String) keys.next();
                try
                {
                    String value = countryJSON.getString(key);
                    countryNames.put(key, value);
                } catch (JSONException e)
                {
                    GeneralLog.e(e);
                }
            }
        }

        return countryNames;
    }

    @Override
    public StoreConfig parse(final String response) throws JSONException
    {
        StoreConfig config = new StoreConfig();

        // A null or empty response skips parsing, so parse does not throw for it and returns the
        // default config.
        if(response != null && !response.isEmpty()) {
            final JSONObject json = new JSONObject(response);

            // The same "country_code_number" object feeds both this single value and the full map
            // built below.
            config.setCountry_code_number(getCountryInt(json.optJSONObject("country_code_number"), 249));
            config.setIdCanciones(getCountryString(json.optJSONObject("idCanciones"), ""));
            config.setPhone_mask(getCountryInt(json.optJSONObject("phone_mask"), 3));
            config.setPhone_max_digit(getCountryInt(json.optJSONObject("phone_max_digit"), 0));
            config.setPhone_min_digit(getCountryInt(json.optJSONObject("phone_min_digit"), 0));
            // Each field has its own fallback, such as -1 for the prefix and 0 for the digit
            // limits.
            config.setPhone_prefix(getCountryInt(json.optJSONObject("phone_prefix"), - 1));

            config.setCountryNames(getCountryNames(json));
            config.setCountryCodeNumbers(getCountryCodeNumbers(json));
        }

        return config;
    }
}
