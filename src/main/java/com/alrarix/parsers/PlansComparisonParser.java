/*
 * Builds PlansComparisonConfig from the object that getCountryJSON selects, mapping each key of
 * that object to a list of Feature decoded by Gson from its array. Returns null when
 * getCountryJSON gives null.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.PlansComparisonConfig;
import com.draralor.imk.gson.GsonSingleton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlansComparisonParser extends AbstractParser<PlansComparisonConfig> {

    public PlansComparisonParser(String country) {
        super(country);
    }

    @Override
    public boolean convertCountryToUpperCase() {
        return true;
    }

    @Override
    public PlansComparisonConfig parse(String json) throws JSONException {

        JSONObject entireJson = getCountryJSON(json);

        if (entireJson != null) {
            HashMap<String, List<PlansComparisonConfig.Feature>> features = new HashMap<>();
            for (Iterator<String> iterKey = entireJson.keys(); iterKey.hasNext(); ) {
                String key = iterKey.next();
                // Every value in the country object must be an array, or getJSONArray throws. For
                // example, {"premium":[{...},{...}]} maps "premium" to two Feature entries.
                JSONArray jsonArray = entireJson.getJSONArray(key);

                PlansComparisonConfig.Feature[] keyFeatures = GsonSingleton.getInstanceGson().fromJson(jsonArray.toString(), PlansComparisonConfig.Feature[].class);
                // Arrays.asList wraps the Gson array in a fixed-size list, so these lists cannot
                // grow or shrink.
                features.put(key, Arrays.asList(keyFeatures));
            }

            PlansComparisonConfig plansComparisonConfig = new PlansComparisonConfig();
            plansComparisonConfig.setFeatures(features);

            return plansComparisonConfig;
        }
        return null;
    }
}
