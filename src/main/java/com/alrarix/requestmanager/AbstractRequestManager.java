/*
 * Base for the app's request manager. It keeps a single lazily created instance, a
 * VolleyRequestManager by default, and a static list of URL rules shared by all code.
 * setUrlRulesList replaces that list wholesale.
 */
package com.alrarix.requestmanager;

import android.content.Context;

import com.alrarix.databasemanager.cache_parameters.UrlRules;
import com.alrarix.requestmanager.interfaces.RequestManagerInterface;
import com.alrarix.requestmanager.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRequestManager implements RequestManagerInterface {
    public static List<UrlRules> urlRulesList = new ArrayList<>();
    public static AbstractRequestManager mInstance;

    public static AbstractRequestManager getInstance() {
        // The manager is created on the first call. Because mInstance is public, code that assigns
        // it before that call decides which manager is returned.
        if (mInstance == null) mInstance = new VolleyRequestManager();

        return mInstance;
    }

    abstract public boolean hasManualOffline(Context context);

    abstract public void clearCacheWithoutAPA(Context context, RequestTask request, RequestTask offlineRequest);

    public static void setUrlRulesList(List<UrlRules> urlRulesList) {
        AbstractRequestManager.urlRulesList = urlRulesList;
    }
}
