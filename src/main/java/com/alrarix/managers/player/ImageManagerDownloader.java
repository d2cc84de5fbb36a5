/*
 * Wraps ImageManager's disk store for covers. Each call resolves the URL with getImageUrl before
 * saving or removing it. The outcome is only logged and is never returned to the caller. Empty or
 * null URLs are ignored.
 */
package com.alrarix.managers.player;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ImageManager;
import com.draralor.imk.utils.Util;

/**
 * Keeps the covers of downloaded content on disk, so they show without network.
 */
public class ImageManagerDownloader {

    private static final String TAG = ImageManagerDownloader.class.getSimpleName();

    public ImageManagerDownloader() {
    }

    public void downloadImage(String url) {
        if (Util.isEmpty(url)) {
            return;
        }
        // The resolved URL is the key, so removeImage must be given the same raw url to find the
        // image again.
        ImageManager.getInstance().saveInDisk(ImageManager.getImageUrl(url),
                saved -> GeneralLog.d(TAG, "Image " + url + (saved ? " saved" : " not saved")));
    }

    public void removeImage(String url) {
        if (Util.isEmpty(url)) {
            return;
        }
        ImageManager.getInstance().removeFromDisk(ImageManager.getImageUrl(url),
                removed -> GeneralLog.d(TAG, "Image " + url + (removed ? " removed" : " not found")));
    }

    /**
     * No URL filter; the whole on-disk image store is cleared.
     */
    public void removeAll() {
        ImageManager.getInstance().removeAllImagesFromDisk(
                removed -> GeneralLog.d(TAG, "Images removed: " + removed));
    }
}
