/*
 * Static audio-sink listener helpers whose bodies are all empty, so each call returns without
 * touching the listener or any of its arguments.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioSink;

public final class AudioSinkListenerDispatch {
    public static void onAudioSinkError(AudioSink.Listener listener, Exception audioSinkError) {
    }

    public static void onAudioSinkDrained(AudioSink.Listener listener) {
    }

    public static void onAudioSinkPositionAdvancing(AudioSink.Listener listener, long playoutStartSystemTimeMs) {
    }

    public static void onAudioSinkUnderrun(AudioSink.Listener listener, long j) {
    }
}
