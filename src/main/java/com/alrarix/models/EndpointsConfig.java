/*
 * Holds the service endpoints and two behaviour flags for the app; every field is final and set
 * once in the long constructor, which the shorter one calls with portalUrl null. Only the gateway
 * and online validation endpoints get fallbacks, taken from string resources when the given value
 * is empty, so building an instance needs the application context to be reachable. Every other
 * endpoint is stored exactly as passed, null included.
 */
package com.alrarix.models;

import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.utils.Util;

public class EndpointsConfig {
	private final String apiEndpoint;
	private final String radiosEndpoint;
	private final String apiCDNEndpoint;
	private final String headerEnrichment;
	private final boolean useTokenForStreaming;
	private final String imgProxyEndpoint;
	private final boolean forceHttps;
	private final String streamingEndPoint;
	private final String staticFilesEndpoint;
	private final String paymentsEndpoint;
	private final String telmexIframeUrl;
	private final String claimUrl;
	private final String portalUrl;
	private final String moreInfoLanding;
	private final String contentUrlNet;
	/**
	 * Resolved in the constructor, unlike the fields around it, so it can differ from the
	 * constructor argument.
	 */
	private final String gatewayBrEndpoint;
	private final String onlineValidationEndpoint;
	private final String podcastsGroupEndpoint;
	private final String mfwkUsersEndpoint;
	private final String addonsCVEndpoint;

	/**
	 * Parameter order differs from field order and from the getters: onlineValidationUrl precedes
	 * gatewayBrUrl, and mfwkUsersEndpoint precedes podcastsGroupEndpoint. Since nearly all
	 * parameters are Strings, a swapped argument still compiles and silently lands in the wrong
	 * field.
	 */
	public EndpointsConfig(String apiEndpoint, String apiCDNEndpoint, String headerEnrichment, String radiosEndpoint, String imgProxyEndpoint, String streamingEndPoint, String staticFilesEndpoint, boolean useTokenForStreaming, boolean forceHttps, String paymentsEndpoint, String telmexIframeUrl, String claimUrl, String portalUrl, String moreInfoLanding, String contentUrlNet, String onlineValidationUrl, String gatewayBrUrl, String mfwkUsersEndpoint, String podcastsGroupEndpoint, String addonsCVEndpoint) {
		this.apiEndpoint = apiEndpoint;
		this.radiosEndpoint = radiosEndpoint;
		this.apiCDNEndpoint = apiCDNEndpoint;
		this.headerEnrichment = headerEnrichment;
		this.useTokenForStreaming = useTokenForStreaming;
		this.imgProxyEndpoint = imgProxyEndpoint;
		this.forceHttps = forceHttps;
		this.streamingEndPoint = streamingEndPoint;
		this.staticFilesEndpoint = staticFilesEndpoint;
		this.paymentsEndpoint = paymentsEndpoint;
		this.telmexIframeUrl = telmexIframeUrl;
		this.claimUrl = claimUrl;
		this.portalUrl = portalUrl;
		this.moreInfoLanding = moreInfoLanding;
		this.contentUrlNet= contentUrlNet;
		// When Util.isEmpty reports the passed URL empty, the default_gateway_br_url resource
		// replaces it; otherwise the passed value is kept as is.
		this.gatewayBrEndpoint = Util.isEmpty(gatewayBrUrl) ? MyApplication.getAppContext().getString(R.string.default_gateway_br_url) : gatewayBrUrl;
		// Same fallback rule, using the default_online_validation_url resource.
		this.onlineValidationEndpoint = Util.isEmpty(onlineValidationUrl) ? MyApplication.getAppContext().getString(R.string.default_online_validation_url) : onlineValidationUrl;
		this.podcastsGroupEndpoint = podcastsGroupEndpoint;
		this.mfwkUsersEndpoint = mfwkUsersEndpoint;
		this.addonsCVEndpoint = addonsCVEndpoint;
    }

	/**
	 * The form EndpointsConfigParser builds: the same order without portalUrl, which the remote
	 * config does not carry and stays null.
	 */
	public EndpointsConfig(String apiEndpoint, String apiCDNEndpoint, String headerEnrichment, String radiosEndpoint, String imgProxyEndpoint, String streamingEndPoint, String staticFilesEndpoint, boolean useTokenForStreaming, boolean forceHttps, String paymentsEndpoint, String telmexIframeUrl, String claimUrl, String moreInfoLanding, String contentUrlNet, String onlineValidationUrl, String gatewayBrUrl, String mfwkUsersEndpoint, String podcastsGroupEndpoint, String addonsCVEndpoint) {
		// The null in thirteenth position fills portalUrl; all other arguments pass through in the
		// same order.
		this(apiEndpoint, apiCDNEndpoint, headerEnrichment, radiosEndpoint, imgProxyEndpoint, streamingEndPoint, staticFilesEndpoint, useTokenForStreaming, forceHttps, paymentsEndpoint, telmexIframeUrl, claimUrl, null, moreInfoLanding, contentUrlNet, onlineValidationUrl, gatewayBrUrl, mfwkUsersEndpoint, podcastsGroupEndpoint, addonsCVEndpoint);
	}

	public String getAddonsCVEndpoint() {
		return addonsCVEndpoint;
	}

	public String getApiCDNEndpoint(){
		return apiCDNEndpoint;
	}

	public String getApiEndpoint(){
		return apiEndpoint;
	}

	public String getClaimUrl(){
        return claimUrl;
    }

	public String getContentUrlNet() {
		return contentUrlNet;
	}

	public String getGatewayBrEndpoint() {
		return gatewayBrEndpoint;
	}

	public String getHeaderEnrichment() {
		return headerEnrichment;
	}

	public String getImgProxyEndpoint() {
		return imgProxyEndpoint;
	}

	public String getMfwkUsersEndpoint() {
		return mfwkUsersEndpoint;
	}

	public String getMoreInfoLanding() {
		return moreInfoLanding;
	}

	public String getOnlineValidationEndpoint() {
		return onlineValidationEndpoint;
	}

	public String getPaymentsEndpoint() {
		return paymentsEndpoint;
	}

	public String getPodcastsGroupEndpoint() {
		return podcastsGroupEndpoint;
	}

	/**
	 * Returns portalUrl, which is null for instances built with the shorter constructor.
	 */
	public String getPortalPrivacyUrl() {
        return portalUrl;
    }

	public String getRadiosEndpoint() {
		return radiosEndpoint;
	}

	public String getStaticFilesEndpoint() {
		return staticFilesEndpoint;
	}

	public String getStreamingEndPoint() {
		return streamingEndPoint;
	}

	public String getTelmexIframeUrl() {
		return telmexIframeUrl;
	}

	public boolean isForceHttps() {
		return forceHttps;
	}

	/**
	 * Named without the is prefix; returns the useTokenForStreaming constructor argument
	 * unchanged.
	 */
	public boolean useTokenForStreaming() {
		return useTokenForStreaming;
	}
}
