/*
 * Adapts CustomMediaHelper for PlayerListActivity. Once the media controller connects, it sends
 * two custom commands without extras or a result receiver: one updates the listener, the other
 * hides the notification.
 */
package com.draralor.imk.activities;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.annotation.NonNull;

import com.alrarix.utils.CustomMediaHelper;

public class PlayerListMediaHelper extends CustomMediaHelper {

    private final PlayerListActivity playerListActivity;

    public PlayerListMediaHelper(PlayerListActivity playerListActivity, Context context) {
        super(context);
        this.playerListActivity = playerListActivity;
    }

    @Override
    public void onConnected(@NonNull MediaControllerCompat mediaController) {
        mediaController.sendCommand("command_update_listener", null, null);
        mediaController.sendCommand("command_hide_notification", null, null);
    }
}
