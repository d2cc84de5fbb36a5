/*
 * Backs the device-picker screen. It finds Cast routes through MediaRouter and Bluetooth A2DP
 * devices that are currently playing audio, starts and ends Cast sessions, and stores
 * Bluetooth-permission answers and analytics. Cast discovery is push-based:
 * requestAvailableCastDevices(callback) stores the callback and registers mediaRouterCallback with
 * an active scan. After that, every route or provider change, and each Cast session start or end,
 * rebuilds the full device list and hands it to the same callback. startSession registers this
 * object as a session listener, and cancelPendingRequests unregisters both listeners and drops the
 * stored callback, after which late events only log a warning.
 */
package com.alrarix.mvp.models;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.alrarix.cast.CastOptionsProvider;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.ConnectedDevicesMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.CustomCastDevice;
import com.alrarix.playermanager.utils.CastUtil;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.model.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SessionManagerListener itself so startSession can register this instance; only
 * onSessionStarted and onSessionEnded react, and the other session callbacks are empty.
 */
public class ConnectedDevicesModel extends BaseModel implements ConnectedDevicesMVP.Model, SessionManagerListener<Session> {

    private static final String TAG =
        "com.alrarix.mvp.models.ConnectedDevicesModel";

    /**
     * Null when the device has no Bluetooth adapter, which requestConnectedBluetoothDevices treats
     * the same as a disabled adapter.
     */
    private final BluetoothAdapter bluetoothAdapter;

