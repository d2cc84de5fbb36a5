/*
 * Loads images from URLs into views, bitmaps, app widgets and notifications on top of Picasso, and
 * manages its caches. init must run first. It builds one Picasso instance over an OkHttp client
 * that has an optional disk cache, optional TLS settings and an LRU memory cache, and every other
 * method uses that instance. Loads that deliver to Picasso Target objects keep them in
 * pendingTargets until they finish, and some requests are moved to the main thread by
 * runOnMainThread. Offline images rely on the HTTP disk cache: saveInDisk fetches into it, the
 * offline loads read only from cache, and removeFromDisk drops entries by URL.
 */
package com.alrarix.imagemanager.picasso;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.imagemanager.AbstractImageManager;
import com.alrarix.imagemanager.interfaces.Callback;
import com.alrarix.imagemanager.interfaces.ImageCallback;
import com.alrarix.imagemanager.interfaces.ImageListener;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Image loading on Picasso, with an OkHttp disk cache. Images saved for offline use stay in that
 * disk cache and are read from it without network by the "network offline" loads.
 */
public abstract class PicassoImageManager extends AbstractImageManager {

    private static final String TAG = PicassoImageManager.class.getSimpleName();
    /**
     * Divisor for each side of the blur: a 1000x800 image is shrunk to 100x80 and then scaled back
     * to 1000x800.
     */
    private static final int BLUR_SCALE = 10;
    /**
     * Alpha 110 out of 255, so the black layer covers about 43% over the image.
     */
    private static final int SHADE_COLOR = Color.argb(110, 0, 0, 0);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Picasso keeps only weak references to targets, so the pending ones are held here.
     */
    private final Set<Target> pendingTargets = Collections.synchronizedSet(new HashSet<>());

    private Context context;
    private Picasso picasso;
    /**
     * Stays null when init got no directory or a non-positive size. The disk methods then skip the
     * cache: removeFromDisk reports false and removeAllImagesFromDisk reports true.
     */
    private Cache diskCache;
    private LruCache memoryCache;

    @Override
    public Context getContext() {
        return context;
    }

    public boolean isInit() {
        // picasso is set only at the end of init, so this is false until init has run, and the
        // other methods need it to be true.
        return picasso != null;
    }

