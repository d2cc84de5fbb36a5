/*
 * Loads two per-country configuration resources, metadata and assets, through RequestMusicManager
 * and exposes them to the rest of the app. fetch starts both requests in parallel on background
 * threads and merges their outcomes on the UI thread. The success callback runs only after both
 * have succeeded, and the error callback runs once, on the first failure. Shared flags hold this
 * state and are reset at the start of each fetch. reloadApaFromCache refills the same objects from
 * cached responses without a network call.
 */
package com.alrarix.managers;

import android.content.Context;

import com.alrarix.cache_parameters.CacheParameters;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.ApaAssetsRequestTask;
import com.alrarix.managers.request.tasks.ApaMetadataRequestTask;
import com.alrarix.models.ApaAssets;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.exceptions.ApaNoCacheException;
import com.alrarix.requestmanager.AbstractRequestManager;
import com.alrarix.requestmanager.RequestTask.OnRequestListenerFailed;
import com.alrarix.requestmanager.RequestTask.OnRequestListenerSuccess;
import com.alrarix.utils.BackgroundUtil;
import com.facebook.FacebookSdk;
import com.draralor.imk.model.Store;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApaManager {

    private static final String TAG = "ApaManager";
    public static ApaManager mInstance;
    /**
     * Set by the first success; the second success finds it true and reports completion.
     */
    private boolean hasTheOtherSucceeded = false;
    /**
     * Guarantees the caller's error callback runs at most once per fetch even if both requests
     * fail.
     */
    private boolean hasOneFailed = false;
    /**
     * Empty defaults let getters be called before any fetch completes.
     */
    private ApaAssets mAssets = new ApaAssets();
    private ApaMetadata mMetadata = new ApaMetadata();
    /**
     * Recorded only when both resources succeeded, so isInitialized can reject data loaded for a
     * different country.
     */
    private String loadedCountryCode;

    private ApaManager() {
        GeneralLog.d(TAG, "New instance created");
    }

    private void fetchAssets(final Context context, final String countryCode, final OnRequestListenerSuccess<String> successfulListener, final OnRequestListenerFailed<Throwable> failedListener) {
        ApaAssetsRequestTask request = new ApaAssetsRequestTask(context, countryCode);

        // Once a success has been delivered, later failures from the same request are not
        // reported.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);

        request.setOnRequestSuccess((response) -> {
            mAssets = response;
            successfulListener.onSuccess("Assets was fetched");
            atomicBoolean.set(true);
        });

        request.setOnRequestFailed((error) -> {
            GeneralLog.d(TAG, "Request for assets failed");
            if (!atomicBoolean.get()) {
                if (!RequestMusicManager.getInstance().hasCache(request)) {
                    // ApaNoCacheException distinguishes a failure with no cached copy to fall back
                    // on from one where cached data exists.
                    failedListener.onFailed(new ApaNoCacheException(error));
                } else {
                    failedListener.onFailed(error);
                }
            }
        });

        RequestMusicManager.getInstance().addRequest(request);
    }

    private void fetchMetadata(final Context context, final String countryCode, final OnRequestListenerSuccess<String> successfulListener, final OnRequestListenerFailed<Throwable> failedListener) {
        ApaMetadataRequestTask request = new ApaMetadataRequestTask(context, countryCode);

        AtomicBoolean atomicBoolean = new AtomicBoolean(false);

        request.setOnRequestSuccess((response) -> {
            mMetadata = response;
            atomicBoolean.set(true);
            successfulListener.onSuccess("Metadata was fetched");

            // URL rules are built from cache parameters on the first success only if none are
            // loaded yet.
            if (CacheParameters.isCacheParametersEmpty()) {
                AbstractRequestManager.setUrlRulesList(CacheParameters.getCacheParamsAndSave(context));
            }
        });

        // A refreshed response replaces the metadata and always rebuilds the URL rules.
        request.setOnRequestRefresh((response) -> {
            mMetadata = response;
            AbstractRequestManager.setUrlRulesList(CacheParameters.getCacheParamsAndSave(context));
        });

        request.setOnRequestFailed((error) -> {
            GeneralLog.d(TAG, "Request for metadata failed");
            if (!atomicBoolean.get()) {
                if (!RequestMusicManager.getInstance().hasCache(request)) {
                    failedListener.onFailed(new ApaNoCacheException(error));
                } else {
                    failedListener.onFailed(error);
                }
            }
        });

        RequestMusicManager.getInstance().addRequest(request);
    }

    public static ApaManager getInstance() {
        if (mInstance == null) {
            mInstance = new ApaManager();
        }

        return mInstance;
    }

    private void handleErrorApaResponse(Throwable response1, final OnRequestListenerFailed<Throwable> error) {
        if (!hasOneFailed) {
            hasOneFailed = true;
            error.onFailed(response1);
        }
    }

    /**
     * For a fetch where metadata succeeds first, this call only sets the flag; the assets success
     * then calls success and stores the country code.
     */
    private void handleSuccessApaResponse(final String countryCode, final OnRequestListenerSuccess<String> success) {
        if (hasTheOtherSucceeded) {
            success.onSuccess("Apa metadata and assets correctly fetched");
            loadedCountryCode = countryCode;
        } else {
            hasTheOtherSucceeded = true;
        }
    }

    public void fetch(final Context context, final String countryCode, final OnRequestListenerSuccess<String> success, final OnRequestListenerFailed<Throwable> error) {
        hasTheOtherSucceeded = false;
        hasOneFailed = false;

        // Both listeners hop to the UI thread, so the shared flags are read and written on that
        // one thread.
        BackgroundUtil.executeLongTaskInBackground(() -> {
            fetchMetadata(context, countryCode,
                    (response) -> BackgroundUtil.runOnUiThread(() -> {
                        GeneralLog.d("ApaManager metadata", response);
                        handleSuccessApaResponse(countryCode, success);
                    }),
                    (error1) -> BackgroundUtil.runOnUiThread(() -> handleErrorApaResponse(error1, error))
            );
        });

        BackgroundUtil.executeLongTaskInBackground(() -> {
            fetchAssets(context, countryCode,
                    (response) -> BackgroundUtil.runOnUiThread(() -> {
                        GeneralLog.d("ApaManager assets", response);
                        handleSuccessApaResponse(countryCode, success);
                    }),
                    (error12) -> BackgroundUtil.runOnUiThread(() -> handleErrorApaResponse(error12, error))
            );
        });
    }

    /**
     * Returns an empty string when the lookup throws, instead of passing the exception on.
     */
    public String getAssetUrl(String key) {
        String url = "";

        try {
            url = mAssets.getAssetUrl(key);
        } catch (Exception e) {
            GeneralLog.w(TAG, "Couldn't get asset " + key);
            GeneralLog.w(TAG, e);
        }

        return url;
    }

    public JSONObject getGameLevelConfig(String key) {
        return mMetadata.getGameLevelConfig(key);
    }

    /**
     * A null metadata object is replaced and refilled from cache before being returned.
     */
    public ApaMetadata getMetadata() {
        if (mMetadata == null) {
            mMetadata = new ApaMetadata();
            reloadApaFromCache();
        }
        return mMetadata;
    }

    public Boolean hasAssetUrl(String key) {
        return mAssets.hasAssetUrl(key);
    }

    /**
     * Both resources must be initialized and the loaded country must match, ignoring case.
     */
    public boolean isInitialized(String countryCode) {
        return mMetadata != null
                && mMetadata.isInitialized()
                && mAssets != null
                && mAssets.isInitialized()
                && loadedCountryCode != null
                && loadedCountryCode.equalsIgnoreCase(countryCode);
    }

    /**
     * Uses the current store country; a cached entry that fails to parse is logged and the
     * existing object keeps its previous contents.
     */
    public ApaMetadata reloadApaFromCache() {
        String countryCode = Store.getCountryCode(FacebookSdk.getApplicationContext());

        HashMap<String, String> cache = RequestMusicManager.getInstance().
                getApaFromCache(FacebookSdk.getApplicationContext(), new ApaMetadataRequestTask(FacebookSdk.getApplicationContext(), countryCode),
                        new ApaAssetsRequestTask(FacebookSdk.getApplicationContext(), countryCode));
        if (cache != null) {
            if (cache.containsKey("ApaMetadata")) {
                try {
                    mMetadata.setApaMetadata(Objects.requireNonNull(cache.get("ApaMetadata")), countryCode);
                } catch (JSONException e) {
                    GeneralLog.logException(e);
                }
            }
            if (cache.containsKey("ApaAssets")) {
                try {
                    mAssets.setApaAssets(Objects.requireNonNull(cache.get("ApaAssets")));
                } catch (JSONException e) {
                    GeneralLog.logException(e);
                }
            }

        }
        return mMetadata;
    }

    public interface ApaListener {
        void onSuccess();
    }
}
