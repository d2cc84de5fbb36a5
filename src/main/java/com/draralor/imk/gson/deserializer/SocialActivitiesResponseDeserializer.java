/*
 * Turns a JSON array of social activity entries into a response that holds only the entries
 * passing a filter, in their original order. deserialize keeps an entry when its partner name
 * starts with the "cm" prefix, its type is on the accepted list and it has a date. It then copies
 * id, date and type, and lets setUnique, setGame and setEntity fill the optional parts. Nested
 * objects are parsed with a fresh Gson instance, not with the deserialization context.
 */
package com.draralor.imk.gson.deserializer;

import com.alrarix.profile.contract.MetaDatas;
import com.alrarix.profile.model.ActivitySocial;
import com.alrarix.profile.model.EntitySocial;
import com.alrarix.profile.model.GameSocial;
import com.alrarix.profile.model.MetadataAlbum;
import com.alrarix.profile.model.MetadataArtist;
import com.alrarix.profile.model.MetadataGroup;
import com.alrarix.profile.model.MetadataMusic;
import com.alrarix.profile.model.MetadataMusicTrack;
import com.alrarix.profile.model.MetadataPlaylist;
import com.alrarix.profile.model.MetadataRadio;
import com.alrarix.profile.model.MetadataUser;
import com.alrarix.profile.model.Unique;
import com.alrarix.profile.model.tasks.SocialActivitiesTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SocialActivitiesResponseDeserializer implements JsonDeserializer<SocialActivitiesTask.SocialActivitiesResponse> {

    /**
     * Prefix that the partner name must start with for an entry to be kept.
     */
    private String CM_SCHEME = "cm";

    public SocialActivitiesResponseDeserializer() {

    }

    /**
     * Whitelist of activity types. Any string not listed, including an empty one, returns false
     * and the entry is skipped.
     */
    private boolean hasValidActivityType(String type){
        switch (type){
            case "follow_user":
            case "follow_playlist":
            case "be_followed":
            case "playlist_append_track":
            case "play_track":
            case "register_user":
            case "playlist_was_followed":
            case "subscribe_monthly_plan":
            case "subscribe_weekly_plan":
            case "add_facebook":
            case "favorite_artist":
            case "favorite_album":
            case "favorite_track":
            case "favorite_radio":
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Returns true only when "partner" exists, has a "name" and that name starts with CM_SCHEME. A
     * missing partner or a partner without a name rejects the entry. For example, "cmx" passes and
     * "xcm" does not.
     */
    private boolean hasPartnerCorrect(JsonObject jsonObject){

        if(jsonObject.has("partner")){
            JsonObject partnerObject = jsonObject.get("partner").getAsJsonObject();
            if(partnerObject.has("name")){
                String partner = partnerObject.get("name").getAsString();
                return  partner.startsWith(CM_SCHEME);
            }
        }

        return false;
    }

    /**
     * When the key is absent, unique is left at whatever ActivitySocial holds by default.
     */
    private void setUnique(JsonObject jsonResponse, ActivitySocial object) {
        if(jsonResponse.has("unique")) {
            Gson gson = new Gson();
            Unique unique = GsonInstrumentation.fromJson(gson,jsonResponse.get("unique"),Unique.class);
            object.setUnique(unique);
        }
    }

    /**
     * An entity is attached only when it carries a "type". Without one, the activity has no entity
     * at all.
     */
    private void setEntity(JsonObject jsonResponse, ActivitySocial object) {
        if(jsonResponse.has("entity")) {
            JsonObject jsonEntity = jsonResponse.getAsJsonObject("entity");
            if(jsonEntity.has("type")) {
                String type = jsonEntity.get("type").getAsString();
                EntitySocial entitySocial = new EntitySocial();

                if(jsonEntity.has("id")) {
                    // An object-valued id is ignored and the entity id stays unset.
                    if(!jsonEntity.get("id").isJsonObject()) {
                        entitySocial.setId(jsonEntity.get("id").getAsString());
                    }
                }
                entitySocial.setType(type);
                // Metadata stays unset when the key is absent. When it is present but cannot be
                // read, getMetadaByType returns null.
                if(jsonEntity.has("metadatas")) {
                    JsonObject metaDataObject = jsonEntity.get("metadatas").getAsJsonObject();
                    MetaDatas metaDatas = getMetadaByType(object, type, metaDataObject);
                    entitySocial.setMetaDatas(metaDatas);
                }
                object.setEntity(entitySocial);
            }
        }
    }

    /**
     * The metadata class follows the entity type. A "user" lacking idUserCM is parsed as a group.
     * Unknown types and any parse failure give null.
     */
    private MetaDatas getMetadaByType(ActivitySocial object, String key, JsonObject metaDataObject){
        Gson gson = new Gson();

        try {
            // Cases fall through on purpose: without the expected id the metadata ends up as a group
            switch (key){
                case "user":
                    if(metaDataObject.has("idUserCM")){
                        return GsonInstrumentation.fromJson(gson,metaDataObject,MetadataUser.class);
                    }
                    return GsonInstrumentation.fromJson(gson,metaDataObject,MetadataGroup.class);
                case "album":
                    if(metaDataObject.has("id")){
                        return GsonInstrumentation.fromJson(gson,metaDataObject, MetadataAlbum.class);
                    }
                case "artist":
                    if(metaDataObject.has("id")){
                        return GsonInstrumentation.fromJson(gson,metaDataObject, MetadataArtist.class);
                    }
                case "radio":
                    if(metaDataObject.has("id")){
                        return GsonInstrumentation.fromJson(gson,metaDataObject,MetadataRadio.class);
                    }
                case "joinGroup":
                    return GsonInstrumentation.fromJson(gson,metaDataObject,MetadataGroup.class);
                case "playlist":
                    return GsonInstrumentation.fromJson(gson,metaDataObject,MetadataPlaylist.class);
                // Music metadata depends on the activity type: a "favorite_track" activity gets
                // the track class and every other type gets the general music class. This reads
                // object.getType(), so the type must already be set.
                case "music":
                    if(object.getType().equals("favorite_track")) {
                        return GsonInstrumentation.fromJson(gson, metaDataObject, MetadataMusicTrack.class);
                    }else{
                        return GsonInstrumentation.fromJson(gson, metaDataObject, MetadataMusic.class);
                    }
                default:
                    return null;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    private void setGame(JsonObject jsonResponse, ActivitySocial object) {
        // When the array has no "default" entry, gameSocial is set to null.
        if(jsonResponse.has("games")) {
            JsonArray gameArray = jsonResponse.getAsJsonArray("games");
            object.setGameSocial(getDefaultGame(gameArray));
        }
    }

    /**
     * Linear scan that returns the first element whose "type" is "default" and ignores any later
     * matches. Each element must be a JSON object, otherwise getAsJsonObject throws.
     */
    private GameSocial getDefaultGame(JsonArray games) {
        for(int position = 0,size= games.size();position < size; position++){
            JsonElement element = games.get(position);
            JsonObject gameObject = element.getAsJsonObject();

            if(gameObject.has("type") &&
                    gameObject.get("type").getAsString().equals("default")){
                Gson gson = new Gson();
                return GsonInstrumentation.fromJson(gson,gameObject,GameSocial.class);
            }
        }
        return null;
    }

    @Override
    public SocialActivitiesTask.SocialActivitiesResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A top-level object or primitive is rejected outright instead of yielding an empty list.
        if(!json.isJsonArray()){
            throw new JsonParseException("Not Json Array " + SocialActivitiesResponseDeserializer.class.getSimpleName());
        }

        SocialActivitiesTask.SocialActivitiesResponse response = new SocialActivitiesTask.SocialActivitiesResponse();
        List<ActivitySocial> activityList = new ArrayList<>();



        JsonArray array = json.getAsJsonArray();
        for(int position = 0,size = array.size();position < size; position++){
            JsonElement element = array.get(position);
            // Each array element must be an object. A primitive or null element makes
            // getAsJsonObject throw and stops the parse.
            JsonObject jsonResponse = element.getAsJsonObject();

            // "type" is checked for presence first because a missing element would fail in
            // getAsString. An entry without "date" is skipped.
            if(hasPartnerCorrect(jsonResponse) && jsonResponse.has("type") && hasValidActivityType(jsonResponse.get("type").getAsString())
                    && jsonResponse.has("date")) {
                ActivitySocial activitySocialResponse = new ActivitySocial();
                // Accepted entries must carry id; if it is missing, get returns null and the whole
                // parse fails.
                activitySocialResponse.setId(jsonResponse.get("id").getAsString());
                activitySocialResponse.setDate(jsonResponse.get("date").getAsString());
                activitySocialResponse.setType(jsonResponse.get("type").getAsString());
                // The optional parts come after setType, because setEntity picks music metadata by
                // the activity type.
                setUnique(jsonResponse, activitySocialResponse);
                setGame(jsonResponse, activitySocialResponse);
                setEntity(jsonResponse, activitySocialResponse);
                activityList.add(activitySocialResponse);
            }
        }

        // An input with no accepted entries still yields a response with an empty list, not null.
        response.setActivitySocialList(activityList);
        return response;
    }
}
