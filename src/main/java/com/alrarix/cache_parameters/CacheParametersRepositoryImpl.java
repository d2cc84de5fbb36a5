/*
 * Backs the rule repository with the app database's cache-parameters DAO. Reads run on a shared
 * single-thread executor and writes go through a background helper, so neither call blocks the
 * caller.
 */
package com.alrarix.cache_parameters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.databasemanager.AppDatabase;
import com.alrarix.databasemanager.cache_parameters.CacheParametersDao;
import com.alrarix.databasemanager.cache_parameters.UrlRules;
import com.alrarix.utils.BackgroundUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheParametersRepositoryImpl implements CacheParametersRepository {

    /**
     * Static, so reads from every instance queue in call order on one thread.
     */
    private static final ExecutorService RULES_EXECUTOR = Executors.newSingleThreadExecutor();

    private final CacheParametersDao cacheParametersDao;

    public CacheParametersRepositoryImpl(Context mContext) {
        this.cacheParametersDao = AppDatabase.getInstance(mContext).cacheParametersDao();
    }

    @Override
    public void getAllRules(@NonNull final CacheParametersContract.CacheParametersCallback callback) {
        // All calls share one single-thread executor, so the callback runs off the caller's
        // thread.
        RULES_EXECUTOR.execute(() -> callback.onSuccess(cacheParametersDao.getAllRules()));
    }

    @Override
    public void insertAllRules(@NonNull List<UrlRules> urlRules) {
        // Runs the DAO's deleteOldAndInsertNewRules off the caller's thread, and nothing reports
        // back when it finishes.
        BackgroundUtil.executeLongTaskInBackground(() -> cacheParametersDao.deleteOldAndInsertNewRules(urlRules));
    }
}
