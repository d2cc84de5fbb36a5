/*
 * Plain holder for a named, positioned group of playlists, with only getters and setters.
 */
package com.alrarix.models;

import java.util.List;

public class TimeMachineItem {
    private String name;
    private List<PlaylistEntity> playlists;
    private int position;

    public String getName() {
        return this.name;
    }

    public List<PlaylistEntity> getPlaylists() {
        return this.playlists;
    }

    public int getPosition() {
        return this.position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaylists(List<PlaylistEntity> playlists) {
        // Stores the given list itself, not a copy, so later changes the caller makes show through
        // getPlaylists.
        this.playlists = playlists;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
