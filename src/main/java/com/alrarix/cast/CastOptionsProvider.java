/*
 * Builds the Cast framework options. The receiver app id comes from a string resource, and the
 * media session and notification are turned off. A receiver app that is already running is
 * relaunched on connect, and the receiver is stopped when the session ends.
 */
package com.alrarix.cast;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.draralor.imk.R;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    public static String getAppId(@NonNull Context context){
        // Reads the id from resources on every call, so it always matches the id used in
        // getCastOptions.
        return context.getString(R.string.cast_app_id);
    }

    @Override
    public CastOptions getCastOptions(Context context) {

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(null)
                .setMediaSessionEnabled(false)
                .build();

        LaunchOptions launchOptions = new LaunchOptions.Builder()
                .setRelaunchIfRunning(true)
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(getAppId(context))
                .setCastMediaOptions(mediaOptions)
                .setStopReceiverApplicationWhenEndingSession(true)
                .setLaunchOptions(launchOptions)
                .build();
    }

    @Override
    @Nullable
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null registers no session providers beyond the default Cast one.
        return null;
    }
}
