/*
 * Builds a HomeConfig from three required top-level objects. "elements" is bound whole by Gson.
 * "sections_order" maps each country to an ordered list of section names. "secctions" maps each
 * section name to its HomeSection. Both maps use upper-cased keys, and a missing top-level object
 * throws JSONException.
 */
package com.alrarix.parsers;

import com.alrarix.models.HomeConfig;
import com.alrarix.models.newHome.HomeSection;
import com.alrarix.models.newHome.HomeSectionOrderCountry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class HomeConfigParser extends AbstractParser<HomeConfig> {

    public HomeConfigParser(String country) {
        super(country);
    }

    @Override
    public HomeConfig parse(String json) throws JSONException {
        JSONObject responseJson = new JSONObject(json);
        JSONObject elements = responseJson.getJSONObject("elements");
        final Gson gson = new Gson();
        HomeConfig.Elements homeElements = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(elements), HomeConfig.Elements.class);
        JSONObject orderSectionsByCountry = responseJson.getJSONObject("sections_order");

        Iterator<String> orderKeys = orderSectionsByCountry.keys();
        Map<String, HomeSectionOrderCountry> sections = new HashMap<>();
        while (orderKeys.hasNext()) {
            String countryKey = orderKeys.next();
            Type sectionOrder = new TypeToken<List<String>>() {}.getType();
            JSONArray jsonArray = orderSectionsByCountry.getJSONArray(countryKey);
            List<String> listSectionOrder = GsonInstrumentation.fromJson(gson, JSONArrayInstrumentation.toString(jsonArray), sectionOrder);
            // Country keys are upper-cased, so {"br":["TOP","NEWS"]} is stored under "BR". Two
            // keys that differ only in case end as one entry, and the one iterated later wins.
            sections.put(countryKey.toUpperCase(), new HomeSectionOrderCountry(listSectionOrder));
        }

        JSONObject homeSectionsJsonObject = responseJson.getJSONObject("secctions");
        Iterator<String> homeSectionsKeys = homeSectionsJsonObject.keys();
        Map<String, HomeSection> homeSectionMap = new HashMap<>();
        while (homeSectionsKeys.hasNext()) {
            String section = homeSectionsKeys.next();
            JSONObject jsonObjectSection = homeSectionsJsonObject.getJSONObject(section);
            HomeSection homeSection = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jsonObjectSection), HomeSection.class);
            // The section takes its key exactly as written in the JSON as its type, while the map
            // key is the upper-cased form. For example, "news" is stored under "NEWS" with type
            // "news".
            homeSection.setTypeSection(section);
            homeSectionMap.put(section.toUpperCase(), homeSection);
        }

        return new HomeConfig(sections, homeSectionMap, homeElements);
    }
}
