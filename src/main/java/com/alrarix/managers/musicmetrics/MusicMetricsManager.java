/*
 * Turns one stretch of playback, fixed at construction, into the metrics object for its kind of
 * media. Each create method first checks that mediaInfo is of its class and reaches the one-second
 * floor. It then copies the item's fields plus the shared stamps: the current local time from
 * now(), device, network type from the current connectivity, and a stream type. Only the method
 * that matches mediaInfo's class can return non-null; the others return null. Podcast metrics take
 * their played time as an argument, while tracks and radios use playTimeMs.
 */
package com.alrarix.managers.musicmetrics;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alrarix.models.Episode;
import com.alrarix.models.Event;
import com.alrarix.models.MusicMetrics;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.PodcastMetrics;
import com.alrarix.models.Radio;
import com.alrarix.models.RadioMetrics;
import com.alrarix.models.TrackVO;
import com.alrarix.models.util.MusicMetricsBuilder;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.services.Connectivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds the listening metrics of the time played since the last report: one row per track,
 * radio or podcast episode, marked ongoing until it is sent.
 */
public class MusicMetricsManager {

    /**
     * Formatted with Locale.US, so the digits stay ASCII whatever locale the user has.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Codes reported as net type. Any network type other than "WIFI" or "UNKNOWN" counts as
     * mobile.
     */
    private static final int NET_TYPE_UNKNOWN = 0;
    private static final int NET_TYPE_WIFI = 1;
    private static final int NET_TYPE_MOBILE = 2;

    private final Context context;
    /**
     * Free users of the new experience; their plays are reported like any other.
     */
    private final boolean newFreeExperienceUser;
    private final MediaInfo mediaInfo;
    private final PlaylistVO playlist;
    /**
     * Milliseconds. Reported in whole seconds with truncation, so 1999 ms becomes 1.
     */
    private final int playTimeMs;
    /**
     * device and streamingType are passed through unchanged; streamingType 2 also yields "offline"
     * as stream type.
     */
    private final int device;
    private final int streamingType;

    public MusicMetricsManager(Context context, boolean newFreeExperienceUser, MediaInfo mediaInfo, PlaylistVO playlist,
                               int playTimeMs, int device, int streamingType) {
        this.context = context;
        this.newFreeExperienceUser = newFreeExperienceUser;
        this.mediaInfo = mediaInfo;
        this.playlist = playlist;
        this.playTimeMs = playTimeMs;
        this.device = device;
        this.streamingType = streamingType;
    }

    /**
     * A fresh formatter on every call, since SimpleDateFormat is not thread-safe. The stamp is the
     * moment the metric is built.
     */
    private static String now() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(Calendar.getInstance().getTime());
    }

    private int getNetType() {
        String networkType = Connectivity.getNetworkType(context);
        // For example, "WIFI" gives 1, "UNKNOWN" gives 0, and "4G" or null gives 2.
        if ("WIFI".equals(networkType)) {
            return NET_TYPE_WIFI;
        } else if ("UNKNOWN".equals(networkType)) {
            return NET_TYPE_UNKNOWN;
        }
        return NET_TYPE_MOBILE;
    }

    private String getStreamType() {
        // Only 2 is offline; every other value, 0 included, is online.
        return streamingType == 2 ? "offline" : "online";
    }

    /**
     * Null unless a track was played for at least a second. The event names the playlist or album
     * the track was played from.
     */
    @Nullable
    public MusicMetrics createMusicMetrics() {
        // A playTimeMs of 999 gives null, and 1500 gives a duration of 1.
        if (!(mediaInfo instanceof TrackVO) || playTimeMs < 1000) {
            return null;
        }
        TrackVO track = (TrackVO) mediaInfo;
        // Without a playlist, type and id are both 0. The third value is 1 for a starter track and
        // 0 otherwise.
        Event event = new Event(
                playlist != null ? playlist.getPlaylistType() : 0,
                playlist != null ? playlist.getId() : 0,
                track.isStarter() ? 1 : 0);
        return new MusicMetricsBuilder()
                .setEvent(event)
                .setIdPhonogram(track.getPhonogramId())
                .setDuration(playTimeMs / 1000)
                .setDate(now())
                .setDevice(device)
                .setNetType(getNetType())
                .setStreamingType(streamingType)
                .setOngoing(true)
                .build();
    }

    /**
     * Null unless an episode was played for at least a second.
     */
    @Nullable
    public PodcastMetrics createPodcastMetrics(int duration) {
        // duration is in milliseconds, like playTimeMs, and is checked against the same one-second
        // floor.
        if (!(mediaInfo instanceof Episode) || duration < 1000) {
            return null;
        }
        Episode episode = (Episode) mediaInfo;
        PodcastMetrics metrics = new PodcastMetrics();
        metrics.setIdPodcast(episode.getPodcastId());
        metrics.setNamePodcast(episode.getPodcast());
        metrics.setCategoryPodcast(episode.getCategoryPodcast());
        metrics.setIdEpisode(episode.getIdEpisode());
        metrics.setNameEpisode(episode.getTitleEpisode());
        metrics.setPlayedEpisode(duration / 1000);
        // The episode's own length, narrowed to int, as opposed to the time played.
        metrics.setDurationPodcast((int) episode.getDuration());
        metrics.setDatePodcast(now());
        metrics.setDevice(device);
        metrics.setNetType(getNetType());
        // A downloaded episode reports "offline" even when streamingType says online.
        metrics.setStreamType(episode.isDownloaded() ? "offline" : getStreamType());
        metrics.setOngoing(true);
        return metrics;
    }

    /**
     * Null unless a radio was played for at least a second.
     */
    @Nullable
    public RadioMetrics createRadioMetrics() {
        if (!(mediaInfo instanceof Radio) || playTimeMs < 1000) {
            return null;
        }
        Radio radio = (Radio) mediaInfo;
        RadioMetrics metrics = new RadioMetrics();
        // Every radio row is built with the START action.
        metrics.setAction(RadioMetrics.ActionType.START);
        metrics.setId(radio.getId());
        metrics.setName(radio.getRadioName());
        metrics.setImage(radio.getRadioImageUrl());
        metrics.setBand(radio.getBand());
        metrics.setDial(radio.getFrequency());
        metrics.setDuration(playTimeMs / 1000);
        metrics.setDate(now());
        metrics.setDevice(device);
        metrics.setNetType(getNetType());
        // A station forced to HLS reports "hls" whatever streamingType is.
        metrics.setStreamType(radio.isForceHls() ? "hls" : getStreamType());
        metrics.setOngoing(true);
        return metrics;
    }
}
