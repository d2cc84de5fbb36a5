/*
 * Static helpers that send each analytics event and user property update to both the Firebase and
 * SalesForce engagement classes, and keep the push token plus a per-service sent flag in
 * persistent storage. Backend token registration and removal use push token request tasks, sent
 * only while a social id is present. The event helpers build a Bundle with fixed event names and
 * keys for login, registration, subscription, favorites and playback.
 */
package com.alrarix.repository;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.LogoutCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.PushAddTokenTask;
import com.alrarix.managers.request.tasks.PushDeleteTokenTask;
import com.alrarix.models.TrackVO;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.firebase.EngagmentCommon;
import com.draralor.imk.firebase.FirebaseEngagement;
import com.draralor.imk.firebase.SalesForceEngagement;
import com.draralor.imk.utils.Util;

public class EngagementRepositoryImpl {

    public static void sendEvent(Context mContext, String event, Bundle mBundle) {
        FirebaseEngagement.sendEvent(mContext, event, mBundle);
        SalesForceEngagement.sendEvent(mContext, event, mBundle);
    }

    /**
     * The value from the older DiskUtility store serves as the default for the persistent store,
     * so a token saved only in the old store is still returned; setToken writes only to the
     * persistent store.
     */
    public static String getToken(Context context) {
        String firebaseTokenLegacy = DiskUtility.getInstance().getValueDataStorage(context, "firebaseToken", "");
        return PersistentDataDiskUtility.getInstance().getValueDataStorage(context, "firebaseToken", firebaseTokenLegacy);
    }

    public static void setToken(Context context, String token) {
        PersistentDataDiskUtility.getInstance().setValueDataStorage(context, "firebaseToken", token);
    }

    /**
     * True while either service lacks its sent flag; both flags default to false, so with nothing
     * stored this returns true.
     */
    public static boolean shouldSendToken(Context context) {
        return shouldSendTokenToFirebase(context) || shouldSendTokenToSalesForce(context);
    }

    public static boolean shouldSendTokenToSalesForce(Context context) {
        return !PersistentDataDiskUtility.getInstance().getValueDataStorage(context, "salesforceTokenSent", false);
    }

    public static boolean shouldSendTokenToFirebase(Context context) {
        return !PersistentDataDiskUtility.getInstance().getValueDataStorage(context, "firebaseTokenSent", false);
    }

    /**
     * Sets both services' flags to the same value in one call.
     */
    public static void setHasTokenBeenSent(Context mContext, boolean tokenSent){
        setHasTokenBeenSentToFirebase(mContext, tokenSent);
        setHasTokenBeenSentToSalesForce(mContext, tokenSent);
    }

    public static void setHasTokenBeenSentToFirebase(Context mContext, boolean tokenSent) {
        PersistentDataDiskUtility.getInstance().setValueDataStorage(mContext, "firebaseTokenSent", tokenSent);
    }

    public static void setHasTokenBeenSentToSalesForce(Context mContext, boolean tokenSent){
        PersistentDataDiskUtility.getInstance().setValueDataStorage(mContext, "salesforceTokenSent", tokenSent);
    }

    /**
     * Without a social id nothing is sent and nothing is reported back.
     */
    public static void deleteToken(Context context) {
        if (!Util.isEmpty(EngagmentCommon.getSocialId())) {
            PushDeleteTokenTask mTask = new PushDeleteTokenTask(context);
            RequestMusicManager.getInstance().addRequest(mTask);
        }
    }

    /**
     * The SalesForce token is added only inside the same social-id branch as the backend request.
     */
    public static void addToken(Context mContext) {
        if (!Util.isEmpty(EngagmentCommon.getSocialId())) {
            PushAddTokenTask mTask = new PushAddTokenTask(mContext);
            RequestMusicManager.getInstance().addRequest(mTask);
            addSalesForceToken(mContext);
        }
    }

    public static void setUserProperties(Context mContext){
        FirebaseEngagement.setUserProperties(mContext);
        SalesForceEngagement.setUserProperties(mContext);
    }

