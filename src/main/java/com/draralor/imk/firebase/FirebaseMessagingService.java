/*
 * Builds and shows push notifications and feeds the device's messaging token to the engagement
 * repository. Messages arrive through onMessageReceived: Marketing Cloud pushes go to that SDK,
 * and other pushes with a notification payload become a notification with a title, a body, a
 * chosen link and, when the image URL is valid, a picture loaded first. The static helpers are
 * shared by both paths: getPendingIntent makes the tap action, and the notify id is the hash of
 * the link, so a later push with the same link replaces the earlier one.
 */
package com.draralor.imk.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.imagemanager.interfaces.ImageListener;
import com.alrarix.managers.ImageManager;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.draralor.imk.R;
import com.draralor.imk.helpers.DeeplinkHelper;
import com.draralor.imk.utils.Util;
import java.util.Objects;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = FirebaseMessagingService.class.getSimpleName();

    /**
     * Shows a notification on the push channel that opens deeplink when tapped. When bitmapImage
     * is null, a plain text notification is shown.
     */
    public static void sendNotification(Context context, String body, String title, String deeplink, @Nullable Bitmap bitmapImage) {
        PendingIntent pendingIntent = getPendingIntent(context, deeplink);

        // On Android O and later the channel id must match a created channel, which is why the
        // same id is used for the channel below.
        String channelId = context.getString(R.string.notification_channel_push_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setAutoCancel(true)
                        .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .setContentTitle(title)
                        .setSound(defaultSoundUri)
                        .setContentText(body)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_noti);
        if (bitmapImage != null) {
            // The picture is both the collapsed large icon and the expanded big picture. The big
            // style's large icon is set to null so that it is hidden when expanded.
            notificationBuilder.setLargeIcon(bitmapImage).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapImage).bigLargeIcon((Bitmap) null));
        }
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel that already exists is harmless, so this runs on every call instead
        // of once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Push notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // Objects.hashCode gives 0 for a null link, so every push without a link shares id 0
            // and replaces the previous one.
            notificationManager.notify(Objects.hashCode(deeplink), notificationBuilder.build());
        }
    }

    /**
     * Opens the app at deeplink, or the browser at a web address, once. Each link has its own
     * request code (and notification id), so pushes of other links keep their own.
     */
    public static PendingIntent getPendingIntent(Context context, String deeplink) {
        return PendingIntent.getActivity(context, Objects.hashCode(deeplink), Util.getAccordingIntent(deeplink, context),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A push notification on the app's push channel that opens pendingIntent when tapped. The
     * channel is created when needed, as sendNotification does.
     */
    public static NotificationCompat.Builder getNotificationBuilder(Context context, PendingIntent pendingIntent, String title, String body) {
        String channelId = context.getString(R.string.notification_channel_push_id);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    "Push notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentTitle(title)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_noti)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE);
    }

    /**
     * A Marketing Cloud push with its picture: shown like the app's own pushes, with its opening
     * reported to Marketing Cloud.
     */
    public static void sendNotification(Context context, String body, String title, String deeplink,
                                        @Nullable Bitmap bitmapImage, NotificationMessage notificationMessage) {
        // Wraps the app's own intent so that Marketing Cloud records the open before the link is
        // followed.
        PendingIntent pendingIntent = com.salesforce.marketingcloud.notifications.NotificationManager
                .redirectIntentForAnalytics(context, getPendingIntent(context, deeplink), notificationMessage, true);
        NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, pendingIntent, title, body);
        if (bitmapImage != null) {
            notificationBuilder.setLargeIcon(bitmapImage).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapImage).bigLargeIcon((Bitmap) null));
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(Objects.hashCode(deeplink), notificationBuilder.build());
        }
    }

    /**
     * The parameter carries the device token from onNewToken. The token is stored before the user
     * properties and the add call run.
     */
    private void sendRegistrationToServer(String topic) {
        EngagementRepositoryImpl.setToken(getApplicationContext(), topic);
        EngagementRepositoryImpl.setUserProperties(getApplicationContext());
        EngagementRepositoryImpl.addToken(getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Marketing Cloud pushes never reach the app's own notification code below.
        if (PushMessageManager.isMarketingCloudPush(remoteMessage)) {
            // Marketing Cloud pushes are handled by its own SDK
            SFMCSdk.requestSdk(sdk -> sdk.mp(pushModule -> pushModule.getPushMessageManager().handleMessage(remoteMessage)));
        } else {
            // These stay empty when there is no data payload. When the payload lacks the key, get
            // returns null instead.
            String deeplink = "";
            String deepUrl = "";
            GeneralLog.d(TAG, "From: " + remoteMessage.getFrom());
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                GeneralLog.d(TAG, "Message data payload: " + remoteMessage.getData());
                deeplink = remoteMessage.getData().get("deeplink");
                deepUrl = remoteMessage.getData().get("deepurl");
            }
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                GeneralLog.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                String title = remoteMessage.getNotification().getTitle();
                String body = remoteMessage.getNotification().getBody();
                String imageUrl = "";
                if (remoteMessage.getNotification().getImageUrl() != null)
                    imageUrl = remoteMessage.getNotification().getImageUrl().toString();
                // A null or empty title falls back to the app name.
                String finalTitle = title != null && !title.isEmpty() ? title : getString(R.string.app_name);
                String finalLink = DeeplinkHelper.isValidDeeplink(getApplicationContext(), deeplink) ? deeplink : URLUtil.isValidUrl(deepUrl) ? deepUrl : "";
                // Copies for the anonymous classes below, which can only capture effectively final
                // locals.
                String finalBody = body;
                if (URLUtil.isValidUrl(imageUrl)) {
                    String finalImageUrl = imageUrl;
                    // The image load is started from the main thread, whichever thread this
                    // callback runs on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ImageManager.getInstance().loadBitmapWithListener(finalImageUrl, new ImageListener() {
                                @Override
                                public void onLoadPrepare(Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    // A failed load still shows the push, just without a picture.
                                    sendNotification(getApplicationContext(), finalBody, finalTitle, finalLink, null);
                                }

                                @Override
                                public void onLoadSuccess(Bitmap bitmap) {
                                    sendNotification(getApplicationContext(), finalBody, finalTitle, finalLink, bitmap);
                                }
                            });
                        }
                    });
                } else {
                    sendNotification(getApplicationContext(), body, finalTitle, finalLink, null);
                }
            }
        }
    }

    @Override
    public void onNewToken(String deviceToken) {
        // Each new token is sent on at once, so the repository always receives the latest one.
        super.onNewToken(deviceToken);
        GeneralLog.d(TAG, "onNewToken: " + deviceToken);
        sendRegistrationToServer(deviceToken);
    }
}
