/*
 * Five media kinds passed with an id to event constructors here.
 */
package com.draralor.imk.events;

public enum DataType  {
    MUSIC,
    ALBUM,
    PLAYLIST,
    EPISODE,
    PODCAST
}
