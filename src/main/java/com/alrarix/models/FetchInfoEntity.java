/*
 * Holds one phonogram's catalogue details as read-only data: ids, name, album, track count, an
 * availability flag and artist lists. No constructor or setter assigns any field, so each keeps
 * its Java default (null, 0 or false) until it is filled reflectively, and readers must allow for
 * null strings and lists.
 */
package com.alrarix.models;

import java.util.List;

/**
 * The details of one phonogram as the predictive radio's fetch-info answer gives them;
 * FetchInfoMapper turns it into a TrackVO.
 */
public class FetchInfoEntity {
    private String phonogramId;
    private int recorderId;
    private String name;
    private String albumId;
    private String albumName;
    private String albumCover;
    private int numTracks;
    private boolean isAvailable;
    /**
     * Artist ids, names and pictures sit in three separate lists; nothing here checks that they
     * match in length or order.
     */
    private List<String> artistId;
    private List<String> artistName;
    private List<String> artistPicture;

    public String getAlbumCover() {
        return albumCover;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public List<String> getArtistId() {
        return artistId;
    }

    public List<String> getArtistName() {
        return artistName;
    }

    public List<String> getArtistPicture() {
        return artistPicture;
    }

    public String getName() {
        return name;
    }

    public int getNumTracks() {
        return numTracks;
    }

    public String getPhonogramId() {
        return phonogramId;
    }

    public int getRecorderId() {
        return recorderId;
    }

    public boolean isIsAvailable() {
        return isAvailable;
    }
}
