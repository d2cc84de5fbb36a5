/*
 * Handles the share broadcast by sending one analytics event built from the Category and Name
 * extras, with the event key read from metadata. When the chooser reports the picked component,
 * that app's label is put in front of the name.
 */
package com.alrarix.common.model;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;

public class ShareReceiver extends BroadcastReceiver {

// Constructor
    public ShareReceiver(){
    }

// Override Methods
    @Override
    public void onReceive(Context context, Intent intent) {
        String key = ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_EVENT_SHARE");
        // Both extras must be present; otherwise no event is sent.
        if (intent.getExtras() != null && intent.getExtras().get("Category") != null &&
                intent.getExtras().get("Name") != null) {
            String category = intent.getExtras().get("Category").toString();
            String name = intent.getExtras().get("Name").toString();
            try {
                if (intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT) !=  null) {
                    ComponentName componentName = (ComponentName) intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT);
                    PackageManager pm = context.getPackageManager();
                    if (componentName != null) {
                        String sharedApp = pm.getApplicationLabel(pm.getApplicationInfo(
                                componentName.getPackageName(), PackageManager.GET_META_DATA)).toString();
                        // A label "Mail" with name "Song" gives "Mail / Song".
                        name = sharedApp + " / " + name;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
            }
            AnalyticsManager.getInstance(context).sendEvent(category, key, name);
        }
    }
}
