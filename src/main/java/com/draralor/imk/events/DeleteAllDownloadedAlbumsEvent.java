package com.draralor.imk.events;

/**
 * Event to delete all albums download
 */
public class DeleteAllDownloadedAlbumsEvent {

}
