/*
 * Persists the URL cache rules from the metadata config and loads stored rules back into the
 * request manager. getCacheParamsAndSave merges three rule lists, hands the result to the
 * repository and returns it straight away. loadCacheParameters reads the stored rules
 * asynchronously, passes a non-empty result to AbstractRequestManager and records emptiness in a
 * static flag that isCacheParametersEmpty reads.
 */
package com.alrarix.cache_parameters;

import android.content.Context;

import com.alrarix.databasemanager.cache_parameters.UrlRules;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.UrlRulesMD5;
import com.alrarix.models.UrlRulesTime;
import com.alrarix.models.UrlRulesTimeMD5;
import com.alrarix.requestmanager.AbstractRequestManager;
import com.draralor.imk.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class CacheParameters {
    /**
     * Written on the repository's callback thread, so it holds false until a load finishes.
     */
    private static boolean cacheParametersEmpty = false;

    public static List<UrlRules> getCacheParamsAndSave(Context context) {
        CacheParametersRepository repo = new CacheParametersRepositoryImpl(context);
        List<UrlRulesTime> listUrlRules = ApaManager.getInstance().getMetadata().getCacheParametersConfig()
                .getLifeTimeList();
        List<UrlRulesMD5> listUrlRulesMd5 = ApaManager.getInstance().getMetadata().getCacheParametersConfig()
                .getMd5List();
        List<UrlRulesTimeMD5> listUrlRulesLifeMd5 = ApaManager.getInstance().getMetadata().getCacheParametersConfig()
                .getLifeMD5list();
        // The merged order is lifetime rules, then MD5 rules, then lifetime-plus-MD5 rules.
        List<UrlRules> finalList = new ArrayList<>();
        finalList.addAll(listUrlRules);
        finalList.addAll(listUrlRulesMd5);
        finalList.addAll(listUrlRulesLifeMd5);
        // The write is handed to a background task, so the list can be returned before it is
        // stored.
        repo.insertAllRules(finalList);
        return finalList;

    }

    public static boolean isCacheParametersEmpty() {
        return cacheParametersEmpty;
    }

    public static void loadCacheParameters(Context mContext, final CacheParametersContract.LoadCacheParametersCallback callback) {
        CacheParametersRepository cacheParamsRepo = new CacheParametersRepositoryImpl(mContext);
        cacheParamsRepo.getAllRules(new CacheParametersContract.CacheParametersCallback() {
            @Override
            public void onSuccess(List<UrlRules> result) {
                if (result.isEmpty()) {
                    // The flag reflects the most recent load; a later non-empty load clears it.
                    cacheParametersEmpty = true;
                } else {
                    cacheParametersEmpty = false;
                    // An empty result skips this call and leaves the request manager's current
                    // rules unchanged.
                    AbstractRequestManager.setUrlRulesList(result);
                }
                // The callback is optional; the no-argument loadInitialCache passes null.
                if (callback != null)
                    callback.onSuccess();
            }
        });
    }

    public static void loadInitialCache() {
        loadCacheParameters(MyApplication.getAppContext(), null);
    }

    public static void loadInitialCache(final CacheParametersContract.LoadCacheParametersCallback callback) {
        loadCacheParameters(MyApplication.getAppContext(), callback);
    }

}
