package com.alrarix.interfaces.player;

/**
 * Told when the ads that held the player back have finished.
 */
public interface OnAdFinishListener {
    void onAdFinish();
}
