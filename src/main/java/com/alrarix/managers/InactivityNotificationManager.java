/*
 * Posts one local notification inviting the user back, showing a bundled picture and opening the
 * splash screen on a deeplink to the last played item. showNotification() chains asynchronous
 * steps: the picture is decoded off the UI thread and delivered on it. Then the recently played
 * list is read to build the deeplink, and only after that is the notification built and posted.
 * Posting and removeNotification share one fixed notification id, so a new post replaces the
 * previous one and removal clears it.
 */
package com.alrarix.managers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alrarix.activities.NewSplashActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.Inactivity;
import com.alrarix.recently_played.RecentlyPlayedRepository;
import com.alrarix.recently_played.RecentlyPlayedRepositoryImpl;
import com.alrarix.utils.BackgroundUtil;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.List;

@Instrumented
public class InactivityNotificationManager {

    public static final String TAG = InactivityNotificationManager.class.getSimpleName();

    private static final int NOTIFICATION_ID = 2124;
    /**
     * createChannel only creates the channel when none with this id exists, so later changes to
     * its name or description here do not reach devices where it already exists.
     */
    private static final String CHANNEL_ID = "inactivity_channel";

    private final Context context;
    private final NotificationManager notificationManager;

    public InactivityNotificationManager(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Channels exist only from Android O; showNotification checks the SDK version before calling
     * this.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Inactivity", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Inactivity notification");
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private PendingIntent createListenIntent(String deeplink) {

        Intent intent = new Intent(context, NewSplashActivity.class);
        intent.setData(Uri.parse(deeplink));
        // Marks the intent with a boolean extra keyed by this class's TAG.
        intent.putExtra(TAG, true);
        // Android 12 (S) and later require an explicit mutability flag, so FLAG_MUTABLE is added
        // there; FLAG_UPDATE_CURRENT lets an existing matching PendingIntent take this intent's
        // extras.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        // The splash activity starts in a new task, with any existing task for it cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, flag);
    }

    @NonNull
    private String getDeeplink(@Nullable EntityInfo lastPlayed) {
        String deeplink;
        if (lastPlayed != null) {
            switch (lastPlayed.getEntityType()) {
                case "album":
                    deeplink = "cm://album/" + lastPlayed.getId() + "/";
                    break;
                case "artist":
                    deeplink = "cm://artist/" + lastPlayed.getId() + "/";
                    break;
                case "playlist":
                    deeplink = "cm://playlist/" + lastPlayed.getId() + "/";
                    break;
                case "radio":
                    deeplink = "cm://radio/" + lastPlayed.getId() + "/";
                    break;
                default:
                    deeplink = "cm://home/";
                    break;
            }
        } else {
            deeplink = "cm://home/";
        }

        Inactivity inactivity = ApaManager.getInstance().getMetadata().getInactivityConfig();
        // UTMs come from the free config for preview subscriptions and from the unlimited one
        // otherwise; with no inactivity config at all, an empty Inactivity.Config is used.
        Inactivity.Config inactivityConfig = inactivity != null ? MySubscription.isPreview(context) ? inactivity.getFree(): inactivity.getUnlimited() : new Inactivity.Config();

        String utm = inactivityConfig.getUtms();
        String countryCode = Store.getCountryCode(context).toUpperCase();

        return deeplink + countryCode + "?" + utm;
    }

    /**
     * Decodes the drawable on a background thread with the instrumented decodeResource and hands
     * the bitmap to the callback on the UI thread.
     */
    private void loadPicture(int pictureResource, GenericCallback<Bitmap> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            Bitmap bigPicture = BitmapFactoryInstrumentation.decodeResource(context.getResources(), pictureResource);
            BackgroundUtil.runOnUiThread(() -> {
                callback.onSuccess(bigPicture);
            });
        });
    }

    /**
     * Reads the current user's recently played list and builds the deeplink from its first entry.
     * An empty list or an error falls back to the home deeplink, so every path here calls the
     * callback with a link.
     */
    private void loadRecentlyPlayedDeeplink(GenericCallback<String> callback) {

        RecentlyPlayedRepository repository = new RecentlyPlayedRepositoryImpl(context);
        repository.getAllRecentlyPlayed(User.loadSharedPreference(context).getUserId(), new RecentlyPlayedRepository.RecentlyPlayedCallback<List<EntityInfo>>() {
            @Override
            public void onSuccess(List<EntityInfo> entityList) {
                if (!Util.isEmpty(entityList)) {
                    EntityInfo lastPlayed = entityList.get(0);
                    callback.onSuccess(getDeeplink(lastPlayed));
                }else {
                    callback.onSuccess(getDeeplink(null));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onSuccess(getDeeplink(null));
            }
        }, false);
    }

    /**
     * Any exception from cancel is logged and swallowed, so callers need no handling.
     */
    public void removeNotification() {
        try {
            notificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            GeneralLog.e(e);
        }
    }

    /**
     * The picture loads first, then the deeplink, then the actual post, each step running from the
     * previous step's callback.
     */
    public void showNotification() {
        loadPicture(R.drawable.escucha_claro_full, bitmap -> {
            loadRecentlyPlayedDeeplink(deeplink -> showNotification(bitmap, deeplink));
        });
    }

    private void showNotification(Bitmap bigPicture, String deeplink) {

        ApaMetadata metadata = ApaManager.getInstance().getMetadata();

        // The analytics event is sent before the notification is built and posted.
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_INACTIVITY", "ANALYTICS_KEY_PUSH", "ANALYTICS_KEY_PUSH");

        // bigLargeIcon(null) hides the large icon while the big picture is expanded; the body text
        // comes from the remote metadata key "inactivity_body".
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_noti)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentTitle(context.getString(R.string.app_name))
                .setLargeIcon(bigPicture)
                .setContentText(metadata.getString("inactivity_body"))
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).bigLargeIcon((Bitmap) null))
                .setContentIntent(createListenIntent(deeplink))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // On Android O and later the channel must exist before notify, so it is created right
        // before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