    // Refreshes the list of cast devices whenever providers or routes change.
    private final MediaRouter.Callback mediaRouterCallback = new MediaRouter.Callback() {
        // Each of the six overrides calls super first and then rebuilds the whole list; nothing
        // reaches the UI unless castDevicesCallback is still set.
        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderAdded(router, provider);
            requestAvailableCastDevices(router);
        }

        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderChanged(router, provider);
            requestAvailableCastDevices(router);
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderRemoved(router, provider);
            requestAvailableCastDevices(router);
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteAdded(router, route);
            requestAvailableCastDevices(router);
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteChanged(router, route);
            requestAvailableCastDevices(router);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteRemoved(router, route);
            requestAvailableCastDevices(router);
        }
    };

    /**
     * Receiver for every rebuilt Cast list; it is replaced by each
     * requestAvailableCastDevices(callback) call and set to null by cancelPendingRequests.
     */
    @Nullable
    private GenericCallback<List<CustomCastDevice>> castDevicesCallback;

    public ConnectedDevicesModel(Context context) {
        super(context);
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns null instead of throwing when the shared CastContext cannot be obtained; the
     * exception and a second message are logged, and every caller in this class checks for null
     * before use.
     */
    @Nullable
    private SessionManager getSessionManager() {
        SessionManager sessionManager = null;
        try {
            sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        } catch (Exception exception) {
            GeneralLog.e(exception);
        }
        if (sessionManager == null) {
            GeneralLog.e(TAG, "No session manager to start a cast");
        }
        return sessionManager;
    }

    /**
     * Undoes both registrations and clears the callback. Removing the router callback ends this
     * object's discovery request, and clearing castDevicesCallback turns any router event still
     * arriving into a logged no-op.
     */
    @Override
    public void cancelPendingRequests() {
        super.cancelPendingRequests();
        MediaRouter.getInstance(context).removeCallback(mediaRouterCallback);
        final SessionManager sessionManager = getSessionManager();
        if (sessionManager != null) {
            sessionManager.removeSessionManagerListener(this);
        }
        castDevicesCallback = null;
    }

    @Override
    public String getDefaultDeviceConnected() {
        return getApaText("label_default_device_connected");
    }

    @Override
    public long getLastTimestampBluetoothPermissionRequested() {
        return PersistentDataDiskUtility.getInstance()
                .getLastTimestampBluetoothPermissionRequested(context);
    }

    /**
     * Only the combination of this device and a Brazil store uses the listening key; another
     * device, or this device in any other store, gets listening_in.
     */
    @Override
    public String getListeningInText(boolean isThisDevice) {
        if (isThisDevice && Store.isBrasil(context)) {
            return getApaText("listening");
        }
        return getApaText("listening_in");
    }

    @Override
    public String getThisDeviceText() {
        return getApaText(Store.isBrasil(context) ? "this_device_br" : "this_device");
    }

    @Override
    public int getTimeToRequestBluetoothPermission() {
        return ApaManager.getInstance().getMetadata().getParamComerciales().getTimeToRequestBluetoothPermission();
    }

    /**
     * Both checks must pass: the Cast API must be available on the device, and the separate
     * player-side Cast flag must be on.
     */
    @Override
    public boolean isEnableCast() {
        return CastUtil.isCastApiAvailable(context) && com.alrarix.utils.player.CastUtil.isEnable();
    }

    /**
     * Reruns discovery so the selected flags in the list are rebuilt after the session ends;
     * onSessionStarted does the same for a newly started session.
     */
    @Override
    public void onSessionEnded(Session session, int i) {
        requestAvailableCastDevices(MediaRouter.getInstance(context));
    }

    @Override public void onSessionStarting(Session session) {}
    @Override public void onSessionStartFailed(Session session, int i) {}
    @Override public void onSessionStarted(Session session, String s) {
        requestAvailableCastDevices(MediaRouter.getInstance(context));
    }
    @Override public void onSessionResuming(Session session, String s) {}
    @Override public void onSessionResumed(Session session, boolean b) {}
    @Override public void onSessionResumeFailed(Session session, int i) {}
    @Override public void onSessionSuspended(Session session, int i) {}
    @Override public void onSessionEnding(Session session) {}

    /**
     * Stores the callback before scanning, so both the first list, built at once from routes the
     * router already knows, and every later rebuild go to it.
     */
    @Override
    public void requestAvailableCastDevices(GenericCallback<List<CustomCastDevice>> callback) {
        castDevicesCallback = callback;
        requestAvailableCastDevices(MediaRouter.getInstance(context));
    }

    /**
     * Builds a new list on each call. A route is kept only if it matches a selector for this app's
     * Cast receiver id, and each kept route becomes a CustomCastDevice carrying the route id, name
     * and selection state. For example, with three known routes of which two match and one of
     * those is selected, the callback gets two devices, one marked selected. The list is delivered
     * synchronously and may be empty before discovery finds anything.
     */
    private void requestAvailableCastDevices(MediaRouter router) {
        if (castDevicesCallback == null) {
            GeneralLog.w(TAG, "No callback has been set");
            return;
        }

        final MediaRouteSelector mediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(
                        CastMediaControlIntent.categoryForCast(CastOptionsProvider.getAppId(context))
                )
                .build();

        // Starts searching for cast devices.
        router.addCallback(
                mediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

        final List<CustomCastDevice> castDevices = new ArrayList<>();
        for (MediaRouter.RouteInfo info : router.getRoutes()) {
            if (info.matchesSelector(mediaRouteSelector)) {
                CustomCastDevice castDevice = new CustomCastDevice(
                        info.getId(),
                        2,
                        info.getName(),
                        info.isSelected()
                );
                castDevices.add(castDevice);
            }
        }
        // Called on every rebuild, so the receiver must accept repeated, full replacement lists
        // rather than changes.
        castDevicesCallback.onSuccess(castDevices);
    }

    /**
     * Without an adapter, or with Bluetooth off, the callback fires synchronously with an empty
     * list; otherwise it fires later, from the A2DP profile proxy connection.
     */
    @Override
    public void requestConnectedBluetoothDevices(GenericCallback<List<BluetoothDevice>> callback) {
        if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // Sets up the listener
            final BluetoothProfile.ServiceListener profileListener =
                    new BluetoothProfile.ServiceListener() {
                        @Override
                        public void onServiceConnected(int profile, BluetoothProfile proxy) {
                            // Copied into a new list so devices can be removed without touching
                            // the list the proxy returned.
                            final List<BluetoothDevice> connectedDevices = new ArrayList<>(proxy.getConnectedDevices());
                            logConnectedDevices(connectedDevices);

                            // Filters out the devices that are connected but not streaming
                            if (proxy instanceof BluetoothA2dp) {
                                // Devices to drop are collected first and removed after the loop,
                                // because removing from connectedDevices while iterating it would
                                // throw ConcurrentModificationException. For example, two
                                // connected headsets with only one playing leave a one-element
                                // list.
                                final List<BluetoothDevice> removeList = new ArrayList<>();
                                final BluetoothA2dp bluetoothA2dp = (BluetoothA2dp) proxy;
                                for(BluetoothDevice bluetoothDevice : connectedDevices) {
                                    if(!bluetoothA2dp.isA2dpPlaying(bluetoothDevice)) {
                                        GeneralLog.d(TAG, bluetoothDevice.getName() + " not streaming audio");
                                        removeList.add(bluetoothDevice);
                                    }
                                }
                                connectedDevices.removeAll(removeList);
                            }

                            callback.onSuccess(connectedDevices);

                            // close the profile proxy connection
                            bluetoothAdapter.closeProfileProxy(profile, proxy);
                        }
                        @Override
                        public void onServiceDisconnected(int profile) {}
                    };

            // Requests only the A2DP profile, which is what lets the proxy match BluetoothA2dp so
            // the streaming filter applies.
            bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.A2DP);
        } else {
            GeneralLog.e(TAG, "BluetoothAdapter not available");
            callback.onSuccess(Collections.emptyList());
        }
    }

    private static void logConnectedDevices(List<BluetoothDevice> connectedDevices) {
    }

    @Override
    public void saveBluetoothPermissionAccepted() {
        PersistentDataDiskUtility.getInstance().saveUserAcceptBluetoothPermission(context);
    }

    /**
     * Saves both the deny flag and the last-request time on each call, so neither is written
     * without the other.
     */
    @Override
    public void saveBluetoothPermissionRequest() {
        PersistentDataDiskUtility.getInstance().saveUserDenyBluetoothPermission(context);
        PersistentDataDiskUtility.getInstance().saveLastBluetoothPermissionRequest(context);
    }

    @Override
    public void sendAnalytics(String text) {
        AnalyticsManager.getInstance(context).sendEvent(
                "TAG_CATEGORY_PLAYER", "ACTION_DEVICE_CONNECTION", text);
    }

    /**
     * When offline, the label gets a suffix: a tap on value X is sent as X, then " - ", then the
     * offline label from APA metadata. Online, the value goes out unchanged, with the same
     * category and action as sendAnalytics.
     */
    @Override
    public void sendButtonsAnalytics(String valor) {
        if (isOffline()){
            valor += " - " + ApaManager.getInstance().getMetadata().getString("ANALYTICS_LABEL_OFFLINE");
        }
        AnalyticsManager.getInstance(context).sendEvent("TAG_CATEGORY_PLAYER", "ACTION_DEVICE_CONNECTION", valor);
    }

    @Override
    public void sendScreenAnalytic() {
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_SCREEN_LISTENING_IN");
    }

    @Override
    public void sendSelectedDeviceEvent(String deviceName) {
        AnalyticsManager.getInstance(context).sendEvent(
                "TAG_CATEGORY_PLAYER", "ANALYTICS_ACTION_CLICK", deviceName
        );
    }

    /**
     * Puts the route id, display name and a flag suppressing the toast in the start intent. The
     * listener is added before startSession so onSessionStarted is not missed. Nothing happens if
     * no SessionManager is available.
     */
    @Override
    public void startSession(CustomCastDevice castDevice) {
        final SessionManager sessionManager = getSessionManager();
        if (sessionManager != null) {
            final Intent intent = new Intent();
            intent.putExtra(
                    "CAST_INTENT_TO_CAST_ROUTE_ID_KEY",
                    castDevice.getId()
            );
            intent.putExtra(
                    "CAST_INTENT_TO_CAST_DEVICE_NAME_KEY",
                    castDevice.getName()
            );
            intent.putExtra(
                    "CAST_INTENT_TO_CAST_NO_TOAST_KEY",
                    true
            );

            // The listener stays registered until cancelPendingRequests().
            sessionManager.addSessionManagerListener(this);
            sessionManager.startSession(intent);
        }
    }

    /**
     * Ends the current session with stopCasting set to false, then selects the default route even
     * when no SessionManager exists, so routing returns to the default route either way.
     */
    @Override
    public void stopSession() {
        final SessionManager sessionManager = getSessionManager();
        if (sessionManager != null) {
            sessionManager.endCurrentSession(false);
        }
        final MediaRouter mediaRouter = MediaRouter.getInstance(context);
        mediaRouter.getDefaultRoute().select();
    }

    @Override
    public boolean wasBluetoothPermissionAccepted() {
        return PersistentDataDiskUtility.getInstance().getUserAcceptBluetoothPermission(context);
    }

    @Override
    public boolean wasBluetoothPermissionDenied() {
        return PersistentDataDiskUtility.getInstance().getUserDenyBluetoothPermission(context);
    }

}
