/*
 * Wraps one playlist id, set at construction and only readable afterwards.
 */
package com.draralor.imk.events;

public class DeletePlaylistFromDialog {

    private int playlistId;

    public DeletePlaylistFromDialog(int playlistId) {
        this.playlistId = playlistId;
    }

    public int getPlaylistId() {
        return playlistId;
    }
}
