/*
 * Builds data source factories for network media. buildHttpDataSourceFactory gives a plain HTTP
 * factory with fixed timeouts. The nested factory serves reads through one disk cache shared by
 * every instance, kept under the app cache folder with least-recently-used eviction. It reports
 * the phonogram id of each finished network transfer to a callback. When the cache can't be opened
 * it falls back to uncached reads.
 */
package com.alrarix.playermanager.offline;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.playermanager.utils.TransferCallback;
import com.example.playermanager.R;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class DataSourceUtil {

    /**
     * 5 MiB: the most a single cache file may hold before CacheDataSink starts a new one.
     */
    private static final long DEFAULT_MAX_FILE_SIZE = 5 * 1024 * 1024;
    /**
     * 150 MiB: the cache size above which least recently used content is evicted.
     */
    private static final long DEFAULT_MAX_CACHE_SIZE = 150 * 1024 * 1024;

    public static DefaultHttpDataSource.Factory buildHttpDataSourceFactory(Context context) {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
        factory.setUserAgent(Util.getUserAgent(context, context.getString(R.string.user_agent)));
        // 8000 ms, that is eight seconds, for both connecting and reading; redirects may switch
        // between HTTP and HTTPS.
        factory.setConnectTimeoutMs(8000);
        factory.setReadTimeoutMs(8000);
        factory.setAllowCrossProtocolRedirects(true);
        return factory;
    }

    public static class LeastRecentlyUsedCacheDataSourceFactory implements DataSource.Factory {

        /**
         * Static so every factory instance shares one cache; only one SimpleCache may use a folder
         * at a time.
         */
        private static SimpleCache simpleCache;
        private final Context context;
        private final DefaultDataSourceFactory defaultDatasourceFactory;
        private final long maxCacheSize;
        private final long maxFileSize;

        public LeastRecentlyUsedCacheDataSourceFactory(Context context, TransferCallback callback) {
            this(context, DEFAULT_MAX_CACHE_SIZE, DEFAULT_MAX_FILE_SIZE, callback);
        }

        public LeastRecentlyUsedCacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize, TransferCallback callback) {
            this.context = context;
            this.maxCacheSize = maxCacheSize;
            this.maxFileSize = maxFileSize;
            // This user agent is built from the app name, not from the user_agent string used by
            // buildHttpDataSourceFactory.
            String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();

            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
            factory.setUserAgent(userAgent);
            factory.setTransferListener(bandwidthMeter);
            // Setting a listener again replaces the one set just above; the bandwidth meter still
            // gets transfer events because it is given to DefaultDataSourceFactory below.
            factory.setTransferListener(new TransferListener() {
                @Override
                public void onTransferInitializing(@NonNull DataSource source, @NonNull DataSpec dataSpec, boolean isNetwork) {
                    //do nothing
                }

                @Override
                public void onTransferStart(@NonNull DataSource source, @NonNull DataSpec dataSpec, boolean isNetwork) {
                    //do nothing
                }

                @Override
                public void onBytesTransferred(@NonNull DataSource source, @NonNull DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
                    //do nothing
                }

                @Override
                public void onTransferEnd(@NonNull DataSource source, @NonNull DataSpec dataSpec, boolean isNetwork) {
                    // Only network transfers count; for a URI ending in ?idPhonogram=42 the
                    // callback gets 42, while a missing or non-numeric id is ignored.
                    if (isNetwork) {
                        String id = dataSpec.uri.getQueryParameter("idPhonogram");
                        if (!TextUtils.isEmpty(id)) {
                            try {
                                if (callback != null) {
                                    callback.onTransferOnline(Integer.parseInt(id));
                                }
                            } catch (NumberFormatException ignore) {
                                //do nothing
                            }
                        }
                    }
                }
            });

            this.defaultDatasourceFactory = new DefaultDataSourceFactory(context, bandwidthMeter, factory);
        }

        /**
         * Creates the shared cache on first use under a class-wide lock so two factories can't
         * both create it.
         */
        private SimpleCache getSimpleCache() {
            synchronized (LeastRecentlyUsedCacheDataSourceFactory.class) {
                File cacheDir = new File(context.getCacheDir(), "media");

                // A locked folder with no instance here means a SimpleCache exists that this class
                // can't reach; opening another would fail, so this fails early and
                // createDataSource falls back.
                if (SimpleCache.isCacheFolderLocked(cacheDir) && simpleCache == null) {
                    throw new IllegalStateException("Cache dir is locked, but SimpleCache instance was lost.");
                }

                if (simpleCache == null) {
                    // The first instance to create the cache sets its size limit; the maxCacheSize
                    // of later instances has no effect on it.
                    LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
                    simpleCache = new SimpleCache(cacheDir, evictor, DownloadManagerUtil.getDatabaseProvider(context));
                }
            }

            return simpleCache;
        }

        @NonNull
        @Override
        public DataSource createDataSource() {
            DataSource downloadDataSource;
            try {
                SimpleCache sc = getSimpleCache();
                // Reads come from the cache when present, otherwise from the network, and are
                // written through a sink that splits files at maxFileSize; FileDataSource reads
                // cached files. The flags make a read wait on a span another reader is caching and
                // bypass the cache after a cache error.
                downloadDataSource = new CacheDataSource(
                        sc,
                        defaultDatasourceFactory.createDataSource(),
                        new FileDataSource(),
                        new CacheDataSink(sc, maxFileSize),
                        CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                        null);
            } catch (Exception e) {
                GeneralLog.e(e);
                GeneralLog.logException(e);
                // Any failure, including the early one from getSimpleCache, yields an uncached
                // network source.
                downloadDataSource = defaultDatasourceFactory.createDataSource();
            }
            return downloadDataSource;
        }
    }
}
