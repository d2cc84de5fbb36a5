package com.alrarix.managers.player;

/**
 * A downloaded track came without an album cover to keep for offline use.
 */
public class AlbumCoverException extends Exception {

    public AlbumCoverException(String message) {
        super(message);
    }
}
