/*
 * Resolves and caches the base URLs that request tasks build on. Most getters read the endpoints
 * configuration from ApaManager metadata. When that configuration or its value is missing or
 * empty, they fall back to a string resource. They keep the result in a static field so later
 * calls skip the lookup. The APA and search hosts come from resources only. The API, streaming,
 * CDN, header enrichment and radio values also pass through UrlUtils.verifyFinalApi before
 * caching. resetEndPoints clears part of the cache, so the next getter call reads the
 * configuration again.
 */
package com.alrarix.managers.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.EndpointsConfig;
import com.alrarix.requestmanager.volley.VolleyRequestManager;
import com.alrarix.utils.url.UrlUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

public class RequestMusicManager extends VolleyRequestManager {

    /**
     * Static caches shared by every caller. Each stays empty until its getter first runs, and it
     * is rebuilt whenever Util.isEmpty reports it empty.
     */
    private static String apiEndPoint;
    private static String streamingEndPoint;
    private static String cdnEndPoint;
    private static String gatewayApiEndPoint;
    private static String headerEnrichmentEndPoint;
    private static String radioEndPoint;
    private static String apaHost;
    private static String staticFilesHost;
    private static String staticMenuFilesHost;
    private static String mfwkSearchHost;
    private static String mfwkUsersHost;
    private static String mfwkPaymentsHost;

    /* Singleton */

    private RequestMusicManager() {
        super();
    }

    /**
     * Lazily creates the single instance in mInstance and casts it back, so every caller shares
     * one request manager.
     */
    public static RequestMusicManager getInstance() {
        if (mInstance == null) {
            mInstance = new RequestMusicManager();
        }
        return (RequestMusicManager) mInstance;
    }

    /* Load Config */

    public static String getApaHost(Context poContext) {
        // Read from resources only; the endpoints configuration is never consulted for this host.
        if (Util.isEmpty(apaHost)) {
            apaHost = poContext.getString(R.string.apa_host);
        }
        return apaHost;
    }

    public static String getApiEndPoint() {
        if (Util.isEmpty(apiEndPoint)) {
            // Starts empty so that a null configuration falls through to the resource default
            // below.
            String loEndpoint = "";
            EndpointsConfig loEndpointsConfig = ApaManager.getInstance().getMetadata().getEndpointsConfig();
            if (loEndpointsConfig != null) {
                loEndpoint = loEndpointsConfig.getApiEndpoint();
            }
            // Covers both a missing configuration and a configured value that is empty.
            if (Util.isEmpty(loEndpoint)) {
                loEndpoint = MyApplication.getAppContext().getString(R.string.default_api_end_point);
            }
            // The cache holds the verified form, not the raw configured string.
            apiEndPoint = UrlUtils.verifyFinalApi(loEndpoint);
        }
        return apiEndPoint;
    }

    public static String getStreamingEndPoint() {
        if (Util.isEmpty(streamingEndPoint)) {
            String loEndpoint = "";
            EndpointsConfig loEndpointsConfig = ApaManager.getInstance().getMetadata().getEndpointsConfig();
            if (loEndpointsConfig != null) {
                loEndpoint = loEndpointsConfig.getStreamingEndPoint();
            }
            if (Util.isEmpty(loEndpoint)) {
                loEndpoint = MyApplication.getAppContext().getString(R.string.default_streaming_end_point);
            }
            streamingEndPoint = UrlUtils.verifyFinalApi(loEndpoint);
        }
        return streamingEndPoint;
    }

    public static String getCDNEndPoint() {
        if (Util.isEmpty(cdnEndPoint)) {
            String loEndpoint = "";
            EndpointsConfig loEndpointsConfig = ApaManager.getInstance().getMetadata().getEndpointsConfig();
            if (loEndpointsConfig != null) {
                loEndpoint = loEndpointsConfig.getApiCDNEndpoint();
            }
            if (Util.isEmpty(loEndpoint)) {
                loEndpoint = MyApplication.getAppContext().getString(R.string.default_cdn_api_end_point);
            }
            cdnEndPoint = UrlUtils.verifyFinalApi(loEndpoint);
        }
        return cdnEndPoint;
    }

    public static String getGatewayApiEndPoint() {
        if (Util.isEmpty(gatewayApiEndPoint)) {
            EndpointsConfig loEndpointsConfig = ApaManager.getInstance().getMetadata().getEndpointsConfig();
            if (loEndpointsConfig != null) {
                // Unlike the getters above, the raw configured value goes straight into the cache
                // without verifyFinalApi.
                gatewayApiEndPoint = loEndpointsConfig.getGatewayBrEndpoint();
            }
            if (Util.isEmpty(gatewayApiEndPoint)) {
                gatewayApiEndPoint = MyApplication.getAppContext().getString(R.string.default_gateway_br_url);
            }
        }
        return gatewayApiEndPoint;
    }

