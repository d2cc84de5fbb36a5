/*
 * Fixed favorites-list entry for the recently-played store. Its id is the constant "-12", its
 * title is read from app metadata under a key on every call, and its subtitle is the stored user's
 * name, loaded lazily and cached. It has no image.
 */
package com.alrarix.profile.model;

import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.User;

import java.util.Calendar;

public class MetadataFavoriteSongs extends EntityInfo {

    /**
     * Fixed id shared by every instance, so all favorites entries carry the same entity id.
     */
    public static final String ID = "-12";

    private Calendar calendar = Calendar.getInstance();

    private String user;

    public MetadataFavoriteSongs() {
        // Copies the fixed id into the EntityInfo entity id at construction, so the base class
        // holds it without a separate call.
        setEntityId(getId());
    }

    @Override
    public Calendar getCurrentTime() {
        return calendar;
    }

    /**
     * get name user.
     */
    @Override
    public String getSubtitle() {
        // Reads the user's name from shared preferences on first use and caches it, so later
        // changes to the stored name are not seen; a null name is read again on the next call.
        if (user == null) {
            user = User.loadSharedPreference(MyApplication.getAppContext()).getName();
        }
        return user;
    }

    /**
     * get title from metadata.
     */
    @Override
    public String getTitle() {
        // Looked up on every call with the key my_favorite_songs; nothing is cached.
        return ApaManager.getInstance().getMetadata().getString("my_favorite_songs");
    }

    public void setCalendar(final Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public String getEntityType() {
        return "favorite_list";
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public String getStatus() {
        return "complete";
    }
}
