package com.alrarix.playermanager.interfaces;

/**
 * Class to allow every list of tracks to pass their id and type to be used on metrics tracking
 *
 */

public interface PlayListMetricsController {
    /**
     * Gets the id of the list of songs to be tracked
     *
     * @return Corresponding id
     */
    public int getId();

    /**
     * Gets the type of this list
     *
     * @return Corresponding type
     */
    public int getPlaylistType();
}
