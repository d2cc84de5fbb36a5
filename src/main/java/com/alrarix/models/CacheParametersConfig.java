/*
 * Gson-mapped cache settings made of three rule lists, keyed "lifeMD5", "lifeTime" and "md5" in
 * JSON; each list stays null when its key is missing.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CacheParametersConfig {

    /**
     * The fields are public as well as reachable through getters and setters, so either path can
     * change them.
     */
    @SerializedName("lifeMD5")
    public List<UrlRulesTimeMD5> lifeMD5list;

    @SerializedName("lifeTime")
    public List<UrlRulesTime> lifeTimeList;

    @SerializedName("md5")
    public List<UrlRulesMD5> md5List;

    public List<UrlRulesTimeMD5> getLifeMD5list() {
        return lifeMD5list;
    }

    public List<UrlRulesTime> getLifeTimeList() {
        return lifeTimeList;
    }

    public List<UrlRulesMD5> getMd5List() {
        return md5List;
    }

    public void setLifeMD5list(List<UrlRulesTimeMD5> lifeMD5list) {
        this.lifeMD5list = lifeMD5list;
    }

    public void setLifeTimeList(List<UrlRulesTime> lifeTimeList) {
        this.lifeTimeList = lifeTimeList;
    }

    public void setMd5List(List<UrlRulesMD5> md5List) {
        this.md5List = md5List;
    }
}
