/*
 * Connects a client to the MediaBrowserServiceCompat named by class. Once connected, it builds a
 * MediaControllerCompat from the session token, registers a controller callback and subscribes to
 * the package-named root. Controller events arrive at MediaControllerCallback, which fans them out
 * through performOnAllCallbacks to each non-null entry of mCallbackList. onStart must come first,
 * and onConnected, onDisconnected and onChildrenLoaded are empty hooks that subclasses override to
 * react. onStop tears down the controller and browser and clears listeners' playback state, after
 * which onStart can build a fresh browser.
 */
package com.alrarix.service;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import com.alrarix.common.utils.GeneralLog;

import java.util.ArrayList;
import java.util.List;

public class MediaBrowserHelper {
    private static final String TAG = MediaBrowserHelper.class.getSimpleName();
    /**
     * Created once in the constructor and shared across connections, so the same instance is
     * registered on each new controller and unregistered in onStop.
     */
    private final MediaControllerCallback mMediaControllerCallback;
    private final Context mContext;
    private final List<MediaControllerCompat.Callback> mCallbackList = new ArrayList<>();
    private final Class<? extends MediaBrowserServiceCompat> mMediaBrowserServiceClass;
    private final MediaBrowserSubscriptionCallback mMediaBrowserSubscriptionCallback;
    private final MediaBrowserConnectionCallback mMediaBrowserConnectionCallback;
    /**
     * Null until onStart and again after onStop; the null check in onStart is what keeps a second
     * call from opening a second connection.
     */
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Set only inside the connection callback, so getMediaController returns null before the
     * connection completes and after onStop.
     */
    @Nullable
    private MediaControllerCompat mMediaController;

    public MediaBrowserHelper(Context context,
                              Class<? extends MediaBrowserServiceCompat> serviceClass) {
        mContext = context;
        mMediaBrowserServiceClass = serviceClass;
        mMediaBrowserConnectionCallback = new MediaBrowserConnectionCallback();
        mMediaControllerCallback = new MediaControllerCallback(this);
        mMediaBrowserSubscriptionCallback = new MediaBrowserSubscriptionCallback(this);
    }

    public final MediaControllerCompat getMediaController() {
        return mMediaController;
    }

    /**
     * Feeds metadata into the same fan-out path the controller uses, so listeners receive it just
     * as if the session had reported it.
     */
    public void onMetadataChanged(final MediaMetadataCompat metadata) {
        mMediaControllerCallback.onMetadataChanged(metadata);

    }
    public void onStart() {
        if (mMediaBrowser == null) {
            mMediaBrowser = new MediaBrowserCompat(mContext,
                    new ComponentName(mContext, mMediaBrowserServiceClass),
                    mMediaBrowserConnectionCallback, null);
            mMediaBrowser.connect();
        }
        // This log runs even when a browser already existed and nothing was created.
        GeneralLog.d(TAG, "onStart: Creating MediaBrowser, and connecting");
    }

    public void onStop() {
        // (Optional) Unregister a callback
        if (mMediaController != null) {
            // Unregistering before dropping the reference stops the old controller from delivering
            // further events to this helper.
            mMediaController.unregisterCallback(mMediaControllerCallback);
            mMediaController = null;
        }
        // Releasing the MediaBrowser.
        if (mMediaBrowser != null) {
            // An IllegalArgumentException from disconnect is logged and ignored, so the browser
            // reference is still cleared and resetState still runs.
            try{
                mMediaBrowser.disconnect();
            }catch(IllegalArgumentException e){
                GeneralLog.e(e);
            }
            mMediaBrowser = null;
        }
        // Pushes a null playback state to every listener so they drop whatever state the ended
        // session last reported.
        resetState();
        GeneralLog.d(TAG, "onStop: Releasing MediaController, Disconnecting from MediaBrowser");
    }

    /**
     * Runs the command on each listener in list order, skipping null entries; with an empty list
     * it does nothing.
     */
    public void performOnAllCallbacks(@NonNull CallbackCommand command) {
        for (MediaControllerCompat.Callback callback : mCallbackList) {
            if (callback != null) {
                command.perform(callback);
            }
        }
    }

    public void resetState() {
        performOnAllCallbacks(callback -> callback
                .onPlaybackStateChanged(null));
        GeneralLog.d(TAG, "resetState: ");
    }

    /**
     * Hook called at the end of a successful connection with the live controller; the base version
     * does nothing.
     */
    public void onConnected(@NonNull MediaControllerCompat mediaController) {
    }
    public void onDisconnected() {/* Nothing to do */}
    /**
     * Hook reached through MediaBrowserSubscriptionCallback when the subscription delivers
     * children; empty here.
     */
    public void onChildrenLoaded(@NonNull String parentId,
                                 @NonNull final List<MediaBrowserCompat.MediaItem> children) {
    }

    // Receiver of browser connection events.
    public class MediaBrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        private final String tag = getClass().getSimpleName();

        /**
         * Invoked after {@link MediaBrowserCompat#connect()} when the request has successfully
         * completed.
         */
        @Override
        public void onConnected() {
            GeneralLog.i(tag, "onConnected");
            try {
                // Get a MediaController for the MediaSession.
                mMediaController = new MediaControllerCompat(mContext, mMediaBrowser.getSessionToken());
                mMediaController.registerCallback(mMediaControllerCallback);

                // Replays the session's current metadata and playback state at once, since the
                // registered callback only fires on later changes; null values from the getters
                // are passed through as they are.
                mMediaControllerCallback.onMetadataChanged(mMediaController.getMetadata());
                mMediaControllerCallback.onPlaybackStateChanged(mMediaController.getPlaybackState());

                // Uses the app's package name as the parent id, so loaded children come back
                // through MediaBrowserSubscriptionCallback into onChildrenLoaded.
                mMediaBrowser.subscribe(mContext.getPackageName(), mMediaBrowserSubscriptionCallback);

                // The subclass hook runs last, after registration and subscription, so an override
                // sees a fully wired controller.
                MediaBrowserHelper.this.onConnected(mMediaController);

            } catch (Exception e) {
                GeneralLog.d(tag, String.format("onConnected: Problem: %s", e));
                // Any failure during this setup is logged and rethrown unchecked rather than
                // swallowed.
                throw new RuntimeException(e);
            }
        }

        /**
         * Invoked when the connection to the media browser failed.
         */
        @Override
        public void onConnectionFailed() {
            // Only logged; mMediaController stays null and no hook is called, so
            // getMediaController keeps returning null.
            GeneralLog.w(tag, "onConnectionFailed");
            super.onConnectionFailed();
        }

    } // End MediaBrowserConnectionCallback
}
