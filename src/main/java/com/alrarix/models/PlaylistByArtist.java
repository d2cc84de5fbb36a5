package com.alrarix.models;

/**
 * A playlist in which an artist appears, as the artist page lists them.
 */
public class PlaylistByArtist {
    private int idPlaylist;
    private String title;
    private String image;

    public int getIdPlaylist() {
        return idPlaylist;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
