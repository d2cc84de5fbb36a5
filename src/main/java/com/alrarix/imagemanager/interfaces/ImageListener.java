package com.alrarix.imagemanager.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Steps of loading an image as a bitmap: before the load starts, on success and on failure.
 */
public interface ImageListener {
    void onLoadPrepare(Drawable placeHolderDrawable);

    void onLoadSuccess(Bitmap bitmap);

    void onLoadFailed(Drawable errorDrawable);
}
