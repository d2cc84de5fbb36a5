/*
 * Builds a ListMetadataArtist from either a JSON array of artist objects or an object whose values
 * are artist objects. In both cases each artist is parsed field by field by a plain Gson.
 */
package com.draralor.imk.gson.deserializer;

import com.alrarix.profile.model.ListMetadataArtist;
import com.alrarix.profile.model.MetadataArtist;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Instrumented
public class ListMetadataArtistDeserializer implements JsonDeserializer<ListMetadataArtist> {
    @Override
    public ListMetadataArtist deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        ListMetadataArtist response = new ListMetadataArtist();
        List<MetadataArtist> list = new ArrayList<MetadataArtist>();

        // For an object the keys are ignored, and the artists follow the order of its entry set.
        if( json.isJsonArray() ){
            for( JsonElement element: json.getAsJsonArray() ){
                list.add(GsonInstrumentation.fromJson(new Gson(), element.toString(), MetadataArtist.class));
            }
        }else{
            // Input that is neither an array nor an object, such as a primitive, makes
            // getAsJsonObject throw.
            for( Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet() ){
                list.add(GsonInstrumentation.fromJson(new Gson(), entry.getValue(), MetadataArtist.class));
            }
        }

        response.setArtistList(list);

        return response;
    }
}
