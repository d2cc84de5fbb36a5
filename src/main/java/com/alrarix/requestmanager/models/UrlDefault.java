/*
 * A UrlRules whose getters return fixed constants: zero for time and type, and an empty string for
 * the URL.
 */
package com.alrarix.requestmanager.models;

import com.alrarix.databasemanager.cache_parameters.UrlRules;

public class UrlDefault extends UrlRules{
    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public int getType() {
        return 0;
    }
}
