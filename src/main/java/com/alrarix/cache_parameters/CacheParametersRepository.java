/*
 * Storage boundary for URL cache rules: a read that reports through a callback and a bulk write of
 * a rule list.
 */
package com.alrarix.cache_parameters;

import androidx.annotation.NonNull;

import com.alrarix.databasemanager.cache_parameters.UrlRules;

import java.util.List;

public interface CacheParametersRepository {

    void getAllRules(@NonNull CacheParametersContract.CacheParametersCallback callback);

    void insertAllRules(@NonNull List<UrlRules> urlRules);
}
