/*
 * Callback shapes for the rule cache: one receives the stored rules, the other only signals that
 * loading finished.
 */
package com.alrarix.cache_parameters;

import com.alrarix.databasemanager.cache_parameters.UrlRules;

import java.util.List;

public interface CacheParametersContract {
    interface CacheParametersCallback {
        void onSuccess(List<UrlRules> result);
    }

    interface LoadCacheParametersCallback {
        void onSuccess();
    }
}
