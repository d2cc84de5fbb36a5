/*
 * Configures the base Picasso image loader with memory and disk cache sizes and offers a lazily
 * created shared instance. Loads first pass each URL through proxyThisUrl, which may put a proxy
 * endpoint in front of non-HTTPS URLs. They then go through loadProxy, which rejects blank URLs
 * and picks a base-class loader by option. Static helpers turn raw image references into full
 * HTTPS URLs on a numbered static host. All of them share one server number that getRandomServer
 * keeps both in memory and in persistent storage.
 */
package com.alrarix.managers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.StatFs;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.imagemanager.interfaces.ImageCallback;
import com.alrarix.imagemanager.picasso.PicassoImageManager;
import com.alrarix.models.EndpointsConfig;
import com.alrarix.utils.files.FileUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.utils.Util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * image manager singleton class that do the right method of image loader depend of parameters
 * e.g.
 * ImageManager.getInstance().setImageWithProxy(etImgBg.getTag(), null, etImgBg);
 */
public class ImageManager extends PicassoImageManager {

    /**
     * Podcast artwork sizes; MAX is computed once at class initialisation as 150 * 3 = 450, so
     * reassigning SMALL later does not change MAX.
     */
    public static int PODCAST_IMAGE_SMALL_SIZE = 150;
    public static int PODCAST_IMAGE_MAX_SIZE = PODCAST_IMAGE_SMALL_SIZE * 3;

    /**
     * Upper bound for the disk cache: 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * Storage key under which getRandomServer persists its chosen server number.
     */
    private static final String RANDOM_SERVER_KEY = "random_image_server_key";

    /**
     * In-memory copy of the server number, shared by all instances and filled on first use by
     * getRandomServer.
     */
    private static String randomServer = null;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Initialises against the application context rather than a caller's context, so getInstance
     * needs no arguments.
     */
    public ImageManager() {
        init(MyApplication.getAppContext());
    }

    public void init(Context context) {
        // The memory cache gets one sixth of calculateMemoryCacheSize's result, and the disk cache
        // lives in a named cache directory sized by calculateDiskCacheSize. The default HTTPS
        // socket factory and hostname verifier are handed to the base init.
        int cacheSize = (int) Math.ceil(calculateMemoryCacheSize(context) / 6);
        File cacheDir = FileUtils.getNamedCacheDir(context, "image_cache");
        super.init(context, cacheSize, cacheDir, calculateDiskCacheSize(cacheDir), HttpsURLConnection.getDefaultSSLSocketFactory(), HttpsURLConnection.getDefaultHostnameVerifier());
    }

    /**
     * Calculates an appropriate number of bytes the disk cache can take in bytes.
     * Never more than <code>MAX_DISK_CACHE_SIZE</code> is used.
     *
     * @param cacheDir the dir to place the cache
     * @return the approximate number of bytes the disk cache can take, or 0 if the dir can't be read
     */
    private long calculateDiskCacheSize(File cacheDir) {
        // Stays 0 when StatFs rejects the path, and init then passes 0 on as the disk cache size.
        long size = 0;
        try {
            StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            // Example: 10 GB available of 64 GB total gives max(2 GB, 6.4 GB) = 6.4 GB, then the
            // 50 MB cap. With 100 MB available of 200 MB total, both targets are 20 MB, so 20 MB
            // is used.
            long available = statFs.getAvailableBytes();
            long total = statFs.getTotalBytes();
            // Target 20% of the remaining disk space or 10% of the total, whichever is larger
            size = (long) Math.max(((float) available) * 0.2f, total * 0.1f);
            // Bound inside max size for disk cache
            size = Math.min(size, MAX_DISK_CACHE_SIZE);
        } catch (IllegalArgumentException ignored) {
            GeneralLog.logException(ignored);
        }
        return size;
    }

    public String proxyThisUrl(String url) {
        EndpointsConfig endpointsConfig = ApaManager.getInstance().getMetadata().getEndpointsConfig();
        if (endpointsConfig != null && Util.isNotEmpty(url) && !isUrlHttps(url) && endpointsConfig.isForceHttps()) {
            url = getProxyUrl(endpointsConfig) + url;
        }
        return url;
    }

