/*
 * Contract for a request manager. It queues RequestTask objects and cancels pending ones, either
 * by tag or all at once. It checks and clears cached responses per request, per API or per
 * context, and refreshes a cached Volley entry. It can also route traffic through a proxy and set
 * a request's expiration.
 */
package com.alrarix.requestmanager.interfaces;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alrarix.requestmanager.RequestTask;
import com.android.volley.Cache;

public interface RequestManagerInterface {

    void addRequest(RequestTask request);

    void cancelPendingRequests(Object tag);

    void cancelPendingRequests();

    @UiThread
    boolean hasCache(RequestTask request);

    @MainThread
    void clearCache(RequestTask request);

    @MainThread
    void clearApiCache(@NonNull final RequestTask request);

    @MainThread
    void clearCache(Context context);

    @MainThread
    void refreshCache(Context context, Cache.Entry entry, RequestTask request);

    void useProxy(String host, int port);

    void setRequestExpiration(Context context, RequestTask request, long time);
}
