/*
 * One hook that receives a context, a cached Volley entry and the request it belongs to.
 */
package com.alrarix.requestmanager.volley;

import android.content.Context;

import com.alrarix.requestmanager.RequestTask;
import com.android.volley.Cache;

public interface VolleyCallback {
    void refreshCache(Context context, Cache.Entry cacheHit, RequestTask cacheRequest);
}
