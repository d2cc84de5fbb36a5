/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. The push module's settings, kept as they are given.
 */
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

/**
 * Each setter stores one setting and returns the same builder for chaining, and the private
 * constructor copies every setting into a final field; this class has no getters, so nothing can
 * read the settings back.
 */
public final class MarketingCloudConfig {

    private final String applicationId;
    private final String accessToken;
    private final String marketingCloudServerUrl;
    private final String mid;
    private final boolean analyticsEnabled;
    private final boolean delayRegistrationUntilContactKeyIsSet;
    private final boolean piAnalyticsEnabled;
    private final boolean geofencingEnabled;
    private final boolean useLegacyPiIdentifier;
    private final NotificationCustomizationOptions notificationCustomizationOptions;

    private MarketingCloudConfig(Builder builder) {
        applicationId = builder.applicationId;
        accessToken = builder.accessToken;
        marketingCloudServerUrl = builder.marketingCloudServerUrl;
        mid = builder.mid;
        analyticsEnabled = builder.analyticsEnabled;
        delayRegistrationUntilContactKeyIsSet = builder.delayRegistrationUntilContactKeyIsSet;
        piAnalyticsEnabled = builder.piAnalyticsEnabled;
        geofencingEnabled = builder.geofencingEnabled;
        useLegacyPiIdentifier = builder.useLegacyPiIdentifier;
        notificationCustomizationOptions = builder.notificationCustomizationOptions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String applicationId;
        private String accessToken;
        private String marketingCloudServerUrl;
        private String mid;
        private boolean analyticsEnabled;
        private boolean delayRegistrationUntilContactKeyIsSet;
        private boolean piAnalyticsEnabled;
        private boolean geofencingEnabled;
        private boolean useLegacyPiIdentifier;
        private NotificationCustomizationOptions notificationCustomizationOptions;

        private Builder() {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setMarketingCloudServerUrl(String marketingCloudServerUrl) {
            this.marketingCloudServerUrl = marketingCloudServerUrl;
            return this;
        }

        public Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean analyticsEnabled) {
            this.analyticsEnabled = analyticsEnabled;
            return this;
        }

        public Builder setDelayRegistrationUntilContactKeyIsSet(boolean delay) {
            this.delayRegistrationUntilContactKeyIsSet = delay;
            return this;
        }

        public Builder setPiAnalyticsEnabled(boolean piAnalyticsEnabled) {
            this.piAnalyticsEnabled = piAnalyticsEnabled;
            return this;
        }

        public Builder setGeofencingEnabled(boolean geofencingEnabled) {
            this.geofencingEnabled = geofencingEnabled;
            return this;
        }

        public Builder setUseLegacyPiIdentifier(boolean useLegacyPiIdentifier) {
            this.useLegacyPiIdentifier = useLegacyPiIdentifier;
            return this;
        }

        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
            this.notificationCustomizationOptions = options;
            return this;
        }

        /**
         * The Context is unused and no setting is checked, so a config with no application id or
         * access token still builds, where the real SDK's builder requires both.
         */
        public MarketingCloudConfig build(Context context) {
            return new MarketingCloudConfig(this);
        }
    }
}
