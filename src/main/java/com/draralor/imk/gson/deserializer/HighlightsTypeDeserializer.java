/*
 * Picks the concrete highlight class from the "entidade" field: "playlist" gives
 * HighlightsPlaylist and "album" gives HighlightsAlbum, both parsed field by field from the same
 * object by a plain Gson.
 */
package com.draralor.imk.gson.deserializer;

import com.alrarix.models.GetAppTopsVO;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;

@Instrumented
public class HighlightsTypeDeserializer implements JsonDeserializer<GetAppTopsVO.HighlightsBean.HighlightsType> {
    @Override
    public GetAppTopsVO.HighlightsBean.HighlightsType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject highlightParent  = json.getAsJsonObject();
        // A missing "entidade" makes get return null, so getAsString throws here.
        String entidade = highlightParent.get("entidade").getAsString();

        // The match is exact and case-sensitive, so "Playlist" is not matched.
        if ("playlist".equals(entidade)) {
            Gson plainGson = new Gson();

            GetAppTopsVO.HighlightsBean.HighlightsPlaylist highlightsPlaylist = GsonInstrumentation.fromJson( plainGson, highlightParent, GetAppTopsVO.HighlightsBean.HighlightsPlaylist.class);

            return highlightsPlaylist;
        } else if ("album".equals(entidade)) {
            Gson plainGson = new Gson();

            GetAppTopsVO.HighlightsBean.HighlightsAlbum highlightsAlbum = GsonInstrumentation.fromJson( plainGson, highlightParent, GetAppTopsVO.HighlightsBean.HighlightsAlbum.class);
            return highlightsAlbum;
        }
        // Any other entity value yields null, which the caller receives in place of a highlight.
        return null;
    }
}
