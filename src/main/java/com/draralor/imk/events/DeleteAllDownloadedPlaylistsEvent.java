package com.draralor.imk.events;

/**
 * Event to delete all downloaded playlists
 */
public class DeleteAllDownloadedPlaylistsEvent {

}
