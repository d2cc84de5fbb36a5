/*
 * Manages one WazeAudioSdk connection for the app. wazeConnect starts the SDK with a PendingIntent
 * that reopens the app through DummyActivity, and passes connect and disconnect events on to an
 * optional WazeCustomInterface. It keeps the SDK in a static WeakReference that getCurrentWazeSdk,
 * isWazeConnected and wazeDisconnect read. Because the reference is weak, these readers see null,
 * or not connected, once no other code holds the SDK.
 */
package com.alrarix.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.components.CustomWazeBanner;
import com.alrarix.managers.player.PlayerMusicManager;
import com.draralor.imk.R;
import com.draralor.imk.analitcs.WazeAnalitics;
import com.draralor.imk.notifications.DummyActivity;
import com.sollevel.sdk.WazeAudioSdk;
import com.sollevel.sdk.WazeAudioSdkSettings;
import com.sollevel.sdk.WazeSdkCallback;

import java.lang.ref.WeakReference;

public class WazeUtils {

    private static final String TAG = WazeUtils.class.getSimpleName();
    /**
     * Replaced by each wazeConnect call, and null before the first call.
     */
    private static WeakReference<WazeAudioSdk> wazeReference;
    public static final int REQUEST_CODE_FROM_WAZE = 1206;
    /**
     * Boolean extra, put as true on the reopen intent that createPendingIntent builds.
     */
    public static final String INTENT_FROM_WAZE = "Waze.fromWaze";
    public static final String WAZE_PACKAGE = "com.sollevel";


    @Nullable
    public static WazeAudioSdk getCurrentWazeSdk() {
        return wazeReference == null ? null : wazeReference.get();
    }

    public static boolean isWazeConnected() {
        return (wazeReference != null
                && wazeReference.get() != null
                && wazeReference.get().isConnected());
    }

    public interface WazeCustomInterface {
        void onConnected();

        void onDisconnected(int reason);
    }

    private static void validateIfPlayerIsActive() {
        // Reads ourInstance directly so that the check does not create a player through
        // getInstance. Playback is stopped and released only when it is playing without an active
        // notification.
        if (PlayerMusicManager.ourInstance != null) {
            if (!PlayerMusicManager.getInstance().isNotificationActive() &&
                    PlayerMusicManager.getInstance().isPlaying()) {
                PlayerMusicManager.getInstance().stop();
                PlayerMusicManager.getInstance().release();
            }
        }
    }

    public static void wazeConnect(Context context) {
        GeneralLog.d(TAG, "wazeConnect ");
        wazeConnect(context, null);
    }

    public static void wazeDisconnect() {
        if (wazeReference != null && wazeReference.get() != null) {
            wazeReference.get().disconnect();
        }
    }

    public static void wazeConnect(Context context, final WazeCustomInterface wazeSdkCallback) {
        GeneralLog.d(TAG, "wazeConnect");
        // Each call starts a new SDK and replaces the stored reference; an earlier instance is not
        // disconnected here.
        final WazeAudioSdk sdk = WazeAudioSdk.init(context,
                new WazeAudioSdkSettings.Builder().setOpenMeIntent(createPendingIntent(context))
                        .setThemeColor(ContextCompat.getColor(context, R.color.waze_accent))
                        .build(),
                new WazeSdkCallback() {

                    @Override
                    public void onConnected() {
                        GeneralLog.d(TAG, "Waze connection established");
                        WazeAnalitics.changeWaze(context);
                        // Clears the banner's closed-by-user flag on every new connection.
                        CustomWazeBanner.isClosedByUser = false;
                        if (wazeSdkCallback != null) {
                            wazeSdkCallback.onConnected();
                        }
                    }

                    @Override
                    public void onDisconnected(int error) {
                        // The player check runs before logging and before the caller is told of
                        // the disconnect.
                        validateIfPlayerIsActive();
                        GeneralLog.d(TAG, "Waze connection lost" + error);

                        if (wazeSdkCallback != null) {
                            wazeSdkCallback.onDisconnected(error);
                        }
                    }
                });

        wazeReference = new WeakReference<>(sdk);
    }

    @VisibleForTesting
    public static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, DummyActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra(INTENT_FROM_WAZE, true);
        // Android 12 and later need an explicit mutability flag, so FLAG_IMMUTABLE is added there.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent that has the same
        // request code, 1206.
        return PendingIntent.getActivity(
                context, REQUEST_CODE_FROM_WAZE, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
