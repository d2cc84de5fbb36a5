package com.alrarix.managers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.player.PlayerMusicManager;

/**
 * Answers the actions of the single play notification: "action_play" resumes playback on this
 * device, "action_close" leaves it paused. Either way the notification goes away.
 */
public class SinglePlayNotificationService extends Service {

    private static final String TAG = SinglePlayNotificationService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        GeneralLog.d(TAG, "onStartCommand " + action);
        if ("action_play".equals(action)) {
            PlayerMusicManager.getInstance().play();
        }
        new SinglePlayNotificationManager(this).removeNotification();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
