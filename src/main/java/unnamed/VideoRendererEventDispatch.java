/*
 * Static helpers, one for each video renderer event, each taking the event listener and that
 * event's data; every body is empty, so calls return at once without reaching the listener.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

public final class VideoRendererEventDispatch {
    public static void onVideoDecoderReleased(VideoRendererEventListener videoRendererEventListener, String decoderName) {
    }

    public static void onVideoEnabled(VideoRendererEventListener videoRendererEventListener, DecoderCounters decoderCounters) {
    }

    public static void onVideoSizeChanged(VideoRendererEventListener videoRendererEventListener, VideoSize videoSize) {
    }

    /**
     * The processing offset in microseconds and the frame count are ignored, and a zero count
     * leads to no division here.
     */
    public static void onVideoFrameProcessingOffset(VideoRendererEventListener videoRendererEventListener, long totalProcessingOffsetUs, int frameCount) {
    }

    public static void onVideoDecoderInitialized(VideoRendererEventListener videoRendererEventListener, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    /**
     * The dropped-frame count and the elapsed time are not read or accumulated.
     */
    public static void onVideoFrameDropped(VideoRendererEventListener videoRendererEventListener, int count, long elapsedMs) {
    }

    /**
     * The output is typed as plain Object and unused, so any value, null included, is accepted.
     */
    public static void onVideoRenderedFirstFrame(VideoRendererEventListener videoRendererEventListener, Object output, long renderTimeMs) {
    }

    public static void onVideoDisabled(VideoRendererEventListener videoRendererEventListener, DecoderCounters decoderCounters) {
    }

    public static void onVideoCodecError(VideoRendererEventListener videoRendererEventListener, Exception videoCodecError) {
    }

    /**
     * The deprecation mark gives callers a warning; otherwise the method matches its neighbours.
     */
    @Deprecated
    public static void onVideoInputFormatChanged(VideoRendererEventListener videoRendererEventListener, Format format) {
    }

    public static void onVideoInputFormatChangedWithEvaluation(VideoRendererEventListener videoRendererEventListener, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
    }
}
