/*
 * Pairs a playlist title with a playlist id, both final strings set once in the constructor.
 */
package com.draralor.imk.events;

public class NewPlaylistCreatedEvent {

    private final String title;
    private final String playlistId;

    public NewPlaylistCreatedEvent(String title, String playlistId) {
        this.title = title;
        this.playlistId = playlistId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getTitle() {
        return title;
    }
}
