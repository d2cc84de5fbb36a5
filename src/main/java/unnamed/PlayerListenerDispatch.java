/*
 * Static helpers that receive a player listener and one player event's data, one helper for each
 * event from surface size to playing state; each body is empty, so no call forwards to the
 * listener, keeps state or throws, whatever its arguments.
 */
package unnamed;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

public final class PlayerListenerDispatch {
    /**
     * Width and height are ignored, including zero or negative sizes.
     */
    public static void onSurfaceSizeChanged(Player.Listener listener, int width, int height) {
    }

    /**
     * The timeline and the change reason are accepted but not read.
     */
    public static void onTimelineChanged(Player.Listener listener, Timeline timeline, int reason) {
    }

    public static void onTracksInfoChanged(Player.Listener listener, TracksInfo tracksInfo) {
    }

    public static void onVideoSizeChanged(Player.Listener listener, VideoSize videoSize) {
    }

    public static void onVolumeChanged(Player.Listener listener, float volume) {
    }

    public static void onAudioAttributesChanged(Player.Listener listener, AudioAttributes audioAttributes) {
    }

    public static void onRepeatModeChanged(Player.Listener listener, int repeatMode) {
    }

    public static void onAvailableCommandsChanged(Player.Listener listener, Player.Commands commands) {
    }

    /**
     * The cue list is raw-typed and never read, so an empty or null list makes no difference.
     */
    public static void onCuesChanged(Player.Listener listener, List list) {
    }

    public static void onDeviceInfoChanged(Player.Listener listener, DeviceInfo deviceInfo) {
    }

    /**
     * The volume and the mute flag are ignored, so no range is enforced on the volume.
     */
    public static void onDeviceVolumeOrMuteChanged(Player.Listener listener, int volume, boolean muted) {
    }

    /**
     * Receives the player and its batched events but does nothing with either.
     */
    public static void onEvents(Player.Listener listener, Player player, Player.Events events) {
    }

    public static void onLoadingChanged(Player.Listener listener, boolean isLoading) {
    }

    public static void onShuffleModeEnabledChanged(Player.Listener listener, boolean shuffleModeEnabled) {
    }

    public static void onMediaItemTransition(Player.Listener listener, MediaItem mediaItem, int reason) {
    }

    public static void onPlaylistMetadataChanged(Player.Listener listener, MediaMetadata mediaMetadata) {
    }

    public static void onMetadata(Player.Listener listener, Metadata metadata) {
    }

    public static void onPlayWhenReadyChanged(Player.Listener listener, boolean playWhenReady, int reason) {
    }

    public static void onPlaybackParametersChanged(Player.Listener listener, PlaybackParameters playbackParameters) {
    }

    public static void onPlaybackStateChanged(Player.Listener listener, int playbackState) {
    }

    public static void onPlaybackSuppressionReasonChanged(Player.Listener listener, int playbackSuppressionReason) {
    }

    /**
     * The error passed in is neither logged nor rethrown, because the body never reads it.
     */
    public static void onPlayerError(Player.Listener listener, PlaybackException playbackException) {
    }

    /**
     * The error argument is not read either, so a null value is accepted as well.
     */
    public static void onPlayerErrorChanged(Player.Listener listener, PlaybackException playbackException) {
    }

    public static void onMediaMetadataChanged(Player.Listener listener, MediaMetadata mediaMetadata) {
    }

    /**
     * The old position, the new position and the reason are all ignored, and no position
     * arithmetic happens.
     */
    public static void onPositionDiscontinuity(Player.Listener listener, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    /**
     * Takes only the listener and returns at once.
     */
    public static void onSeekProcessed(Player.Listener listener) {
    }

    public static void onAudioSessionIdChanged(Player.Listener listener, int audioSessionId) {
    }

    /**
     * The increment in milliseconds is not checked or stored.
     */
    public static void onSeekBackIncrementChanged(Player.Listener listener, long seekBackIncrementMs) {
    }

    public static void onSeekForwardIncrementChanged(Player.Listener listener, long seekForwardIncrementMs) {
    }

    public static void onSkipSilenceEnabledChanged(Player.Listener listener, boolean skipSilenceEnabled) {
    }

    /**
     * The playing flag is discarded like every other event argument here.
     */
    public static void onIsPlayingChanged(Player.Listener listener, boolean isPlaying) {
    }
}
