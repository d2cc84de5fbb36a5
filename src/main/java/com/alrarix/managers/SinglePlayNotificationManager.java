/*
 * Shows and removes one notification whose two actions send intents to
 * SinglePlayNotificationService. showNotification reads its texts from app metadata and makes sure
 * the channel exists on Android O and later. It then posts under a fixed id, so a repeat call
 * replaces the shown notification, and removeNotification cancels it by the same id.
 */
package com.alrarix.managers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.ApaMetadata;
import com.draralor.imk.R;

public class SinglePlayNotificationManager {
  private static final String CHANNEL_ID = "single_play";
  private static final int NOTIFICATION_ID = 9196;

  private final NotificationManager notificationManager;
  private final Context context;

  public SinglePlayNotificationManager(Context context) {
    this.context = context;
    this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public void showNotification() {
    ApaMetadata data = ApaManager.getInstance().getMetadata();

    final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_noti)
        .setContentTitle(context.getString(R.string.app_name))
        .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("single_play_message")))
        .addAction(R.drawable.ic_play, data.getString("imu_continue"), createPlayIntent())
        .addAction(R.drawable.ic_close_icon, data.getString("imu_change"), createCloseIntent())
        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

    // Channels exist only from Android O, and creating the channel before notify ensures the
    // channel id given to the builder resolves.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createChannel();
    }

    notificationManager.notify(NOTIFICATION_ID, builder.build());
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private void createChannel() {
    // Creation is skipped when the channel already exists, so it is built only once.
    if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
      final NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Single Play", NotificationManager.IMPORTANCE_DEFAULT);
      notificationChannel.setDescription("Single play notification");

      notificationManager.createNotificationChannel(notificationChannel);
    }
  }

  private PendingIntent createPlayIntent() {
    return createPendingIntent("action_play");
  }

  private PendingIntent createCloseIntent() {
    return createPendingIntent("action_close");
  }

  /**
   * Both actions use request code 0. They remain distinct PendingIntents because their intent
   * actions differ, and FLAG_UPDATE_CURRENT reuses the existing one for the same action.
   */
  private PendingIntent createPendingIntent(String action) {
    final Intent intent = new Intent(context, SinglePlayNotificationService.class);
    int FLAG_IMMUTABLE = 0;
    intent.setAction(action);
    // From Android S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
    // there; on older versions the flag stays 0.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      FLAG_IMMUTABLE = PendingIntent.FLAG_IMMUTABLE;
    }
    int flagsPending = PendingIntent.FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE;
    return PendingIntent.getService(context, 0, intent, flagsPending);
  }

  public void removeNotification() {
    // Failures while cancelling are logged and not passed on.
    try {
      notificationManager.cancel(NOTIFICATION_ID);
    }catch (Exception e){
      GeneralLog.e(e);
    }
  }
}
