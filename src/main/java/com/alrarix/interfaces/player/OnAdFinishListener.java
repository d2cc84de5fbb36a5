package com.alrarix.interfaces.player;

/**
 * Told when the audio ad that held back playback has finished.
 */
public interface OnAdFinishListener {
    void onAdFinish();
}
