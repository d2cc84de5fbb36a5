/*
 * Watches content changes on the given Handler and logs every reported URI. It calls the listener
 * only for URIs whose text contains the system volume settings path.
 */
package com.alrarix.managers.player;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;

public class VolumeSettingsObserver extends ContentObserver {

    public interface VolumeChangeListener {
        void onVolumeChange();
    }

    private String TAG = getClass().getSimpleName();
    private final VolumeChangeListener listener;

    public VolumeSettingsObserver(@NonNull Handler handler,
                                  @NonNull VolumeChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        GeneralLog.d(TAG, "Settings change detected: " + uri.toString());

        // This is a substring match, so any URI whose text includes this path triggers the
        // listener, not only an exact match.
        if (uri.toString().contains("settings/system/volume")) {
            if (listener != null) {
                listener.onVolumeChange();
            }
        }
    }
}
