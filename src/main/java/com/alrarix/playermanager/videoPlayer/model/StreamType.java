/*
 * Plain enum of stream type constants, with no fields or behavior.
 */
package com.alrarix.playermanager.videoPlayer.model;

public enum StreamType {
    HLS,
    PLAYREADY,
    DASHWV,
    CHROMECAST,
    HLS_KR,
    HLS_MA,
    DASHWV_MA
}
