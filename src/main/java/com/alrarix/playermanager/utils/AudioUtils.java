/*
 * Routes focus and volume calls either to the system AudioManager or to the current cast session.
 * Each call chooses by the flag set through setCastSessionAvailable, not by a live session check.
 * Cast volume, a fraction from 0.0 to 1.0, is converted to and from whole steps, so callers see
 * one integer scale either way. requestFocus keeps the request it built so that abandonAudioFocus
 * can release that same request later.
 */
package com.alrarix.playermanager.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.alrarix.common.utils.GeneralLog;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

/**
 * Audio focus and volume. While a cast session is available the volume is the cast device's,
 * on a scale of MAX_CAST_VOLUME steps; otherwise it is the music stream's.
 */
public class AudioUtils {

    private static final String TAG = AudioUtils.class.getSimpleName();
    private static final int MAX_CAST_VOLUME = 20;

    private boolean castSessionAvailable;
    private AudioFocusRequest audioFocusRequest;

    public AudioUtils() {
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private static CastSession getCastSession(Context context) {
        try {
            // Any exception from the Cast framework, for example when it cannot be set up on the
            // device, is logged and yields null, so getVolume reports 0 and setVolume does
            // nothing.
            return CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            GeneralLog.e(TAG, e);
            return null;
        }
    }

    public void setCastSessionAvailable(boolean castSessionAvailable) {
        this.castSessionAvailable = castSessionAvailable;
    }

    /**
     * Asks for audio focus for music playback; the listener hears later focus changes on the
     * handler's thread. Returns the AudioManager request result.
     */
    public int requestFocus(Context context, Handler handler, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = getAudioManager(context);
        // From Android 8.0 the request object is built and stored; earlier versions use the
        // listener-based call on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setOnAudioFocusChangeListener(listener, handler)
                    .build();
            return audioManager.requestAudioFocus(audioFocusRequest);
        }
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = getAudioManager(context);
        // Without a stored request, as before requestFocus or after an earlier abandon, this falls
        // back to the listener-based call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
        } else {
            audioManager.abandonAudioFocus(listener);
        }
    }

    public int getMaxVolume(Context context) {
        if (castSessionAvailable) {
            return MAX_CAST_VOLUME;
        }
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume(Context context) {
        if (castSessionAvailable) {
            CastSession session = getCastSession(context);
            // The fraction is scaled to steps and rounded: a cast volume of 0.47 gives 9.4,
            // reported as 9.
            return session == null ? 0 : (int) Math.round(session.getVolume() * MAX_CAST_VOLUME);
        }
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(Context context, int volume) {
        if (castSessionAvailable) {
            CastSession session = getCastSession(context);
            if (session != null) {
                try {
                    // The step is clamped to 0..20 and divided as a double, so 25 sends 1.0, -1
                    // sends 0.0 and 10 sends 0.5; integer division would give only 0 or 1.
                    session.setVolume(Math.max(0, Math.min(volume, MAX_CAST_VOLUME)) / (double) MAX_CAST_VOLUME);
                } catch (Exception e) {
                    GeneralLog.e(TAG, e);
                }
            }
        } else {
            // Flags 0 sets the stream volume without showing the system volume panel; the value is
            // passed on unclamped.
            getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    public void increaseVolume(Context context) {
        if (castSessionAvailable) {
            // Reads the rounded step and adds one, so 0.47 becomes step 9, then 10, sent as 0.5;
            // at step 20 the clamp in setVolume keeps it at 1.0.
            setVolume(context, getVolume(context) + 1);
        } else {
            getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        }
    }

    public void decreaseVolume(Context context) {
        if (castSessionAvailable) {
            setVolume(context, getVolume(context) - 1);
        } else {
            getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        }
    }
}
