/*
 * Carries the update prompt's texts, per-store endpoint URLs, per-region store parameters and an
 * in-app update version gate. getUrlStore appends, to the chosen store's endpoint, the query
 * string of the region that getCountryParamsByFlavor picks. That method reads only the MX entry
 * and falls back to an empty Country. currentVersion is transient, so setCurrentVersion must run
 * before isInAppUpdateEnabled gives a useful answer.
 */
package com.alrarix.models.config;

import com.alrarix.models.Rule;
import com.google.gson.annotations.SerializedName;
import com.draralor.imk.utils.Util;

import java.util.Collections;
import java.util.List;

public class UpdateAlertConfig {

    private String accept;
    private String cancel;
    private String message;
    private String urlGoogleEndpoint;
    private String urlHuaweiEndpoint;
    private FlavorStore flavor;
    private int inAppUpdateMinVersion;
    private transient int currentVersion;

    public UpdateAlertConfig() {
        accept = "";
        cancel = "";
        message = "";
    }

    public String getAccept() {
        return accept;
    }

    public String getCancel() {
        return cancel;
    }

    /**
     * BR and LATAM are not read here. A missing flavor or MX entry yields a fresh Country whose
     * query params are null and whose rule list is empty.
     */
    public Country getCountryParamsByFlavor(){
        if(this.flavor == null || this.flavor.getMx() == null){
            return new Country();
        }
        return this.flavor.getMx();
    }

    public FlavorStore getFlavor() {
        return flavor;
    }

    public String getMessage() {
        return message;
    }

    public String getUrlGoogleEndpoint() {
        return urlGoogleEndpoint;
    }

    public String getUrlHuaweiEndpoint() {
        return urlHuaweiEndpoint;
    }

    public String getUrlStore(boolean isPlaystore) {
        // Stays "" when the region has no query params for the chosen store. Otherwise the result
        // is endpoint plus params, so endpoint E with params "?id=x" gives E followed by "?id=x".
        String url = "";
        Country country = this.getCountryParamsByFlavor();
        if (isPlaystore){
            if(!Util.isEmpty(country.getQueryParamsGoogle())){
                url = this.urlGoogleEndpoint.concat(country.getQueryParamsGoogle());
            }
        } else {
            if(!Util.isEmpty(country.getQueryParamsHuawei())){
                url = this.urlHuaweiEndpoint.concat(country.getQueryParamsHuawei());
            }
        }
        return url;
    }

    public boolean isInAppUpdateEnabled() {
        // A value of -1 disables in-app updates. The field has no initializer, so it is 0 when
        // unset, which enables it for any non-negative currentVersion.
        return inAppUpdateMinVersion != -1 && currentVersion >= inAppUpdateMinVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public static class Country {
        private String queryParamsGoogle;
        private String queryParamsHuawei;
        @SerializedName("rules")
        private List<Rule> versionRules;

        public Country(){
            // Starts empty so the fallback Country from getCountryParamsByFlavor gives an empty
            // rule list rather than null.
            versionRules = Collections.emptyList();
        }
        public String getQueryParamsGoogle() {
            return queryParamsGoogle;
        }

        public String getQueryParamsHuawei() {
            return queryParamsHuawei;
        }

        public List<Rule> getVersionRules() {
            return versionRules;
        }
    }

    /**
     * Holds one Country per region key BR, LATAM and MX. Its constructor is private, so code
     * outside UpdateAlertConfig cannot build one directly.
     */
    public class FlavorStore{
        @SerializedName("BR")
        private Country br;
        @SerializedName("LATAM")
        private Country latam;
        @SerializedName("MX")
        private Country mx;

        private FlavorStore(){

        }

        public Country getBr() {
            return br;
        }

        public Country getLatam() {
            return latam;
        }

        public Country getMx() {
            return mx;
        }
    }

}