    /**
     * Prefers the endpoint from the remote config and falls back to the image_proxy_host string
     * resource when that is empty.
     */
    private String getProxyUrl(EndpointsConfig endpointsConfig) {
        String endpoint;
        if (Util.isNotEmpty(endpointsConfig.getImgProxyEndpoint())) {
            endpoint = endpointsConfig.getImgProxyEndpoint();
        } else {
            endpoint = getContext().getString(R.string.image_proxy_host);
        }
        return endpoint;
    }

    private boolean isUrlHttps(String url) {
        return url != null && url.indexOf("https") == 0;
    }

    /**
     * Lazily creates the shared instance in the inherited mInstance field and casts it back to
     * this type.
     */
    public static ImageManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageManager();
        }
        return (ImageManager) mInstance;
    }

    /**
     * Background variant: loads into the view group only when the URL is non-blank and a
     * placeholder is given; otherwise it only logs a warning.
     */
    private void loadProxy(@NonNull String url, Drawable placeholder, ViewGroup targetView) {
        if (!isInvalidUrl(url)) {
            if (placeholder != null) {
                loadImageBackground(url, placeholder, targetView);
                GeneralLog.w(TAG, "url is null or empty");
            } else {
                GeneralLog.w(TAG, "url and placeholder are null or empty");
            }
        } else {
            GeneralLog.w(TAG, "url is null or empty");
        }
    }

    private void loadProxy(@NonNull String url, Drawable placeholder, IMAGE_OPTIONS option, ImageView imageView, int height, int width) {
        if (isInvalidUrl(url)) {
            if (placeholder != null) {
                loadImage("http://", placeholder, imageView);
                GeneralLog.w(TAG, "url is null or empty");
            } else {
                GeneralLog.w(TAG, "url and placeholder are null or empty");
            }
        } else {
            switch (option) {
                case PLAIN_IMAGE:
                    loadImage(url, placeholder, imageView);
                    break;
                case PLAIN_IMAGE_NO_CACHE:
                    loadImageNoCache(url, placeholder, imageView);
                    break;
                case PLAIN_IMAGE_NETWORK_OFFLINE:
                    loadImageNetworkOffline(url, placeholder, imageView);
                    break;
                case BLUR_IMAGE:
                    loadImageWithBlur(url, placeholder, imageView);
                    break;
                case SHADE:
                    loadImageWithShade(url, placeholder, imageView);
                    break;
                case RESIZE:
                    loadResize(url, placeholder, imageView, height, width);
                    break;
                default:
                    // Options without their own case are retried as PLAIN_IMAGE_NETWORK_OFFLINE,
                    // which has a case, so the recursion ends after one step; this path runs
                    // proxyThisUrl a second time.
                    setImageWithProxy(url, placeholder, IMAGE_OPTIONS.PLAIN_IMAGE_NETWORK_OFFLINE, imageView);
                    break;
            }
        }
    }

    private boolean isInvalidUrl(@Nullable String url) {
        // Treats whitespace-only strings like null, so "  " counts as invalid.
        return url == null || url.trim().isEmpty();
    }

    public void setImageBackgroundWithProxy(String url, Drawable placeholder, @NonNull ViewGroup targetView) {
        loadProxy(proxyThisUrl(url), placeholder, targetView);
    }

    /**
     * Goes straight to the base loader without proxyThisUrl, so non-HTTPS URLs are not rewritten
     * here.
     */
    public void setImageWithCallback(String url, Drawable placeHolder, ImageCallback imageCallback, ImageView imageView) {
        loadImageWithCallback(url, placeHolder, imageCallback, imageView);
    }

    /**
     * Each setImageWithProxy overload rewrites the URL with proxyThisUrl before loading; this one
     * uses PLAIN_IMAGE with no target size.
     */
    public void setImageWithProxy(@NonNull String url, final Drawable placeholder, @NonNull final ImageView imageView) {
        loadProxy(proxyThisUrl(url), placeholder, IMAGE_OPTIONS.PLAIN_IMAGE, imageView, 0, 0);
    }

    public void setImageWithProxy(@NonNull String url, final Drawable placeholder, @NonNull final ImageView imageView, final int height, final int width) {
        loadProxy(proxyThisUrl(url), placeholder, IMAGE_OPTIONS.RESIZE, imageView, height, width);
    }

    public void setImageWithProxy(@NonNull String url, final Drawable placeholder, IMAGE_OPTIONS option, @NonNull final ImageView imageView) {
        loadProxy(proxyThisUrl(url), placeholder, option, imageView, 0, 0);
    }

    /**
     * Loads into the given view of a RemoteViews for the listed widget ids, sized by targetSize.
     */
    public void setImageWithProxy(RemoteViews view, @NonNull String url, int targetSize, @IdRes int viewId, @NonNull int[] widgetIds) {
        loadRemoteImage(proxyThisUrl(url), targetSize, view, viewId, widgetIds);
    }

    public static String getImageUrl(String imageUrl) {
        if (Util.isEmpty(imageUrl)) {
            return "";
        }
        imageUrl = imageUrl.trim();
        Pattern patHttp = Pattern.compile("^[\\S]*(static|staticcms|cmstaticim|cmimgtest|testcvcdn)[\\S]+$");
        Matcher matHttp = patHttp.matcher(imageUrl);
        Pattern patGeneralImage = Pattern.compile("^[a-zA-Z0-9_-]*\\.(jpg|JPG|jpeg|JPEG|png|PNG)$");
        Matcher matGeneralImage = patGeneralImage.matcher(imageUrl);
        final String s = imageUrl.replace("\\/", "/");
        // Both patterns test the trimmed input, while the returned value has each "\/" turned into
        // "/". The host pattern wins: "static1.jpg" matches it and is returned without a host.
        if (matHttp.matches()) {
            return s.replaceAll("http://", "https://");
        } else if (matGeneralImage.matches()) {
            return String.format("https://static%s.%s/fotos/%s", getRandomServer(), getHost(), s);
        } else {
            return s;
        }
    }

    /**
     * Like getImageUrl, but only names made of digits alone are expanded, into the 1200x1200
     * folder: "12345.jpg" gets the static host prefix. Anything else, "abc.jpg" included, is
     * returned with only "\/" unescaped.
     */
    public static String getHDImageUrl(String imageUrl) {
        if (Util.isEmpty(imageUrl)) {
            return "";
        }
        imageUrl = imageUrl.trim();
        Pattern patHttp = Pattern.compile("^[0-9]*\\.(jpg|JPG|jpeg|JPEG|png|PNG)$");
        Matcher matHttp = patHttp.matcher(imageUrl);
        final String s = imageUrl.replace("\\/", "/");
        if (matHttp.matches()) {
            return String.format("https://static%s.%s/fotos/1200x1200/%s", getRandomServer(), getHost(), s);
        } else {
            return s;
        }
    }

    /**
     * Looks in memory first, then in stored data, and only when both are empty picks a new number
     * and persists it, so later calls and launches reuse one server.
     */
    private static String getRandomServer() {
        if (Util.isNotEmpty(randomServer)) {
            return randomServer;
        } else {
            randomServer = DiskUtility.getInstance().getValueDataStorage(MyApplication.getAppContext(), RANDOM_SERVER_KEY);
            if (Util.isNotEmpty(randomServer)) {
                return randomServer;
            } else {
                // Math.random() * 9 lies in [0, 9); the cast truncates it to 0..8, and + 1 gives a
                // server number from 1 to 9.
                randomServer = String.valueOf((int) (Math.random() * 9) + 1);
                DiskUtility.getInstance().setValueDataStorage(MyApplication.getAppContext(), RANDOM_SERVER_KEY, randomServer);
                return randomServer;
            }
        }
    }

    private static String getHost() {
        return "media-host.example";
    }

}
