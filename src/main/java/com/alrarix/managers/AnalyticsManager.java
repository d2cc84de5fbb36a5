/*
 * Sends Google Analytics events, screen views and ecommerce hits through one shared Tracker.
 * Category, action, label and screen names are given as keys, resolved through ApaManager
 * metadata, falling back to the key itself. Every event and screen hit gets four custom dimensions
 * from getParams: region, client id, user id and membership. A deep link set with setDeepLink is
 * attached as campaign data to the next screen hit only.
 */
package com.alrarix.managers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.ApaMetadata;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.TagManager;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Encrypt;
import com.draralor.imk.utils.Util;

import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    public static final String FAMILY_LABEL = "Plan familiar";
    public static final String MONTHLY_LABEL = "Mensual";
    public static final String WEEKLY_LABEL = "Semanal";
    private static final String DEFAULT_LABEL_SEPARATOR = " - ";
    private static AnalyticsManager instance;
    private final Tracker mTracker;
    // Consumed and reset to null by the next sendScreen that finds it non-empty.
    @Nullable
    public String deepLink = null;

    private AnalyticsManager(@NonNull Context context) {
        mTracker = getTracker(context);
    }

    private String getClientID() {
        return Encrypt.getCMDeviceId(MyApplication.getAppContext());
    }

    // The context is used only when the instance is first created; later calls ignore the
    // argument.
    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            GeneralLog.d(TAG, "Creating new instance");
            instance = new AnalyticsManager(context);
        }
        return instance;
    }

    private String getRegion() {
        return Store.getCountryCode(MyApplication.getAppContext());
    }

    // The tracker has advertising id collection enabled, and Tag Manager verbose logging is
    // switched on for this context.
    private synchronized Tracker getTracker(@NonNull Context context) {
        GeneralLog.d(TAG, "getTracker");
        String key = "UA-XXXXXXXX-X";

        GeneralLog.d(TAG, "Using key: " + key);

        TagManager.getInstance(context).setVerboseLoggingEnabled(true);

        // Initialize a new instance of GoogleAnalytics
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
        // Initialize a Tracker using the initialized instance of GoogleAnalytics
        Tracker tracker = googleAnalytics.newTracker(key);
        tracker.enableAdvertisingIdCollection(true);

        return tracker;
    }

    private String getUserID() {
        // Empty when no user id is stored
        User user = User.loadSharedPreference(MyApplication.getAppContext());
        String userId = user.getUserId();

        return (userId == null) ? "" : userId;
    }

    // Only logs each campaign parameter; the same map is returned unchanged.
    private Map<String, String> printCampaignParams(Map<String, String> campaignParams) {
        for (Map.Entry<String, String> entry : campaignParams.entrySet()) {
            String paramName = entry.getKey();
            String paramValue = entry.getValue();
            GeneralLog.d(TAG, "setCampaignParamsFromUrl paramName: " + paramName + " & paramValue: " + paramValue);
        }

        return campaignParams;
    }

    // Dimension indexes are 1-based in parameter order, so with getParams region is dimension 1
    // and membership dimension 4; null values are sent as empty strings.
    private void setMapBuilder(HitBuilders.EventBuilder eventMap, String... parameters) {
        if (parameters != null && parameters.length > 0) {
            for (int x = 0; x < parameters.length; x++) {
                String paramValue = (parameters[x] == null) ? "" : parameters[x];
                GeneralLog.d(TAG, "setMapBuilder (" + x + ") paramName: " + (x + 1) + " & paramValue: " + paramValue);
                eventMap.setCustomDimension((x + 1), paramValue);
            }
        }
    }

    // The family plan check comes first, so it wins over any product id; ids that match neither 39
    // nor 38 give "free".
    public String getMembership() {
        MySubscription mySubscriptionManager = MySubscription.getInstance(MyApplication.getAppContext());
        String membership;

        if (MySubscription.getInstance(MyApplication.getAppContext()).doesUserHaveFamilyPLan()) {
            membership = FAMILY_LABEL;
        } else if (39 == Util.toInt(mySubscriptionManager.getProductId(), 0)) {
            membership = MONTHLY_LABEL;
        } else if (38 == Util.toInt(mySubscriptionManager.getProductId(), 0)) {
            membership = WEEKLY_LABEL;
        } else {
            membership = "free";
        }
        return membership;
    }

    public String[] getParams() {
        String region = getRegion();
        String clientId = getClientID();
        String userId = getUserID();
        String membership = getMembership();

        // The order of this array fixes which custom dimension each value fills.
        return new String[]{region, clientId, userId, membership};
    }

    public void sendEcommerce(Map<String, String> transaction, Map<String, String> item) {
        GeneralLog.d(TAG, "sendEcommerce: " + transaction + " & " + item);

        // Send transaction
        mTracker.send(transaction);

        // Send item
        mTracker.send(item);
    }

    public void sendEvent(@NonNull String key_eventCategory, @NonNull String key_eventAction, @NonNull String... key_label) {
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();

        // Getting values from APA
        String eventCategory = metadata.getString(key_eventCategory, key_eventCategory);
        String eventAction = metadata.getString(key_eventAction, key_eventAction);
        String eventLabel;

        // Label is empty when no labels are given or the first is null. Later nulls are skipped
        // without a separator, so keys {"a", null, "b"} without metadata entries give "a - b".
        if (key_label == null || key_label.length <= 0 || key_label[0] == null) {
            eventLabel = "";
        } else {
            StringBuilder labelBuilder = new StringBuilder(metadata.getString(key_label[0], key_label[0]));
            for (int i = 1; i < key_label.length; i++) {
                if (key_label[i] != null) {
                    labelBuilder.append(DEFAULT_LABEL_SEPARATOR);
                    labelBuilder.append(metadata.getString(key_label[i], key_label[i]));
                }
            }
            eventLabel = labelBuilder.toString();
        }

        GeneralLog.d(TAG, "sendEvent: " + eventCategory + " & " + eventAction + " & " + eventLabel);

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(eventCategory, eventAction);
        eventBuilder.setLabel(eventLabel);

        setMapBuilder(eventBuilder, getParams());

        // Send event
        mTracker.send(eventBuilder.build());
    }

    public void sendScreen(String key_screenName) {
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        String screenName = metadata.getString(key_screenName, key_screenName);

        // The screen name is set on the tracker itself rather than on this one hit.
        mTracker.setScreenName(screenName);

        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        setMapBuilder(screenViewBuilder, getParams());

        Map<String, String> screeenMap;

        if (TextUtils.isEmpty(deepLink)) {
            GeneralLog.d(TAG, "sendScreen: " + screenName);
            screeenMap = screenViewBuilder.build();

            mTracker.send(screeenMap);
        } else {
            GeneralLog.d(TAG, "Campaign data detected, sending it");
            GeneralLog.d(TAG, "sendScreen: " + screenName + " & " + deepLink);
            // Campaign parameters are parsed from the deep link URL into this hit.
            screenViewBuilder.setCampaignParamsFromUrl(deepLink);
            screeenMap = screenViewBuilder.build();

            screeenMap = printCampaignParams(screeenMap);

            mTracker.send(screeenMap);
            // Clearing the link keeps the campaign data from being attached to later screens.
            setDeepLink(null);
        }
    }

    // Applies the campaign data only to the tracker's next hit.
    public void setCampaignParams(Uri campaignParamsUri) {
        mTracker.setCampaignParamsOnNextHit(campaignParamsUri);
    }

    public void setDeepLink(@Nullable String newDeepLink) {
        deepLink = newDeepLink;
    }

    // Same dimension mapping as the event version, but for screen views, returning the builder.
    private HitBuilders.ScreenViewBuilder setMapBuilder(HitBuilders.ScreenViewBuilder screenViewsMap, String... parameters) {
        if (parameters != null && parameters.length > 0) {
            for (int x = 0; x < parameters.length; x++) {
                String paramValue = (parameters[x] == null) ? "" : parameters[x];
                GeneralLog.d(TAG, "setMapBuilder (" + x + ") paramName: " + (x + 1) + " & paramValue: " + paramValue);
                //set custom
                screenViewsMap.setCustomDimension((x + 1), paramValue);
            }
        }
        return screenViewsMap;
    }
}
