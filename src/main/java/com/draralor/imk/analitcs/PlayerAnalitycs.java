/*
 * Builds event labels for playback of DJ songs, radio stations, podcast episodes and playlist
 * tracks, and sends them through the AnalyticsManager instance got from the application context.
 * Two flags, set through the setters, pick the category (Waze or plain player) and the action
 * (30-second completion or play) for player events. They persist between sends, so callers set
 * them before each send they should affect. The podcast click event ignores both flags.
 */
package com.draralor.imk.analitcs;

import androidx.annotation.NonNull;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.models.DjSong;
import com.alrarix.models.Episode;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.utils.Util;

public class PlayerAnalitycs {

    public static String CATEGORY_PLAYER = "Player";
    public static String CATEGORY_PLAYER_WAZE = "Player Waze";

    /**
     * sendTrack puts ORIGIN_PLAYLIST first only when the playlist has a title; ORIGIN_RADIO and
     * ORIGIN_DJ always open the radio and DJ labels.
     */
    public static String ORIGIN_PLAYLIST = "playlist";
    public static String ORIGIN_RADIO = "Radios";
    public static String ORIGIN_DJ = "DJ";
    public static String ORIGIN_PODCAST = "PODCAST";

    public static String PODCAST_METRICS = "Podcast";

    /**
     * Sent as the action while is30seconds is false; the 30-second case uses a separate fixed key,
     * and that key differs between sendEvent and sendEventPodcastPlayer.
     */
    public String ACTION_PLAY = "Play";
    private boolean is30seconds;
    private boolean isWazeConnected;

    private String getLabel(@NonNull String... params) {
        StringBuilder label = new StringBuilder();
        if (params.length > 0) {
            boolean firstWord = true;
            for (String param :
                    params) {
                if (!Util.isEmpty(param)) {
                    // The first kept segment gets no separator, even when earlier segments were
                    // skipped.
                    if (firstWord) {
                        label.append(param);
                        firstWord = false;
                    } else {
                        label.append(".//*").append(param);
                    }
                }
            }
        }
        return label.toString();
    }

    private String getLabelPodcast(String param) {
        return String.format("%s.//*(%s)",
                PODCAST_METRICS,
                param
        );
    }

    private void sendEvent(String label) {
        String category = isWazeConnected ? CATEGORY_PLAYER_WAZE : CATEGORY_PLAYER;
        String action = is30seconds ?
                "ANALYTICS_KEY_PLAY_COMPLETE_30_SEC" : ACTION_PLAY;

        AnalyticsManager analyticsManager = AnalyticsManager.getInstance(MyApplication.getAppContext());
        analyticsManager.sendEvent(category, action, label);
    }

    private void sendTypeEvent(String category, String typeLogEvent, String value) {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance(MyApplication.getAppContext());
        analyticsManager.sendEvent(category, typeLogEvent, value);
    }

    public void sendDJ(DjSong djSong) {
        String label = getLabel(
                ORIGIN_DJ,
                djSong.getArtistName(),
                djSong.getName()
        );
        sendEvent(label);
    }

    /**
     * Unlike the player sends, this click event always uses the same fixed category and action,
     * whatever the flags hold.
     */
    public void sendEventPodcast(String podcastTitle, String episodeTitle) {
        String label = getLabel(podcastTitle, episodeTitle);
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance(MyApplication.getAppContext());
        analyticsManager.sendEvent(
                "ANALYTICS_CATEGORY_PLAYER_PODCAST",
                "ANALYTICS_PLAYER_PODCAST_ACTION_CLICK",
                label);
    }

    /**
     * Wraps the title with getLabelPodcast instead of joining segments with getLabel.
     */
    public void sendEventPodcastPlayer(String podcastTitle) {
        String category = isWazeConnected ?
                CATEGORY_PLAYER_WAZE : CATEGORY_PLAYER;
        String typeEvent = is30seconds ?
                "ANALYTICS_PODCAST_ACTION_COMPLETE_30_SEC" : ACTION_PLAY;
        sendTypeEvent(category, typeEvent, getLabelPodcast(podcastTitle));
    }

    public void sendPodcast(Episode podcastEpisode) {
        String podcastTitle = podcastEpisode.getPodcast()
                + "-" + podcastEpisode.getTitleEpisode();
        sendEventPodcastPlayer(podcastTitle);
    }

    public void sendRadio(Radio radio) {
        String radioType = null;
        String radioTitle = radio.getRadioName();
        // Type 4 with an artist/song uses the artist as the middle segment and the song title in
        // place of the station name. Type 4 without one, and type 5, use a localized station-kind
        // string. Any other type leaves radioType null.
        switch (radio.getType()) {
            case 4:
                if (Util.isEmpty(radio.getRadioArtistSong())) {
                    radioType = MyApplication.getAppContext()
                            .getString(R.string.ANALYTICS_KEY_SPOKEN_STATIONS);
                } else {
                    radioType = radio.getRadioArtistSong();
                    radioTitle = radio.getRadioSongTitle();
                }
                break;
            case 5:
                radioType = MyApplication.getAppContext()
                        .getString(R.string.ANALYTICS_KEY_MUSIC_STATIONS);
                break;
        }
        String label = getLabel(
                ORIGIN_RADIO,
                radioType,
                radioTitle
        );
        sendEvent(label);
    }

    public void sendTrack(PlaylistVO playlist, TrackVO track) {
        String label;
        // Without a playlist title, the label drops both the origin and the title and starts at
        // the artist.
        if (Util.isEmpty(playlist.getTitle())) {
            label = getLabel(
                    track.getArtistNameAsString(),
                    track.getAlbumName(),
                    track.getName()
            );
        } else {
            label = getLabel(
                    ORIGIN_PLAYLIST,
                    playlist.getTitle(),
                    track.getArtistNameAsString(),
                    track.getAlbumName(),
                    track.getName()
            );
        }
        sendEvent(label);
    }

    public void setIs30seconds(boolean is30seconds) {
        this.is30seconds = is30seconds;
    }

    public void setWazeConnected(boolean wazeConnected) {
        isWazeConnected = wazeConnected;
    }
}
