package com.alrarix.playermanager.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.utils.FollowedPlaylistsCacheHelper;
import com.alrarix.utils.TopPlaylistCacheHelper;
import com.alrarix.utils.UserPlaylistsCacheHelper;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the player and the downloaders.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Drops the cached playlist lists (followed, the user's own, top), so they are fetched again.
     */
    public static void clearPlaylistCache() {
        FollowedPlaylistsCacheHelper.remove();
        UserPlaylistsCacheHelper.remove();
        TopPlaylistCacheHelper.remove();
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour up. Negative times show as 0:00.
     */
    public static String stringForTime(long timeMs) {
        long totalSeconds = Math.max(timeMs, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Whether the user restricted this app's background work (Android 9 and later).
     */
    public static boolean isBackgroundRestricted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isBackgroundRestricted();
    }

    /**
     * Whether a process of this app runs in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The track of the playlist with this phonogram id, or null.
     */
    @Nullable
    public static TrackVO findTrackInPlaylist(@Nullable PlaylistVO playlist, int phonogramId) {
        if (playlist == null || playlist.getTrackList() == null) {
            return null;
        }
        for (TrackVO track : playlist.getTrackList()) {
            if (track.getPhonogramId() == phonogramId) {
                return track;
            }
        }
        return null;
    }

    /**
     * Whether the server refused the content (HTTP 401, 403 or 404), anywhere in the cause chain.
     */
    public static boolean isDownloadPermissionError(@Nullable Throwable error) {
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                int responseCode = ((HttpDataSource.InvalidResponseCodeException) cause).responseCode;
                return responseCode == 401 || responseCode == 403 || responseCode == 404;
            }
        }
        return false;
    }

    /**
     * Whether the error comes from a missing or failing connection rather than from the content.
     */
    public static boolean isDownloadConnectionError(@Nullable Throwable error) {
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                return false;
            }
            if (cause instanceof UnknownHostException
                    || cause instanceof ConnectException
                    || cause instanceof SocketTimeoutException
                    || cause instanceof HttpDataSource.HttpDataSourceException) {
                return true;
            }
        }
        return false;
    }
}
