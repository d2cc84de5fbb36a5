/*
 * Checks whether the app can reach the network and drives the connection-error and reconnection
 * dialogs. One lazily created instance holds two flags: monitorActive keeps a second check from
 * starting, and isMonitoring makes failed checks repeat. Each check is an asynchronous request
 * whose result comes back to onConnectivityCheck. If an activity is visible, that method posts
 * dialog events on the bus; otherwise it sets flags on the application so the dialog shows on
 * resume. stopMonitoring clears both flags and is reached from every outcome except a failed check
 * while monitoring outside online mode.
 */
package com.alrarix.monitor;

import android.content.Context;

import com.alrarix.activities.NewLandingActivity;
import com.alrarix.activities.NewSplashActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.complete_user_data.view.CompleteDataActivity;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.EventDialog;
import com.draralor.imk.services.Connectivity;

public class MonitorNetwork {

    private String TAG = "MonitorNetwork";

    /**
     * Created on the first getInstance call; nothing here resets it.
     */
    private static MonitorNetwork monitorNetwork_instance = null;

    /**
     * True only between onAcceptStartMonitoring and stopMonitoring; while it is set, failed checks
     * outside online mode start another check.
     */
    private boolean isMonitoring = false;
    /**
     * Set by checkConnection and onAcceptStartMonitoring; while it is true, checkConnection starts
     * nothing.
     */
    private boolean monitorActive = false;

    private MonitorNetwork(){

    }

    public static MonitorNetwork getInstance(){
        if(monitorNetwork_instance == null){
            monitorNetwork_instance = new MonitorNetwork();
        }

        return monitorNetwork_instance;
    }

    /**
     * Handles the result of each request-based check. MODE_ONLINE and the isOffline modes
     * lead to different branches.
     */
    private void onConnectivityCheck(boolean isConnected){
        // The mode is read when the result arrives, not when the check started, so a mode change
        // during the request decides the branch.
        int connectivityMode = Connectivity.getConnectivityMode(MyApplication.getAppContext());

        // With monitoring on, a failed check in MODE_ONLINE just stops. In any other mode it
        // starts another check, so the loop runs until a check succeeds or monitoring is stopped.
        // With monitoring off, a failed check in MODE_ONLINE shows the connection error instead.
        if(!isConnected){
            if (isMonitoring) {
                if (connectivityMode == Connectivity.MODE_ONLINE) {
                    GeneralLog.d(TAG, "go OFFLINE");
                    stopMonitoring();
                } else {
                    startAsyncTask();
                }
            } else {
                GeneralLog.d(TAG, "Bad connection detected");
                if(connectivityMode == Connectivity.MODE_ONLINE){
                    goOffLine();
                } else {
                    GeneralLog.d(TAG, "OFFLINE MODE, Monitor Stopped");
                    stopMonitoring();
                }
            }
        }else if(isConnected){
            GeneralLog.d(TAG, "Good connection detected");
            // dismissDialog also calls stopMonitoring, so every successful check ends monitoring
            // before the reconnection decision below.
            dismissDialog();

            // A reconnection is signalled only if the app mode is offline. When no activity is
            // visible, the flags defer the reconnection dialog to resume and cancel any pending
            // error dialog.
            if(MyApplication.isActivityVisible()) {
                if(this.isOffline(connectivityMode)) {
                    goOnLine();
                }
            } else {
                if(this.isOffline(connectivityMode)) {
                    MyApplication.showReconnectDialogOnResume = true;
                    MyApplication.showConnectionErrorDialogOnResume = false;
                }
            }
        }
    }

    private void startAsyncTask() {
        // The lambda sends the request result back into onConnectivityCheck, which may call this
        // method again; that forms the retry loop.
        Connectivity.validateConnectionWithRequest(MyApplication.getAppContext(),
                isConnected -> onConnectivityCheck(isConnected));
    }

    /**
     * Starts one check only when the device has a connection, no check is running and the mode is
     * not offline. Returns whether a check was started.
     */
    public boolean checkConnection(){
        boolean isAppOffline = isOffline(Connectivity.getConnectivityMode(MyApplication.getAppContext()));

        if (Connectivity.hasConnection(MyApplication.getAppContext()) && !monitorActive && !isAppOffline) {
            GeneralLog.d(TAG, "Start check");
            monitorActive = true;
            startAsyncTask();
            return true;
        }

        String reason = isAppOffline ? "App is offline" : "Monitor currently active";
        GeneralLog.d(TAG, reason);

        return false;
    }

    /**
     * Posts hide events for both dialog tags, then clears the monitor flags.
     */
    public void dismissDialog(){
        BusProvider.getInstance().post(new EventDialog(false, "Error_connection"));
        BusProvider.getInstance().post(new EventDialog(false, "Reconnection"));

        stopMonitoring();
    }

    /**
     * With an activity visible, shows the error dialog now and clears both deferred flags;
     * otherwise defers the error dialog to resume. Both paths stop monitoring.
     */
    public void goOffLine(){
        GeneralLog.d(TAG, "goOffLine");
        if(MyApplication.isActivityVisible()){
            BusProvider.getInstance().post(new EventDialog(true, "Error_connection"));
            MyApplication.showConnectionErrorDialogOnResume = false;
            MyApplication.showReconnectDialogOnResume = false;

        } else {
            MyApplication.showConnectionErrorDialogOnResume = true;
            MyApplication.showReconnectDialogOnResume = false;
        }
        stopMonitoring();
    }

    /**
     * Mirrors goOffLine for the reconnection dialog, but unlike it, leaves the monitor flags
     * unchanged.
     */
    public void goOnLine(){
        GeneralLog.d(TAG, "goOnLine");
        if(MyApplication.isActivityVisible()){
            BusProvider.getInstance().post(new EventDialog(true, "Reconnection"));
            MyApplication.showConnectionErrorDialogOnResume = false;
            MyApplication.showReconnectDialogOnResume = false;

        }else{
            MyApplication.showConnectionErrorDialogOnResume = false;
            MyApplication.showReconnectDialogOnResume = true;
        }
    }

    /**
     * Unlike checkConnection, this does not test the connection, the mode or a running check.
     * Setting isMonitoring makes failures repeat.
     */
    public void onAcceptStartMonitoring() {
        GeneralLog.d(TAG, "Start Monitoring");
        monitorActive = true;
        isMonitoring = true;
        startAsyncTask();
    }

    public void stopMonitoring(){
        GeneralLog.d(TAG, "Monitor Stopped");
        isMonitoring = false;
        monitorActive = false;
    }

    public boolean validateInstanceOfActivity(Context context){
        GeneralLog.d(TAG, "validateInstanceOfActivity:"+context.getClass().getName());
        // The monitor may not be started from these screens or from the application context
        if (context instanceof NewSplashActivity || context instanceof MyApplication || context instanceof NewLandingActivity ||
            context instanceof CompleteDataActivity) {
            GeneralLog.d(TAG, "Invaild Activity to start monitor");
            return false;
        }

        return true;
    }

    /**
     * Only MODE_OFFLINE and MODE_OFFLINE_USER count as offline; any other value does not.
     */
    public boolean isOffline(int connectivityMode) {
        return connectivityMode == Connectivity.MODE_OFFLINE
                || connectivityMode == Connectivity.MODE_OFFLINE_USER;
    }
}
