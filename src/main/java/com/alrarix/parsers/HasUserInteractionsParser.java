/*
 * Turns a user-interactions response into sets of ids grouped by kind. Any response carrying an
 * "error" key is refused first. parse then reads the isFavorite block for phonograms, albums,
 * artists and radios, and the isFollowing block for playlists and users, each through
 * parseNestedArray.
 */
package com.alrarix.parsers;

import androidx.annotation.NonNull;

import com.alrarix.models.HasUserInteractionsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class HasUserInteractionsParser extends AbstractParser<HasUserInteractionsModel> {

    @NonNull
    private static Set<Integer> parseNestedArray(JSONObject jsonObject, String phonogramType) throws JSONException {
        Set<Integer> resultSet = new HashSet<>();
        if (jsonObject.has(phonogramType)) {
            final JSONArray jsonArray = jsonObject.getJSONArray(phonogramType);
            if (jsonArray.length() > 0) {
                final JSONArray nestedArray = jsonArray.getJSONArray(0);
                Type listType = new TypeToken<Set<Integer>>() {
                }.getType();
                final Gson gson = new Gson();
                resultSet = GsonInstrumentation.fromJson(gson, JSONArrayInstrumentation.toString(nestedArray), listType);
            }
        }
        return resultSet;
    }

    @Override
    public HasUserInteractionsModel parse(String json) throws JSONException {
        HasUserInteractionsModel hasUserInteractionsModel = new HasUserInteractionsModel();
        JSONObject jsonObject = new JSONObject(json);
        // Checked first, so an error payload is reported as a JSONException carrying the error
        // value's text instead of yielding an empty model.
        if (jsonObject.has("error")) {
            throw new JSONException(jsonObject.get("error").toString());
        }
        // When a block is absent its setters are not called, so those fields keep whatever the
        // HasUserInteractionsModel constructor set.
        if (jsonObject.has("isFavorite")) {
            final JSONObject isFavoriteJSONObject = jsonObject.getJSONObject("isFavorite");
            hasUserInteractionsModel.setPhonograms(parseNestedArray(isFavoriteJSONObject, "phonograms"));
            hasUserInteractionsModel.setAlbums(parseNestedArray(isFavoriteJSONObject, "albums"));
            hasUserInteractionsModel.setArtists(parseNestedArray(isFavoriteJSONObject, "artists"));
            hasUserInteractionsModel.setRadios(parseNestedArray(isFavoriteJSONObject, "radios"));
        }
        if (jsonObject.has("isFollowing")) {
            final JSONObject isFollowingJSONObject = jsonObject.getJSONObject("isFollowing");
            hasUserInteractionsModel.setPlaylists(parseNestedArray(isFollowingJSONObject, "playlists"));
            hasUserInteractionsModel.setUsers(parseNestedArray(isFollowingJSONObject, "users"));
        }
        return hasUserInteractionsModel;
    }

}
