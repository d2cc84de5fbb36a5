/*
 * Turns a JSON string into an UpsellChooserConfig, or returns null when the string is empty. The
 * "order" and "orderServices" objects are each re-serialized, flattened into an array by the
 * inherited getArrayObject, and read by Gson as string lists. The "planes" object is walked key by
 * key and becomes a map of ProductUI values. Any of the three keys may be absent, and then the
 * matching config field is simply not set.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.UpsellChooserConfig;
import com.alrarix.upsell.model.vo.ProductUI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.utils.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class UpsellChooserParser extends AbstractParser<UpsellChooserConfig> {

    public UpsellChooserParser(String countryCode) {
        super(countryCode);
    }

    @Override
    public boolean convertCountryToUpperCase() {
        return true;
    }

    @Override
    public UpsellChooserConfig parse(String string) throws JSONException {
        if (!Util.isEmpty(string)) {
            Gson gson = new Gson();
            UpsellChooserConfig upsellChooserConfig = new UpsellChooserConfig();
            // Malformed text makes this constructor throw JSONException, which parse passes on to
            // its caller.
            JSONObject jsonObject = new JSONObject(string);

            //Parssing order.
            if (jsonObject.has("order")) {
                JSONObject orderJSONObj = jsonObject.getJSONObject("order");
                // "order" is read with getJSONObject, so it must be an object and not an array;
                // getJSONObject throws JSONException otherwise.
                JSONArray orderJSONArray = getArrayObject(orderJSONObj.toString());
                List<String> order = gson.fromJson(orderJSONArray.toString(), new TypeToken<List<String>>() {
                }.getType());
                upsellChooserConfig.setOrder(order);
            }

            //Parssing orderServices.
            if (jsonObject.has("orderServices")) {
                JSONObject orderServicesJSONObj = jsonObject.getJSONObject("orderServices");
                JSONArray orderServicesJSONArray = getArrayObject(orderServicesJSONObj.toString());
                List<String> orderServices =
                        gson.fromJson(orderServicesJSONArray.toString(), new TypeToken<List<String>>() {
                        }.getType());
                upsellChooserConfig.setOrderServices(orderServices);
            }
            if (jsonObject.has("planes")) {
                // The keys are typed Object because they mix two kinds: the String JSON key for
                // type 4 products and the numeric id for the rest. Callers must look up with the
                // matching kind.
                HashMap<Object, ProductUI> productUIHash = new HashMap<>();
                JSONObject planesJSONObj = jsonObject.getJSONObject("planes");
                Iterator<String> keysIt = planesJSONObj.keys();
                while (keysIt.hasNext()) {
                    String key = keysIt.next();
                    Object objProduct = planesJSONObj.get(key);
                    // Plane entries whose value is not a JSON object are skipped without error.
                    if (objProduct instanceof JSONObject) {
                        JSONObject aProductJSONObj = planesJSONObj.getJSONObject(key);
                        ProductUI productUI = gson.fromJson(aProductJSONObj.toString(), ProductUI.class);
                        // Products whose id deserializes to 0 are dropped. For example,
                        // {"a":{"id":7,"type":1},"b":{"id":9,"type":4},"c":{"id":0}} gives keys 7
                        // and "b".
                        if (productUI.getId() != 0) {
                            Object hashKey;
                            //Type 4 products are keyed by their JSON key instead of their id.
                            if (productUI.getType() == 4) {
                                hashKey = key;
                            } else {
                                hashKey = productUI.getId();
                            }
                            // If two entries yield the same key, the one iterated later replaces
                            // the earlier one.
                            productUIHash.put(hashKey, productUI);
                        }
                    }
                }
                upsellChooserConfig.setProductUIMap(productUIHash);
            }
            return upsellChooserConfig;
        }
        return null;
    }
}
