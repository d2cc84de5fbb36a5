package com.alrarix.interfaces;

import android.view.SurfaceView;

/**
 * Contract for ad video playback. Call init with a SurfaceView, then setVideoPath, then play.
 * After destroy, call nothing else on the instance.
 */
public interface AdVideoPlayer {

    /**
     * Intended to initialize the view that will show the video and its callbacks
     * @param surfaceView container for the video to plays
     */
    void init(final SurfaceView surfaceView);

    /**
     * Function to add a callback
     * @param playerCallback
     */
    void addPlayerCallback(PlayerCallback playerCallback);

    /**
     * Function to remove a callback
     * @param playerCallback
     */
    void removePlayerCallback(PlayerCallback playerCallback);

    /**
     * Specify the video path to load before calling the play method
     * @param path URL to the specified video
     */
    void setVideoPath(final String path);

    /**
     * Function to start the video playback
     */
    void play();

    /**
     * Function to resume the video playback
     */
    void resume();

    /**
     * Function to stop the video playback
     */
    void stopPlayback();

    /**
     * Function to pause teh video playback
     */
    void pause();

    /**
     * Method to notify that this instance will no longer be used
     * no further processing shall be done after calling this method
     */
    void destroy();

    /**
     * Function to retrieve the total duration of the video being played
     * @return total duration of the video
     */
    int getDuration();

    /**
     * Retrieves the current position of the video stream
     * @return position in milliseconds
     */
    int getCurrentPosition();

    /**
     * If the player is currently playing a track
     * @return status of the video
     */
    boolean isPlaying();

    /**
     * Callback to notify typical play back events
     */
    interface PlayerCallback {
        void onPlay();
        void onResume();
        void onPause();
        void onCompleted();
        /**
         * onError carries no cause, so listeners learn only that playback failed, not why.
         */
        void onError();
    }
}
