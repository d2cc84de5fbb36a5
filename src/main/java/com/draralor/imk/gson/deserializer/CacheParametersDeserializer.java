/*
 * Reads the cache rules config: "md5" is an array of strings, each wrapped in UrlRulesMD5, while
 * "lifeTime" and "lifeMD5" are arrays parsed field by field into their rule types. Each key is
 * optional, and when a key is missing its setter is not called, so that list keeps whatever
 * default CacheParametersConfig has.
 */
package com.draralor.imk.gson.deserializer;

import com.alrarix.models.CacheParametersConfig;
import com.alrarix.models.UrlRulesMD5;
import com.alrarix.models.UrlRulesTime;
import com.alrarix.models.UrlRulesTimeMD5;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class CacheParametersDeserializer implements JsonDeserializer<CacheParametersConfig> {


    @Override
    public CacheParametersConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        CacheParametersConfig entity = new CacheParametersConfig();

        // Every "md5" item must be a string, since getAsString on an object or array item throws.
        if (json.getAsJsonObject().has("md5")) {

            List<UrlRulesMD5> listMd5 = new ArrayList<>();

            for (JsonElement elementMd5 : json.getAsJsonObject().getAsJsonArray("md5")) {
                UrlRulesMD5 urlRulesMD5 = new UrlRulesMD5(elementMd5.getAsString());
                listMd5.add(urlRulesMD5);
            }

            entity.setMd5List(listMd5);
        }

        if (json.getAsJsonObject().has("lifeTime")) {


            // The TypeToken keeps the generic element type, so Gson builds UrlRulesTime objects
            // instead of maps.
            Type listType = new TypeToken<List<UrlRulesTime>>() {
            }.getType();

            Gson plainGson = new Gson();

             // A plain Gson parses these rules by field name, with no custom adapters.
             List<UrlRulesTime> lifeTimeList = GsonInstrumentation.fromJson( plainGson, json.getAsJsonObject().get("lifeTime"), listType);

            entity.setLifeTimeList(lifeTimeList);
        }

        if (json.getAsJsonObject().has("lifeMD5")) {
            Type listType = new TypeToken<List<UrlRulesTimeMD5>>() {
            }.getType();

            Gson plainGson = new Gson();

            List<UrlRulesTimeMD5> lifeMD5List = GsonInstrumentation.fromJson( plainGson, json.getAsJsonObject().get("lifeMD5"), listType);

            entity.setLifeMD5list(lifeMD5List);

        }

        return entity;
    }
}