    public static String getHeaderEnrichmentEndPoint() {
        if (Util.isEmpty(headerEnrichmentEndPoint)) {
            String loEndpoint = "";
            EndpointsConfig loEndpointsConfig = ApaManager.getInstance().getMetadata().getEndpointsConfig();
            if (loEndpointsConfig != null) {
                loEndpoint = loEndpointsConfig.getHeaderEnrichment();
            }
            if (Util.isEmpty(loEndpoint)) {
                // Falls back to the same default resource as the general API endpoint, not a
                // dedicated one.
                loEndpoint = MyApplication.getAppContext().getString(R.string.default_api_end_point);
            }
            headerEnrichmentEndPoint = UrlUtils.verifyFinalApi(loEndpoint);
        }
        return headerEnrichmentEndPoint;
    }

    /* Static Files Host */

    public static String getStaticFilesHost(Context poContext) {
        if (Util.isEmpty(staticFilesHost)) {
            EndpointsConfig endpointsConfig = ApaManager.getInstance().getMetadata().getEndpointsConfig();
            if (endpointsConfig != null) {
                staticFilesHost = endpointsConfig.getStaticFilesEndpoint();
            }
            if (Util.isEmpty(staticFilesHost)) {
                staticFilesHost = poContext.getString(R.string.landing_host);
            }
        }
        return staticFilesHost;
    }

    public static String getStaticMenuFilesHost(Context poContext) {
        if (Util.isEmpty(staticMenuFilesHost)) {
            // Built from the static files host plus the menu path resource, so it follows that
            // host's configuration or fallback. resetEndPoints clears both caches together.
            staticMenuFilesHost = new StringBuilder(getStaticFilesHost(poContext))
                    .append(poContext.getString(R.string.landing_menu)).toString();
        }
        return staticMenuFilesHost;
    }

    public static String getMfwkSearchHost(@NonNull Context context) {
        if (Util.isEmpty(mfwkSearchHost)) {
            mfwkSearchHost = context.getString(R.string.mfwk_search_host);
        }
        return mfwkSearchHost;
    }

    /* Common Methods */

    public static String getEndPoint() {
        // Strips a trailing "/api/" segment to get the server root. For "base/api/" the five
        // characters of "/api/" are deleted, giving "base"; any other ending is returned
        // unchanged.
        String loApiEndPoint = getApiEndPoint();
        StringBuilder endPoint = new StringBuilder(loApiEndPoint);
        if (loApiEndPoint.endsWith("/api/")) {
            endPoint.delete(loApiEndPoint.length() - 5, loApiEndPoint.length());
        }
        return endPoint.toString();
    }

    public static String getRadioEndPoint() {
        if (Util.isEmpty(radioEndPoint)) {
            String loEndpoint = "";
            EndpointsConfig loEndpointsConfig = ApaManager.getInstance().getMetadata().getEndpointsConfig();
            if (loEndpointsConfig != null) {
                loEndpoint = loEndpointsConfig.getRadiosEndpoint();
            }
            if (Util.isEmpty(loEndpoint)) {
                loEndpoint = MyApplication.getAppContext().getString(R.string.default_radio_end_point);
            }
            radioEndPoint = UrlUtils.verifyFinalApi(loEndpoint);
        }
        return radioEndPoint;
    }

    public static String getMfwkUsersHost(Context context) {
        if (Util.isEmpty(mfwkUsersHost)) {
            // Unlike getMfwkSearchHost, this host is taken from the configuration first, with the
            // resource only as a fallback.
            EndpointsConfig endpointsConfig = ApaManager.getInstance().getMetadata().getEndpointsConfig();
            if (endpointsConfig != null) {
                mfwkUsersHost = endpointsConfig.getMfwkUsersEndpoint();
            }
            if (Util.isEmpty(mfwkUsersHost)) {
                mfwkUsersHost = context.getString(R.string.mfwk_users_host);
            }
        }
        return mfwkUsersHost;
    }

    public static String getMfwkPaymentsHost() {
        if (Util.isEmpty(mfwkPaymentsHost)) {
            EndpointsConfig endpointsConfig = ApaManager.getInstance().getMetadata().getEndpointsConfig();
            if (endpointsConfig != null) {
                mfwkPaymentsHost = endpointsConfig.getPaymentsEndpoint();
            }
            if (Util.isEmpty(mfwkPaymentsHost)) {
                mfwkPaymentsHost = MyApplication.getAppContext().getString(R.string.mfwk_payments_host);
            }
        }
        return mfwkPaymentsHost;
    }

    @Override
    public boolean hasManualOffline(Context poContext) {
        // Uses only Connectivity.isManualOfflineMode for the given context.
        return Connectivity.isManualOfflineMode(poContext);
    }

    /* Invalidate Endpoints */

    public static void resetEndPoints() {
        // Clears eight caches. The gateway, APA, search and users hosts are not cleared here and
        // keep their first resolved values.
        apiEndPoint = null;
        cdnEndPoint = null;
        radioEndPoint = null;
        staticFilesHost = null;
        mfwkPaymentsHost = null;
        streamingEndPoint = null;
        staticMenuFilesHost = null;
        headerEnrichmentEndPoint = null;
    }
}
