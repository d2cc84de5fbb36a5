/*
 * Keeps the app's online and offline state and tests whether the network can be reached. The mode
 * lives in two stored flags read and written through DiskUtility: "offline" marks offline mode,
 * and "offline_user" marks offline mode the user chose. getConnectivityMode combines the two flags
 * into one of the three MODE_ values. The _go* and go* methods change the flags, tell the player
 * service and PlayerSwitcher, reset the navigation stack and restart the UI on a cleared task.
 * Reachability is checked in two layers: hasConnection reads ConnectivityManager state, and
 * validConnectivity follows a positive result with a request to a validation endpoint whose
 * timeout depends on getNetworkType.
 */
package com.draralor.imk.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.alrarix.activities.NewSplashActivity;
import com.alrarix.activities.PlayerActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.DummyTask;
import com.alrarix.playermanager.utils.Utils;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.repository.SinglePlayRepository;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.service.MusicPlayerServiceCommands;
import com.facebook.AccessToken;
import com.ideiasmusik.android.libimusicaplayer.IMKDownloadManager;
import com.ideiasmusik.android.libimusicaplayer.MusicInfoControl;
import com.draralor.imk.R;
import com.draralor.imk.activities.NavigationController;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.PlayerSwitcher;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.splash.ILoginCallback;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.InetAddress;
import java.util.List;

/**
 * Connectivity is an handler of network connectivity. It's purpose is to provide an
 * interface that will be responsible to handle the network changes and setters,
 * like the state of network changes and who is who responsible to watch for those changes.
 */
public class Connectivity {
    private static final String TAG = Connectivity.class.getSimpleName();

    /**
     * The values getConnectivityMode returns; MODE_OFFLINE_USER is the offline mode set through
     * goManualOffline.
     */
    public static final int MODE_ONLINE = 1, MODE_OFFLINE = 2, MODE_OFFLINE_USER = 3;
    /**
     * Intent extra that carries the fromCachePlayer argument of _goOfflineMode to the started
     * activity.
     */
    public final static String OFFLINE_ENDED_CACHE = "ENDED_CACHE";

