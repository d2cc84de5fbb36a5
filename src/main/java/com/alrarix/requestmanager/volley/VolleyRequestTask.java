/*
 * Adapts a RequestTask to Volley's Request<String> so the shared queue can run it, taking method,
 * URL, headers, body, params and priority from the task. On the network thread,
 * parseNetworkResponse decodes the body and builds a cache entry. On delivery, deliverResponse
 * parses the body through the task and compares its MD5 with the entry that existed when the
 * request was queued. It then asks the manager callback to store the new entry when the flags call
 * for it, and calls onRefresh or onSuccess. Errors either resubmit the task after a 301, 302 or
 * 303 redirect or become failures through the task's error parser.
 */
package com.alrarix.requestmanager.volley;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.exceptions.NetworkException;
import com.alrarix.requestmanager.AbstractRequestManager;
import com.alrarix.requestmanager.RequestTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class VolleyRequestTask<E> extends Request<String> {
    private static final String TAG = VolleyRequestTask.class.getSimpleName();
    private final RequestTask<E> mRequestTask;
    /**
     * True when the caller was already answered from the cache, so this result is an update
     * delivered to onRefresh.
     */
    private final boolean shouldCallRefreshListener;
    /**
     * The entry present when the request was queued; it is null when nothing was cached, and the
     * MD5 check then reports changed data.
     */
    private final Cache.Entry actualCache;
    private final boolean shouldUpdateCacheOnSameMD5;
    private VolleyCallback callback;
    /**
     * Written in parseNetworkResponse and read in deliverResponse, so it holds the entry built
     * from the latest response.
     */
    private Cache.Entry cacheEntry = null;

    public VolleyRequestTask(RequestTask<E> requestTask, Cache.Entry cache, boolean onRefresh,
                             boolean updateCacheOnSameMD5) {
        // The error listener is null because deliverError is overridden and reports straight to
        // the task.
        super(requestTask.getMethod(),
                requestTask.isRedirect() ? requestTask.getRedirectUrl() : requestTask.getUrl(),
                null);
        mRequestTask = requestTask;
        shouldCallRefreshListener = onRefresh;
        actualCache = cache;
        shouldUpdateCacheOnSameMD5 = updateCacheOnSameMD5;
    }

    private synchronized String calculateMD5(String md5) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(md5.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            // Each byte is appended as unpadded hex, so 0x0A adds "a" and 0xFF adds "ff"; both
            // sides of a comparison go through this same method.
            for (byte aMessageDigest : messageDigest)
                hexString.append(Integer.toHexString(0xFF & aMessageDigest));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            GeneralLog.e(e);
        }
        // Reached only when MD5 is unavailable.
        return "";
    }

    private long getLastModified(String last_modified) {
        return last_modified == null ? 0 : HttpHeaderParser.parseDateAsEpoch(last_modified);
    }

    private long getServerDate(String dateValue) {
        return dateValue == null ? 0 : HttpHeaderParser.parseDateAsEpoch(dateValue);
    }

    private boolean isSameData(String response, Cache.Entry cachedEntry) {
        try {
            // Missing data on either side counts as different, so the caller treats the body as
            // new.
            if (response == null || cachedEntry == null || cachedEntry.data == null) {
                return false;
            }
            // The cached bytes are decoded with the same charset as the response body.
            String newCacheMD5 = calculateMD5(decode(cachedEntry.data, cacheEntry.responseHeaders));
            String responseMD5 = calculateMD5(response);
            GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - Cache: MD5 " + newCacheMD5);
            GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - Response MD5: " + responseMD5);
            return newCacheMD5.equals(responseMD5);
        } catch (Exception e) {
            // Any failure also counts as different.
            GeneralLog.e(e);
        }
        return false;
    }

    /**
     * Builds an entry from the task's own expiration instead of the server's cache headers,
     * keeping Date, Last-Modified and ETag alongside it.
     */
    private Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = 0;
        long lastModified = 0;
        String serverEtag;

        String headerValue;
        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = getServerDate(headerValue);
        }

        headerValue = headers.get("Last-Modified");
        if (headerValue != null) {
            lastModified = getLastModified(headerValue);
        }

        serverEtag = headers.get("ETag");

        final long cacheExpirationTime = mRequestTask.getExpiration();
        // Worked case: with an expiration of 60000 and now at 1,000,000, both softTtl and ttl
        // become 1,060,000, so the entry expires one minute after the response whatever the server
        // says.
        final long softExpire = now + cacheExpirationTime;
        final long ttl = softExpire;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        entry.lastModified = lastModified;
        return entry;
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        NetworkException networkException;
        try {

            // A response-less error such as a timeout throws here, and the catch reports the raw
            // VolleyError instead.
            int statusCode = volleyError.networkResponse.statusCode;
            if (HttpURLConnection.HTTP_MOVED_PERM == statusCode
                    || HttpURLConnection.HTTP_MOVED_TEMP == statusCode
                    || HttpURLConnection.HTTP_SEE_OTHER == statusCode) {
                String headerValue = volleyError.networkResponse.headers.get("Location");
                mRequestTask.setRedirectUrl(headerValue);
                // The task is handed back to the shared manager, which routes it again and builds
                // a new request from it.
                AbstractRequestManager.getInstance().addRequest(mRequestTask);
            } else {
                networkException = new NetworkException(volleyError.networkResponse.statusCode,
                        volleyError.networkResponse.data);
                // The task may turn the status and body into its own error type before the failure
                // is reported.
                Throwable parsedError = mRequestTask.processErrorResponse(networkException, networkException.getErrorResponse());
                mRequestTask.onFailed(parsedError);
            }
        } catch (Throwable e) {
            GeneralLog.e(e);
            mRequestTask.onFailed(volleyError);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = mRequestTask.getBody();
        // Volley's default body is built from getParams, so tasks without their own body fall back
        // to form-encoded params.
        return body == null ? super.getBody() : body;
    }

    @Override
    public String getBodyContentType() {
        String bodyContent = mRequestTask.getBodyContent();
        return bodyContent == null ? super.getBodyContentType() : bodyContent;
    }

    @Override
    public String getCacheKey() {
        // Uses the same method:url format as the manager's keys, but with the URL passed to the
        // constructor, which is the redirect URL for redirected tasks.
        return getMethod() + ":" + getUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        return mRequestTask.getRequestHeaders();
    }

    @Override
    public Map<String, String> getParams() {
        return mRequestTask.getPostParams();
    }

    @Override
    public Priority getPriority() {
        // Mapped by constant name, so the task's priority names must exist in Volley's Priority
        // enum or valueOf throws.
        return Priority.valueOf(mRequestTask.getPriority().name());
    }

    public void onCancelled() {
        mRequestTask.onCancelled();
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        if (response.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            // A 500 response is delivered as an error
            return Response.error(new VolleyError(response));
        }
        String rawResponse = decode(response.data, response.headers);
        if (mRequestTask.useCache()) {
            // Caching tasks get an entry that ignores server cache headers, while others keep
            // Volley's header-based entry. Either one is stored only if deliverResponse later
            // calls refreshCache, since shouldCache is off.
            cacheEntry = parseIgnoreCacheHeaders(response);
        } else {
            cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        }
        mRequestTask.setResponseHeaders(response.headers);
        return Response.success(rawResponse, cacheEntry);
    }

    private String decode(byte[] data, Map<String, String> headers) {
        // A charset set on the task overrides the response headers; an unsupported name falls back
        // to the platform default.
        String charset = mRequestTask.getCharset();
        if (charset == null) {
            charset = HttpHeaderParser.parseCharset(headers);
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public void setListenerManager(VolleyCallback listener) {
        // Must be set before the request is queued, since deliverResponse calls refreshCache
        // through it.
        callback = listener;
    }

    @Override
    public void deliverResponse(String responseString) {
        GeneralLog.i(TAG, mRequestTask.getClass().getSimpleName() + " --- " + mRequestTask.getUrl());
        E parsedResponse;
        try {
            // Parsing comes first, so a body the task cannot parse never reaches the cache, which
            // the manager's cache path depends on.
            parsedResponse = mRequestTask.processResponse(responseString);
            GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - Validate same data MD5 ");
            if (isSameData(responseString, actualCache)) {
                GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - isSameData = true ");
                // In the manager shown, only the TTL/MD5 refresh sets this flag, so there an
                // unchanged body still renews the entry's expiry.
                if (shouldUpdateCacheOnSameMD5) {
                    GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - Refresh even with same data = true");
                    callback.refreshCache(mRequestTask.getContext(), cacheEntry, mRequestTask);
                }
            } else {
                GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - isSameData = false");
                // A changed body, or any response with no earlier entry, is stored only for tasks
                // that use the cache.
                if (mRequestTask.useCache()) {
                    GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - Request is set to use cache so we create it");
                    callback.refreshCache(mRequestTask.getContext(), cacheEntry, mRequestTask);
                }
            }
            // Exactly one of onRefresh or onSuccess fires for each successfully parsed response.
            if (shouldCallRefreshListener) {
                GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - Calling refresh listener");
                mRequestTask.onRefresh(parsedResponse);
            } else {
                GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - Calling success listener");
                mRequestTask.onSuccess(parsedResponse);
            }
        } catch (Exception ex) {
            try {
                GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - An error happened while parsing as success response, try parsing as error response");
                // The task gets a chance to read the body as an error payload; if that also
                // throws, the original parse exception is reported instead.
                Throwable parsedError = mRequestTask.processErrorResponse(ex, responseString);
                GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - Calling failed listener with parsed error from error response");
                mRequestTask.onFailed(parsedError);
            } catch (Throwable ex2) {
                GeneralLog.d(TAG, mRequestTask.getClass().getSimpleName() + " - An error happened while parsing as error response, calling failed listener ");
                mRequestTask.onFailed(ex);
            }
        }
    }
}
