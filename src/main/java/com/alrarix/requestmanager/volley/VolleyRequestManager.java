/*
 * Routes each RequestTask through Volley with a cache policy picked per URL. addRequest finds the
 * first matching UrlRules and looks up the stored entry in the Volley cache under a method:url
 * key. It then answers from that entry, queues a network request, or does both. Every instance
 * shares one static RequestQueue, which getRequestQueue builds lazily with either the proxy stack
 * set by useProxy or a default CustomHurlStack, so useProxy must run before the first queue use to
 * take effect. Queued VolleyRequestTasks call back refreshCache to write new entries, because
 * Volley's own caching is switched off for them. The remaining methods read, prune, re-expire or
 * wipe that shared cache, or cancel queued work.
 */
package com.alrarix.requestmanager.volley;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.cache_parameters.UrlRules;
import com.alrarix.requestmanager.AbstractRequestManager;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.requestmanager.models.UrlDefault;
import com.alrarix.requestmanager.utils.CustomHurlStack;
import com.alrarix.requestmanager.utils.ProxiedHurlStack;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class VolleyRequestManager extends AbstractRequestManager implements VolleyCallback {
    private static final String TAG = VolleyRequestManager.class.getSimpleName();
    /**
     * Shared by all instances and null until the first getRequestQueue call; while it is null,
     * both cancel methods return without doing anything.
     */
    private static RequestQueue mRequestQueue;
    /**
     * Read only when the queue is first built, so a proxy set after that point is not used by the
     * existing queue.
     */
    private static CustomHurlStack mHurlStack;

    /**
     * Any exception thrown here is caught by addRequest and reported to the task through onFailed.
     */
    private void _addRequest(final RequestTask requestTask) {
        if (requestTask == null) {
            GeneralLog.e(TAG, "Request Task is null");
            return;
        }
        GeneralLog.i(TAG, requestTask.getClass().getSimpleName() + " --- " + requestTask.getUrl());
        // The first rule whose URL is contained in the task URL wins, and its type picks which of
        // the branches below answers the request.
        UrlRules rule = getRule(requestTask.getUrl());
        GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Request method: " + requestTask.getMethod());
        GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Force use cache: " + requestTask.useCache());
        // Rule types: 0 = none, 1 = TTL, 2 = MD5, 3 = TTL/MD5
        if ((requestTask.getMethod() == Request.Method.GET || requestTask.useCache()) && rule.getType() != 0) {
            GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Applying cache rule:");
            GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Rule type: " + rule.getType());
            GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Rule URL: " + rule.getUrl());
            GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Rule TTL: " + rule.getTime());
            // A GET, or any method forced with useCache, under a rule of nonzero type is switched
            // to caching, with the rule's time as its expiration; for type 0 the task's own cache
            // flags stay as they were.
            requestTask.setCache(true);
            requestTask.setExpiration(rule.getTime());
        }
        String key = getKey(requestTask);
        // The key matches what refreshCache writes, so an entry stored from an earlier response is
        // found here; a GET is looked up as "0:" followed by its URL, since Volley's GET constant
        // is 0.
        Cache.Entry entry = getRequestQueue(requestTask.getContext()).getCache().get(key);
        boolean hasCache = (entry != null);
        GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - hasCache: " + hasCache);
        // Volley treats an entry as expired once its ttl is earlier than the current time.
        boolean isCacheExpired = (hasCache && entry.isExpired());
        GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - isCacheExpired: " + isCacheExpired);
        // Forcing counts only when an entry exists, so a forced task with nothing cached still
        // goes to the network.
        boolean shouldForceCache = (hasCache && requestTask.isForceCache());
        GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - shouldForceCache: " + shouldForceCache);
        if (rule.getType() == 1 || rule.getType() == 0) {
            GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Using TTL rule");
            // Removing the stale entry means a later call finds nothing to serve, even if this
            // network request fails.
            if (isCacheExpired && !shouldForceCache) {
                GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - TTL cache is expired and not enforced, deleting it...");
                clearCache(requestTask);
            }

            // Worked case: entry present, not expired, useCache true and not forced goes to the
            // else branch and serves the cache with no network call. The same entry with useCache
            // false goes to the network unless forced. Both refresh flags are false, so the
            // network result reaches onSuccess.
            if ((!hasCache || isCacheExpired || !requestTask.useCache()) && !shouldForceCache) {
                GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - There is no TTL cache or is expired, making normal request (CreateCache: " + requestTask.useCache() + ")...");
                queuedRequest(requestTask, entry, false, false);
            } else {
                GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - TTL cache is not expired or is enforced using it...");
                // Cache is hit and fresh.
                responseWithCache(requestTask, entry);
            }

        } else if (rule.getType() == 2) {
            // The entry is served at once whatever its age, then a refresh request follows whose
            // result goes to onRefresh instead of onSuccess. With the last flag false, the cache
            // is rewritten only when the new body's MD5 differs and the task uses the cache.
            GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Using MD5 rule");

            // Cache is present but must be refreshed.
            if (hasCache) {
                GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - There is MD5 cache, answering cache first...");
                responseWithCache(requestTask, entry);
                GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Refreshing MD5 cache...");
                queuedRequest(requestTask, entry, true, false);
            } else {
                GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - There is no MD5 cache, making normal request...");
                queuedRequest(requestTask, entry, false, false);
            }
        } else if (rule.getType() == 3) {
            GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Using TTL/MD5 rule");

            // A fresh or forced entry answers alone, with no network traffic.
            if (hasCache && (!isCacheExpired || shouldForceCache)) { //Cache por tiempo o por solicitud
                GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - TTL/MD5 cache is not expired or is enforced using it...");
                responseWithCache(requestTask, entry);
            } else if (hasCache) { // Cache is expired but present and must be refreshed
                GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - There is TTL/MD5 cache, answering cache first...");
                responseWithCache(requestTask, entry);
                GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Refreshing TTL/MD5 cache");
                queuedRequest(requestTask, entry, true, true);
            } else { // Cache is absent.
                // With nothing cached, the task behaves as a plain request answered through
                // onSuccess.
                GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - There is no TTL/MD5 cache, making normal request...");
                queuedRequest(requestTask, entry, false, false);
            }
        }
    }

    /**
     * The key is the integer method constant plus the URL. The same format is built by clearCache,
     * setRequestExpiration and VolleyRequestTask.getCacheKey, so any change must be made in all of
     * them.
     */
    private String getKey(RequestTask mTask) {
        return mTask.getMethod() + ":" + mTask.getUrl();
    }

    /**
     * Matching is by substring and in list order, so a broad rule placed before a narrower one
     * hides it; with no match a new UrlDefault is returned instead of null.
     */
    private UrlRules getRule(String request) {
        for (UrlRules rules : urlRulesList) {
            if (request.contains(rules.getUrl())) {
                return rules;
            }
        }
        return new UrlDefault();
    }

    /**
     * onRefreshListening routes the network result to onRefresh, and updateCacheSameMD5 lets an
     * unchanged body still rewrite the entry; cacheData is the entry the response will be compared
     * against.
     */
    private void queuedRequest(final RequestTask requestTask, Cache.Entry cacheData, boolean onRefreshListening, boolean updateCacheSameMD5) {
        boolean necessaryMakeRequest = requestTask.isNecessaryMakeRequest();
        boolean hasManualOffline = hasManualOffline(requestTask.getContext());
        // The request is skipped only when the task does not insist on the network and manual
        // offline mode is on; hasManualOffline as written here returns false, so the request is
        // queued.
        if (necessaryMakeRequest || !hasManualOffline) {
            GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Queue request for : " + requestTask.getUrl());
            VolleyRequestTask request = new VolleyRequestTask(requestTask, cacheData,
                    onRefreshListening, updateCacheSameMD5);
            // Volley must not store responses itself: storage happens through refreshCache after a
            // successful parse, so unparseable bodies do not reach the cache this way.
            request.setShouldCache(false);
            request.setTag(requestTask.getTag());
            // Lets the request call refreshCache on this manager once its response parses.
            request.setListenerManager(this);
            // Timeout and retry count come from the task, with Volley's default backoff multiplier
            // between retries.
            request.setRetryPolicy(new DefaultRetryPolicy(requestTask.getTimeout(), requestTask.getMaxRetries(), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequestQueue(requestTask.getContext()).add(request);
        }
    }

    /**
     * Runs synchronously on the caller's thread, so the success or failure callback fires before
     * addRequest returns.
     */
    private void responseWithCache(final RequestTask requestTask, Cache.Entry cacheData) {
        GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Response with cache");
        GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Response with cache (expiration): " + cacheData.ttl);
        // The bytes are decoded with the platform default charset, unlike the network path, which
        // uses the task's charset or the one in the headers.
        String responseContent = new String(cacheData.data);
        requestTask.setDidUsedCache(true);
        requestTask.setResponseHeaders(cacheData.responseHeaders);
        try {
            Object parsedResponse = requestTask.processResponse(responseContent);
            requestTask.onSuccess(parsedResponse);
        } catch (Exception e) {
            GeneralLog.e(TAG, requestTask.getClass().getSimpleName() + " - Can't parse a cache response, this MUST NOT happen. Only successfully parsed responses are cached");
            // The unparseable entry is dropped, so the next call for this key finds no entry.
            clearCache(requestTask);
            requestTask.onFailed(e);
        }
    }

    @Override
    public void addRequest(final RequestTask requestTask) {
        // Wraps the routing so a thrown exception becomes an onFailed call on the task instead of
        // escaping to the caller.
        try {
            _addRequest(requestTask);
        } catch (Exception e) {
            GeneralLog.e(e);
            if (requestTask != null) {
                requestTask.onFailed(e);
            }
        }
    }

    @Override
    public void cancelPendingRequests(final Object tag) {
        // Read once into a local; the queue is never created just to cancel.
        final RequestQueue requestQueue = mRequestQueue;
        if (requestQueue == null) {
            return;
        }
        // The null check comes after the queue check, so a null tag is rejected only once a queue
        // exists.
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        requestQueue.cancelAll(request -> {
            if (tag.equals(request.getTag())) {
                ((VolleyRequestTask) request).onCancelled();
                return true;
            }
            return false;
        });
    }

    @Override
    public void clearApiCache(@NonNull final RequestTask requestTask) {
        String apiName = requestTask.getApi();
        if (apiName != null) {
            final Cache cache = getRequestQueue(requestTask.getContext()).getCache();
            try {
                // Reads the cache's private entry map to find every key of this api
                Field field = cache.getClass().getDeclaredField("mEntries");
                field.setAccessible(true);
                LinkedHashMap<String, Cache.Entry> linkedHashMap = (LinkedHashMap<String, Cache.Entry>) field.get(cache);
                if (linkedHashMap != null) {
                    final Set<String> set = linkedHashMap.keySet();
                    if (set != null && !set.isEmpty()) {
                        // Matching keys are collected first and removed in a second loop, so the
                        // map is not changed while its key set is being iterated.
                        final ArraySet<String> arraySet = new ArraySet<>();
                        for (final String key : set) {
                            // Matching is by substring anywhere in the method:url key, so an api
                            // name that appears inside other URLs removes those entries too.
                            if (key.contains(apiName)) {
                                arraySet.add(key);
                            }
                        }
                        for (final String cached : arraySet) {
                            GeneralLog.d(TAG, "removing: \"" + cached + "\" from cache");
                            cache.remove(cached);
                        }
                    }
                } else {
                    // This exception lands in the catch below and is only logged.
                    throw new Exception("Can't get field mEntries to delete api cache from: " + requestTask.getClass().getSimpleName());
                }
            } catch (Exception e) {
                GeneralLog.logException(e);
            }
        } else {
            GeneralLog.e(TAG, "method getApi() from: " + requestTask.getClass().getSimpleName() + " returns null");
        }
    }

    @Override
    public void clearCache(Context context) {
        GeneralLog.d(TAG, "Clear all cache ");
        getRequestQueue(context).getCache().clear();
    }

    @Override
    public void clearCacheWithoutAPA(Context context, RequestTask mTaskApaMetadata, RequestTask mTaskApaAssets) {
        // Both entries are held in memory across the clear and then written back under the same
        // keys, so those two survive while everything else is removed; a missing entry is simply
        // not restored.
        Cache.Entry entryApaMetadata = getRequestQueue(context).getCache().get(getKey(mTaskApaMetadata));
        Cache.Entry entryApaAssets = getRequestQueue(context).getCache().get(getKey(mTaskApaAssets));
        getRequestQueue(context).getCache().clear();
        if (entryApaMetadata != null) {
            getRequestQueue(context).getCache().put(getKey(mTaskApaMetadata), entryApaMetadata);
        }
        if (entryApaAssets != null) {
            getRequestQueue(context).getCache().put(getKey(mTaskApaAssets), entryApaAssets);
        }
    }

    public HashMap<String, String> getApaFromCache(Context context, RequestTask mTaskApaMetadata, RequestTask mTaskApaAssets) {
        // Only entries that exist get a key, so an empty map means neither is cached; the values
        // are the raw bodies decoded as UTF-8.
        HashMap<String, String> hmApas = new HashMap<>();
        Cache.Entry entryApaMetadata = getRequestQueue(context).getCache().get(getKey(mTaskApaMetadata));
        Cache.Entry entryApaAssets = getRequestQueue(context).getCache().get(getKey(mTaskApaAssets));
        if (entryApaMetadata != null) {
            String dataApaMetadata = new String(entryApaMetadata.data, StandardCharsets.UTF_8);
            hmApas.put("ApaMetadata", dataApaMetadata);
        }
        if (entryApaAssets != null) {
            String dataApaAssets = new String(entryApaAssets.data, StandardCharsets.UTF_8);
            hmApas.put("ApaAssets", dataApaAssets);
        }
        return hmApas;
    }

    /**
     * The method lock and the class lock together make creation happen once across all instances;
     * the context matters only on that first call.
     */
    public synchronized RequestQueue getRequestQueue(Context context) {
        synchronized (VolleyRequestManager.class) {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(context, mHurlStack != null ? mHurlStack : new CustomHurlStack());
            }
            return mRequestQueue;
        }
    }

    @Override
    public boolean hasCache(RequestTask requestTask) {
        if (requestTask == null) {
            return false;
        }
        // Reports presence only, so an expired entry still counts.
        String key = getKey(requestTask);
        Cache.Entry entry = getRequestQueue(requestTask.getContext()).getCache().get(key);
        return entry != null;
    }

    @Override
    public void refreshCache(Context context, Cache.Entry entry, RequestTask requestTask) {
        GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Refresh cache " + requestTask.getUrl());
        GeneralLog.d(TAG, requestTask.getClass().getSimpleName() + " - Refresh cache (expiration) " + entry.ttl);
        // Stores the entry built by VolleyRequestTask under the manager's key, replacing any older
        // one.
        getRequestQueue(context).getCache().put(getKey(requestTask), entry);
    }

    @Override
    public void setRequestExpiration(Context context, RequestTask requestTask, long ttl) {
        try {
            Cache cache = getRequestQueue(context).getCache();
            String realExpKey = requestTask.getMethod() + ":" + requestTask.getUrl();
            Cache.Entry entry = cache.get(realExpKey);
            // Only ttl changes and softTtl keeps its old value; when no entry exists, the
            // resulting exception is caught and logged and nothing is stored.
            entry.ttl = ttl;
            cache.put(realExpKey, entry);
        } catch (Exception e) {
            GeneralLog.e(e);
        }
    }

    /**
     * Stores a proxied stack for the given host and port.
     *
     * @param host HOST
     * @param port PORT
     */
    @Override
    public void useProxy(String host, int port) {
        // Takes effect only if the shared queue has not been built yet.
        mHurlStack = new ProxiedHurlStack(host, port);
    }

    @Override
    public void clearCache(RequestTask requestTask) {
        try {
            String key = requestTask.getMethod() + ":" + requestTask.getUrl();
            getRequestQueue(requestTask.getContext()).getCache().remove(key);
        } catch (Exception e) {
            GeneralLog.e(e);
        }
    }

    @Override
    public void cancelPendingRequests() {
        RequestQueue queue = mRequestQueue;
        if (queue == null) {
            return;
        }
        // Unlike the tagged variant, this cancels every queued request and casts each one, so
        // everything added to the shared queue must be a VolleyRequestTask.
        queue.cancelAll(request -> {
            ((VolleyRequestTask) request).onCancelled();
            return true;
        });
    }

    @Override
    public boolean hasManualOffline(Context context) {
        // Always false here, so queuedRequest never skips a request on this account.
        return false;
    }
}