    @Override
    public void init(@NonNull Context context, int memoryCacheSize, File diskCacheDir, long diskCacheSize,
                     SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        // The application context is kept when there is one, so the manager does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (diskCacheDir != null && diskCacheSize > 0) {
            diskCache = new Cache(diskCacheDir, diskCacheSize);
            clientBuilder.cache(diskCache);
        }
        if (hostnameVerifier != null) {
            clientBuilder.hostnameVerifier(hostnameVerifier);
        }
        // A factory equal to the platform default is not set. An error while setting a custom
        // factory is logged, and the client is built without it.
        if (sslSocketFactory != null && sslSocketFactory != HttpsURLConnection.getDefaultSSLSocketFactory()) {
            try {
                clientBuilder.sslSocketFactory(sslSocketFactory);
            } catch (Exception e) {
                GeneralLog.e(TAG, e);
            }
        }
        // Picasso's LruCache needs a positive size, so zero or negative sizes become 1.
        memoryCache = new LruCache(Math.max(memoryCacheSize, 1));
        picasso = new Picasso.Builder(this.context)
                .downloader(new OkHttp3Downloader(clientBuilder.build()))
                .memoryCache(memoryCache)
                .build();
    }

    private void runOnMainThread(Runnable runnable) {
        // The runnable runs at once on the main thread; from any other thread it is posted, so it
        // runs after the caller has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The same placeholder shows while loading and stays as the image if the load fails.
     */
    private RequestCreator request(@NonNull String url, @Nullable Drawable placeHolder) {
        RequestCreator requestCreator = picasso.load(url);
        if (placeHolder != null) {
            requestCreator.placeholder(placeHolder).error(placeHolder);
        }
        return requestCreator;
    }

    //region bitmaps
    private Target newTarget(ImageListener imageListener) {
        return new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Removing the target on completion drops the strong reference. onPrepareLoad does
                // not remove it, because the load is still running.
                pendingTargets.remove(this);
                imageListener.onLoadSuccess(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                pendingTargets.remove(this);
                imageListener.onLoadFailed(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                imageListener.onLoadPrepare(placeHolderDrawable);
            }
        };
    }

    @Override
    public void loadBitmap(@NonNull String url, int requiredSize, boolean cacheBitmap, ImageListener imageListener) {
        // A blank URL fails at once on the caller's thread, with a null error drawable and no
        // request made.
        if (url == null || url.trim().isEmpty()) {
            imageListener.onLoadFailed(null);
            return;
        }
        runOnMainThread(() -> {
            RequestCreator requestCreator = picasso.load(url);
            if (requiredSize > 0) {
                // Fits the image within a requiredSize square, keeps its aspect ratio and never
                // enlarges it. With 500, a 2000x1000 image becomes 500x250 and a 300x200 image
                // stays as it is.
                requestCreator.resize(requiredSize, requiredSize).centerInside().onlyScaleDown();
            }
            if (!cacheBitmap) {
                // NO_STORE still reads from the memory cache but does not put the result into it.
                requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
            }
            Target target = newTarget(imageListener);
            // The target is added before into() because Picasso can call back inside into() when
            // the bitmap is already in memory. Adding it afterwards would leave a finished target
            // in the set for good.
            pendingTargets.add(target);
            requestCreator.into(target);
        });
    }

    @Override
    public void loadBitmap(@NonNull String url, boolean cacheBitmap, ImageListener imageListener) {
        // A size of 0 means the bitmap is not resized.
        loadBitmap(url, 0, cacheBitmap, imageListener);
    }

    public void loadBitmapWithListener(@NonNull String url, ImageListener imageListener) {
        loadBitmap(url, 0, true, imageListener);
    }

    public void loadBitmapWithListener(@NonNull String url, boolean cacheBitmap, ImageListener imageListener) {
        loadBitmap(url, 0, cacheBitmap, imageListener);
    }

    public void loadBitmapWithListener(@NonNull String url, int requiredSize, ImageListener imageListener) {
        loadBitmap(url, requiredSize, true, imageListener);
    }

    /**
     * Loads on the calling thread, which must not be the main thread. Falls back to the
     * placeholder when the image cannot be loaded.
     */
    @Override
    public Bitmap loadBitmapSync(@NonNull String url, @DrawableRes int placeholderId, @NonNull Resources resources) {
        // A null from loadImageSync, for a blank URL or a failed load, is replaced by the decoded
        // placeholder resource.
        Bitmap bitmap = loadImageSync(url, placeholderId, resources);
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(resources, placeholderId);
    }

    @Nullable
    @Override
    public Bitmap loadImageSync(@NonNull String url, @DrawableRes int placeholderId, @NonNull Resources resources) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        try {
            // get() blocks until the image arrives. Called on the main thread, Picasso throws an
            // IllegalStateException, which is caught here, so the result is null.
            return picasso.load(url).get();
        } catch (IOException | RuntimeException e) {
            GeneralLog.e(TAG, e);
            return null;
        }
    }
    //endregion

    //region views
    @Override
    public void loadImage(@NonNull String url, Drawable placeHolder, ImageView target) {
        request(url, placeHolder).into(target);
    }

    @Override
    public void loadImage(@NonNull String url, ImageView target) {
        picasso.load(url).into(target);
    }

    /**
     * Shows the placeholder as the view's background, then the image once loaded.
     */
    @Override
    public void loadImageBackground(@NonNull String url, Drawable placeHolder, @NonNull ViewGroup target) {
        // Picasso passes the placeholder given to request() to onPrepareLoad. The background shows
        // it until the bitmap or the error drawable replaces it.
        Target backgroundTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                target.setBackground(new BitmapDrawable(target.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                pendingTargets.remove(this);
                target.setBackground(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                target.setBackground(placeHolderDrawable);
            }
        };
        // Held for the same reason as in loadBitmap, and added before into() for the same ordering
        // reason.
        pendingTargets.add(backgroundTarget);
        request(url, placeHolder).into(backgroundTarget);
    }

    @Override
    public void loadImageNetworkOffline(@NonNull String url, Drawable placeHolder, ImageView target) {
        // OFFLINE skips the network, so only images already cached, for example by saveInDisk, are
        // shown; otherwise the placeholder stays.
        request(url, placeHolder).networkPolicy(NetworkPolicy.OFFLINE).into(target);
    }

    @Override
    public void loadImageNetworkOffline(@NonNull String url, ImageView target) {
        loadImageNetworkOffline(url, null, target);
    }

    @Override
    public void loadImageNoCache(@NonNull String url, Drawable placeHolder, ImageView target) {
        // Neither reads nor fills the memory or HTTP caches, so the image is downloaded on each
        // call and leaves no cached copy.
        request(url, placeHolder)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(target);
    }

    @Override
    public void loadImageNoCache(@NonNull String url, ImageView target) {
        loadImageNoCache(url, null, target);
    }

    @Override
    public void loadImageWithBlur(@NonNull String url, Drawable placeHolder, ImageView target) {
        request(url, placeHolder).transform(new BlurTransformation()).into(target);
    }

    @Override
    public void loadImageWithBlur(@NonNull String url, ImageView target) {
        loadImageWithBlur(url, null, target);
    }

    @Override
    public void loadImageWithCallback(@NonNull String url, Drawable placeHolder, ImageCallback imageCallback, ImageView target) {
        // A blank URL shows the placeholder directly and reports the failure at once, without a
        // request.
        if (url == null || url.trim().isEmpty()) {
            target.setImageDrawable(placeHolder);
            imageCallback.onFail(new IllegalArgumentException("Empty image url"));
            return;
        }
        request(url, placeHolder).into(target, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                imageCallback.onLoaded();
            }

            @Override
            public void onError(Exception e) {
                imageCallback.onFail(e);
            }
        });
    }

    @Override
    public void loadImageWithShade(@NonNull String url, Drawable placeHolder, ImageView target) {
        request(url, placeHolder).transform(new ShadeTransformation()).into(target);
    }

    @Override
    public void loadImageWithShade(@NonNull String url, ImageView target) {
        loadImageWithShade(url, null, target);
    }

    @Override
    public void loadResize(@NonNull String url, Drawable placeHolder, ImageView target, int height, int width) {
        RequestCreator requestCreator = request(url, placeHolder);
        // Resizing needs both sides positive; otherwise the image loads at full size. Here height
        // comes before width, while resize takes width first.
        if (height > 0 && width > 0) {
            // centerCrop fills the whole size and cuts off the overflow: a 400x200 image for
            // 100x100 is scaled to 200x100, and its middle 100x100 is kept.
            requestCreator.resize(width, height).centerCrop();
        }
        requestCreator.into(target);
    }

    @Override
    public void loadResize(@NonNull String url, ImageView target, int height, int width) {
        loadResize(url, null, target, height, width);
    }

    @Override
    public void loadRemoteImage(@NonNull String url, RemoteViews remoteViews, @IdRes int iIdRes, @NonNull int[] awId) {
        // The image goes to the given view id in the RemoteViews of the listed app widget ids.
        runOnMainThread(() -> picasso.load(url).into(remoteViews, iIdRes, awId));
    }

    @Override
    public void loadRemoteImage(@NonNull String url, RemoteViews remoteViews, @IdRes int iIdRes, int notificationId, Notification notification) {
        runOnMainThread(() -> picasso.load(url).into(remoteViews, iIdRes, notificationId, notification));
    }

    @Override
    public void loadRemoteImage(@NonNull String url, int targetSize, RemoteViews remoteViews, @IdRes int iIdRes, @NonNull int[] awId) {
        runOnMainThread(() -> {
            RequestCreator requestCreator = picasso.load(url);
            if (targetSize > 0) {
                // A positive targetSize gives a square crop of that side; 0 or less keeps the full
                // size.
                requestCreator.resize(targetSize, targetSize).centerCrop();
            }
            requestCreator.into(remoteViews, iIdRes, awId);
        });
    }
    //endregion

    //region resources
    @Override
    public Drawable resourceIdToDrawable(@DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public String resourceIdToUrl(@DrawableRes int drawableRes) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + drawableRes;
    }
    //endregion

    //region caches
    @Override
    public void invalidate(@NonNull String url) {
        // Only the memory copy is dropped; any copy in the disk cache stays.
        picasso.invalidate(url);
    }

    /**
     * Downloads the image into the disk cache, so it shows without network later.
     */
    @Override
    public void saveInDisk(@NonNull String url, Callback<Boolean> callback) {
        // fetch loads the image without a view or target, so the HTTP response goes into the
        // OkHttp disk cache. The callback gets true on success and false after logging an error.
        runOnMainThread(() -> picasso.load(url).fetch(new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                callback.onResult(true);
            }

            @Override
            public void onError(Exception e) {
                GeneralLog.e(TAG, e);
                callback.onResult(false);
            }
        }));
    }

    @Override
    public void removeFromDisk(@NonNull String url, Callback<Boolean> callback) {
        // The memory copy is dropped first, so a later load cannot show the image from memory.
        picasso.invalidate(url);
        boolean removed = false;
        if (diskCache != null) {
            try {
                // Each entry is compared by exact string match, and every match is deleted through
                // the iterator. The result is true if at least one entry matched.
                Iterator<String> urls = diskCache.urls();
                while (urls.hasNext()) {
                    if (url.equals(urls.next())) {
                        urls.remove();
                        removed = true;
                    }
                }
            } catch (IOException e) {
                GeneralLog.e(TAG, e);
            }
        }
        callback.onResult(removed);
    }

    @Override
    public void removeAllImagesFromDisk(Callback<Boolean> callback) {
        // Starts as true, so a missing disk cache counts as success.
        boolean removed = true;
        if (diskCache != null) {
            try {
                diskCache.evictAll();
            } catch (IOException e) {
                GeneralLog.e(TAG, e);
                removed = false;
            }
        }
        callback.onResult(removed);
    }

    @Override
    public void clearDiskCache() {
        removeAllImagesFromDisk(result -> GeneralLog.d(TAG, "Disk cache cleared: " + result));
    }

    @Override
    public void clearMemoryCache() {
        if (memoryCache != null) {
            // memoryCache is null only before init.
            memoryCache.clear();
        }
    }
    //endregion

    /**
     * Blurs by scaling the image down and back up.
     */
    private static class BlurTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // Each side is kept at least 1, because createScaledBitmap rejects a zero size; a 5x5
            // image gives a 1x1 bitmap.
            int width = Math.max(source.getWidth() / BLUR_SCALE, 1);
            int height = Math.max(source.getHeight() / BLUR_SCALE, 1);
            Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
            Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
            // createScaledBitmap may return the same bitmap when the size already matches. So each
            // bitmap is recycled only when a different one replaces it, as Picasso expects of
            // transformations.
            if (small != blurred) {
                small.recycle();
            }
            if (blurred != source) {
                source.recycle();
            }
            return blurred;
        }

        @Override
        public String key() {
            // The key becomes part of Picasso's cache key, so the blurred and plain versions of a
            // URL are cached apart.
            return "blur";
        }
    }

    /**
     * Darkens the image with a translucent black layer.
     */
    private static class ShadeTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // The copy is mutable, so a Canvas can draw on it even when the source is immutable,
            // and it is always ARGB_8888.
            Bitmap shaded = source.copy(Bitmap.Config.ARGB_8888, true);
            // drawColor blends the translucent black over every pixel.
            new Canvas(shaded).drawColor(SHADE_COLOR);
            if (shaded != source) {
                source.recycle();
            }
            return shaded;
        }

        @Override
        public String key() {
            return "shade";
        }
    }
}
