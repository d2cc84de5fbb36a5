/*
 * Provides an image-loading facade: the public setImage and setRemoteImage calls check the URL,
 * pick a loading mode and forward to abstract loaders that a subclass implements. Every forward
 * goes through the static mInstance rather than this, so a concrete instance must be stored there
 * before any call. The setImage overloads funnel into two private load methods, one with a
 * placeholder and one without, which switch on IMAGE_OPTIONS to choose the matching abstract
 * loader. Helpers build a memory cache size, a TLS socket factory and a hostname verifier of the
 * types init accepts.
 */
package com.alrarix.imagemanager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.imagemanager.interfaces.Callback;
import com.alrarix.imagemanager.interfaces.ImageCallback;
import com.alrarix.imagemanager.interfaces.ImageListener;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public abstract class AbstractImageManager {
    /**
     * Shared target of every delegating call in this class; while it is null, setImage,
     * setRemoteImage and invalidateImage throw NullPointerException once they reach it.
     */
    public static AbstractImageManager mInstance;

    /**
     * Uses the runtime class name, so log lines name the concrete subclass.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Treats null, empty and whitespace-only strings as invalid; for example, "  " trims to empty
     * and is rejected.
     */
    private boolean isInvalidUrl(@Nullable String url) {
        return url == null || url.trim().isEmpty();
    }

    /**
     * Reads the largeHeap bit from the app's manifest flags.
     */
    private boolean isLargeHeap(@NonNull Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }

    /**
     * Passes 0 for height and width, which only the RESIZE branch would read.
     */
    private void load(@NonNull String url, IMAGE_OPTIONS option, ImageView target) {
        load(url, option, target, 0, 0);
    }

    public abstract Context getContext();

    /**
     * Uses the large memory class when the app requests a large heap, otherwise the normal class.
     * The result is that class converted from megabytes to bytes.
     */
    public int calculateMemoryCacheSize(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        int memoryClass = activityManager.getMemoryClass();
        if (isLargeHeap(context)) {
            memoryClass = activityManager.getLargeMemoryClass();
        }

        // For example, a memory class of 256 gives 1024 * 1024 * 256 = 268,435,456 bytes.
        return 1024 * 1024 * memoryClass;
    }

    /**
     * Returns the platform's default HostnameVerifier unchanged.
     */
    public HostnameVerifier getAllTrustingHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Builds a TLS socket factory backed by the default trust managers.
     */
    public SSLSocketFactory getAllTrustingSslSocketFactory() {
        try {
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the trust managers come
            // from the default trust store.
            sslContext.init(null, trustManagers, new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Rethrows any checked failure, such as a missing algorithm, as an unchecked
            // exception, so callers get no null return.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each constant selects one abstract loader in both private load methods; only RESIZE makes
     * use of height and width.
     */
    public enum IMAGE_OPTIONS {
        PLAIN_IMAGE,
        RESIZE,
        PLAIN_IMAGE_NO_CACHE,
        PLAIN_IMAGE_NETWORK_OFFLINE,
        BLUR_IMAGE,
        SHADE
    }

    /**
     * Acts on mInstance, not on the receiver, so calling it on any instance invalidates through
     * the shared one.
     */
    public void invalidateImage(@NonNull final String url) {
        mInstance.invalidate(url);
    }

    public abstract void invalidate(@NonNull String url);

    public abstract void loadBitmap(@NonNull String url, int requiredSize, boolean cacheBitmap, ImageListener imageListener);

    public abstract void loadBitmap(@NonNull String url, boolean cacheBitmap, ImageListener imageListener);

    public abstract Bitmap loadBitmapSync(@NonNull String url, @DrawableRes final int placeholderId, @NonNull Resources resources);

    @Nullable
    public abstract Bitmap loadImageSync(@NonNull final String url, @DrawableRes final int placeholderId, @NonNull Resources resources);

    public abstract void init(@NonNull Context context, int memoryCacheSize,
                              File diskCacheDir, long diskCacheSize,
                              SSLSocketFactory sslSocketFactory,
                              HostnameVerifier hostnameVerifier);

    public abstract void loadImage(@NonNull String url, Drawable placeHolder, ImageView target);

    public abstract void loadImage(@NonNull String url, ImageView target);

    public abstract void loadImageBackground(@NonNull String url, Drawable placeHolder, @NonNull ViewGroup target);

    public abstract void loadImageNetworkOffline(@NonNull String url, Drawable placeHolder, ImageView target);

    public abstract void loadImageNetworkOffline(@NonNull String url, ImageView target);

    public abstract void loadImageNoCache(@NonNull String url, Drawable placeHolder, ImageView target);

    public abstract void loadImageNoCache(@NonNull String url, ImageView target);

    public abstract void loadImageWithBlur(@NonNull String url, Drawable placeHolder, ImageView target);

    public abstract void loadImageWithBlur(@NonNull String url, ImageView target);

    public abstract void loadImageWithCallback(@NonNull String url, Drawable placeHolder, ImageCallback imageCallback, ImageView target);

    public abstract void loadImageWithShade(@NonNull String url, Drawable placeHolder, ImageView target);

    public abstract void loadImageWithShade(@NonNull String url, ImageView target);

    public abstract void loadResize(@NonNull String url, Drawable placeHolder, ImageView target, int height, int width);

    /**
     * Without a placeholder or sizes, this loads in PLAIN_IMAGE mode.
     */
    public void setImage(@NonNull String url, ImageView target) {
        load(url, IMAGE_OPTIONS.PLAIN_IMAGE, target);
    }

    public abstract void loadResize(@NonNull String url, ImageView target, int height, int width);

    /**
     * Goes through the no-placeholder load, which forwards height and width to loadResize in that
     * order.
     */
    public void setImage(@NonNull String url, ImageView target, int height, int width) {
        load(url, IMAGE_OPTIONS.RESIZE, target, height, width);
    }

    /**
     * Routes to the placeholder-aware load, which shows the placeholder even when the URL is
     * invalid.
     */
    public void setImage(@NonNull String url, final Drawable placeHolder, @NonNull final ImageView target) {
        load(url, placeHolder, IMAGE_OPTIONS.PLAIN_IMAGE, target);
    }

    public void setImage(@NonNull String url, final Drawable placeHolder, @NonNull final ImageView target, int height, int width) {
        load(url, placeHolder, IMAGE_OPTIONS.RESIZE, target, height, width);
    }


    public abstract Drawable resourceIdToDrawable(@DrawableRes int drawableRes);

    public abstract String resourceIdToUrl(@DrawableRes int drawableRes);


    /**
     * Passes a null placeholder, so the call always ends in the no-placeholder branch below.
     */
    public void setImage(@NonNull String url, IMAGE_OPTIONS option, ImageView target) {
        setImage(url, null, option, target);
    }

    /**
     * Dispatches on what was supplied: with no placeholder and no option it uses PLAIN_IMAGE; with
     * no placeholder it uses the given option; with a placeholder and no option it uses the plain
     * placeholder overload; with both it passes both on.
     */
    public void setImage(@NonNull String url, Drawable placeHolder, IMAGE_OPTIONS imageOptionsEnum, ImageView target) {
        if (placeHolder == null) {
            if (imageOptionsEnum == null) {
                load(url, IMAGE_OPTIONS.PLAIN_IMAGE, target);
            } else {
                load(url, imageOptionsEnum, target);
            }
        } else if (imageOptionsEnum == null) {
            // Ends in a placeholder load in PLAIN_IMAGE mode.
            setImage(url, placeHolder, target);
        } else {
            load(url, placeHolder, imageOptionsEnum, target);
        }
    }

    public abstract void removeAllImagesFromDisk(Callback<Boolean> callback);

    public abstract void removeFromDisk(@NonNull String url, Callback<Boolean> callback);

    public abstract void saveInDisk(@NonNull String url, Callback<Boolean> callback);

    /**
     * Without a placeholder, an invalid URL leaves the target untouched by this code.
     */
    private void load(@NonNull String url, IMAGE_OPTIONS option, ImageView target, int height, int width) {
        if (isInvalidUrl(url)) {
            GeneralLog.w(TAG, "url and placeholder are null or empty");
            return;
        }

        switch (option) {
            case PLAIN_IMAGE:
                mInstance.loadImage(url, target);
                break;
            case PLAIN_IMAGE_NO_CACHE:
                mInstance.loadImageNoCache(url, target);
                break;
            case PLAIN_IMAGE_NETWORK_OFFLINE:
                mInstance.loadImageNetworkOffline(url, target);
                break;
            case BLUR_IMAGE:
                mInstance.loadImageWithBlur(url, target);
                break;
            case SHADE:
                mInstance.loadImageWithShade(url, target);
                break;
            // Only this case reads height and width; for every other option the 0, 0 from the
            // short overload is ignored.
            case RESIZE:
                mInstance.loadResize(url, target, height, width);
                break;
            // Any constant without its own case falls back to network-offline loading.
            default:
                load(url, IMAGE_OPTIONS.PLAIN_IMAGE_NETWORK_OFFLINE, target);
                break;
        }
    }

    /**
     * Checks the URL before delegating, so the abstract loadRemoteImage only receives non-blank
     * URLs.
     */
    public void setRemoteImage(RemoteViews remoteViews, @NonNull String url, @IdRes int iIdRes, @NonNull int[] awId) {
        if (isInvalidUrl(url)) {
            GeneralLog.w(TAG, "Url is null or empty");
            return;
        }
        mInstance.loadRemoteImage(url, remoteViews, iIdRes, awId);
    }

    public abstract void loadRemoteImage(@NonNull String url, RemoteViews remoteViews, @IdRes int iIdRes, @NonNull int[] awId);

    public abstract void loadRemoteImage(@NonNull String url, RemoteViews remoteViews, @IdRes int iIdRes, int notificationId, Notification notification);

    /**
     * Same check as the other setRemoteImage calls, with a target size forwarded to the sized
     * loadRemoteImage.
     */
    public void setRemoteImage(RemoteViews remoteViews,
                               @NonNull String url, int targetSize, @IdRes int iIdRes,
                               @NonNull int[] awId) {
        if (isInvalidUrl(url)) {
            GeneralLog.w(TAG, "Url is null or empty");
            return;
        }
        mInstance.loadRemoteImage(url, targetSize, remoteViews, iIdRes, awId);
    }

    public abstract void loadRemoteImage(@NonNull String url, int targetSize, RemoteViews remoteViews, @IdRes int iIdRes, @NonNull int[] awId);

    /**
     * Variant for a notification: the notification and its id go to the loader instead of the
     * widget id array.
     */
    public void setRemoteImage(RemoteViews remoteViews, @NonNull String url, @IdRes int iIdRes, int notificationId, Notification notification) {
        if (isInvalidUrl(url)) {
            GeneralLog.w(TAG, "Url is null or empty");
            return;
        }
        mInstance.loadRemoteImage(url, remoteViews, iIdRes, notificationId, notification);
    }

    /**
     * Fills in 0 for height and width, as the no-placeholder overload does.
     */
    private void load(@NonNull String url, Drawable placeHolder, IMAGE_OPTIONS option, @NonNull ImageView target) {
        load(url, placeHolder, option, target, 0, 0);
    }

    /**
     * Unlike the no-placeholder load, an invalid URL here can still put an image into the target
     * if a placeholder exists.
     */
    private void load(@NonNull String url, Drawable placeHolder, IMAGE_OPTIONS option, @NonNull ImageView target, int height, int width) {
        if (isInvalidUrl(url)) {
            if (placeHolder != null) {
                // Invalid url: show only the placeholder
                mInstance.loadImage("http://", placeHolder, target);
                GeneralLog.w(TAG, "url is null or empty");
            } else {
                GeneralLog.w(TAG, "url and placeholder are null or empty");
            }
        } else {
            // Each case calls the placeholder overload of the loader matching the option.
            switch (option) {
                case PLAIN_IMAGE:
                    mInstance.loadImage(url, placeHolder, target);
                    break;
                case PLAIN_IMAGE_NO_CACHE:
                    mInstance.loadImageNoCache(url, placeHolder, target);
                    break;
                case PLAIN_IMAGE_NETWORK_OFFLINE:
                    mInstance.loadImageNetworkOffline(url, placeHolder, target);
                    break;
                case BLUR_IMAGE:
                    mInstance.loadImageWithBlur(url, placeHolder, target);
                    break;
                case SHADE:
                    mInstance.loadImageWithShade(url, placeHolder, target);
                    break;
                case RESIZE:
                    mInstance.loadResize(url, placeHolder, target, height, width);
                    break;
                default:
                    // Falls back through the short overload, so height and width reset to 0.
                    load(url, placeHolder, IMAGE_OPTIONS.PLAIN_IMAGE_NETWORK_OFFLINE, target);
                    break;
            }
        }
    }

    public abstract void clearDiskCache();

    public abstract void clearMemoryCache();

}
