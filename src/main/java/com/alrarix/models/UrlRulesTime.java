/*
 * A cache rule for one address that carries a time value and reports type code 1; the time is
 * boxed but set from a primitive, so it is never null.
 */
package com.alrarix.models;

import com.alrarix.databasemanager.cache_parameters.UrlRules;

public class UrlRulesTime extends UrlRules {
    private String url;
    private Long time;

    public UrlRulesTime(String url, long time) {
        this.url = url;
        this.time = time;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getType() {
        return 1;
    }
}
