/*
 * Carries the MediaInfo item a favorite action refers to, set once and read through a getter.
 */
package com.alrarix.events;

import com.alrarix.playermanager.interfaces.MediaInfo;

public class FavoriteEvent {
    private final MediaInfo mediaInfo;

    public FavoriteEvent(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
