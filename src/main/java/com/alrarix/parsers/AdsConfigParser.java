/*
 * Turns the country's block, or the "default" block, of an ads JSON into a map from each block key
 * to a list of AdConfig entries. The inherited getCountryJSON finds the block, and then every key
 * in it is visited. An array value yields one AdConfig per element, filled from the optional
 * "position" and "ad_key" fields. When no block is found the result is an empty map.
 */
package com.alrarix.parsers;

import com.alrarix.models.AdConfig;
import com.alrarix.utils.ParserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsConfigParser extends AbstractParser<HashMap<String, List<AdConfig>>> {

    public AdsConfigParser(String country) {
        super(country);
    }

    @Override
    public HashMap<String, List<AdConfig>> parse(String response) throws JSONException {
        HashMap<String, List<AdConfig>> hmAdsConfig;
        hmAdsConfig	= new HashMap<>();
        // This is null for a null, empty or unparseable response, and also when neither the
        // country key nor "default" holds an object.
        JSONObject jsonCountry = getCountryJSON(response);
        if(jsonCountry != null){
            Iterator<String> keys = jsonCountry.keys();
            while (keys.hasNext()) {
                List<AdConfig> listAdConfig = new ArrayList<>();
                String key = keys.next();
                Object objKey = jsonCountry.get(key);
                // A value that is not an array still gets an entry, mapped to an empty list; e.g.
                // {"home":[{"position":"2","ad_key":"k"}],"flag":true} gives home with one
                // AdConfig and flag with an empty list.
                if(objKey instanceof JSONArray){
                    JSONArray jsonAds = jsonCountry.getJSONArray(key);
                    for (int i=0; i<jsonAds.length(); i++){
                        // Each element must be an object, otherwise getJSONObject throws and the
                        // whole parse fails.
                        JSONObject jsonObject = jsonAds.getJSONObject(i);
                        AdConfig adConfig = new AdConfig();
                        if(jsonObject.has("position")){
                            adConfig.setPosition(ParserUtils.getInt(jsonObject.getString("position")));
                        }
                        if(jsonObject.has("ad_key")){
                            adConfig.setAdKey(jsonObject.getString("ad_key"));
                        }
                        listAdConfig.add(adConfig);
                    }
                }
                hmAdsConfig.put(key, listAdConfig);
            }
        }
        return hmAdsConfig;
    }
}
