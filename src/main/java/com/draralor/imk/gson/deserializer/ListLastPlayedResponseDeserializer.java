/*
 * Converts the recently played response into EntityInfo items, dropping any entry that fails a
 * check. An entry is kept only when it is available, its entity's partner name starts with "cm",
 * its type is one of five known kinds, and it has a date and metadata that parse to an item with a
 * non-empty id. getMetadaByType chooses the metadata class by type, and getCalendarValue turns the
 * GMT date string into a Calendar.
 */
package com.draralor.imk.gson.deserializer;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.profile.model.MetadataAlbum;
import com.alrarix.profile.model.MetadataArtist;
import com.alrarix.profile.model.MetadataFavoriteSongs;
import com.alrarix.profile.model.MetadataPlaylist;
import com.alrarix.profile.model.MetadataRadio;
import com.alrarix.profile.model.tasks.ListLastPlayedTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.utils.Util;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@Instrumented
public class ListLastPlayedResponseDeserializer implements JsonDeserializer<ListLastPlayedTask.ListLastPlayedResponse> {

    /**
     * A zone id with zero offset, so the dates from the server are read as GMT.
     */
    private static String UTC = "GMT-00:00";
    private String CM_SCHEME = "cm";

    @Override
    public ListLastPlayedTask.ListLastPlayedResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Unlike the per-item checks below, a missing or non-array "data" rejects the whole
        // response.
        if (!json.getAsJsonObject().has("data"))
            throw new JsonParseException("Not data Array " + ListLastPlayedResponseDeserializer.class.getSimpleName());

        JsonElement jsonData = json.getAsJsonObject().get("data");

        if (!jsonData.isJsonArray())
            throw new JsonParseException("Not Json Array " + ListLastPlayedResponseDeserializer.class.getSimpleName());

        ListLastPlayedTask.ListLastPlayedResponse response = new ListLastPlayedTask.ListLastPlayedResponse();
        List<EntityInfo> activitySocialList = new ArrayList<>();

        JsonArray activitySocialJsonArray = jsonData.getAsJsonArray();
        for (int i = 0, size = activitySocialJsonArray.size(); i < size; i++) {
            JsonElement activitySocialJson = activitySocialJsonArray.get(i);
            JsonObject activitySocialObject = activitySocialJson.getAsJsonObject();

            //check preconditions
            boolean available = true;
            // An entry without "available" counts as available.
            if (activitySocialObject.has("available"))
                available = activitySocialObject.get("available").getAsBoolean();

            if (!available) continue;
            if (!activitySocialObject.has("entity")) continue;

            JsonObject entityJson = activitySocialObject.get("entity").getAsJsonObject();
            // Entities from any other partner are skipped.
            if (!hasPartnerCorrect(entityJson)) continue;

            String type = entityJson.get("type").getAsString();
            if (!hasValidActivityType(type)) continue;

            // "date" is read before "metadatas" is checked; an item without "date" is skipped.
            if (!activitySocialObject.has("date")) continue;
            String date = activitySocialObject.get("date").getAsString();

            if (!entityJson.has("metadatas")) continue;

            JsonElement elementMetadata = entityJson.get("metadatas");
            JsonObject metadatas = elementMetadata.getAsJsonObject();

            EntityInfo info = null;

            // A null result means the metadata could not be parsed or the type was unknown.
            info = getMetadaByType(type, metadatas, date);

            if (info == null)
                continue;

            // Favorite lists come back without metadata fields, so an id must be set on them
            // elsewhere, or they are dropped here.
            if (Util.isEmpty(info.getId()))
                continue;

            // Copies the metadata id into the entity id used by the recently played store.
            info.setEntityId(info.getId());
            activitySocialList.add(info);

        }

        response.setActivitySocialList(activitySocialList);
        return response;
    }


    /**
     * Parses metadatas into the subclass for type and stamps it with the entry's date. Any
     * exception while parsing gives null, so that entry is dropped by the caller.
     */
    private EntityInfo getMetadaByType(String type, JsonObject metadatas, String date) {
        Gson gson = new Gson();
        try {
            EntityInfo info = null;

            // Album, artist and radio fall through to the next type when metadata has no id
            switch (type) {
                // Example: an "album" without "id" fails this check, then the artist and radio
                // checks, and is parsed as a MetadataPlaylist.
                case "album":
                    if (metadatas.has("id")) {
                        MetadataAlbum entity = GsonInstrumentation.fromJson(gson, metadatas, MetadataAlbum.class);
                        entity.setCalendar(getCalendarValue(date));
                        return entity;
                    }
                case "artist":
                    if (metadatas.has("id")) {
                        MetadataArtist entity = GsonInstrumentation.fromJson(gson, metadatas, MetadataArtist.class);
                        entity.setCalendar(getCalendarValue(date));
                        return entity;
                    }
                case "radio":
                    if (metadatas.has("id")) {
                        MetadataRadio entity = GsonInstrumentation.fromJson(gson, metadatas, MetadataRadio.class);
                        entity.setCalendar(getCalendarValue(date));
                        return entity;
                    }
                case "playlist":
                    // The playlist case does not check for "id", so it always builds an object and
                    // leaves the id test to the caller.
                    MetadataPlaylist entity = GsonInstrumentation.fromJson(gson, metadatas, MetadataPlaylist.class);
                    entity.setCalendar(getCalendarValue(date));
                    return entity;
                case "favorite_list":
                    // Favorite lists take nothing from the metadata and only get a date.
                    MetadataFavoriteSongs favoriteSongs = new MetadataFavoriteSongs();
                    favoriteSongs.setCalendar(getCalendarValue(date));
                    return favoriteSongs;

            }
            // Reached only for a type that no case matches, and then it returns null.
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when entity.partner.name exists and starts with CM_SCHEME. A partner that is not
     * an object makes getAsJsonObject throw.
     */
    private boolean hasPartnerCorrect(JsonObject entityJson) {
        if (entityJson.has("partner")) {
            JsonObject partnerObject = entityJson.get("partner").getAsJsonObject();
            if (partnerObject.has("name")) {
                String name = partnerObject.get("name").getAsString();
                if (name.startsWith(CM_SCHEME))
                    return true;
            }
        }
        return false;
    }

    private boolean hasValidActivityType(String type) {
        switch (type) {
            case "album":
            case "artist":
            case "playlist":
            case "favorite_list":
            case "radio":
                return true;
        }
        return false;
    }

    /**
     * Reads date as GMT in EntityInfo.DATE_FORMAT and returns the same instant in a Calendar. If
     * the date can't be parsed, the error is logged and the Calendar keeps the current time.
     */
    private Calendar getCalendarValue(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat(EntityInfo.DATE_FORMAT);
            format.setTimeZone(TimeZone.getTimeZone(UTC));
            Date parseDate = format.parse(date);

            // Writing the date again in the default zone and parsing it with a new formatter,
            // which also uses the default zone, gives back the instant read as GMT. For example,
            // 15:00 GMT is written as 12:00 in a GMT-3 zone and read back as the same moment.
            format.setTimeZone(TimeZone.getDefault());
            String strDate = format.format(parseDate);
            format = new SimpleDateFormat(EntityInfo.DATE_FORMAT);
            Date finalDate = format.parse(strDate);
            calendar.setTime(finalDate);
        } catch (Exception e) {
            GeneralLog.e(ListLastPlayedResponseDeserializer.class.getSimpleName(), "Invalid date");
        }
        return calendar;
    }

}
