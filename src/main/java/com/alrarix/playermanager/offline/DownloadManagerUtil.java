/*
 * Lazily creates and keeps process-wide singletons for offline media: one ExoDatabaseProvider, two
 * SimpleCache instances in separate folders (general and podcast), and two DownloadManagers, each
 * writing into its own cache while sharing the database and one six-thread executor. Players read
 * finished downloads back through read-only cache data source factories built over the same
 * caches. Every getter except getExecutor is static synchronized on the class, so the first call
 * builds the instance and later calls return it. ExoPlayer allows only one SimpleCache per folder
 * at a time, so the cached fields must be reused and never rebuilt. migrateActionFileDownloads
 * imports a legacy action file into the download index on a background thread, then reports back
 * on the UI thread.
 */
package com.alrarix.playermanager.offline;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.utils.BackgroundUtil;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManagerUtil {

    /**
     * Passed to setMaxParallelDownloads on the general manager, so at most two of its downloads
     * transfer at once.
     */
    public static final int MAX_SIMULTANEOUS_DOWNLOADS = 2;

    /**
     * Caps both the podcast manager and PodcastDownloader's own queue, so episodes are handed over
     * one at a time.
     */
    public static final int MAX_SIMULTANEOUS_DOWNLOADS_PODCAST = 1;

    /**
     * Any stop reason other than Download.STOP_REASON_NONE holds a download stopped; adding it
     * again clears the reason and resumes it.
     */
    public static final int STOP_REASON_STOPPED = 1;

    /**
     * Legacy action file under the download directory; migrateActionFileDownloads imports its
     * requests and then deletes it.
     */
    private static final String DOWNLOAD_ACTION_FILE = "actions";

    /**
     * Separate subfolders keep the two caches apart, since two SimpleCache instances cannot share
     * a folder.
     */
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "dash_directory";
    private static final String DOWNLOAD_CONTENT_DIRECTORY_PODCAST = "podcast_directory";

    /**
     * Each of these fields is null until its synchronized getter first runs, and is then kept for
     * the life of the process.
     */
    private static Cache downloadCache;

    private static Cache podcastDownloadCache;

    private static DownloadManager downloadManager;

    private static DownloadManager podcastDownloadManager;

    private static ExoDatabaseProvider databaseProvider;

    /**
     * Shared by both DownloadManagers to run their download tasks.
     */
    private static ExecutorService mExecutor;

    /**
     * Returns a {@link DataSource.Factory}.
     */
    public static DataSource.Factory buildDownloadCacheDataSourceFactory(
            Context context, DefaultHttpDataSource.Factory upstreamFactory) {
        // DefaultDataSourceFactory resolves file, asset and content URIs locally and sends network
        // URIs to the given HTTP factory.
        return buildReadOnlyCacheDataSource(
                new DefaultDataSourceFactory(context, upstreamFactory), getDownloadCache(context));
    }

    /**
     * Returns a {@link DataSource.Factory}.
     */
    public static DataSource.Factory buildPodcastDownloadCacheDataSourceFactory(
            Context context, DefaultHttpDataSource.Factory upstreamFactory) {
        return buildReadOnlyCacheDataSource(
                new DefaultDataSourceFactory(context, upstreamFactory), getPodcastDownloadCache(context));
    }

    /**
     * Reads cached spans and fetches anything missing from upstream. A null write sink means
     * fetched data is never added to the cache, and FLAG_IGNORE_CACHE_ON_ERROR skips the cache and
     * uses upstream once a cache read fails.
     */
    private static CacheDataSource.Factory buildReadOnlyCacheDataSource(
            DefaultDataSourceFactory upstreamFactory, Cache cache) {
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory();
        cacheDataSourceFactory.setCache(cache);
        cacheDataSourceFactory.setUpstreamDataSourceFactory(upstreamFactory);
        cacheDataSourceFactory.setCacheWriteDataSinkFactory(null);
        cacheDataSourceFactory.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        return cacheDataSourceFactory;
    }

    /**
     * One database serves both caches, both managers and the index used during migration.
     */
    public static synchronized ExoDatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null)
            databaseProvider = new ExoDatabaseProvider(context);
        return databaseProvider;
    }


    /**
     * Lives in dash_directory under getDownloadDirectory. NoOpCacheEvictor never evicts anything,
     * so content stays until a download is removed.
     */
    public static synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            File downloadCacheContent = new File(getDownloadDirectory(context), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache = new SimpleCache(
                    downloadCacheContent, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return downloadCache;
    }

    /**
     * Prefers app-specific external storage. getExternalFilesDir returns null when shared storage
     * is unavailable, and the internal files directory is used instead.
     */
    public static synchronized File getDownloadDirectory(Context context) {
        File downloadDirectory = context.getExternalFilesDir(null);
        if (downloadDirectory == null) {
            downloadDirectory = context.getFilesDir();
        }
        return downloadDirectory;
    }

    /**
     * Built once with DataSourceUtil's HTTP factory and the general cache, with a limit of
     * MAX_SIMULTANEOUS_DOWNLOADS parallel downloads.
     */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context, getDatabaseProvider(context),
                    getDownloadCache(context), DataSourceUtil.buildHttpDataSourceFactory(context), getExecutor());
            downloadManager.setMaxParallelDownloads(MAX_SIMULTANEOUS_DOWNLOADS);
        }
        return downloadManager;
    }

    /**
     * Fixed pool of six threads, created on first call and returned on later calls.
     */
    @NonNull
    public static ExecutorService getExecutor() {
        if (mExecutor == null)
            mExecutor = Executors.newFixedThreadPool(6);
        return mExecutor;
    }

    /**
     * Same setup as getDownloadCache, but in podcast_directory.
     */
    public static synchronized Cache getPodcastDownloadCache(Context context) {
        if (podcastDownloadCache == null) {
            File downloadCacheContent = new File(getDownloadDirectory(context), DOWNLOAD_CONTENT_DIRECTORY_PODCAST);
            podcastDownloadCache = new SimpleCache(
                    downloadCacheContent, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return podcastDownloadCache;
    }

    /**
     * Podcast counterpart of getDownloadManager, limited to one parallel download.
     */
    public static synchronized DownloadManager getPodcastDownloadManager(Context context) {
        if (podcastDownloadManager == null) {
            podcastDownloadManager = new DownloadManager(context, getDatabaseProvider(context),
                    getPodcastDownloadCache(context), DataSourceUtil.buildHttpDataSourceFactory(context), getExecutor());
            podcastDownloadManager.setMaxParallelDownloads(MAX_SIMULTANEOUS_DOWNLOADS_PODCAST);
        }
        return podcastDownloadManager;
    }

    /**
     * Returns at once, and the upgrade runs later on a background thread. The library call reads
     * the action file and adds its requests to the index. Here the flags keep the file if the
     * upgrade fails and mark imported downloads as completed. A null id provider keeps each
     * request's own id.
     */
    public static synchronized void migrateActionFileDownloads(Context context,
                                                               @NonNull OnMigrationCompleteCallback onMigrationCompleteCallback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            // The outer method's lock is released before this lambda runs, so the class lock is
            // taken again to keep the migration from overlapping getter calls.
            synchronized (DownloadManagerUtil.class) {
                try {
                    ActionFileUpgradeUtil.upgradeAndDelete(
                            new File(getDownloadDirectory(context), DOWNLOAD_ACTION_FILE),
                            /* downloadIdProvider= */ null,
                            new DefaultDownloadIndex(getDatabaseProvider(context)),
                            false,
                            true);
                } catch (IOException e) {
                    // An IOException is only logged, and the callback below still fires.
                    GeneralLog.e(e);
                }
            }
            // Runs on the UI thread whether or not the upgrade succeeded.
            BackgroundUtil.runOnUiThread(onMigrationCompleteCallback::onMigrationComplete);
        });
    }

    /**
     * Notified on the UI thread once the migration attempt has finished.
     */
    public interface OnMigrationCompleteCallback {
        void onMigrationComplete();
    }
}