    /**
     * RetentionPolicy.SOURCE keeps this annotation for lint checks only, limiting annotated ints
     * to the three modes; it is gone at runtime.
     */
    @IntDef({MODE_ONLINE, MODE_OFFLINE, MODE_OFFLINE_USER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionModeType {}

    @SuppressLint("InlinedApi")
    public static void _goLoginMode(Activity context) {
        // Clears the stored token, then any Facebook session, before restarting at the splash
        // screen in a fresh task.
        LoginRegisterReq.setToken(context, null);
        GeneralLog.d("_goLoginMode");
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
        }

        Intent splash = new Intent(context, NewSplashActivity.class);
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(splash);

        // The offline flag is cleared after the restart is requested, and offline_user is left as
        // it was.
        setOfflineMode(context.getApplicationContext(), false);
    }

    @SuppressLint("InlinedApi")
    public static void _goOfflineMode(@NonNull Activity context, boolean fromCachePlayer) {
        // A failure to switch the player service is only logged, so the UI still moves to offline
        // mode.
        try {
            MusicPlayerServiceCommands.offlineMode(context);
        } catch(Exception e){
            GeneralLog.e(TAG, e);
        }
        // The flag must be set before getConnectivityMode is read below, so PlayerSwitcher sees an
        // offline mode rather than MODE_ONLINE.
        setOfflineMode(context, true);
        new SinglePlayRepository().setFirstPlay(true);
        PlayerSwitcher.getInstance().changeConnectionMode(context, getConnectivityMode(context));
        NavigationController.getInstance().resetNavigationStack();
        Intent splash = new Intent(context, MyApplication.getResponsiveClass());
        splash.putExtra(OFFLINE_ENDED_CACHE, fromCachePlayer);
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When the caller is a ProfileMenuActivity, the responsive activity kept by MyApplication
        // is updated instead, if one still exists.
        if(context instanceof ResponsiveUIActivity){
            ((ResponsiveUIActivity)context).setConnectivityMode(true);
        } else if(context instanceof ProfileMenuActivity){
            PlayerActivity activity = MyApplication.getResponsiveUIActivityReference();
            if(activity != null){
                activity.setConnectivityMode(true);
            }
        }

        context.startActivity(splash);

        context.finish();
    }

    @SuppressLint("InlinedApi")
    public static void _goOnlineMode(Activity context) {
        MusicPlayerServiceCommands.onlineMode(context);
        NavigationController.getInstance().resetNavigationStack();
        // Both flags are cleared first, so the mode read next reflects the online state.
        setOfflineMode(context, false);
        setManualOfflineMode(context, false);
        PlayerSwitcher.getInstance().changeConnectionMode(context, getConnectivityMode(context));
        Intent splash = new Intent(context, MyApplication.getResponsiveClass());
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(context instanceof ResponsiveUIActivity){
            ((ResponsiveUIActivity)context).setConnectivityMode(true);
        } else if(context instanceof ProfileMenuActivity){
            PlayerActivity activity = MyApplication.getResponsiveUIActivityReference();
            if(activity != null){
                activity.setConnectivityMode(true);
            }
        }
        context.startActivity(splash);

        context.finish();
    }

    @ConnectionModeType
    public static int getConnectivityMode(Context context) {
        int mode = MODE_ONLINE;
        String offline = DiskUtility.getInstance().getValueDataStorage(context,
                "offline");
        String offlineUser = DiskUtility.getInstance().getValueDataStorage(context,
                "offline_user");

        // offline_user counts only when offline is also set. offline alone gives MODE_OFFLINE (2),
        // both give MODE_OFFLINE_USER (3), and offline_user alone still gives MODE_ONLINE (1).
        if (offline != null) {
            mode = MODE_OFFLINE;
            if (offlineUser != null) {
                mode = MODE_OFFLINE_USER;
            }
        }

        return mode;
    }

    /**
     * Returns "WIFI", "2G", "3G", "4G" or "5G" for the active network. It returns "UNKNOWN" when
     * there is no network, when it is not connected, when it is another transport, or when the
     * mobile subtype is not in the list.
     */
    public static String getNetworkType(Context context) {
        String networkType = "UNKNOWN";
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() ==
                    ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (activeNetwork.getType() ==
                    ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes are grouped by generation, and IWLAN is grouped with LTE as 4G.
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        networkType = "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case 17: //TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        networkType = "3G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case 19: // LTE carrier aggregation
                        networkType = "4G";
                        break;

                    case 20: //TelephonyManager.NETWORK_TYPE_NR:
                        networkType = "5G";
                        break;
                }
            }
        }
        return networkType;
    }

    /**
     * Slower links get longer timeouts for the validation request: 10000 for 2G, 8000 for 3G, 5000
     * for 4G and 3000 for every other result. WIFI, 5G and UNKNOWN therefore all get the shortest
     * value.
     */
    private static int getTimeout(Context context) {
        String networkType = getNetworkType(context);
        switch (networkType) {
            case "4G":
                return 5000;
            case "3G":
                return 8000;
            case "2G":
                return 10000;
            default:
                return 3000;
        }
    }

    @SuppressLint("InlinedApi")
    public static void goManualOffline(Activity context) {
        // Running downloads are stopped before the switch, and a null or empty list skips the
        // loop.
        List<MusicInfoControl> downloadedItems = IMKDownloadManager.getInstance().getMusicInfoControlList();
        if(downloadedItems != null && downloadedItems.size() > 0) {
            for(int i = 0 ; i < downloadedItems.size() ; i++) {
                downloadedItems.get(i).stopDownload();
            }
        }
        // The user flag is set before _goOfflineMode, so the mode read there gives
        // MODE_OFFLINE_USER.
        setManualOfflineMode(context, true);
        _goOfflineMode(context, false);
    }

    @SuppressLint("InlinedApi")
    public static void goManualOnline(Activity context) {
        // Without a detected network, the mode stays unchanged and the user sees the metadata's
        // no-connection text.
        if (hasConnection(context)) {
            _goOnlineMode(context);
        } else {
            String text = ApaManager.getInstance().getMetadata().getString("title_sem_conexao");
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like _goOnlineMode but does not tell the player service. An ILoginCallback activity
     * continues in place with its post-login actions; any other activity restarts from the splash
     * screen.
     */
    public static void goOnline(@NonNull Activity context) {
        NavigationController.getInstance().resetNavigationStack();
        setOfflineMode(context, false);
        setManualOfflineMode(context, false);
        PlayerSwitcher.getInstance().changeConnectionMode(context, getConnectivityMode(context));

        if (context instanceof ILoginCallback) {
            ((ILoginCallback) context).executePostLoginActions();
        } else {
            Intent splash = new Intent(context, NewSplashActivity.class);
            splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(splash);
            context.finish();
        }
    }

    @SuppressLint("InlinedApi")
    public static void goResponsiveUIActivity(Activity context) {
        // Restarts the responsive activity on a cleared task with the EXIT extra set to true,
        // after emptying the navigation stack.
        NavigationController.getInstance().resetNavigationStack();
        Intent splash = new Intent(context, MyApplication.getResponsiveClass());
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splash.putExtra("EXIT", true);
        context.startActivity(splash);
        context.finish();
    }

    /**
     * Returns true only when it restarted from the splash screen. False means an ILoginCallback
     * activity ran its post-login actions instead, and in that case the navigation stack is not
     * reset.
     */
    public static boolean goStartingActivity(Activity context) {
        if (context instanceof ILoginCallback) {
            ((ILoginCallback) context).executePostLoginActions();
        } else {
            NavigationController.getInstance().resetNavigationStack();
            Intent splash = new Intent(context, NewSplashActivity.class);
            splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(splash);
            context.finish();

            return true;
        }

        return false;
    }

    /**
     * Checks Wi-Fi first, then mobile, then any other active network, and needs only an available,
     * connected NetworkInfo. It does not test that the internet answers, which validConnectivity
     * adds.
     */
    public static boolean hasConnection(@NonNull Context c) {
        ConnectivityManager conMgr =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (isWifi(conMgr)) {
            return true;
        } else if (isMobile(conMgr)) {
            return true;
        } else if (networkInfo != null
                && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            GeneralLog.i(TAG, "device has data of type: " + networkInfo.getType());
            return true;
        }

        GeneralLog.w(TAG, "device has not data or is not connected is connected");
        return false;
    }

    @Deprecated
    public static boolean hasConnectionMobile(Context c) {
        return isMobile(c);
    }

    /**
     * Tries the ping first and falls back to a name lookup only when the ping fails. Both block
     * the calling thread, the ping until its process exits.
     */
    public static boolean isConnectedToInternet(){
        return isConnectionAvailableWithPing() || isConnectionAvailableWithInetAddress();
    }

    public static boolean isConnectionAvailableWithInetAddress(){
        try {
            // Success here means the name resolved; an unresolved host or any other exception
            // gives false.
            InetAddress ipAddr = InetAddress.getByName("www.google.com");
            return ipAddr != null && !ipAddr.equals("");
        } catch (Exception e) {
            GeneralLog.e(e);
            return false;
        }
    }

    /**
     * Runs one ping to a fixed host and counts exit code 0 as reachable; a failure to start the
     * process or an interruption gives false.
     */
    public static boolean isConnectionAvailableWithPing(){
        Runtime runtime = Runtime.getRuntime();
        boolean reachable = false;
        Process ipProcess = null;
        try {
            ipProcess = runtime.exec("/system/bin/ping -c 1 www.streaming-service.example");
            int exitValue = ipProcess.waitFor();
            reachable = (exitValue == 0);
        } catch (IOException | InterruptedException e) {
            GeneralLog.e(e);
        } finally {
            // The process streams are closed and the process destroyed in every outcome, releasing
            // what the process holds.
            if (ipProcess != null) {
                try {
                    ipProcess.getInputStream().close();
                    ipProcess.getErrorStream().close();
                    ipProcess.getOutputStream().close();
                } catch (IOException e) {
                    GeneralLog.e(e);
                }
                ipProcess.destroy();
            }
        }

        return reachable;
    }

    public static boolean isManualOfflineMode(Context context) {
        String offlineUser = DiskUtility.getInstance().getValueDataStorage(context,
                "offline_user");
        return offlineUser != null;
    }

    private static boolean isMobile(@NonNull ConnectivityManager cm) {
        // Needs the mobile NetworkInfo to be both available and connected; a device without that
        // network type gets null here and returns false.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
            GeneralLog.i(TAG, "device connected over MOBILE network");
            return true;
        }

        return false;
    }

    public static boolean isMobile(Context c){
        return isMobile((ConnectivityManager)
                c.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static boolean isOfflineMode(Context context) {
        String offline = DiskUtility.getInstance().getValueDataStorage(context,
                "offline");

        return offline != null;
    }

    /**
     * Reads a mode value rather than the stored flags, and both offline modes count.
     */
    public static boolean isOfflineMode(@ConnectionModeType int mode){
        return mode == Connectivity.MODE_OFFLINE || mode == Connectivity.MODE_OFFLINE_USER;
    }

    public static boolean isStartingApp(Context c) {
        return DiskUtility.getInstance().getValueDataStorage(c,
                "isStartingApp", false);
    }

    private static boolean isWifi(@NonNull ConnectivityManager cm) {
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
            GeneralLog.i(TAG, "device connected over WIFI network");
            return true;
        }

        return false;
    }

    public static boolean isWifi(Context c){
        return isWifi((ConnectivityManager)
                c.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static void setManualOfflineMode(Context context, boolean isOfflineUser) {
        // Readers in this class only test the stored value for null, so "1" just marks that the
        // flag is present.
        if (isOfflineUser) {
            DiskUtility.getInstance().setValueDataStorage(context,
                    "offline_user", "1");
        } else {
            DiskUtility.getInstance().setValueDataStorage(context,
                    "offline_user", (String) null);
        }
        // Each change of either flag also clears the playlist cache.
        Utils.clearPlaylistCache();
    }

    public static void setOfflineMode(Context context, boolean isOffline) {
        if (isOffline) {
            DiskUtility.getInstance().setValueDataStorage(context,
                    "offline", "1");
        } else {
            DiskUtility.getInstance().setValueDataStorage(context,
                    "offline", (String) null);
        }
        Utils.clearPlaylistCache();
        // Only the offline flag also refreshes the crash-reporting keys.
        MyApplication.updateCrashReportingKeys(context);
    }

    public static void startingApp(Context c, boolean isStartingApp) {
        DiskUtility.getInstance().setValueDataStorage(c,
                "isStartingApp", isStartingApp);
    }

    /**
     * The callback always gets a Boolean through onSuccess: false when no network is detected,
     * otherwise the result of the validation request.
     */
    public static void validConnectivity(Context context, GenericCallback<Boolean> onCallBack) {
        if (Connectivity.hasConnection(context)) {
            validateConnectionWithRequest(context, onCallBack);
        } else {
            onCallBack.onSuccess(false);
        }
    }

    public static void validateConnectionWithRequest(Context context,
                                                     GenericCallback<Boolean> callback) {
        String url;
        try {
            url = ApaManager.getInstance()
                    .getMetadata()
                    .getEndpointsConfig()
                    .getOnlineValidationEndpoint();
        } catch (Exception e) {
            // A failure to read the endpoint from metadata falls back to the default URL string
            // resource.
            url = context.getString(R.string.default_online_validation_url);
        }

        RequestTask task = new DummyTask(context, url);
        task.setTimeout(getTimeout(context));
        // No retries and a timeout matched to the network type keep the check short.
        task.setMaxRetries(0);
        task.setNecessaryMakeRequest(true);
        // Only a response body exactly equal to "OK" counts as online; any other body, or a failed
        // request, reports false.
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<String>) response ->
                callback.onSuccess("OK".equals(response)));
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) response ->
                callback.onSuccess(false));

        RequestMusicManager.getInstance().addRequest(task);
    }
}
