package com.draralor.imk.events;

/**
 * Event to delete all downloaded tracks
 */
public class DeleteAllDownloadedTracksEvent {

}
