/*
 * Plain data holder for the target of a social activity: an id, a type string from EntityType, and
 * a MetaDatas supplying its display text and image.
 */
package com.alrarix.profile.model;

import com.alrarix.profile.contract.MetaDatas;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EntitySocial {

    /**
     * Source retention keeps the annotation off annotated code at runtime, while its constants
     * remain plain strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntityType {
        String TYPE_ALBUM = "album";
        String TYPE_ARTIST = "artist";
        /**
         * Same "favorite_list" value as ActivitySocial's TYPE_FAV_PLAYLIST, under a favorite-songs
         * name here.
         */
        String TYPE_FAVORITE_SONGS = "favorite_list";
        String TYPE_GROUP = "joinGroup";
        String TYPE_MUSIC = "music";
        String TYPE_PLAYLIST = "playlist";
        String TYPE_RADIO = "radio";
        String TYPE_USER = "user";
    }

    private String id;
    /**
     * Typed as the interface, so any MetaDatas implementation can be set.
     */
    private MetaDatas metaDatas;
    private String type;

    public String getId() {
        return this.id;
    }

    public MetaDatas getMetaDatas() {
        return this.metaDatas;
    }

    public String getType() {
        return this.type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMetaDatas(MetaDatas metaDatas) {
        this.metaDatas = metaDatas;
    }

    public void setType(String type) {
        this.type = type;
    }
}
