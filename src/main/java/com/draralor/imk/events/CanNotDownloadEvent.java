package com.draralor.imk.events;

/**
 * Cannot download and checking
 */
public class CanNotDownloadEvent {

}
