/*
 * Receives the results of the browser subscription made by MediaBrowserHelper and logs each event.
 * Loaded children are passed on to the helper's onChildrenLoaded hook, while errors for a parent
 * id are logged and handed to the base class without reaching the helper.
 */
package com.alrarix.service;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;

import java.util.List;

public class MediaBrowserSubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {
    private final String tag = getClass().getSimpleName();

    @NonNull
    private final MediaBrowserHelper mediaBrowserHelper;

    public MediaBrowserSubscriptionCallback(@NonNull MediaBrowserHelper mediaBrowserHelper) {
        GeneralLog.i(tag, "MediaBrowserSubscriptionCallback");
        GeneralLog.d(tag, "mediaBrowserHelper: "+mediaBrowserHelper);
        this.mediaBrowserHelper = mediaBrowserHelper;
    }

    @Override
    public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
        GeneralLog.i(tag, "onChildrenLoaded");
        GeneralLog.d(tag, "parentId: "+parentId);
        GeneralLog.d(tag, "children: "+children);
        // Forwarded unchanged, so the helper's override sees the same parent id that was
        // subscribed, which is the package name.
        mediaBrowserHelper.onChildrenLoaded(parentId, children);
    }

    /**
     * Both error overloads only log and defer to the superclass; neither calls into the helper, so
     * helper subclasses get no error signal.
     */
    @Override
    public void onError(@NonNull String parentId) {
        GeneralLog.i(tag, "onError");
        GeneralLog.d(tag, "parentId: "+parentId);
        super.onError(parentId);
    }

    @Override
    public void onError(@NonNull String parentId, @NonNull Bundle options) {
        GeneralLog.i(tag, "onError");
        GeneralLog.d(tag, "parentId: "+parentId);
        GeneralLog.d(tag, "options: "+options);
        super.onError(parentId, options);
    }
}
