/*
 * Holds static no-op forms of player analytics callbacks. Each method takes the listener as its
 * first argument, self, then the event's own arguments, and returns at once without reading any of
 * them. A callback routed here drops its event with no side effect. No state is kept, so the
 * methods can be called in any order and any number of times. Null object arguments cannot fail
 * because none is dereferenced. Several names appear twice: once marked deprecated with an older
 * argument list and once with a newer one, and Java picks between them only by the argument types
 * given.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.IOException;

public final class AnalyticsListenerEvents {
    /**
     * Takes only the listener and the event time, so nothing about the released session reaches
     * this body.
     */
    public static void onDrmSessionReleased(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime) {
    }

    /**
     * droppedFrames and elapsedMs are neither summed nor stored, so repeated calls leave no
     * running count. For example, two calls of 5 frames each record nothing.
     */
    public static void onDroppedVideoFrames(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
    }

    /**
     * Unlike its neighbours it receives the Player and an Events set rather than an EventTime, and
     * both are ignored.
     */
    public static void onPlayerEvents(
            AnalyticsListener self, Player player, AnalyticsListener.Events events) {
    }

    /**
     * Accepts either isLoading value without comparing it to any earlier call.
     */
    public static void onIsLoadingChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, boolean isLoading) {
    }

    public static void onIsPlayingChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, boolean isPlaying) {
    }

    /**
     * The four load callbacks (started, completed, canceled, error) share the LoadEventInfo and
     * MediaLoadData parameters. None of them pairs a start with its end here.
     */
    public static void onLoadCanceled(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
    }

    public static void onLoadCompleted(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
    }

    /**
     * The IOException is neither rethrown nor recorded, and wasCanceled is not read, so control
     * returns normally to the caller.
     */
    public static void onLoadError(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    public static void onLoadStarted(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
    }

    /**
     * Deprecated twin of onIsLoadingChanged with the same arguments. Both are empty, so calling
     * either one, or both, has the same effect.
     */
    @Deprecated
    public static void onLoadingChangedDeprecated(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, boolean isLoading) {
    }

    /**
     * positionMs is not range-checked, so a zero or negative value is accepted like any other.
     */
    public static void onMaxSeekToPreviousPositionChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, long positionMs) {
    }

    /**
     * mediaItem may be null here without error because the body never touches it. reason is
     * likewise unread.
     */
    public static void onMediaItemTransition(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int reason) {
    }

    public static void onMediaMetadataChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata) {
    }

    public static void onMetadataReceived(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Metadata metadata) {
    }

    /**
     * reason is an int code that is not validated, so out-of-range values pass without error.
     */
    public static void onPlayWhenReadyChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, boolean playWhenReady, int reason) {
    }

    public static void onPlaybackParametersChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters) {
    }

    /**
     * state is not compared with a previous value, so the same state sent twice is treated no
     * differently from a change.
     */
    public static void onPlaybackStateChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int state) {
    }

    public static void onPlaybackSuppressionReasonChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int reason) {
    }

    /**
     * The PlaybackException is neither rethrown nor recorded, so the caller continues as if
     * nothing had been reported.
     */
    public static void onPlayerError(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, PlaybackException error) {
    }

    /**
     * Frees nothing, since the class keeps no references.
     */
    public static void onPlayerReleased(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime) {
    }

    /**
     * Deprecated callback that carries playWhenReady and state in one call. The separate
     * onPlayWhenReadyChanged and onPlaybackStateChanged are equally empty.
     */
    @Deprecated
    public static void onPlayerStateChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, boolean playWhenReady, int state) {
    }

    public static void onPlaylistMetadataChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, MediaMetadata playlistMetadata) {
    }

    /**
     * Deprecated overload taking only reason. The next overload adds the old and new PositionInfo,
     * and the argument count decides which one is called.
     */
    @Deprecated
    public static void onPositionDiscontinuity(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int reason) {
    }

    public static void onPositionDiscontinuity(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition,
            Player.PositionInfo newPosition, int reason) {
    }

    /**
     * output is typed Object, so any output type is accepted. renderTimeMs is not read.
     */
    public static void onRenderedFirstFrame(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
    }

    public static void onRepeatModeChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int repeatMode) {
    }

    public static void onAudioAttributesChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, AudioAttributes audioAttributes) {
    }

    public static void onSeekBackIncrementChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, long incrementMs) {
    }

    /**
     * As with the audio sink, video codec and DRM session manager error callbacks, the Exception
     * is only received and never thrown again.
     */
    public static void onAudioCodecError(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Exception error) {
    }

    public static void onSeekForwardIncrementChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, long incrementMs) {
    }

    /**
     * Deprecated four-parameter overload. The five-parameter overload below adds
     * initializedTimestampMs before the duration.
     */
    @Deprecated
    public static void onAudioDecoderInitialized(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, String decoderName,
            long initializationDurationMs) {
    }

    /**
     * Deprecated seek callback. Like onSeekStarted, it carries only the event time.
     */
    @Deprecated
    public static void onSeekProcessed(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime) {
    }

    public static void onAudioDecoderInitialized(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, String decoderName,
            long initializedTimestampMs, long initializationDurationMs) {
    }

    @Deprecated
    public static void onSeekStarted(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime) {
    }

    public static void onAudioDecoderReleased(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, String decoderName) {
    }

    public static void onShuffleModeChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, boolean shuffleModeEnabled) {
    }

    public static void onAudioDisabled(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
    }

    public static void onSkipSilenceChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, boolean skipSilenceEnabled) {
    }

    public static void onAudioEnabled(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
    }

    /**
     * width and height are not checked, so zero or negative sizes are accepted.
     */
    public static void onSurfaceSizeChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int width, int height) {
    }

    /**
     * Deprecated single-Format form. onAudioInputFormatChanged adds a DecoderReuseEvaluation
     * argument and is also empty.
     */
    @Deprecated
    public static void onAudioInputFormatDeprecated(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Format format) {
    }

    public static void onTimelineChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int reason) {
    }

    public static void onAudioInputFormatChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Format format,
            DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    /**
     * Deprecated track callback taking a TrackGroupArray and a TrackSelectionArray.
     * onTracksInfoChanged takes a TracksInfo instead and is also empty.
     */
    @Deprecated
    public static void onTracksChangedDeprecated(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections) {
    }

    public static void onAudioPositionAdvancing(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, long playoutStartSystemTimeMs) {
    }

    public static void onTracksInfoChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, TracksInfo tracksInfo) {
    }

    public static void onAudioSessionIdChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int audioSessionId) {
    }

    public static void onUpstreamDiscard(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
    }

    public static void onAudioSinkError(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Exception error) {
    }

    public static void onVideoCodecError(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Exception error) {
    }

    /**
     * bufferSize, bufferSizeMs and elapsedSinceLastFeedMs are neither combined nor stored, so
     * underruns are not counted.
     */
    public static void onAudioUnderrun(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int bufferSize, long bufferSizeMs,
            long elapsedSinceLastFeedMs) {
    }

    @Deprecated
    public static void onVideoDecoderInitialized(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, String decoderName,
            long initializationDurationMs) {
    }

    public static void onAvailableCommandsChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Player.Commands availableCommands) {
    }

    public static void onVideoDecoderInitialized(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, String decoderName,
            long initializedTimestampMs, long initializationDurationMs) {
    }

    /**
     * No estimate is derived here. totalLoadTimeMs, totalBytesLoaded and bitrateEstimate are all
     * ignored, so a zero load time cannot cause a division error.
     */
    public static void onBandwidthEstimate(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int totalLoadTimeMs,
            long totalBytesLoaded, long bitrateEstimate) {
    }

    public static void onVideoDecoderReleased(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, String decoderName) {
    }

    /**
     * Deprecated per-track form keyed by trackType. The media-specific onAudioDisabled and
     * onVideoDisabled are also empty, as is the matching onDecoderEnabled below.
     */
    @Deprecated
    public static void onDecoderDisabled(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int trackType,
            DecoderCounters decoderCounters) {
    }

    public static void onVideoDisabled(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
    }

    @Deprecated
    public static void onDecoderEnabled(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int trackType,
            DecoderCounters decoderCounters) {
    }

    public static void onVideoDecoderEnabled(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
    }

    /**
     * Deprecated generic form with trackType. onAudioDecoderInitialized and
     * onVideoDecoderInitialized receive the same decoder name and duration without a track type.
     */
    @Deprecated
    public static void onDecoderInitialized(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int trackType, String decoderName,
            long initializationDurationMs) {
    }

    /**
     * Neither totalProcessingOffsetUs nor frameCount is averaged or stored.
     */
    public static void onVideoFrameRendered(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, long totalProcessingOffsetUs,
            int frameCount) {
    }

    @Deprecated
    public static void onDecoderInputFormatChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int trackType, Format format) {
    }

    @Deprecated
    public static void onVideoInputFormatDeprecated(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Format format) {
    }

    public static void onDownstreamFormatChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
    }

    public static void onVideoInputFormatChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Format format,
            DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    /**
     * The three DRM key callbacks (loaded, removed, restored) carry only the event time and do
     * nothing.
     */
    public static void onDrmKeysLoaded(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime) {
    }

    /**
     * Deprecated form passing width, height, rotation and pixel ratio as separate values.
     * onVideoSizeChanged takes a single VideoSize instead.
     */
    @Deprecated
    public static void onVideoSizeDeprecated(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int width, int height,
            int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    public static void onDrmKeysRemoved(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime) {
    }

    public static void onVideoSizeChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
    }

    public static void onDrmKeysRestored(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime) {
    }

    /**
     * volume is not clamped, so values outside any range pass through unchecked and unused.
     */
    public static void onVolumeChanged(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, float volume) {
    }

    /**
     * Deprecated form without a state. onDrmSessionAcquired adds an int state argument, which is
     * also unchecked.
     */
    @Deprecated
    public static void onDrmSessionAcquiredDeprecated(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime) {
    }

    public static void onDrmSessionAcquired(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, int state) {
    }

    public static void onDrmSessionManagerError(
            AnalyticsListener self, AnalyticsListener.EventTime eventTime, Exception error) {
    }
}
