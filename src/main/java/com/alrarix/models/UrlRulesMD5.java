/*
 * A cache rule for one address with type code 2 and no time value, so getTime always returns 0.
 */
package com.alrarix.models;

import com.alrarix.databasemanager.cache_parameters.UrlRules;

public class UrlRulesMD5 extends UrlRules {
    private final String url;

    public UrlRulesMD5(String url){
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public int getType() {
        return 2;
    }
}
