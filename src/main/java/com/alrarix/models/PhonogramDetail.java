/*
 * Holds one phonogram's detail as read-only nested data: the track fields, one AlbumBean and a
 * list of ArtistsBean. No field has a setter or constructor, so each stays null or 0 until it is
 * filled reflectively.
 */
package com.alrarix.models;

import java.util.List;

/**
 * The detail of one phonogram: its album and artists; PhonogramDetailMapper turns it into a
 * TrackVO.
 */
public class PhonogramDetail {
    private String id;
    private String name;
    /**
     * Plain ints, so a missing recorder or volume number reads 0.
     */
    private int recorderId;
    private int volumeNumber;
    private AlbumBean album;
    /**
     * Unlike the album, artists come as a list of objects, each keeping its own id, name and
     * picture together; the list may be null or empty.
     */
    private List<ArtistsBean> artists;

    public AlbumBean getAlbum() {
        return album;
    }

    public List<ArtistsBean> getArtists() {
        return artists;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRecorderId() {
        return recorderId;
    }

    public int getVolumeNumber() {
        return volumeNumber;
    }

    public static class AlbumBean {
        private String id;
        private String name;
        private String cover;

        public String getCover() {
            return cover;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ArtistsBean {
        private String id;
        private String name;
        private String picture;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }
    }
}
