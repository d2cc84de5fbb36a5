/*
 * Describes one HTTP request and carries its result back to the caller. Subclasses supply the
 * method, the URL and processResponse, which turns the response into the result. The base class
 * holds per-request settings such as timeout, retries, expiration, cache flags and headers.
 * Results go out through onSuccess, onRefresh, onFailed or onCancelled. Each forwards to its
 * listener only when that listener is set and isCallerAlive finds the calling Activity or Fragment
 * still usable. The context is held weakly for that check and strongly in mContext, which onFailed
 * passes to validateInstanceOfActivity.
 */
package com.alrarix.requestmanager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.exceptions.CustomNetworkException;
import com.alrarix.requestmanager.interfaces.RequestInterface;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"NewApi", "UnusedDeclaration", "unchecked"})
public abstract class RequestTask<E> implements RequestInterface {

    public final static int DEFAULT_CONNECT_TIMEOUT = 30000;
    public final static long DEFAULT_EXPIRATION = 0;
    private final static int DEFAULT_MAX_RETRIES = 2;
    private final static String DEFAULT_CHARSET = "UTF-8";
    // Added to every request unless the caller already set a Connection header; see
    // getRequestHeaders.
    private static final String CONNECTION_HEADER = "Connection";
    private static final String CONNECTION_VALUE = "Close";

    private int maxRetries = DEFAULT_MAX_RETRIES;
    private long expiration = DEFAULT_EXPIRATION;
    private int timeout = DEFAULT_CONNECT_TIMEOUT;
    public boolean isRedirect = false;
    public String redirectUrl;

    public String url;
    public Object tag;
    private boolean cache = false;
    private boolean forceCache = false;
    private boolean didUsedCache = false;
    // Final and never reassigned, so getPriority always returns NORMAL.
    private final Priority mPriority = Priority.NORMAL;
    public Map<String, String> requestHeaders;
    private Map<String, String> responseHeaders;
    private WeakReference<Fragment> mFragment;
    // Weak reference read by isCallerAlive. mContext keeps a strong reference to the same context
    // for onFailed.
    public WeakReference<Context> context;
    public Context mContext;
    private OnRequestListenerSuccess<E> onRequestListenerSuccess;
    private OnRequestListenerFailed<Throwable> onRequestListenerFailed;
    private OnRequestRefreshListener<E> onRequestRefreshListener;
    private OnRequestListenerCancelled onRequestListenerCancelled;
    private boolean isNecessaryMakeRequest;

    public boolean didUsedCache() {
        return didUsedCache;
    }

    public boolean isNecessaryMakeRequest() {
        return isNecessaryMakeRequest;
    }

    @Override
    public abstract int getMethod();

    public abstract String getApi();

    @Override
    public abstract String getUrl();

    public Context getContext() {
        // Returns null once the context has been garbage-collected.
        return this.context.get();
    }

    public void setOnRequestSuccess(OnRequestListenerSuccess<E> onRequestListener) {
        this.onRequestListenerSuccess = onRequestListener;
    }

    public void setNecessaryMakeRequest(boolean necessaryMakeRequest) {
        isNecessaryMakeRequest = necessaryMakeRequest;
    }

    public void setOnRequestFailed(OnRequestListenerFailed<Throwable> onRequestListener) {
        this.onRequestListenerFailed = onRequestListener;
    }

    public void setOnRequestRefresh(OnRequestRefreshListener<E> onRequestListener) {
        this.onRequestRefreshListener = onRequestListener;
    }

    public void setOnRequestCancelled(OnRequestListenerCancelled onRequestListener) {
        this.onRequestListenerCancelled = onRequestListener;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long milliseconds) {
        expiration = milliseconds;
    }

