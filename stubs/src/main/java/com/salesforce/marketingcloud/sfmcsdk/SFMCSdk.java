/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. configure() makes the one SDK instance and reports success;
 * requestSdk() hands it over at once, or on configure() to requests made before. Tracked events
 * are logged and dropped; the push module keeps its token and switch (see PushMessageManager).
 */
package com.salesforce.marketingcloud.sfmcsdk;

import android.content.Context;
import android.util.Log;

import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event;
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogLevel;
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogListener;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * configure ignores its Context and module config and reports success whatever it is given.
 * Waiting listeners are copied and cleared under the class lock, then run on the caller's thread
 * after onInitialized, outside the lock, so a listener can call requestSdk again without blocking.
 */
public final class SFMCSdk {

    private static final String TAG = "SFMCSdk";

    public static final Companion Companion = new Companion();

    private static SFMCSdk instance;
    private static final List<SFMCSdkReadyListener> pendingRequests = new ArrayList<>();

    public final Identity identity = new Identity();
    private final PushModule pushModule = new PushModule();

    private SFMCSdk() {
    }

    public static void configure(Context context, SFMCSdkModuleConfig config,
                                 Function1<? super InitializationStatus, Unit> onInitialized) {
        SFMCSdk sdk;
        List<SFMCSdkReadyListener> requests;
        synchronized (SFMCSdk.class) {
            if (instance == null) {
                instance = new SFMCSdk();
            }
            sdk = instance;
            requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
        }
        onInitialized.invoke(new InitializationStatus(InitializationStatus.SUCCESS));
        for (SFMCSdkReadyListener request : requests) {
            request.ready(sdk);
        }
    }

    public static void requestSdk(SFMCSdkReadyListener listener) {
        SFMCSdk sdk;
        synchronized (SFMCSdk.class) {
            if (instance == null) {
                pendingRequests.add(listener);
                return;
            }
            sdk = instance;
        }
        listener.ready(sdk);
    }

    public static void track(Event... events) {
        for (Event event : events) {
            Log.d(TAG, "track " + event);
        }
    }

    public JSONObject getSdkState() {
        JSONObject state = new JSONObject();
        try {
            state.put("PUSH", pushModule.getState());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return state;
    }

    public void mp(PushModuleReadyListener listener) {
        listener.ready(pushModule);
    }

    public static final class Companion {

        private LogLevel logLevel;
        private LogListener logListener;

        private Companion() {
        }

        /**
         * Level and listener are stored but never read, so no SDK log line reaches the listener,
         * unlike the real SDK, which passes its logs to it.
         */
        public void setLogging(LogLevel level, LogListener listener) {
            logLevel = level;
            logListener = listener;
        }
    }

    private static final class PushModule implements PushModuleInterface {

        private final PushMessageManager pushMessageManager = new PushMessageManager();

        @Override
        public PushMessageManager getPushMessageManager() {
            return pushMessageManager;
        }

        @Override
        public JSONObject getState() {
            JSONObject state = new JSONObject();
            try {
                state.put("pushEnabled", pushMessageManager.isPushEnabled());
                String token = pushMessageManager.getPushToken();
                state.put("pushToken", token == null ? JSONObject.NULL : token);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return state;
        }
    }
}
