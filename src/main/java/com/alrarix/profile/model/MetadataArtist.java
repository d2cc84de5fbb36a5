/*
 * Artist record that serves both as a recently-played EntityInfo entry and as a MetaDatas display
 * item. Text and title both return the name, sub-text returns the id, image returns the plain
 * picture string, and subtitle is always empty. A Calendar captured at construction serves as the
 * current time until setCalendar replaces it. PicturePath holds the per-size picture URLs, which
 * other classes in this package read.
 */
package com.alrarix.profile.model;

import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.profile.contract.MetaDatas;

import java.util.Calendar;

public class MetadataArtist extends EntityInfo implements MetaDatas{

    private String id;
    private String name;
    private String picture;
    private PicturePath picturePath;
    private String url;

    /**
     * Set at construction and returned by getCurrentTime until setCalendar swaps it.
     */
    private Calendar timestamp = Calendar.getInstance();

    @Override
    public Calendar getCurrentTime() {
        return timestamp;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * return artist picture.
     */
    @Override
    public String getImage() {
        // Returns the picture field itself, not any PicturePath size; MetadataMusicTrackParser
        // reads PicturePath.large instead.
        return picture;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public PicturePath getPicturePath() {
        return picturePath;
    }

    /**
     * return artist id.
     */
    @Override
    public String getSubText() {
        // The sub-text shows the artist id, not a second name.
        return id;
    }

    /**
     * return artist name.
     */
    @Override
    public String getText() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setCalendar(final Calendar calendar) {
        this.timestamp = calendar;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPicture(final String picture) {
        this.picture = picture;
    }

    public void setPicturePath(final PicturePath picturePath) {
        this.picturePath = picturePath;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public String getEntityType() {
        return "artist";
    }

    @Override
    public String getStatus() {
        return "complete";
    }

    @Override
    public String getSubtitle() {
        // Always empty, unlike MetadataAlbum, whose subtitle shows its first artist.
        return "";
    }

    /**
     * Per-size picture URLs; MetadataMusicTrack.getImage and MetadataMusicTrackParser both read
     * the large entry.
     */
    public static class PicturePath {

        private String hd;
        private String large;
        private String medium;
        private String small;
        private String xsmall;

        public String getHd() {
            return hd;
        }

        public String getLarge() {
            return large;
        }

        public String getMedium() {
            return medium;
        }

        public String getSmall() {
            return small;
        }

        public String getXsmall() {
            return xsmall;
        }

        public void setHd(final String hd) {
            this.hd = hd;
        }

        public void setLarge(final String large) {
            this.large = large;
        }

        public void setMedium(final String medium) {
            this.medium = medium;
        }

        public void setSmall(final String small) {
            this.small = small;
        }

        public void setXsmall(final String xsmall) {
            this.xsmall = xsmall;
        }
    }
}