    public String getCharset() {
        return DEFAULT_CHARSET;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    public boolean isRedirect() {
        return isRedirect;
    }

    // Setting a redirect URL also sets isRedirect to true. Nothing here sets it back to false.
    public void setRedirectUrl(String url) {
        this.redirectUrl = url;
        isRedirect = true;
    }

    public String getBodyContent() {
        return null;
    }

    public byte[] getBody() {
        return null;
    }

    public Map<String, String> getPostParams() {
        return null;
    }

    public boolean isForceCache() {
        return forceCache;
    }

    public void setForceCache(boolean forceCache) {
        this.forceCache = forceCache;
    }


    public Priority getPriority() {
        return mPriority;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    // Falls back to the concrete class name, so untagged tasks of the same subclass share one tag.
    public Object getTag() {
        if (tag != null) return tag;
        else return getClass().getName();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getRequestHeaders() {
        // An empty map is replaced as well as a null one. A map passed empty to setRequestHeaders
        // is therefore not the map returned here.
        if (this.requestHeaders == null || this.requestHeaders.isEmpty())
            this.requestHeaders = new HashMap<>();

        // A Connection value set by the caller wins; otherwise Close is added, so {Accept: json}
        // becomes {Accept: json, Connection: Close}. The stored map itself is returned, so changes
        // made by the caller persist.
        if (!this.requestHeaders.containsKey(CONNECTION_HEADER))
            this.requestHeaders.put(CONNECTION_HEADER, CONNECTION_VALUE);

        return this.requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setCache(boolean enable) {
        this.cache = enable;
    }

    public void setDidUsedCache(boolean enable) {
        this.didUsedCache = enable;
    }

    public boolean useCache() {
        return cache;
    }

    // Turns the raw response string into the result type E; runs off the main thread.
    @WorkerThread
    public abstract E processResponse(String data) throws Exception;

    // By default the cause is passed through unchanged and the response text is ignored.
    public Throwable processErrorResponse(Throwable cause, String response)
            throws Throwable {
        return cause;
    }

    public abstract boolean validateInstanceOfActivity(Context context);

    public abstract void startMonitorNetwork();

    @MainThread
    public void onCancelled() {
        // The callback is dropped silently when the caller is gone or no listener is set.
        // onFailed, onRefresh and onSuccess use the same guard.
        if (isCallerAlive() && onRequestListenerCancelled != null) {
            onRequestListenerCancelled.onCancelled();
        }
    }

    @MainThread
    public void onFailed(Throwable error) {
        GeneralLog.d("MonitorNetwork", "onFailed: " + url);

        // Monitoring starts whenever validateInstanceOfActivity accepts mContext, even if the
        // failure is not delivered below.
        if (validateInstanceOfActivity(mContext))
            startMonitorNetwork();

        if (isCallerAlive() && onRequestListenerFailed != null) {
            // NoConnectionError and TimeoutError reach the listener as a new
            // CustomNetworkException, which does not carry the original error. Other errors pass
            // through as they are.
            if (isCustomNetworkException(error))
                onRequestListenerFailed.onFailed(new CustomNetworkException());
            else
                onRequestListenerFailed.onFailed(error);
        }
    }

    @MainThread
    public void onRefresh(E response) {
        if (isCallerAlive() && onRequestRefreshListener != null)
            onRequestRefreshListener.onRefresh(response);
    }

    @MainThread
    public void onSuccess(E response) {
        if (isCallerAlive() && onRequestListenerSuccess != null)
            onRequestListenerSuccess.onSuccess(response);
    }

    public RequestTask(Context context, Fragment fragment) {
        mContext = context;
        this.context = new WeakReference<>(context);
        this.mFragment = new WeakReference<>(fragment);
        // getUrl runs inside the base constructor, before subclass field initializers, so it must
        // not depend on subclass fields.
        url = getUrl();
    }

    // Without a fragment, mFragment stays null and isCallerAlive judges the caller by the context
    // alone.
    public RequestTask(Context context) {
        mContext = context;
        this.context = new WeakReference<>(context);
        url = getUrl();
    }

    private boolean isCustomNetworkException(Throwable error) {
        return error instanceof NoConnectionError || error instanceof TimeoutError;
    }

    // Returns false if a fragment was given and is known to be detached. Otherwise returns true if
    // the context is live, or if a fragment was given.
    private boolean isCallerAlive() {
        boolean validate = true;
        boolean cont = false;
        boolean fragment = false;

        // Traces: a finishing Activity with no fragment gives false. A finishing Activity plus a
        // fragment whose reference was cleared gives true. A fragment that is present but not
        // added gives false whatever the context.
        if (context != null && context.get() != null) cont = true;
        else
            GeneralLog.e("RequestTask: " + this.getClass().getName() + " context null ");

        // A finishing or destroyed Activity counts as dead even though its reference is still
        // held.
        if (context.get() instanceof Activity) {
            Activity act = (Activity) context.get();
            if (act.isFinishing() || act.isDestroyed()) {
                GeneralLog.e("RequestTask: " + this.getClass().getName() + " activity destroyed ");
                cont = false;
            }
        }

        if (mFragment != null) {
            fragment = true;
            // A cleared fragment reference is not treated as detached; only a present fragment
            // reporting isAdded false is.
            if (mFragment.get() != null) {
                if (!mFragment.get().isAdded()) {
                    fragment = false;
                    cont = false;
                    GeneralLog.e("RequestTask: " + this.getClass().getName() + " fragment not added");
                }
            }
        }

        // Unless the fragment is detached, either a live context or a surviving fragment is enough
        // to deliver callbacks.
        if (!cont && !fragment) validate = false;
        return validate;
    }

    public interface OnRequestListenerSuccess<A> {
        void onSuccess(A data);
    }

    public interface OnRequestListenerFailed<C> {
        void onFailed(C data);
    }

    public interface OnRequestRefreshListener<B> {
        void onRefresh(B data);
    }

    public interface OnRequestListenerCancelled {
        void onCancelled();
    }
}
