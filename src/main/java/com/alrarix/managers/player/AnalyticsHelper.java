/*
 * Collects playback telemetry for a player manager and sends it to three places: metrics rows
 * stored and later uploaded through MusicMetricsRepository, play events sent through
 * PlayerAnalitycs, and timed interactions recorded through InteractionsManager. The player drives
 * it through updateProgress during playback, onMediaChange when the item changes, and
 * onReleasePlayer when playback ends. Progress calls add to metricsPlaytime and store a metrics
 * row once the total reaches METRICS_UPDATE_TIME; release stores a final row, marks rows finished
 * and asks the repository to upload them. Two one-shot flags, reset on each media change, make
 * PlayerAnalitycs report an item once near its start and once after a play-time threshold. Further
 * helpers build Linkfire attribution records from ApaManager metadata keys and save playlists or
 * radios to recently played history.
 */
package com.alrarix.managers.player;

import android.content.Context;
import android.text.TextUtils;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.events.RecentlyPlayedEvent;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.musicmetrics.MusicMetricsManager;
import com.alrarix.managers.request.tasks.AddonMetricsTask;
import com.alrarix.managers.request.tasks.PodcastMetricsTask;
import com.alrarix.managers.request.tasks.RadioMetricsTask;
import com.alrarix.models.AddonMetrics;
import com.alrarix.models.DjSong;
import com.alrarix.models.Episode;
import com.alrarix.models.MetricsResponseElement;
import com.alrarix.models.MusicMetrics;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.PodcastMetrics;
import com.alrarix.models.Radio;
import com.alrarix.models.RadioMetrics;
import com.alrarix.models.TrackVO;
import com.alrarix.newrelic.InteractionsManager;
import com.alrarix.playermanager.controls.BaseControls;
import com.alrarix.playermanager.controls.PlaylistControls;
import com.alrarix.playermanager.controls.RadioControls;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.player.BasePlayer;
import com.alrarix.playermanager.player.DASHPlayer;
import com.alrarix.playermanager.player.MP3Player;
import com.alrarix.playermanager.utils.WidevineUtils;
import com.alrarix.profile.model.MetadataPlaylist;
import com.alrarix.profile.model.MetadataPlaylistMapper;
import com.alrarix.recently_played.RecentlyPlayedRepository;
import com.alrarix.recently_played.RecentlyPlayedRepositoryImpl;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.alrarix.repository.MusicMetricsRepositoryImpl;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.RecommendationsRepositoryImpl;
import com.alrarix.repository.db.RecommendedTrack;
import com.alrarix.repository.interfaces.MusicMetricsRepository;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.utils.RecentlyPlayedUtils;
import com.alrarix.utils.WazeUtils;
import com.draralor.imk.analitcs.PlayerAnalitycs;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AnalyticsHelper {

    /**
     * Log tag shared by every GeneralLog call in this class.
     */
    private static final String TAG = "AnalyticsHelper";
    /**
     * Amount metricsPlaytime must reach before updateProgress stores a metrics row. At 800 per
     * call, the first row is stored on the 13th call: 12 × 800 = 9600 is still short, and 13 × 800
     * = 10400 passes.
     */
    public static final int METRICS_UPDATE_TIME = 10_000;
    /**
     * Play-time threshold of 30000. totalPlayTime must be strictly greater than this before the
     * second PlayerAnalitycs event, flagged with setIs30seconds(true), is sent.
     */
    private static final long ANALYTIC_PLAYER = 3_0000;
    private final Context context;

    /**
     * Play time gathered since the last stored metrics row. It grows by 800 on each updateProgress
     * call and goes back to 0 only after an insert* method actually writes a row, so all media
     * types share one counter.
     */
    private int metricsPlaytime;
    private final PlayerMusicManager player;
    private final MusicMetricsRepository musicMetricsRepository;
    private final RecentlyPlayedRepository recentlyPlayedRepository;
    /**
     * One-shot flag that allows the past-threshold analytic event. Once cleared,
     * validateSendMetrics returns false, so no further analytics are sent for the item until
     * onMediaChange sets it again.
     */
    private boolean send30SecondsAnalytic = true;
    /**
     * One-shot flag for the first analytic event of the current item. It is cleared as soon as
     * that event is sent and set again in onMediaChange.
     */
    private boolean sendFirstAnalytic = true;

    private final PlayerAnalitycs playerAnalitycs = new PlayerAnalitycs();

    /**
     * Device code written into every metrics row and addon record. It starts at 1 and changes only
     * when updateDeviceId is called, so rows keep the value captured at that point, not the one
     * current at insert time.
     */
    private int deviceIdBeforeTrackChange = 1;

    public AnalyticsHelper(Context context, PlayerMusicManager player) {
        this.context = context;
        this.player = player;
        // The offline flag passed here is read once, at construction. The send methods for tracks
        // and MediaInfo podcasts refresh it with setOffline before they request an upload.
        this.musicMetricsRepository = new MusicMetricsRepositoryImpl(context, isOffline());
        this.recentlyPlayedRepository = new RecentlyPlayedRepositoryImpl(context);
    }

    private boolean isOffline() {
        return Connectivity.isOfflineMode(context);
    }

    /**
     * Starts the given interaction and tags it with PlayerType "NewPlayer". sendFirstInteraction
     * relies on this before it adds its own attributes.
     */
    public void initInteractionNewRelic(InteractionsManager.Interaction event) {
        InteractionsManager.getInstance(context).startInteraction(event);
        InteractionsManager.getInstance(context).addInteractionAttribute(event, InteractionsManager.Attribute.PlayerType, "NewPlayer");
    }

    public void cancelInteractionNewRelic(InteractionsManager.Interaction event) {
        InteractionsManager.getInstance(context).cancelInteraction(event);
    }

    /**
     * Stores a closing radio row from the current metricsPlaytime, marks all radio rows finished,
     * then asks the repository to upload the finished ones. Both callbacks only log, so a failed
     * upload is not retried here.
     */
    private void sendRadioMetrics(Radio radio) {
        insertRadioMetrics(radio);
        musicMetricsRepository.updateAllRadiosFinished();
        musicMetricsRepository.requestFinishedRadioMetrics(new MusicMetricsRepository.MusicMetricsCallback<List<RadioMetricsTask.Response>>() {
            @Override
            public void onSuccess(List<RadioMetricsTask.Response> response) {
                GeneralLog.d(TAG, "Success radio metrics sent: " + radio.getRadioId());
            }
            @Override
            public void onError(Throwable throwable) {
                GeneralLog.e(TAG, throwable);
            }
        });
    }

    /**
     * Podcast counterpart of sendRadioMetrics. It stores a row for the episode with the
     * accumulated play time as its duration, marks all podcast rows finished, and uploads the
     * finished rows for this episode.
     */
    private void sendPodcastMetrics(Episode episode) {
        insertPodcastEpisode(episode, metricsPlaytime);
        musicMetricsRepository.updateAllPodcastFinished();
        musicMetricsRepository.requestFinishedPodcastMetrics(episode, new MusicMetricsRepository.MusicMetricsCallback<ArrayList<PodcastMetricsTask.Response>>() {
            @Override
            public void onSuccess(ArrayList<PodcastMetricsTask.Response> response) {
                GeneralLog.d(TAG, "Success podcast metrics sent: " + episode.getIdEpisode());
            }
            @Override
            public void onError(Throwable throwable) {
                GeneralLog.e(TAG, throwable);
            }
        });
    }

    /**
     * Uses the generic requestMusicMetrics upload instead of the podcast-specific request. It
     * refreshes the repository's offline flag first, so the upload sees the current connectivity
     * mode.
     */
    private void sendPodcastMetrics(MediaInfo mediaInfo) {
        GeneralLog.d(TAG, "sendPodcastMetrics");
        insertPodcastEpisode(mediaInfo, metricsPlaytime);
        musicMetricsRepository.updateAllPodcastFinished();
        musicMetricsRepository.setOffline(isOffline());
        musicMetricsRepository.requestMusicMetrics(mediaInfo, new MusicMetricsRepository.MusicMetricsCallback<List<MetricsResponseElement>>() {
            @Override
            public void onSuccess(List<MetricsResponseElement> response) {
                GeneralLog.d(TAG, "Successful podcast metrics sent");
            }
            @Override
            public void onError(Throwable throwable) {
                GeneralLog.e(TAG, throwable);
            }
        });
    }

    /**
     * Stores a final track row, marks every track row finished, refreshes the offline flag and
     * uploads. onReleasePlayer calls it only when the player reports some play time.
     */
    private void sendMusicMetrics(MediaInfo mediaInfo){
        GeneralLog.d(TAG, "sendMusicMetrics");
        insertMusicMetrics(mediaInfo);
        musicMetricsRepository.updateAllTracksFinished();
        musicMetricsRepository.setOffline(isOffline());
        musicMetricsRepository.requestMusicMetrics(mediaInfo, new MusicMetricsRepository.MusicMetricsCallback<List<MetricsResponseElement>>() {
            @Override
            public void onSuccess(List<MetricsResponseElement> response) {
                GeneralLog.d(TAG, "Successful track metrics sent");
            }
            @Override
            public void onError(Throwable throwable) {
                GeneralLog.e(TAG, throwable);
            }
        });
    }

    /**
     * Only state 2 with a Radio as the current item has any effect: it stores a radio row from the
     * play time gathered so far. Every other state, and a null player, is ignored.
     */
    public void changePlaybackState(int state, BasePlayer basePlayer) {
        GeneralLog.d(TAG, "changePlaybackState");
        MediaInfo mediaInfo = basePlayer != null ?
                basePlayer.getCurrentInfo() : null;
        if (state == 2 && mediaInfo instanceof Radio) {
            insertRadioMetrics((Radio) mediaInfo);
        }
    }

    /**
     * State 0 starts a PlayEvent only for players that are not preloaded. States 1 and 3 start one
     * only for preloaded players and then end all tracked interactions. Other states, and a null
     * player, do nothing.
     */
    public void sendMetricsNewRelic(int state, BasePlayer player) {
        if (player != null) {
            switch (state) {
                case 0:
                    sendFirstInteraction(!player.isPreLoaded(), player);
                    break;
                case 1:
                case 3:
                    sendFirstInteraction(player.isPreLoaded(), player);
                    endInteractions(player);
                    break;
            }
        }
    }

    /**
     * Ends the four play-related interactions, each tagged with the player's source type.
     */
    public void endInteractions(BasePlayer player) {
        endInteractionWithPlaySourceType(InteractionsManager.Interaction.PlayEvent, player);
        endInteractionWithPlaySourceType(InteractionsManager.Interaction.ForwardPlay, player);
        endInteractionWithPlaySourceType(InteractionsManager.Interaction.BackwardPlay, player);
        endInteractionWithPlaySourceType(InteractionsManager.Interaction.RadioPlay, player);
        // Clearing this flag makes later sendFirstInteraction calls for this player skip starting
        // a PlayEvent while the flag stays false.
        player.setSendNewRelicMetric(false);
    }

    /**
     * Called when the current item changes. It re-arms both one-shot analytic flags even for a
     * null item, then stores a row for the item according to its media type, using whatever
     * metricsPlaytime has gathered.
     */
    public void onMediaChange(MediaInfo mediaInfo) {
        GeneralLog.d(TAG, "onMediaChange");
        send30SecondsAnalytic = true;
        sendFirstAnalytic = true;
        if (mediaInfo == null) {
            return;
        }
        if (mediaInfo.getMediaType() == MediaInfo.MediaType.RADIO) {
            insertRadioMetrics((Radio) mediaInfo);
        }
        if (mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST) {
            insertPodcastEpisode(mediaInfo, metricsPlaytime);
        }
        if (mediaInfo.getMediaType() == MediaInfo.MediaType.TRACK) {
            insertMusicMetrics(mediaInfo);
        }

    }

    /**
     * Final flush when a player is released, with the actions chosen by the runtime class of the
     * current item. A track sends metrics if any play time was recorded. A Radio sends metrics
     * unless it is a PLS stream. An Episode always sends podcast metrics.
     */
    public void onReleasePlayer(BasePlayer player) {
        GeneralLog.d(TAG, "onRelease");
        if (player.getCurrentInfo() instanceof TrackVO) {
            if (player.getTotalPlayTime() > 0) {
                sendMusicMetrics(player.getCurrentInfo());
            }
            // Integer division makes this true only from 2000 up: 1999 / 1000 = 1 fails and 2000 /
            // 1000 = 2 passes. Only then are the playback event, the recommendation seed and the
            // Linkfire attribution recorded.
            if (player.getTotalPlayTime() / 1000 > 1) {
                TrackVO track = (TrackVO) player.getCurrentInfo();
                EngagementRepositoryImpl.sendPlaybackEvent(context, track);
                saveTrackPlayed(track);
                saveTrackAttribution(player.getCurrentInfo());
            }
        }

        if (player.getCurrentInfo() instanceof Radio) {
            if (!((Radio) player.getCurrentInfo()).isPls()) {
                sendRadioMetrics((Radio) player.getCurrentInfo());
            }
        }

        if (player.getCurrentInfo() instanceof Episode) {
            sendPodcastMetrics((Episode) player.getCurrentInfo());
        }
    }

    /**
     * Progress path used for addons. It adds 800 per call and, once the total reaches
     * METRICS_UPDATE_TIME, stores the addon record. If addonMetrics is null nothing is stored and
     * the counter is not reset, so every later call tries again.
     */
    public void updateProgress(long length, long currentPosition, long totalPlayTime, AddonMetrics addonMetrics) {
        metricsPlaytime += 800;
        if (metricsPlaytime >= METRICS_UPDATE_TIME) {
            insertAddonMetrics(addonMetrics, metricsPlaytime);
        }
    }

    /**
     * Main progress path. The item comes from the player rather than from the arguments, and a
     * null item skips both analytics and metrics.
     */
    public void updateProgress(long length, long currentPosition, long totalPlayTime) {
        MediaInfo mediaInfo = player.getCurrentMediaInfo();

        if (mediaInfo != null) {
            // Sent on every call; the one-shot flags inside decide whether an event actually goes
            // out.
            sendAnalytics(mediaInfo, totalPlayTime);

            metricsPlaytime += 800;
            // After the threshold a row is stored for the current media type. A successful insert
            // resets metricsPlaytime, so rows are stored in chunks of about 10400.
            if (metricsPlaytime >= METRICS_UPDATE_TIME) {
                GeneralLog.d(TAG, "updateProgress METRICS_UPDATE_TIME");
                if (mediaInfo.getMediaType() == MediaInfo.MediaType.TRACK) {
                    insertMusicMetrics(mediaInfo);
                }
                if (mediaInfo.getMediaType() == MediaInfo.MediaType.RADIO) {
                    insertRadioMetrics((Radio) mediaInfo);
                }
                if (mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST) {
                    insertPodcastEpisode(mediaInfo, metricsPlaytime);
                }
            }
        }
    }

    /**
     * Captures the current device code for the metrics rows and addon records that follow.
     */
    public void updateDeviceId() {
        deviceIdBeforeTrackChange = getDeviceMetricsController();
    }

    /**
     * An available cast session takes priority and gives 13. Otherwise a Waze connection gives 11,
     * and everything else gives 1.
     */
    private int getDeviceMetricsController() {
        if (player.isCastSessionAvailable()) {
            return 13;
        } else if (WazeUtils.isWazeConnected()) {
            return 11;
        } else {
            return 1;
        }
    }

    private boolean validateSendMetrics(long totalPlayTime) {
        // Because | binds tighter than &&, this evaluates as (totalPlayTime >= 0 | totalPlayTime >
        // ANALYTIC_PLAYER) && send30SecondsAnalytic. Any non-negative play time therefore passes
        // while send30SecondsAnalytic is set.
        return totalPlayTime >= 0
            | totalPlayTime > ANALYTIC_PLAYER
            && send30SecondsAnalytic;
    }

    /**
     * Two-stage report for tracks. With both flags set, a call at 500 sends the first event only.
     * A later call at 30001 sends the past-threshold event and clears send30SecondsAnalytic, which
     * blocks all further events. If the very first call is already above 30000, both events go out
     * in that one call.
     */
    private void sendTrackAnalytic(MediaInfo mediaInfo, long totalPlayTime) {
        if (mediaInfo instanceof TrackVO) {
            TrackVO trackVO = (TrackVO) mediaInfo;
            if (validateSendMetrics(totalPlayTime)) {
                if (sendFirstAnalytic) {
                    sendFirstAnalytic = false;
                    playerAnalitycs.setIs30seconds(false);
                    playerAnalitycs.sendTrack(player.getPlaylist(), trackVO);
                }
                if (totalPlayTime > ANALYTIC_PLAYER) {
                    send30SecondsAnalytic = false;
                    playerAnalitycs.setIs30seconds(true);
                    playerAnalitycs.sendTrack(player.getPlaylist(), trackVO);
                }
            }
        }
    }

    /**
     * Same two-stage pattern as for tracks, reporting the Episode through sendPodcast.
     */
    private void sendPodcastAnalytic(MediaInfo mediaInfo, long totalPlayTime) {
        if (mediaInfo instanceof Episode && validateSendMetrics(totalPlayTime)) {
            Episode podcastVO = (Episode) mediaInfo;
            if (sendFirstAnalytic) {
                sendFirstAnalytic = false;
                playerAnalitycs.setIs30seconds(false);
                playerAnalitycs.sendPodcast(podcastVO);
            }

            if (totalPlayTime > ANALYTIC_PLAYER) {
                send30SecondsAnalytic = false;
                playerAnalitycs.setIs30seconds(true);
                playerAnalitycs.sendPodcast(podcastVO);
            }
        }
    }

    /**
     * Passes a podcast category and action straight to PlayerAnalitycs, with no flag checks.
     */
    public void sendEventPodcast(String category, String action) {
        playerAnalitycs.sendEventPodcast(category, action);
    }

    /**
     * Same two-stage pattern, reporting the Radio through sendRadio.
     */
    private void sendRadioAnalytic(MediaInfo mediaInfo, long totalPlayTime) {
        if (mediaInfo instanceof Radio && validateSendMetrics(totalPlayTime)) {
            Radio radioVO = (Radio) mediaInfo;
            if (sendFirstAnalytic) {
                sendFirstAnalytic = false;
                playerAnalitycs.setIs30seconds(false);
                playerAnalitycs.sendRadio(radioVO);
            }

            if (totalPlayTime > ANALYTIC_PLAYER) {
                send30SecondsAnalytic = false;
                playerAnalitycs.setIs30seconds(true);
                playerAnalitycs.sendRadio(radioVO);
            }
        }
    }

    /**
     * Same two-stage pattern, reporting the DjSong through sendDJ.
     */
    private void sendDJAnalytic(MediaInfo mediaInfo, long totalPlayTime) {
        if(mediaInfo instanceof DjSong && validateSendMetrics(totalPlayTime)) {
            DjSong djSong = (DjSong) mediaInfo;
            if (sendFirstAnalytic) {
                sendFirstAnalytic = false;
                playerAnalitycs.setIs30seconds(false);
                playerAnalitycs.sendDJ(djSong);
            }

            if (totalPlayTime > ANALYTIC_PLAYER) {
                send30SecondsAnalytic = false;
                playerAnalitycs.setIs30seconds(true);
                playerAnalitycs.sendDJ(djSong);
            }
        }
    }

    /**
     * Records the current Waze state on PlayerAnalitycs before any event, then picks the per-type
     * sender by media type. Each sender also checks the item's runtime class before casting it.
     */
    private void sendAnalytics(MediaInfo mediaInfo, long totalPlayTime) {
        playerAnalitycs.setWazeConnected(WazeUtils.isWazeConnected());
        switch (mediaInfo.getMediaType()) {
            case 0:
                sendTrackAnalytic(mediaInfo, totalPlayTime);
                break;
            case 1:
                sendRadioAnalytic(mediaInfo, totalPlayTime);
                break;
            case 2:
                sendDJAnalytic(mediaInfo, totalPlayTime);
            case 3:
                sendPodcastAnalytic(mediaInfo, totalPlayTime);
                break;
        }
    }

    /**
     * Builds a track row from the current play time, device code and the streaming type the player
     * reports for the item. metricsPlaytime is reset only if the manager returns a row; otherwise
     * the time keeps adding up for the next attempt.
     */
    private void insertMusicMetrics(MediaInfo mediaInfo) {
        MusicMetricsManager musicMetricsManager = new MusicMetricsManager(MyApplication.getAppContext(), Util.isNewFreeExperienceUser(context), mediaInfo, getPlaylistByMediaInfo(mediaInfo), metricsPlaytime, deviceIdBeforeTrackChange, PlayerMusicManager.getInstance().getStreamingType(mediaInfo));
        MusicMetrics musicMetricsDO = musicMetricsManager.createMusicMetrics();
        if (musicMetricsDO != null) {
            musicMetricsRepository.insertDB(musicMetricsDO);
            metricsPlaytime = 0;
        }
    }

    /**
     * Builds a podcast row with a fixed streaming type of 1 and the given duration. The row is
     * logged as JSON before being stored.
     */
    private void insertPodcastEpisode(MediaInfo mediaInfo, int duration) {
        MusicMetricsManager musicMetricsManager = new MusicMetricsManager(MyApplication.getAppContext(), Util.isNewFreeExperienceUser(context), mediaInfo, getPlaylistByMediaInfo(mediaInfo), metricsPlaytime, deviceIdBeforeTrackChange, 1);
        PodcastMetrics podcastDO = musicMetricsManager.createPodcastMetrics(duration);
        if (podcastDO != null) {
            GeneralLog.d("PodcastMetrics", "metrics: " + GsonSingleton.getInstanceGson().toJson(podcastDO));
            musicMetricsRepository.insertDB(podcastDO);
            metricsPlaytime = 0;
        }
    }

    /**
     * Radio counterpart of insertMusicMetrics, also using a fixed streaming type of 1.
     */
    private void insertRadioMetrics(Radio mediaInfo) {
        MusicMetricsManager musicMetricsManager = new MusicMetricsManager(MyApplication.getAppContext(), Util.isNewFreeExperienceUser(context), mediaInfo, getPlaylistByMediaInfo(mediaInfo), metricsPlaytime, deviceIdBeforeTrackChange, 1);
        RadioMetrics radioMetrics = musicMetricsManager.createRadioMetrics();
        if (radioMetrics != null) {
            musicMetricsRepository.insertDB(radioMetrics);
            metricsPlaytime = 0;
        }
    }

    /**
     * Marks the caller's addon record as ongoing, with the duration in whole seconds: 10400
     * becomes 10. It then stores the record and resets the counter. A null record changes nothing.
     */
    private void insertAddonMetrics(AddonMetrics addonMetrics, int playTime) {
        if (addonMetrics != null) {
            addonMetrics.setDuration(playTime / 1_000);
            addonMetrics.setDevice(deviceIdBeforeTrackChange);
            addonMetrics.setOngoing(true);
            musicMetricsRepository.insertDB(addonMetrics);
            metricsPlaytime = 0;
        }
    }

    /**
     * Marks every addon row finished. If the repository reports more than one pending row, all of
     * them are uploaded through the generic music upload; otherwise only the finished rows for
     * this addon id are requested.
     */
    public void finishedAddonMetrics(long id) {
        musicMetricsRepository.updateAllAddonFinished();
        if (musicMetricsRepository.getFirstRowsWithLimit() > 1) {
            musicMetricsRepository.requestMusicMetrics(new MusicMetricsRepository.MusicMetricsCallback<List<MetricsResponseElement>>() {
                @Override
                public void onSuccess(List<MetricsResponseElement> response) {
                    GeneralLog.d(TAG, "Successful music metrics sent");
                }

                @Override
                public void onError(Throwable throwable) {
                    GeneralLog.e(TAG, throwable);
                }
            });
        } else {
            musicMetricsRepository.requestFinishedAddonMetrics(String.valueOf(id), new MusicMetricsRepository.MusicMetricsCallback<ArrayList<AddonMetricsTask.Response>>() {
                @Override
                public void onSuccess(ArrayList<AddonMetricsTask.Response> response) {
                    GeneralLog.d(TAG, "Success podcast metrics sent: " + id);
                }
                @Override
                public void onError(Throwable throwable) {
                    GeneralLog.e(TAG, throwable);
                }
            });
        }
    }

    /**
     * Never returns null. For a TrackVO it copies the track's playlist id, name and type; for any
     * other media it returns an empty PlaylistVO.
     */
    private PlaylistVO getPlaylistByMediaInfo(MediaInfo mediaInfo) {
        PlaylistVO playlistVO = new PlaylistVO();
        if(mediaInfo instanceof TrackVO) {
            TrackVO trackVO = (TrackVO) mediaInfo;
            playlistVO.setId(trackVO.getPlaylistId());
            playlistVO.setTitle(trackVO.getPlaylistName());
            playlistVO.setPlaylistType(trackVO.getPlaylistType());
        }
        return playlistVO;
    }

    /**
     * Reads the play action name from ApaManager metadata and hands a Linkfire record to
     * LinkfirePresenter, which decides whether to act on it.
     */
    private void saveAttribution(String id, String title, String type) {
        String actionName = ApaManager.getInstance().getMetadata().getString("linkfire_action_play");
        Linkfire linkfire = new Linkfire(id, title, type, actionName);
        LinkfirePresenter presenter = new LinkfirePresenter(MyApplication.getAppContext());
        presenter.validateIsLinkfireEnabled(linkfire);
    }

    /**
     * The cast runs before the media-type check, so the argument must be a TrackVO.
     * onReleasePlayer calls this only inside its TrackVO branch.
     */
    private void saveTrackAttribution(MediaInfo mediaInfo) {
        TrackVO trackVO = (TrackVO) mediaInfo;
        if(mediaInfo.getMediaType() == MediaInfo.MediaType.TRACK) {
            String type = ApaManager.getInstance().getMetadata().getString("linkfire_type_track");
            String actionName = ApaManager.getInstance().getMetadata().getString("linkfire_action_play");
            Linkfire linkfire = new Linkfire(trackVO.getId(), trackVO.getName(),  type, actionName);
            LinkfirePresenter presenter = new LinkfirePresenter(MyApplication.getAppContext());
            presenter.validateIsLinkfireEnabled(linkfire);
        }
    }

    /**
     * Attributes the play to the first artist of the first origin track, so both lists must be
     * non-empty.
     */
    public void saveArtistAttribution(PlaylistVO poPlaylist) {
        String type = ApaManager.getInstance().getMetadata().getString("linkfire_type_artist");
        String id = poPlaylist.getOriginTrackList().get(0).getArtistId().get(0);
        String name = poPlaylist.getOriginTrackList().get(0).getArtistName().get(0);
        saveAttribution(id, name, type);
    }

    /**
     * Uses the playlist's numeric id in string form and its title.
     */
    public void savePlaylistAttribution(PlaylistVO poPlaylist) {
        String type = ApaManager.getInstance().getMetadata().getString("linkfire_type_playlist");
        String id = Integer.toString(poPlaylist.getId());
        String name = poPlaylist.getTitle();
        saveAttribution(id, name, type);
    }

    /**
     * Attributes to the album of the first origin track, so the origin track list must not be
     * empty.
     */
    public void saveAlbumAttribution(PlaylistVO poPlaylist) {
        String type = ApaManager.getInstance().getMetadata().getString("linkfire_type_album");
        String id = poPlaylist.getOriginTrackList().get(0).getAlbumId();
        String name = poPlaylist.getOriginTrackList().get(0).getAlbumName();
        saveAttribution(id, name, type);
    }

    /**
     * Stores the track with its first artist as a recommendation seed. Tracks with no artist ids
     * are skipped.
     */
    private void saveTrackPlayed(TrackVO trackVO) {
        if (trackVO.getArtistId().size() > 0) {
            RecommendedTrack recommendedTrack = new RecommendedTrack(trackVO.getId(),
                    trackVO.getArtistId().get(0));
            new RecommendationsRepositoryImpl(MyApplication.getAppContext()).insertTrack(recommendedTrack);
        }
    }

    /**
     * Builds a history entry from the active controls. Control type 0 must be PlaylistControls and
     * type 2 must be RadioControls; any other type or class leaves the entry null, and nothing is
     * stored.
     */
    public void saveRecentlyPlayed(BaseControls controls) {
        if(controls != null){
            EntityInfo entityInfo = null;
            switch (controls.getControlType()) {
                case 0:
                    entityInfo = controls instanceof PlaylistControls ?
                            RecentlyPlayedUtils.parseEntity(((PlaylistControls) controls).getPlaylist()) : null;
                    break;
                case 2:
                    entityInfo = controls instanceof RadioControls ?
                            RecentlyPlayedUtils.parseEntity((Radio) ((RadioControls) controls).getCurrent()) : null;
                    break;
            }
            if(entityInfo != null && recentlyPlayedRepository != null){
                // A complete entry posts RecentlyPlayedEvent straight away. An incomplete one is
                // filled in first. Insert errors are dropped silently.
                recentlyPlayedRepository.insertRecentlyPlayed(entityInfo, new RecentlyPlayedRepository.InsertRecentlyPlayedCallback() {
                    @Override
                    public void onIncompleteData(EntityInfo entityInfo) {
                        // Only playlist entries are completed. The playlist detail is fetched,
                        // mapped, stamped with the entry's time and marked "complete", and the
                        // event is posted only after the update finishes. A failed fetch is
                        // ignored, leaving the entry as it was.
                        if(entityInfo.getEntityType().equals("playlist")){
                            PlaylistsRepository playlistsRepository = new PlaylistsRepository(MyApplication.getAppContext());
                            playlistsRepository.getPlaylistDetail(entityInfo.getId(), new PlaylistDataRepository.OnPlaylistCallback() {
                                @Override
                                public void onSuccessPlaylist(PlaylistVO data) {
                                    MetadataPlaylist metadataPlaylist = new MetadataPlaylistMapper().map(data);
                                    metadataPlaylist.setCalendar(entityInfo.getCurrentTime());
                                    metadataPlaylist.setStatus("complete");
                                    recentlyPlayedRepository.updateEntity(metadataPlaylist, () -> BusProvider.getInstance().post(new RecentlyPlayedEvent()));
                                }

                                @Override
                                public void onError(Throwable response) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess() {
                        BusProvider.getInstance().post(new RecentlyPlayedEvent());
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
            }
        }

    }

    //region NewRelic

    private void endInteractionWithPlaySourceType(InteractionsManager.Interaction interaction, BasePlayer player) {
        // The play source is added before the interaction ends, so the attribute is recorded with
        // it.
        InteractionsManager.getInstance(context).addInteractionAttribute(interaction, InteractionsManager.Attribute.PlaySource, getPlaySourceType(player));
        InteractionsManager.getInstance(context).endInteraction(interaction);
    }

    private void addPlaySourceType(InteractionsManager.Interaction interaction, BasePlayer player) {
        InteractionsManager.getInstance(context).addInteractionAttribute(interaction, InteractionsManager.Attribute.PlaySource, getPlaySourceType(player));
    }

    /**
     * Source code for interaction attributes. Downloaded content wins over preloaded: "3"
     * downloaded, "2" preloaded, "1" otherwise.
     */
    private String getPlaySourceType(BasePlayer player) {
        String playSourceType;
        if (player.isFromDownloaded()) {
            playSourceType = "3";
        } else if (player.isPreLoaded()) {
            playSourceType = "2";
        } else {
            playSourceType = "1";
        }
        return playSourceType;
    }

    /**
     * Tags RadioPlay with the radio's encoding only when the encoding is not empty, so a missing
     * encoding adds no attribute.
     */
    public void addRadioFormat(Radio radioVO) {
        if (!TextUtils.isEmpty(radioVO.getEnconding())) {
            InteractionsManager.getInstance(context).addInteractionAttribute(InteractionsManager.Interaction.RadioPlay, InteractionsManager.Attribute.Format, radioVO.getEnconding());
        }
    }

    /**
     * "none" for every player except DASHPlayer, which reports the "version" entry from the DRM
     * info map.
     */
    private String getWideVine(BasePlayer mPlayer) {
        String wideVineVersion = "none";
        if (mPlayer instanceof DASHPlayer) {
            wideVineVersion = (String) WidevineUtils.getMediaDrmInfo().get("version");
        }
        return wideVineVersion;
    }

    private void addWideVineType(InteractionsManager.Interaction interaction, String wideVineVersion) {
        InteractionsManager.getInstance(context).addInteractionAttribute(interaction, InteractionsManager.Attribute.WidevineVersion, wideVineVersion);
    }

    /**
     * A DASHPlayer reports "L3" when the stored useLV3 setting is on, and otherwise the DRM
     * "securityLevel" entry. An MP3Player reports "MP3", and any other player "other".
     */
    private String getPlayFormat(BasePlayer mPlayer) {
        String format = "other";

        if (mPlayer instanceof DASHPlayer) {
            if(PersistentDataDiskUtility.getInstance().useLV3(context)) {
                format = "L3";
            } else {
                format = (String) WidevineUtils.getMediaDrmInfo().get("securityLevel");
            }

        } else if (mPlayer instanceof MP3Player) {
            format = "MP3";
        }
        return format;
    }

    private void addPlayFormatType(InteractionsManager.Interaction interaction, String format) {
        InteractionsManager.getInstance(context).addInteractionAttribute(interaction, InteractionsManager.Attribute.PlayerFormat, format);
    }

    /**
     * Starts a PlayEvent only when the caller allows it and the player's send flag is still set.
     * It then tags the event with play source, play format and Widevine version, on top of the
     * PlayerType set by initInteractionNewRelic.
     */
    public void sendFirstInteraction(boolean sendAnalytic, BasePlayer player) {
        if (sendAnalytic && player.isSendNewRelicMetric()) {
            InteractionsManager.Interaction interaction = InteractionsManager.Interaction.PlayEvent;
            initInteractionNewRelic(interaction);
            addPlaySourceType(interaction, player);
            addPlayFormatType(interaction, getPlayFormat(player));
            addWideVineType(interaction, getWideVine(player));
        }
    }

    //endregion

}
