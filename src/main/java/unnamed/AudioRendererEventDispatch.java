/*
 * Static helpers, one for each audio renderer event, that take the listener plus that event's
 * data; every method body is empty, so a call neither reaches the listener nor changes any state.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

public final class AudioRendererEventDispatch {
    /**
     * The listener and the counters are accepted but never read, and the call returns at once.
     */
    public static void onAudioDisabled(AudioRendererEventListener audioRendererEventListener, DecoderCounters decoderCounters) {
    }

    public static void onAudioDecoderInitialized(AudioRendererEventListener audioRendererEventListener, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    public static void onAudioDecoderReleased(AudioRendererEventListener audioRendererEventListener, String decoderName) {
    }

    public static void onAudioEnabled(AudioRendererEventListener audioRendererEventListener, DecoderCounters decoderCounters) {
    }

    /**
     * The deprecation mark makes callers get a compiler warning; apart from that it has no effect,
     * like its neighbours.
     */
    @Deprecated
    public static void onAudioInputFormatChanged(AudioRendererEventListener audioRendererEventListener, Format format) {
    }

    public static void onAudioInputFormatChangedWithEvaluation(AudioRendererEventListener audioRendererEventListener, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    public static void onAudioSinkBufferSize(AudioRendererEventListener audioRendererEventListener, long bufferSize) {
    }

    public static void onAudioSinkError(AudioRendererEventListener audioRendererEventListener, Exception audioSinkError) {
    }

    /**
     * The buffer size, its duration and the elapsed time are all ignored, so no value is validated
     * or clamped here.
     */
    public static void onAudioUnderrun(AudioRendererEventListener audioRendererEventListener, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    public static void onAudioCodecError(AudioRendererEventListener audioRendererEventListener, Exception audioCodecError) {
    }

    /**
     * The skip-silence flag is discarded, whether true or false.
     */
    public static void onAudioSkipSilenceChanged(AudioRendererEventListener audioRendererEventListener, boolean skipSilenceEnabled) {
    }
}
