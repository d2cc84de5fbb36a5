/*
 * Links one music ID to a playlist ID at a position; values are set once by the constructor and
 * have no setters.
 */
package com.draralor.imk.model;

public class PlaylistElement {

    private String playlistId;
    private String musicId;
    private int position;

    public PlaylistElement(String lId, String mId, int p) {
        playlistId = lId;
        musicId = mId;
        position = p;
    }

    public String getMusicId() { return musicId;}
    public String getPlaylistId() { return playlistId;}
    public int getPosition() { return position;}
}
