/*
 * Converts a playlist JSON object to PlaylistVO. The "playlistType" name is mapped to an int
 * through PlaylistModelUtil, and the user is rebuilt from flat user_* keys. The type key is
 * removed, the object is re-serialized to a string and parsed with default Gson, and then the
 * playlist type and user on the result are overwritten.
 */
package com.alrarix.models.deserializers;

import com.alrarix.models.PlaylistVO;
import com.alrarix.models.UserVO;
import com.alrarix.models.util.PlaylistModelUtil;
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
public class PlaylistDeserializer implements JsonDeserializer<PlaylistVO> {

    /**
     * These flat top-level keys are read after parsing to fill the new UserVO.
     */
    private final String USER_FIRST_NAME = "user_first_name";
    private final String USER_LAST_NAME = "user_last_name";
    private final String PLAYLIST_TYPE = "playlistType";
    private final String USER_ID = "user_id";

    @Override
    public PlaylistVO deserialize(JsonElement json, Type type,
                                  JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        int typePlaylist;
        String playlistTypeName;
        final JsonObject jsonObject = json.getAsJsonObject();

        if(jsonObject.has(PLAYLIST_TYPE)){
            playlistTypeName = jsonObject.get(PLAYLIST_TYPE).getAsString();
            // Removing the key changes the caller's JsonObject too, and keeps the type name string
            // out of the default Gson pass.
            jsonObject.remove(PLAYLIST_TYPE);
        }else{
            // A missing type key passes an empty name to getTypePlaylist.
            playlistTypeName="";
        }

        typePlaylist = PlaylistModelUtil.getTypePlaylist(playlistTypeName);

        final String jsonString = jsonObject.toString();
        final PlaylistVO playlistVO = GsonInstrumentation.fromJson(new Gson(), jsonString, PlaylistVO.class);
        playlistVO.setPlaylistType(typePlaylist);
        // The user is replaced only when the default parse produced one. The parsed user's content
        // is discarded, and the new UserVO gets only the id and names present at the top level.
        if(playlistVO.getUser() != null) {
            final UserVO userVO = new UserVO();
            if(jsonObject.has(USER_ID))
                userVO.setId(jsonObject.get(USER_ID).getAsString());
            if(jsonObject.has(USER_FIRST_NAME))
                userVO.setFirstName(jsonObject.get(USER_FIRST_NAME).getAsString());
            if(jsonObject.has(USER_LAST_NAME))
                userVO.setLastName(jsonObject.get(USER_LAST_NAME).getAsString());
            playlistVO.setUser(userVO);
        }
        return playlistVO;
    }
}
