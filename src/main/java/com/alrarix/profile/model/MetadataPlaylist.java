/*
 * Holds one playlist as a recently-played entry, keeping raw fields plus a nested Details record
 * that the display getters read from. getId, getTitle, getText and getSubText each fall back to an
 * empty string when Details or the field they read is null. getImage picks the first image source
 * that is set, in a fixed order. status starts as "complete" and timestamp is taken when the
 * object is built, and each can be replaced through its setter.
 */
package com.alrarix.profile.model;

import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.profile.contract.MetaDatas;
import com.draralor.imk.utils.Util;

import java.util.Calendar;
import java.util.List;

public class MetadataPlaylist extends EntityInfo implements MetaDatas {
    private String name;
    private String type;
    private String idOwner;
    private String idStore;
    private Details details;
    private String playlistType;
    private List<String> covers;
    private String img;
    private MetadataMusicTrack track;
    /**
     * Stays "complete" until setStatus is called; the mapper sets it to "incomplete" when no cover
     * source is present.
     */
    private String status = "complete";
    /**
     * Captured once at construction, so getCurrentTime reports when the object was created unless
     * setCalendar replaces it.
     */
    private Calendar timestamp = Calendar.getInstance();

    public MetadataPlaylist() {
    }

    public List<String> getCovers() {
        return covers;
    }

    @Override
    public Calendar getCurrentTime() {
        return timestamp;
    }

    public Details getDetails() {
        return details;
    }

    /**
     * Returns "" when Details is null, but passes through a null Id unchanged because the Id value
     * itself is not checked.
     */
    @Override
    public String getId() {
        String idPlaylist = "";
        if(getDetails() != null) {
            // The enclosing class may read the nested class's private field directly, so this
            // skips the Details getter.
            idPlaylist = getDetails().Id;
        }
        return idPlaylist;
    }

    public String getIdOwner() {
        return idOwner;
    }

    public String getIdStore() {
        return idStore;
    }

    /**
     * Falls through three sources in order: img if Util.isEmpty says it has content, then the
     * track album's large cover, then the first entry of covers. For example, with img "", no
     * album on the track, and covers ["a","b"], it returns "a"; with nothing set it returns "".
     */
    @Override
    public String getImage() {
        if(!Util.isEmpty(img)) {
            return img;
        }
        // Each link of the chain is checked, so a track without an album or cover path moves on to
        // covers instead of failing.
        if(track != null && track.getAlbum() != null && track.getAlbum().getCoverPath() != null) {
            return track.getAlbum().getCoverPath().getLarge();
        }
        if(covers != null && covers.size() > 0) {
            return covers.get(0);
        }
        return "";
    }

    public Object getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getPlaylistType() {
        return playlistType;
    }

    @Override
    public String getEntityType() {
        return "playlist";
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getSubText() {
        String subText = "";
        if(getDetails() != null && getDetails().getName() != null) {
            subText = getDetails().getName();
        }
        return subText;
    }

    /**
     * Same value as getSubText, which is the Details name.
     */
    @Override
    public String getSubtitle() {
        return getSubText();
    }

    /**
     * Returns the same Details title as getTitle.
     */
    @Override
    public String getText() {
        String text = "";
        if(getDetails() != null && getDetails().getTitle() != null) {
            text = getDetails().getTitle();
        }
        return text;
    }

    @Override
    public String getTitle() {
        String title = "";
        if(getDetails() != null && getDetails().getTitle() != null) {
            title = getDetails().getTitle();
        }
        return title;
    }

    public MetadataMusicTrack getTrack() {
        return track;
    }

    public String getType() {
        return type;
    }

    /**
     * Replaces the timestamp that getCurrentTime returns.
     */
    public void setCalendar(Calendar calendar) {
        this.timestamp = calendar;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public void setIdOwner(String idOwner) {
        this.idOwner = idOwner;
    }

    public void setIdStore(String idStore) {
        this.idStore = idStore;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaylistType(String playlistType) {
        this.playlistType = playlistType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrack(MetadataMusicTrack track) {
        this.track = track;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Flat record of the playlist's identity, owner and counters, filled by the mapper; counts and
     * times are kept as strings, and only the free flag is boolean.
     */
    public static class Details {
        private String Id;
        private String Title;
        private String IdUser;
        private String name;
        private String secname;
        private String facebookId;
        private String numTracks;
        private String total_time;
        private boolean is_free_playlist;
        private String userId;

        public Details() {
        }

        public String getFacebookId() {
            return facebookId;
        }

        public String getId() {
            return Id;
        }

        public String getIdUser() {
            return IdUser;
        }

        public String getName() {
            return name;
        }

        public String getNumTracks() {
            return numTracks;
        }

        public String getSecname() {
            return secname;
        }

        public String getTitle() {
            return Title;
        }

        public String getTotal_time() {
            return total_time;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isIs_free_playlist() {
            return is_free_playlist;
        }

        public void setFacebookId(String facebookId) {
            this.facebookId = facebookId;
        }

        public void setId(String id) {
            Id = id;
        }

        public void setIdUser(String idUser) {
            IdUser = idUser;
        }

        public void setIs_free_playlist(boolean is_free_playlist) {
            this.is_free_playlist = is_free_playlist;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumTracks(String numTracks) {
            this.numTracks = numTracks;
        }

        public void setSecname(String secname) {
            this.secname = secname;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public void setTotal_time(String total_time) {
            this.total_time = total_time;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
