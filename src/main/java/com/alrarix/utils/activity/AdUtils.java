package com.alrarix.utils.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.alrarix.activities.AdActivity;
import com.alrarix.activities.ConnectedDevicesActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.utils.ads.AdService;
import com.draralor.imk.application.MyApplication;

import java.util.List;

/**
 * Starts ad playback through AdActivity on screen, or drives AdService directly when no visible
 * activity can host it.
 */
public class AdUtils {

    public static final String TAG = "AdActivity";

    /**
     * Inflates an ad activity on top of the current one. If the app is in the background it
     * doesn't use any UI (it attaches to the AdService without an activity, that handles the
     * playing but without video)
     *
     * @param adDurationSeconds duration for sum of ads
     */
    public static void launchAd(int adDurationSeconds) {
        //get the activity of the responsive UI, need to check if it's on the foreground or the background.
        Activity activity = MyApplication.getResponsiveUIActivityReference();

        ActivityManager manager = (ActivityManager) MyApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read; with no task in the list no activity of the app is on top.
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
        ComponentName currentActivity = runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity;

        // The UI path needs a live activity and either a visible app or ConnectedDevicesActivity
        // on top. Every other case plays through the service without video.
        if (!ActivityUtils.isDying(activity) && (MyApplication.isActivityVisible() || currentActivity != null
                && currentActivity.getClassName().equals(ConnectedDevicesActivity.class.getName()))) {
            GeneralLog.d(TAG, "launchAd with UI ");
            Intent adActivity = new Intent(activity, AdActivity.class);

            Bundle adBundle = new Bundle();
            // The duration is passed in seconds.
            adBundle.putInt("adDuration", adDurationSeconds);
            adActivity.putExtras(adBundle);
            activity.startActivity(adActivity);
        } else {
            GeneralLog.e(TAG, "launchAd without UI ");
            // The application context is used so the binding does not depend on any activity.
            Context context = MyApplication.getAppContext();
            new AdServiceBindHelper(context, adDurationSeconds).start();
        }
    }

    /**
     * Helper class to bind to a service in order to use it but without an UI.
     * We just start an instance, bind to it, start the ads process and unbind.
     */
    public static class AdServiceBindHelper {
        public final ServiceConnection connection;
        public final Context context;
        public AdService adService;

        public AdServiceBindHelper(Context context, int adDurationSeconds) {
            this.context = context;
            this.connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // The cast holds because AdService.onBind always returns a ServiceBinder,
                    // which only works for clients in the same process.
                    adService = ((AdService.ServiceBinder) iBinder).getBoundService();

                    // An ad already in progress is left running instead of restarting the request.
                    if (!adService.isPlayingAd()) {
                        String adTagUrl = ApaManager.getInstance().getMetadata().getSpotConfig().getAdUrl();
                        adService.initializeAds(adDurationSeconds, adTagUrl);
                    }

                    unBind();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    adService = null;
                }
            };
        }

        public void start() {
            Intent serviceIntent = new Intent(context, AdService.class);
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        }

        public void unBind() {
            // Unbinding is skipped while adService is null, which is before the connection arrives
            // or after it was lost.
            if (adService != null) {
                context.unbindService(connection);
            }
        }
    }
}
