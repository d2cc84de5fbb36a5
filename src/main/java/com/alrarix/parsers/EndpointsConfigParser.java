/*
 * Reads the endpoints configuration JSON into an EndpointsConfig for one country. Each top-level
 * key holds an object keyed by country code plus a "default" entry. parse runs every key through
 * one of two lookup helpers. Each helper prefers the inherited country entry and falls back to
 * "default". Lookup errors are logged and replaced by a fallback value, so only malformed
 * top-level JSON makes parse throw.
 */
package com.alrarix.parsers;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.EndpointsConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class EndpointsConfigParser extends AbstractParser<EndpointsConfig> {

    /**
     * Top-level keys of the endpoints JSON; each value is expected to be an object such as {"BR":
     * ..., "default": ...}, read per country by the helpers below.
     */
    private static final String STREAMING_END_POINT_KEY = "streamingEndpoint";
    private static final String RADIOS_END_POINT_KEY = "radiosEndpoint";
    private static final String IMG_PROXY_KEY = "imgProxyEndpoint";
    private static final String HEADER_ENRICHMENT_KEY = "apiHeaderEnrichment";
    private static final String CDN_END_POINT_KEY = "apiCDNEndPoint";
    private static final String END_POINT_KEY = "apiEndPoint";
    private static final String STATIC_FILES_END_POINT_KEY = "staticFilesEndpoint";
    private static final String PAYMENTS_END_POINT_KEY = "paymentsEndpoint";
    private static final String FORCE_HTTPS_KEY = "forceHttps";
    private static final String MORE_INFO_LANDIMG = "moreInfoLanding";
    private static final String USE_TOKEN_FOR_STREAMING = "useTokenForStreaming";
    private static final String TELMEX_IFRAME_URL = "telmexIframeUrl";
    private static final String CLAIMS_URL = "claimsUrl";
    private static final String CONTENT_URL_NET = "contentUrlNet";
    private static final String ONLINE_VALIDATION_URL = "onlineValidationEndpoint";
    private static final String GATEWAY_BR_URL = "gatewayBrEndpoint";
    private static final String MFW_USERS_URL = "mfwkUsersEndpoint";
    private static final String PODCAST_URL = "podcastEndpoint";
    private static final String ADDONS_CVE_URL = "addonsCVEndpoint";

    public EndpointsConfigParser(String country) {
        super(country);
    }

    /**
     * Resolves a per-country flag: the object under key is checked for the country entry first,
     * then for "default". These cases all end as true: a missing key, a non-object value, a
     * missing "default" or a non-boolean entry; the last three also log the JSONException.
     * Example: {"forceHttps":{"BR":false,"default":true}} gives false for "BR" and true for "MX".
     */
    private boolean getBooleanValueFromJson(String key, JSONObject from, String country) {
        final String defaultValue = "default";
        boolean boolValue = true;
        if(from.has(key)){
            try {
                JSONObject object = from.getJSONObject(key);
                if(object.has(country)){
                    boolValue = object.getBoolean(country);
                } else {
                    boolValue = object.getBoolean(defaultValue);
                }
            } catch (JSONException e) {
                GeneralLog.e(e);
            }
        }
        return boolValue;
    }

    /**
     * String counterpart of the flag lookup, with the same country-then-"default" order, but its
     * fallback is the empty string. With {"apiEndPoint":{"default":"u"}} and country "AR" the
     * result is "u"; with no apiEndPoint key it is "".
     */
    private String getStringValueFromJson(String key, JSONObject from, String country) {
        final String defaultValue = "default";
        String boolValue = "";
        if(from.has(key)){
            try {
                JSONObject object = from.getJSONObject(key);
                if(object.has(country)){
                    boolValue = object.getString(country);
                } else {
                    boolValue = object.getString(defaultValue);
                }
            } catch (JSONException e) {
                GeneralLog.e(e);
            }
        }
        return boolValue;
    }

    @Override
    public EndpointsConfig parse(String json) throws JSONException {
        // This is the only call in parse that lets a JSONException out. The helpers below catch
        // and log their own, so one bad key never stops the rest of the config from being built.
        JSONObject dataJSON = new JSONObject(json);
        String apiEndPoint = getStringValueFromJson(END_POINT_KEY, dataJSON, country);
        String apiCDNEndPoint = getStringValueFromJson(CDN_END_POINT_KEY, dataJSON, country);
        String radiosEndPoint = getStringValueFromJson(RADIOS_END_POINT_KEY, dataJSON, country);
        String headerEnrichment = getStringValueFromJson(HEADER_ENRICHMENT_KEY, dataJSON, country);
        String imgProxyEndpoint = getStringValueFromJson(IMG_PROXY_KEY, dataJSON, country);
        String streamingEndPoint = getStringValueFromJson(STREAMING_END_POINT_KEY, dataJSON, country);
        String staticFilesEndPoint = getStringValueFromJson(STATIC_FILES_END_POINT_KEY, dataJSON, country);
        String payments = getStringValueFromJson(PAYMENTS_END_POINT_KEY, dataJSON, country);
        String telmexIframeUrl = getStringValueFromJson(TELMEX_IFRAME_URL, dataJSON, country);
        String claimsUrl = getStringValueFromJson(CLAIMS_URL, dataJSON, country);
        String contentUrlNet = getStringValueFromJson(CONTENT_URL_NET, dataJSON, country);
        String moreInfoLanding = getStringValueFromJson(MORE_INFO_LANDIMG, dataJSON, country);
        String onlineValidationEndpoint = getStringValueFromJson(ONLINE_VALIDATION_URL, dataJSON, country);
        String gatewayBrEndPoint = getStringValueFromJson(GATEWAY_BR_URL, dataJSON, country);
        String mfwkEndPoint = getStringValueFromJson(MFW_USERS_URL, dataJSON, country);
        String podcastEndPoint = getStringValueFromJson(PODCAST_URL, dataJSON, country);
        String addonsCVEndPoint = getStringValueFromJson(ADDONS_CVE_URL, dataJSON, country);
        boolean useTokenForStreaming = getBooleanValueFromJson(USE_TOKEN_FOR_STREAMING, dataJSON, country);
        boolean forceHttpsChange = getBooleanValueFromJson(FORCE_HTTPS_KEY, dataJSON, country);
        // EndpointsConfig takes its values by position, and this order is not the order of the
        // reads above. Header enrichment comes before radios, and more-info landing comes before
        // contentUrlNet. Any new field must be placed to match the constructor.
        return new EndpointsConfig(
                apiEndPoint,
                apiCDNEndPoint,
                headerEnrichment,
                radiosEndPoint,
                imgProxyEndpoint,
                streamingEndPoint,
                staticFilesEndPoint,
                useTokenForStreaming,
                forceHttpsChange,
                payments,
                telmexIframeUrl,
                claimsUrl,
                moreInfoLanding,
                contentUrlNet,
                onlineValidationEndpoint,
                gatewayBrEndPoint,
                mfwkEndPoint,
                podcastEndPoint,
                addonsCVEndPoint
                );
    }

    /**
     * Answers the base-class hook with true in every case.
     */
    @Override
    public boolean convertCountryToUpperCase() {
        return true;
    }
}
