/*
 * Value object for one tracked item: an id, a name, a type and an action, with the category always
 * set to Music by the constructor. Fields are set only there and have no setters, so instances do
 * not change.
 */
package com.alrarix.linkfire.model;

public class Linkfire {

    /**
     * Named values for the type and action fields.
     */
    public static final String TYPE_TRACK = "linkfire_type_track";
    public static final String TYPE_PLAYLIST = "linkfire_type_playlist";
    public static final String TYPE_ALBUM = "linkfire_type_album";
    public static final String TYPE_ARTIST = "linkfire_type_artist";
    public static final String ACTION_SHARE = "linkfire_action_share";
    public static final String ACTION_PLAY = "linkfire_action_play";
    public static final String ACTION_DOWNLOAD = "linkfire_action_download";
    public static final String ACTION_FOLLOW = "linkfire_action_follow";
    private String category;
    private String name;
    private String id;
    private String action;
    private String type;

    /**
     * Parameter order is id, name, type, action, which differs from the field order;
     * LinkfireRepository passes values in this order when rebuilding rows.
     */
    public Linkfire(final String itemId, final String name, final String type, final String action){
        this.id = itemId;
        this.name = name;
        this.category = "Music";
        this.type = type;
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }
}
