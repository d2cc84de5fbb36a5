package com.draralor.imk.events;

/**
 * Cache has been finished.
 */
public class EndedCacheEvent {

}
