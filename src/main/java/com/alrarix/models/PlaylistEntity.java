/*
 * Holds one playlist as the services send it, as read-only data with only getters. No constructor
 * or setter assigns a field, so each keeps its Java default until it is filled reflectively. Dates
 * and running time stay text, and several cover sources sit side by side, leaving the choice
 * between them to whoever reads the object.
 */
package com.alrarix.models;

import java.util.List;

/**
 * A playlist as the catalogue services send it (home tops, playlists by id, time machine, social
 * lists); PlaylistEntityMapper turns it into a PlaylistVO.
 */
public class PlaylistEntity {
    private String id;
    private String title;
    private String description;
    /**
     * Creation date and total time stay raw strings; nothing here parses them.
     */
    private String dtCreation;
    private int numTracks;
    private String total_time;
    private String pathCover;
    /**
     * Two single cover paths, pathCover and playlistCoverPath, sit beside the covers list; this
     * class does not say which one wins when several are set.
     */
    private String playlistCoverPath;
    private String playlistType;
    private List<String> covers;
    private List<Integer> coversId;
    private List<Integer> idPhonograms;
    /**
     * isExecuting and isFav are ints, read back as numbers by getIsExecuting and getIsFav, while
     * the following, public, editable and removable flags are booleans.
     */
    private int isExecuting;
    private int isFav;
    private boolean isFollowing;
    private boolean isPublic;
    private boolean editable;
    private boolean removable;
    private int followers;
    private String user_id;
    private String user_first_name;
    private String user_last_name;

    public List<String> getCovers() {
        return covers;
    }

    public List<Integer> getCoversId() {
        return coversId;
    }

    public String getDescription() {
        return description;
    }

    public String getDtCreation() {
        return dtCreation;
    }

    public int getFollowers() {
        return followers;
    }

    public String getId() {
        return id;
    }

    public List<Integer> getIdPhonograms() {
        return idPhonograms;
    }

    public int getIsExecuting() {
        return isExecuting;
    }

    public int getIsFav() {
        return isFav;
    }

    public int getNumTracks() {
        return numTracks;
    }

    public String getPathCover() {
        return pathCover;
    }

    public String getPlaylistCoverPath() {
        return playlistCoverPath;
    }

    public String getPlaylistType() {
        return playlistType;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getUser_first_name() {
        return user_first_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_last_name() {
        return user_last_name;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isIsFollowing() {
        return isFollowing;
    }

    public boolean isIsPublic() {
        return isPublic;
    }

    public boolean isRemovable() {
        return removable;
    }
}
