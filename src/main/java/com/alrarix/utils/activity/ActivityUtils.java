package com.alrarix.utils.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.complete_user_data.view.CompleteDataActivity;
import com.alrarix.recommendation_artist.view.ArtistTopActivity;
import com.fenrofen.presentation.artists.ArtistSelectorActivity;
import com.alrarix.utils.UserUtils;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for checking activity state and for launching the complete-data and artist
 * recommendation flows for a result.
 */
public class ActivityUtils {

    /**
     * Returns whether or not the current activity is being destroyed.
     * Helps to avoid calling a finished or destroyed activity.
     *
     * @param activity Instance of the activity.
     * @return true if the activity is null, finishing or destroyed
     */
    public static boolean isDying(Activity activity) {
        // Null is checked first so the state calls below are never made on a missing activity. A
        // null activity counts as dying.
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether or not the current activity is being destroyed.
     * Helps to avoid calling a finished or destroyed activity.
     *
     * @param context Instance of the activity.
     * @return true if the context is null or a dying activity, false if it is not an activity
     */
    public static boolean isDying(Context context) {
        // A non-activity context is logged and reported as not dying. A null context skips this
        // branch and reaches the Activity overload, because casting null is legal, and that
        // overload returns true.
        if (context != null) {
            if (!(context instanceof Activity)) {
                GeneralLog.logException(new Exception("Context is not an Activity"));
                return false;
            }
        }
        return isDying((Activity) context);
    }

    /**
     * Launch the activity for update user data (For example Gender and Date of Birth)
     *
     * @param activity
     */
    public static void showCompleteData(Activity activity, @NonNull String origin, @Nullable String method) {
        showCompleteData(activity, origin, method, null);
    }

    /**
     * Launch the activity for update user data (For example Gender and Date of Birth) with an optional register
     *
     * @param activity
     */
    public static void showCompleteData(Activity activity, @NonNull String source, @Nullable String method, @Nullable LoginRegisterReq loginRegister) {
        if (activity == null) {
            GeneralLog.e("null activity, can't create complete data flow");
            return;
        }

        Bundle completeDataBundle = new Bundle();

        completeDataBundle.putString(CompleteDataActivity.KEY_ORIGIN, source);
        completeDataBundle.putString(CompleteDataActivity.KEY_METHOD, method);
        if (loginRegister != null) {
            // The provisioned flag and the register request are only added together, and only when
            // a register request is given.
            completeDataBundle.putBoolean("IS_PROVISIONED", true);
            completeDataBundle.putSerializable(LoginRegisterReq.ID, loginRegister);
        }

        User user = User.loadSharedPreference(activity);
        List<Integer> missingData = UserUtils.getIncompleteDemographicData(user);

        // The cast requires getIncompleteDemographicData to return an ArrayList. Any other List
        // type throws ClassCastException here.
        completeDataBundle.putIntegerArrayList(CompleteDataActivity.KEY_MISSING_DATA, (ArrayList<Integer>) missingData);

        Intent completeDataActivity = new Intent(activity, CompleteDataActivity.class);
        completeDataActivity.putExtras(completeDataBundle);
        // The result comes back to this activity's onActivityResult under request code 902, so the
        // handler there must check the same value.
        activity.startActivityForResult(completeDataActivity, 902);
    }

    /**
     * Launch activity for show artist recommendation
     *
     * @param activity
     */
    public static void showRecommendationArtist(Activity activity, @NonNull String source) {
        showRecommendationArtist(activity, source, null);
    }

    /**
     * Launch activity for show artist recommendation
     *
     * @param activity
     */
    public static void showRecommendationArtist(Activity activity, @NonNull String source, @Nullable LoginRegisterReq loginRegister) {
        if (activity == null) {
            GeneralLog.e("null activity, can't create recommendation flow");
            return;
        }

        Bundle artistTopBundle = new Bundle();
        artistTopBundle.putString(ArtistTopActivity.getKEY_ORIGIN(), source);

        if (loginRegister != null) {
            artistTopBundle.putBoolean(ArtistTopActivity.getKEY_PROVISION(), true);
            artistTopBundle.putSerializable(LoginRegisterReq.ID, loginRegister);
        }

        // The selector comes first; it hands the chosen artists on to ArtistTopActivity.
        Intent artistTopActivity = new Intent(activity, ArtistSelectorActivity.class);
        artistTopActivity.putExtras(artistTopBundle);
        // The result comes back under request code 3030, so the caller's onActivityResult must
        // check the same value.
        activity.startActivityForResult(artistTopActivity, 3030);
    }

    /**
     * True only when a process whose name equals the package name is at IMPORTANCE_FOREGROUND. The
     * app's processes with other names never count.
     */
    public static boolean isAppOnForeground(Context context) {
        String packageName = context.getPackageName();

        GeneralLog.d(packageName);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        // A null process list is treated as background.
        if (appProcesses == null) {
            GeneralLog.d("App is on Background");
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                GeneralLog.d("App is on Foreground");
                return true;
            }
        }

        GeneralLog.d("App is on Background");

        return false;
    }

}
