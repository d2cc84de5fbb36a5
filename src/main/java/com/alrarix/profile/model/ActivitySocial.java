/*
 * Plain data holder for one social activity: an id, a type string, a date string, the EntitySocial
 * it concerns, and GameSocial and Unique values, all set and read through getters and setters. The
 * nested ActivityType annotation gathers the type strings the code names as constants. Nothing
 * here checks that type holds one of them.
 */
package com.alrarix.profile.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActivitySocial {

    /**
     * Source retention means the annotation leaves nothing on annotated code at runtime, while its
     * constants stay usable as plain strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityType {
        String TYPE_ADD_FACEBOOK = "add_facebook";
        /**
         * "album", "artist", "playlist", "radio" and "favorite_list" are also EntitySocial entity
         * types, so the same string can appear in either type field.
         */
        String TYPE_ALBUM = "album";
        String TYPE_ARTIST = "artist";
        String TYPE_BE_FOLLOWED = "be_followed";
        String TYPE_FAV_ALBUM = "favorite_album";
        String TYPE_FAV_ARTIST = "favorite_artist";
        String TYPE_FAV_PLAYLIST = "favorite_list";
        String TYPE_FAV_RADIO = "favorite_radio";
        String TYPE_FAV_TRACK = "favorite_track";
        String TYPE_FOLLOW_PL = "follow_playlist";
        String TYPE_FOLLOW_USER = "follow_user";
        String TYPE_PLAYLIST = "playlist";
        String TYPE_PLAY_TRACK = "play_track";
        String TYPE_PL_ADD_TRACK = "playlist_append_track";
        String TYPE_PL_FOLLOWED = "playlist_was_followed";
        String TYPE_RADIO = "radio";
        String TYPE_REGISTER_USER = "register_user";
        String TYPE_SUSCRIBE_MONTH = "subscribe_monthly_plan";
        String TYPE_SUSCRIBE_WEEK = "subscribe_weekly_plan";
    }

    /**
     * Kept as an unparsed string.
     */
    private String date;
    private EntitySocial entity;
    private GameSocial gameSocial;
    private String id;
    /**
     * Compared against the ActivityType strings; any other value is stored as given.
     */
    private String type;
    private Unique unique;

    public String getDate() {
        return this.date;
    }

    public EntitySocial getEntity() {
        return this.entity;
    }

    public GameSocial getGameSocial() {
        return this.gameSocial;
    }

    public String getId() {
        return this.id;
    }


    public String getType() {
        return this.type;
    }

    public Unique getUnique() {
        return this.unique;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEntity(EntitySocial entitySocial) {
        this.entity = entitySocial;
    }

    public void setGameSocial(GameSocial gameSocial) {
        this.gameSocial = gameSocial;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setUnique(Unique unique) {
        this.unique = unique;
    }
}
