package com.draralor.imk.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.player.PlayerMusicManager;

/**
 * Pauses playback when the audio output becomes noisy, for example when headphones are unplugged
 * or a Bluetooth headset disconnects, so the music does not move to the loudspeaker.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    private static final String TAG = HeadsetPlugReceiver.class.getSimpleName();

    public HeadsetPlugReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            return;
        }
        if (PlayerMusicManager.ourInstance != null && PlayerMusicManager.getInstance().isPlaying()) {
            GeneralLog.d(TAG, "Audio becoming noisy, pausing");
            PlayerMusicManager.getInstance().pause();
        }
    }
}