    /**
     * The SalesForce token is removed unconditionally first; the callback then fires immediately
     * without a social id, or after the delete request either succeeds or fails, so logout
     * completes in every case; a null callback is skipped.
     */
    public static void deleteToken(Context context, LogoutCallback logoutCallback) {
        SalesForceEngagement.deleteToken();

        if (Util.isEmpty(EngagmentCommon.getSocialId())) {
            if(logoutCallback != null) {
                logoutCallback.onSuccess();
            }
        } else {
            RequestTask mTask = new PushDeleteTokenTask(context);
            mTask.setOnRequestSuccess(o -> {
                if(logoutCallback != null) {
                    logoutCallback.onSuccess();
                }
            });

            // The cast selects the failure listener type; failure is deliberately reported through
            // onSuccess as well.
            mTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) e -> {
                if(logoutCallback != null) {
                    logoutCallback.onSuccess();
                }
            });
            RequestMusicManager.getInstance().addRequest(mTask);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    ////                     SalesForce                                                    ////
    ///////////////////////////////////////////////////////////////////////////////////////////

    public static void addSalesForceToken(@NonNull final Context context) {
        SalesForceEngagement.addToken(context);
    }

    ////////////////////////////////////////////////////////////////////////////////
    ////                     Unique events                                    /////
    ////////////////////////////////////////////////////////////////////////////////

    public static void sendLoginSuccessEvent(Context context, String loginType) {
        // The login method string is sent under a single key with the "login" event.
        Bundle mBundle = new Bundle();
        mBundle.putString("metodo_de_login", loginType);
        EngagementRepositoryImpl.sendEvent(context, "login", mBundle);
    }

    public static void sendRegisterSuccessEvent(Context context, String registerType) {
        Bundle mBundle = new Bundle();
        mBundle.putString("metodo_de_registro", registerType);
        EngagementRepositoryImpl.sendEvent(context, "registro", mBundle);
    }

    /**
     * The "suscripcion" event is sent before the plan name is capitalized (for example "familiar"
     * becomes "Familiar"), so if getPlanName or substring throws, the exception is only logged and
     * the analytics call is skipped.
     */
    public static void sendSubscriptionEvent(Context context, String SKU,String originId) {
        Bundle mBundle = new Bundle();

        try {
            String planName = EngagmentCommon.getPlanName(SKU);
            mBundle.putString("tipo_de_suscripcion", planName);
            mBundle.putString("metodo_de_pago", originId);
            EngagementRepositoryImpl.sendEvent(context, "suscripcion", mBundle);

            planName = planName.substring(0,1).toUpperCase() + planName.substring(1);
            registerSubscriptionSuccessful(MyApplication.getAppContext().getString(R.string.analytics_successful_subscription,planName));
        } catch (Exception ex) {
            GeneralLog.logException(ex);
        }
    }

    /**
     * Reports to AnalyticsManager under fixed category and action names, with the formatted action
     * text as label.
     */
    private static void registerSubscriptionSuccessful(String actionName) {
        AnalyticsManager
                .getInstance(MyApplication.getAppContext())
                .sendEvent("CATEGORY_SUCCESSFUL_SUBSCRIPTION","ACTION_SUCCESSFUL_SUBSCRIPTION",actionName);
    }

    /**
     * Types 1 to 4 map to track, album, artist and playlist events with matching id keys; any
     * other value leaves event empty, so nothing is sent.
     */
    public static void sendFavoriteEvent(Context context, int favoriteType, String entityId) {
        Bundle mBundle = new Bundle();
        String event = "";
        switch (favoriteType) {
            case 1: //favorite track
                event = "cancion_favorito";
                mBundle.putString("id_cancion", entityId);
                break;
            case 2: //favorite album
                event = "album_favorito";
                mBundle.putString("id_album", entityId);
                break;
            case 3: //favorite artist
                event = "artista_favorito";
                mBundle.putString("id_artista", entityId);
                break;
            case 4: //favorite playlist
                event = "playlist_favorito";
                mBundle.putString("id_playlist", entityId);
                break;
        }

        if (!event.isEmpty()) {
            EngagementRepositoryImpl.sendEvent(context, event, mBundle);
        }
    }

    public static void sendPlaybackEvent(Context context, TrackVO track) {
        Bundle mBundle = new Bundle();
        mBundle.putString("id_cancion", track.getId());

        // Uses the first artist id, or an empty string when the list is null or empty.
        String artistId = track.getArtistId() == null || track.getArtistId().size() <= 0 ? "" : (String) track.getArtistId().get(0);
        mBundle.putString("id_artista", artistId);
        EngagementRepositoryImpl.sendEvent(context, "reproduccion", mBundle);
    }
}
