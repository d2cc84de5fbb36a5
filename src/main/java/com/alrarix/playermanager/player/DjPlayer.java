/*
 * Streaming player that, on its first ready state, seeks to the fraction of the duration given by
 * the current minute over 60, and on end pauses and rewinds to zero.
 */
package com.alrarix.playermanager.player;

import android.content.Context;

import com.alrarix.playermanager.utils.ConfigPlayer;

import java.util.Calendar;

public class DjPlayer extends StreamingPlayer {
    private boolean isInitPositionSet = false;
    public DjPlayer(Context mContext, ConfigPlayer configPlayer, PlaybackStateListener playerListener) {
        super(mContext, configPlayer, playerListener);
    }

    @Override
    public void onEnded() {
        super.onEnded();
        pause();
        seekTo(0);
    }

    @Override
    public void onReady() {
        super.onReady();
        if (!isInitPositionSet) {
            // At minute 45 the fraction is 0.75.
            double riodjTime = (double) Calendar.getInstance().get(Calendar.MINUTE) / 60;
            seekTo(Math.round(getDuration() * riodjTime));
            isInitPositionSet = true;
        }
    }
}
