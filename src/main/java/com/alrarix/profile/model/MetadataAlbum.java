/*
 * Album record that serves both as a recently-played EntityInfo entry and as a MetaDatas display
 * item. Raw fields such as the name, cover, cover paths and artist list are filled by setters or
 * by Gson. The overridden accessors derive display values from them: the title comes from the
 * name, the subtitle from the first artist, and the image from the cover or the medium cover path.
 * A Calendar captured at construction serves as the current time until setCalendar replaces it.
 */
package com.alrarix.profile.model;

import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.profile.contract.MetaDatas;
import com.google.gson.annotations.SerializedName;
import com.draralor.imk.utils.Util;

import java.util.Calendar;

public class MetadataAlbum extends EntityInfo implements MetaDatas {

    private ListMetadataArtist artists;
    private String cover;
    private CoverPath coverPath;
    /**
     * Gson fills this int from the JSON key id; getId exposes the same value as a String.
     */
    @SerializedName("id")
    private int idAlbum;
    private String name;
    private int numtracks;
    private String recoder;
    private String url;

    /**
     * Set when the object is constructed and returned by getCurrentTime until setCalendar swaps
     * it.
     */
    private Calendar timestamp = Calendar.getInstance();

    public ListMetadataArtist getArtists() {
        return artists;
    }

    public String getCover() {
        return cover;
    }

    public CoverPath getCoverPath() {
        return coverPath;
    }

    @Override
    public Calendar getCurrentTime() {
        return timestamp;
    }

    /**
     * return album ID.
     */
    @Override
    public String getId() {
        // Converts the numeric id to text, so 1234 gives "1234"; an id that was never set gives
        // "0".
        return String.valueOf(idAlbum);
    }

    public int getIdAlbum() {
        return idAlbum;
    }

    /**
     * return album cover, or the medium cover path when it is empty.
     */
    @Override
    public String getImage() {
        // Falls back in order: the cover unless Util.isEmpty rejects it, then the medium cover
        // path, then "". Example: cover "" with coverPath.medium "m.jpg" gives "m.jpg"; cover ""
        // with no coverPath gives "".
        return Util.isEmpty(cover) ? (getCoverPath() != null ? getCoverPath().getMedium() : "") : cover;
    }

    public String getName() {
        return name;
    }

    public int getNumtracks() {
        return numtracks;
    }

    public String getRecoder() {
        return recoder;
    }

    /**
     * return first artist name.
     */
    @Override
    public String getSubText() {
        // Each link in the chain is checked, so a missing wrapper, a missing list or an empty list
        // gives "" instead of throwing; otherwise the result is the first artist's name, which may
        // itself be null.
        return getArtists() != null && getArtists().getArtistList() != null && getArtists().getArtistList().size() > 0 ?
                getArtists().getArtistList().get(0).getName() : "";
    }

    @Override
    public String getSubtitle() {
        // Delegates to getSubText, and getTitle likewise delegates to getText, so both interfaces
        // show the same strings.
        return getSubText();
    }

    /**
     * return album title.
     */
    @Override
    public String getText() {
        return name;
    }

    @Override
    public String getTitle() {
        return getText();
    }

    public String getUrl() {
        return url;
    }

    public void setArtists(final ListMetadataArtist artists) {
        this.artists = artists;
    }

    public void setCalendar(final Calendar calendar) {
        this.timestamp = calendar;
    }

    public void setCover(final String cover) {
        this.cover = cover;
    }

    public void setCoverPath(final CoverPath coverPath) {
        this.coverPath = coverPath;
    }

    public void setIdAlbum(final int idAlbum) {
        this.idAlbum = idAlbum;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNumtracks(final int numtracks) {
        this.numtracks = numtracks;
    }

    public void setRecoder(final String recoder) {
        this.recoder = recoder;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public String getEntityType() {
        // Fixed entity type and status strings tag every album entry; getStatus always reports
        // "complete".
        return "album";
    }

    @Override
    public String getStatus() {
        return "complete";
    }

    /**
     * One cover URL per size; getImage here reads only medium, while MetadataMusicTrack.getImage
     * reads large.
     */
    public static class CoverPath {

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
