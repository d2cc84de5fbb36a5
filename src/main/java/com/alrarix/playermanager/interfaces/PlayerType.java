package com.alrarix.playermanager.interfaces;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Checked only at build time. PlayerType.DJ is 4, not the 2 used by MediaType.DJ, so the two sets
 * must not be mixed.
 */
@IntDef({PlayerType.DASH, PlayerType.HLS, PlayerType.MP3, PlayerType.STREAMING, PlayerType.DJ})
@Retention(RetentionPolicy.SOURCE)
public @interface PlayerType {
    int DASH = 0;
    int HLS = 1;
    int MP3 = 2;
    int STREAMING = 3;
    int DJ = 4;
}
