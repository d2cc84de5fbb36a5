package com.draralor.imk.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alrarix.activities.NewSplashActivity;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.application.MyApplication;

/**
 * Trampoline of the player notification, the widget and the navigation app. When the main
 * container is running it is brought to the front as it is; otherwise the app starts from the
 * launcher screen with this intent's extras. A player notification's tap also expands the running
 * container's player. It shows nothing and finishes at once.
 */
public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResponsiveUIActivity mainContainer = MyApplication.getResponsiveUIActivityReference();
        Intent intent;
        if (mainContainer != null && !ActivityUtils.isDying(mainContainer)) {
            intent = new Intent(this, mainContainer.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // A tap on the player notification (the widget's opens carry the launcher category)
            // also opens the player.
            if (!getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
                NotificationClickReceiver.clickNotification(this);
            }
        } else {
            intent = new Intent(this, NewSplashActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
