/*
 * Runs the media browser service behind the app's player: it owns a MediaSessionCompat, serves
 * browse trees of catalog, user and downloaded content to media clients, and connects the session
 * to two player singletons, PlayerMusicManager for the main player and AddonStreamManager for the
 * addon stream. onCreate builds the session and registers PlayerListener and PlayerListenerAddon,
 * whose callbacks push metadata, playback state, widget updates and the playback notification back
 * into the session. MediaSessionCallback turns client requests (play by media id, search, custom
 * commands, media buttons) into player calls and, for login or connectivity commands, into
 * notifyChildrenChanged on the browse roots. Every notification path shares the
 * foregroundCompatIsStarted flag, so startForeground and stopForeground calls must keep it in
 * step.
 */
package com.alrarix.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.player.AddonStreamManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.ArtistTracksTask;
import com.alrarix.managers.request.tasks.DarstationsTask;
import com.alrarix.managers.request.tasks.GetAppTopsTask;
import com.alrarix.models.DJ;
import com.alrarix.models.Darstations;
import com.alrarix.models.DjSong;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.models.PlayerConfig;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.PlayerManager;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.utils.Utils;
import com.alrarix.playermanager.videoPlayer.AddonPlayerManager;
import com.alrarix.podcast.model.PodcastRepository;
import com.alrarix.repository.AlbumRepositoryImpl;
import com.alrarix.repository.PodcastRepositoryImpl;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.repository.interfaces.OnPodcastCallback;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.service.provider.MediaHelper;
import com.alrarix.service.provider.MusicPlayerServiceProvider;
import com.alrarix.service.provider.MusicPlayerServiceRulesProvider;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.CustomMediaHelper;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.PlayListCoverUtil;
import com.alrarix.utils.RadioUtils;
import com.alrarix.utils.SearchUtil;
import com.alrarix.utils.WazeUtils;
import com.alrarix.utils.WidgetUtil;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.PlayerSwitcher;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.remotecontrol.HeadsetPlugReceiver;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import unnamed.PlayerListenerDefaults;

/**
 * Music Player implementation based on SDK
 */
public class MusicPlayerService extends MediaBrowserServiceCompat {
    private static final String tag = MusicPlayerService.class.getSimpleName();
    /**
     * Separate log tag for the addon listener, so addon events can be told apart from main-player
     * events in the log.
     */
    private static final String tagAddon = MusicPlayerService.class.getSimpleName() + "ADDON";

    /**
     * MemCacheHelper key. MediaSessionCallback.onPause sets it to true before pausing; the two
     * showNotification(state, notification) overloads read it and, if foreground is on, leave
     * foreground and delete the key, so only a pause the user asked for releases the service from
     * the foreground.
     */
    public static final String USER_PAUSE_ACTION = "user_pause_action";

    // Commands
    public static final String COMMAND_SHOW_NOTIFICATION = "command_show_notification";
    // para reproducir video addon
    public static final String COMMAND_SHOW_NOTIFICATION_ADDON = "command_show_notification_addon";
    /**
     * Command strings handled in MediaSessionCallback.onCommand. Clients send them with
     * MediaControllerCompat.sendCommand, as onPlayFromMediaId does itself through a
     * CustomMediaHelper. Each show/hide pair has an _ADDON twin that acts on AddonStreamManager
     * instead of PlayerMusicManager.
     */
    public static final String COMMAND_HIDE_NOTIFICATION = "command_hide_notification";
    // para reproducir video addon
    public static final String COMMAND_HIDE_NOTIFICATION_ADDON = "command_hide_notification_addon";
    /**
     * Both update-listener commands re-run the guarded add methods, so sending them repeatedly
     * never registers a listener twice.
     */
    public static final String COMMAND_UPDATE_LISTENER = "command_update_listener";
    public static final String COMMAND_UPDATE_LISTENER_ADDON = "command_update_listener_addon";
    public static final String COMMAND_CLEAR = "command_clear";
    public static final String COMMAND_SHOW_AD_NOTIFICATION = "command_show_ad_notification";
    /**
     * COMMAND_LOGIN, COMMAND_LOGOUT, COMMAND_ONLINE and COMMAND_OFFLINE all go to refresh(), which
     * makes subscribed clients reload the browse roots because login state and connectivity change
     * what onLoadChildren returns.
     */
    public static final String COMMAND_LOGOUT = "command_logout";
    public static final String COMMAND_LOGIN = "command_login";
    public static final String COMMAND_ONLINE = "command_online";
    public static final String COMMAND_OFFLINE = "command_offline";
    /**
     * Session extras key. onGetRoot stores the connecting client's package name under it, and
     * playPlaylistById reads it back through getParentIdInBundle for playlist analytics.
     */
    public static final String BUNDLE_PARENT_ID = "parenteId";

    // System.
    private MediaSessionCompat session;
    /**
     * Builds the playback notifications and the content intent that the session opens when its UI
     * is tapped.
     */
    private PlayerNotificationManager playerNotificationManager;
    /**
     * Fetches browse content and builds MediaItems, metadata and playback states; onCreate always
     * binds it to a MusicPlayerServiceRulesProvider.
     */
    private MusicPlayerServiceProvider musicPlayerServiceProvider;
    private PlayerManager.MusicServiceListener playerListener;
    private AddonPlayerManager.PlayerManagerListener playerListenerAddon;
    /**
     * True while startForeground is in effect. The main, addon and ad notification paths and the
     * hide methods all read and reset this single flag, so the two players share one foreground
     * state.
     */
    private boolean foregroundCompatIsStarted;
    /**
     * Receives ACTION_AUDIO_BECOMING_NOISY; registered in onCreate and unregistered in onDestroy,
     * so each call must stay paired with the other.
     */
    private BroadcastReceiver noisyReceiver;
    /**
     * Maximum number of items per online browse list while isWazeConnected() is true; lists at or
     * below it are sent whole.
     */
    private int wazeElementsSizeOnline;
    /**
     * Same cap for downloaded albums, playlists and podcasts in the browse tree.
     */
    private int wazeElementsSizeOffline;
    /**
     * Own package name, compared against clientPackageName in onGetRoot and against parentId in
     * onLoadChildren.
     */
    private String selfPackageName;

    /**
     * Action mask placed on every playback state the service builds itself: the initial state, the
     * COMMAND_CLEAR reset and reportNotPlayable.
     */
    public static final long DEFAULT_ACTIONS = 83972L;

    /**
     * Order matters here: the provider and the caps are set before any browse call can arrive, and
     * the session token is set before clients connect.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        this.selfPackageName = getApplicationContext().getPackageName();
        // The provider receives this service and is used by every browse branch, notification
        // builder and play helper below.
        this.musicPlayerServiceProvider = new MusicPlayerServiceRulesProvider(this);

        // Without a PlayerConfig the caps fall back to 6 online and 10 offline items; for example,
        // with no config a connected client gets at most 6 highlights but up to 10 downloaded
        // albums.
        PlayerConfig playerConfig = ApaManager.getInstance().getMetadata().getPlayerConfig();
        this.wazeElementsSizeOnline = playerConfig != null ? playerConfig.getWazeElementsSizeOnline() : 6;
        this.wazeElementsSizeOffline = playerConfig != null ? playerConfig.getWazeElementsSizeOffline() : 10;

        // Media session.
        this.session = new MediaSessionCompat(getApplicationContext(), "MusicPlayerService");
        // Lets the session receive media buttons and transport controls;
        // MediaButtonReceiver.handleIntent in onStartCommand depends on this.
        this.session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
            | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The initial state carries only the action mask, so controllers see which actions are
        // supported before anything has played.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(DEFAULT_ACTIONS);
        session.setPlaybackState(stateBuilder.build());
        // The callback gets the application context, which it uses for login, offline and preview
        // checks and for the play helpers.
        MediaSessionCallback mediaSessionCallback = new MediaSessionCallback(MyApplication.getAppContext());

        this.session.setCallback(mediaSessionCallback);
        // MediaBrowserServiceCompat needs the session token before it can answer browse
        // connections, so this follows setCallback and precedes activation.
        setSessionToken(session.getSessionToken());
        session.setActive(true);

        playerNotificationManager = new PlayerNotificationManager(this);
        // The session activity is the notification manager's content intent, so tapping the
        // session UI and tapping the notification open the same screen.
        session.setSessionActivity(playerNotificationManager.createContentIntent());

        // Player listener just for update track info.
        this.playerListener = new PlayerListener();
        // Both listeners are created once per service instance; onDestroy removes these exact
        // objects from the managers.
        this.playerListenerAddon = new PlayerListenerAddon();

        // Both adds check hasListener first. The same methods run again on COMMAND_UPDATE_LISTENER
        // and after a playlist starts, so they are safe to call more than once.
        addPlayerListener();
        addPlayerListenerAddon();

        //Receive Headset disconnection intent
        noisyReceiver = new HeadsetPlugReceiver();
        // HeadsetPlugReceiver handles the noisy-audio broadcast; this dynamic registration lasts
        // until onDestroy.
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    /**
     * Idempotent registration with the PlayerMusicManager singleton. A duplicate registration
     * would deliver every callback twice, for example two metadata rebuilds per media change.
     */
    private void addPlayerListener() {
        // to avoid double registration
        if (!PlayerMusicManager.getInstance().hasListener(playerListener)) {
            PlayerMusicManager.getInstance().addListener(playerListener);
        }
    }

    /**
     * Same guard for the AddonStreamManager singleton.
     */
    private void addPlayerListenerAddon() {
        // to avoid double registration
        if (!AddonStreamManager.Companion.getInstance().hasListener(playerListenerAddon)) {
            AddonStreamManager.Companion.getInstance().addListener(playerListenerAddon);
        }
    }

    /**
     * Teardown order: release the session, unregister the receiver, detach both listeners, and
     * only then hide whichever notification the managers still mark as active, which also stops
     * foreground.
     */
    @Override
    public void onDestroy() {
        GeneralLog.d(tag, "onDestroy");
        session.release();
        unregisterReceiver(noisyReceiver);
        // unregister listener
        PlayerMusicManager.getInstance().removeListener(playerListener);
        // Each hide method also clears its manager's notification-active flag, so a later service
        // instance starts from a clean state.
        AddonStreamManager.Companion.getInstance().removeListener(playerListenerAddon);

        // notification is showing or not ?
        if (PlayerMusicManager.getInstance().isNotificationActive()) {
            hideNotification();
        }
        if (AddonStreamManager.Companion.getInstance().isNotificationActive()) {
            hideNotificationAddon();
        }

        super.onDestroy();
    }

    /**
     * Picks the browse root from the client's package name. Known driving and car clients get
     * fixed root ids, this app gets ROOT_ID_SELF, and any other package gets null, which denies
     * browsing. Every accepted branch first records the package in the session extras under
     * BUNDLE_PARENT_ID.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        GeneralLog.i(tag, "OnGetRoot: " + clientPackageName);
        //noinspection ConstantConditions
        GeneralLog.d(tag, "rootHints = " + (rootHints != null ? rootHints.toString() : null));

        // EXTRA_SUGGESTED in rootHints marks a request for recommendations; missing hints count as
        // false.
        boolean isRecommendedRequest = rootHints != null && rootHints.getBoolean(BrowserRoot.EXTRA_SUGGESTED, false);
        final Bundle extras = new Bundle();
        // extras goes to the session, while rootExtras is returned to the client; rootExtras is
        // empty except for the car-projection root.
        final Bundle rootExtras = new Bundle();

        switch (clientPackageName) {
            case "com.android.bluetooth":
                GeneralLog.d(tag, "Waze");
                extras.putString(BUNDLE_PARENT_ID, clientPackageName);
                session.setExtras(extras);
                // The Bluetooth client and the two sollevel packages share MEDIA_ID_WAZE, which
                // onLoadChildren serves through provider.getAll.
                return new BrowserRoot("MEDIA_ID_WAZE", rootExtras);

            case "com.google.android.carassistant":
            case "com.google.android.googlequicksearchbox":
            case "com.example.android.mediacontroller":
                GeneralLog.d(tag, "Driving mode");
                extras.putString(BUNDLE_PARENT_ID, clientPackageName);
                session.setExtras(extras);
                // A suggested-content request gets the recommendations root, which onLoadChildren
                // answers with the user's playlists; a normal request gets the full driving-mode
                // root.
                return new BrowserRoot(isRecommendedRequest ? "ROOT_DRIVING_MODE_RECOMMENDATIONS" : "ROOT_ID_DRIVING_MODE_ALL",
                    rootExtras);

            case "com.sollevel":
            case "com.sollevel.sdk.audio.sample":
                GeneralLog.d(tag, "Waze");
                extras.putString(BUNDLE_PARENT_ID, clientPackageName);
                session.setExtras(extras);
                return new BrowserRoot("MEDIA_ID_WAZE", rootExtras);

            case "com.google.android.projection.gearhead":
                GeneralLog.d(tag, "Android Auto");

                // Content style hints for browsable and playable items
                rootExtras.putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 2);
                // Browsable and playable content style hints are sent only on this root; the other
                // roots return an empty rootExtras.
                rootExtras.putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", 2);

                extras.putString(BUNDLE_PARENT_ID, clientPackageName);
                session.setExtras(extras);
                return new BrowserRoot("ROOT_ANDROID_AUTO", rootExtras);
        }

        // The app's own package is the only client outside the switch that gets a root.
        if (clientPackageName.equals(this.selfPackageName)) {
            GeneralLog.d(tag, "it's the same package");
            extras.putString(BUNDLE_PARENT_ID, clientPackageName);
            session.setExtras(extras);
            return new BrowserRoot("ROOT_ID_SELF", rootExtras);
        } else {
            // Deny access
            GeneralLog.w(tag, "OnGetRoot: IGNORING request from untrusted package " + clientPackageName);
            // A null BrowserRoot refuses the connection, so onLoadChildren is never called for
            // this client.
            return null;
        }
    }

    /**
     * Each known parentId detaches the Result and sends it later from a provider callback.
     * detach() must run before this method returns whenever sendResult comes afterwards; the
     * logged-out path sends null at once and needs no detach.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        GeneralLog.i(tag, "onLoadChildren: " + parentId);
        // A user who is not logged in gets a null result for every parentId.
        if (!LoginRegisterReq.isLogged(this)) {
            GeneralLog.w(tag, "user is not logged");
            result.sendResult(null);
            return;
        }

        switch (parentId) {
            case "ROOT_ANDROID_AUTO":
            case "ROOT_ID_DRIVING_MODE_ALL":
            case "MEDIA_ID_WAZE":
                result.detach();
                // The three root ids share one fetch; the provider builds the top-level items for
                // the given parentId, so the same data gives a different tree per root.
                musicPlayerServiceProvider.getAll(vo -> result.sendResult(musicPlayerServiceProvider.getAllMediaBrowserItems(vo, parentId)));
                break;
            case "MEDIA_ID_ANDROID_AUTO":
            case "ROOT_ID_SELF":
            case "ROOT_DRIVING_MODE_RECOMMENDATIONS":
                result.detach();
                // Playlist items are built off the callback thread with BackgroundUtil, and the
                // analytics event is sent only after the result.
                musicPlayerServiceProvider.getUserPlaylists(playlistVOs -> BackgroundUtil.executeLongTaskInBackground(() -> {
                    result.sendResult(musicPlayerServiceProvider.getMediaItemsPlaylist(playlistVOs, false));
                    sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("title_inicio"));
                }));
                break;
            case "MEDIA_ID_HIGHLIGHTS":
                result.detach();
                musicPlayerServiceProvider.getAppTops(vo -> {
                    if (vo != null) {
                        // When connected, the highlights list is cut to the cap in place. The
                        // first items are copied into a new list before clear(), because a subList
                        // is a view of the list being cleared. For example, 9 highlights and a cap
                        // of 6 leave the first 6 in vo.
                        if (WazeUtils.isWazeConnected() && vo.getHighlights() != null && !vo.getHighlights().getList().isEmpty()) {
                            List<GetAppTopsVO.HighlightsBean.HighlightsType> highlightsList =
                                new ArrayList<>(vo.getHighlights().getList().subList(0, Math.min(vo.getHighlights().getList().size(),
                                    wazeElementsSizeOnline)));
                            vo.getHighlights().getList().clear();
                            vo.getHighlights().getList().addAll(highlightsList);
                        } else {
                            // Analytics are sent only on the uncapped path, and only when a
                            // highlights block exists; the result is still sent when
                            // getHighlights() is null.
                            if (vo.getHighlights() != null) {
                                sendAnalytics("ANALYTICS_ACTION_CAROUSEL", vo.getHighlights().getTitle());
                            }
                        }
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsHighlights(vo.getHighlights()));
                    } else {
                        result.sendResult(null);
                    }
                });
                break;

            case "MEDIA_ID_HINTS":
                result.detach();
                musicPlayerServiceProvider.getAppTops(vo -> {
                    if (vo == null) { result.sendResult(null); return; }
                    // Hints, singles, releases, moods and top albums follow one pattern: when
                    // connected, subList(0, min(size, cap)); otherwise the whole list plus a
                    // carousel analytics event. For example, 3 hints with a cap of 6 gives
                    // subList(0, 3), which is the whole list.
                    if (WazeUtils.isWazeConnected() && !vo.getHints().isEmpty()) {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsHints(vo.getHints().subList(0,
                            Math.min(vo.getHints().size(), wazeElementsSizeOnline))));
                    } else {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsHints(vo.getHints()));
                        sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("tab_claro_recomienda"));
                    }
                });
                break;

            case "MEDIA_ID_SINGLES":
                result.detach();
                musicPlayerServiceProvider.getAppTops(vo -> {
                    if (vo == null) { result.sendResult(null); return; }
                    if (WazeUtils.isWazeConnected() && !vo.getSingles().isEmpty()) {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsSingles(vo.getSingles().subList(0,
                            Math.min(vo.getSingles().size(), wazeElementsSizeOnline))));
                    } else {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsSingles(vo.getSingles()));
                        sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("tab_singles"));
                    }
                });
                break;

            case "MEDIA_ID_RECENTLY_LISTENED":
                result.detach();
                // The null check runs inside the background task, so a null list still answers the
                // detached result, with null.
                musicPlayerServiceProvider.getRecentlyListened(entityInfoVOs -> BackgroundUtil.executeLongTaskInBackground(() -> {
                    if (entityInfoVOs == null) { result.sendResult(null); return; }
                    if (WazeUtils.isWazeConnected() && !entityInfoVOs.isEmpty()) {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsEntityInfo(entityInfoVOs.subList(0,
                            Math.min(entityInfoVOs.size(), wazeElementsSizeOnline))));
                    } else {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsEntityInfo(entityInfoVOs));
                        sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("text_just_listened"));
                    }
                }));
                break;

            case "MEDIA_ID_RELEASES":
                result.detach();
                musicPlayerServiceProvider.getAppTops(vo -> {
                    if (vo == null) { result.sendResult(null); return; }
                    if (WazeUtils.isWazeConnected() && !vo.getReleases().isEmpty()) {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsReleases(vo.getReleases().subList(0,
                            Math.min(vo.getReleases().size(), wazeElementsSizeOnline))));
                    } else {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsReleases(vo.getReleases()));
                        sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("tab_lancamentos"));
                    }
                });
                break;

            case "MEDIA_ID_DJS":
                result.detach();
                // When connected, DJs are built with getMediaItemsDjsWithSong and capped;
                // otherwise getMediaItemsDjs is used. Only the second style leads to the "dj"
                // drill-down, which the default branch serves only when not connected.
                if (WazeUtils.isWazeConnected()) {
                    musicPlayerServiceProvider.getTopDjs(djs -> {
                        if (!djs.isEmpty()) {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsDjsWithSong(djs.subList(0, Math.min(djs.size(),
                                wazeElementsSizeOnline))));
                        } else {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsDjsWithSong(djs));
                            sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("title_djs"));
                        }
                    });
                } else {
                    musicPlayerServiceProvider.getTopDjs(djs -> {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsDjs(djs));
                        sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("title_djs"));
                    });
                }
                break;


            case "MEDIA_ID_MOODS":
                result.detach();
                musicPlayerServiceProvider.getAppTops(vo -> {
                    if (vo == null) { result.sendResult(null); return; }
                    if (WazeUtils.isWazeConnected() && !vo.getMoods().isEmpty()) {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsMoods(vo.getMoods().subList(0,
                            Math.min(vo.getMoods().size(), wazeElementsSizeOnline))));
                    } else {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsMoods(vo.getMoods()));
                        sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("tab_moods"));
                    }
                });
                break;

            // Cover URLs for all tracks are gathered on the callback thread, and the covers are
            // loaded synchronously with setCoversSync on a background thread before the items are
            // built.
            case "MEDIA_ID_TOP_TRACKS":
                result.detach();
                musicPlayerServiceProvider.getAppTops(vo -> {
                    if (vo == null) { result.sendResult(null); return; }
                    List<TrackVO> trackVOList = vo.getTracks();
                    List<String> imageUrlList = new ArrayList<>();
                    for (TrackVO trackVO : vo.getTracks()) {
                        imageUrlList.add(ImageManager.getImageUrl(trackVO.getCoverPhoto()));
                    }
                    BackgroundUtil.executeLongTaskInBackground(() -> {
                        if (WazeUtils.isWazeConnected()) {
                            List<TrackVO> trackVOListWaze = new ArrayList<>();
                            List<String> imageUrlListWaze = new ArrayList<>();
                            // Capping happens only when there are at least cap tracks. With a cap
                            // of 6, 10 tracks give the first 6 tracks and 6 covers, while 4 tracks
                            // give all 4 with the covers already collected above.
                            if (vo.getTracks().size() >= wazeElementsSizeOnline) {
                                for (int i = 0; i < wazeElementsSizeOnline; i++) {
                                    trackVOListWaze.add(vo.getTracks().get(i));
                                    imageUrlListWaze.add(ImageManager.getImageUrl(vo.getTracks().get(i).getCoverPhoto()));
                                }
                                result.sendResult(musicPlayerServiceProvider.getMediaItemsTracks(trackVOListWaze,
                                    PlayListCoverUtil.setCoversSync(imageUrlListWaze)));
                            } else {
                                result.sendResult(musicPlayerServiceProvider.getMediaItemsTracks(trackVOList,
                                    PlayListCoverUtil.setCoversSync(imageUrlList)));
                            }
                        } else {
                            // The unconnected path sends every track and is the only one that
                            // records analytics.
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsTracks(trackVOList,
                                PlayListCoverUtil.setCoversSync(imageUrlList)));
                            sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("tab_top_musicas"));
                        }
                    });
                });
                break;

            // Catalog playlist lists (playlists, top playlists, downloaded playlists and the
            // own-package default) pass true to getMediaItemsPlaylist; only the user-playlist
            // roots above pass false.
            case "MEDIA_ID_PLAYLISTS":
                result.detach();
                musicPlayerServiceProvider.getAppTops(vo -> {
                    if (vo == null) { result.sendResult(null); return; }
                    BackgroundUtil.executeLongTaskInBackground(() -> {
                        if (WazeUtils.isWazeConnected() && !vo.getPlaylists().isEmpty()) {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsPlaylist(vo.getPlaylists().subList(0,
                                Math.min(vo.getPlaylists().size(), wazeElementsSizeOnline)), true));
                        } else {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsPlaylist(vo.getPlaylists(), true));
                            sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("tab_home_escuta_gratis"));
                        }
                    });
                });
                break;

            case "MEDIA_ID_TOP_PLAYLISTS":
                result.detach();
                musicPlayerServiceProvider.getAppTops(vo -> {
                    if (vo == null) { result.sendResult(null); return; }
                    BackgroundUtil.executeLongTaskInBackground(() -> {
                        if (WazeUtils.isWazeConnected() && !vo.getTopPlaylists().isEmpty()) {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsPlaylist(vo.getTopPlaylists().subList(0,
                                Math.min(vo.getTopPlaylists().size(), wazeElementsSizeOnline)), true));
                        } else {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsPlaylist(vo.getTopPlaylists(), true));
                            sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("carrousel_top_playlists_title"));
                        }
                    });
                });
                break;
            case "MEDIA_ID_TOP_ALBUMS":
                result.detach();
                musicPlayerServiceProvider.getAppTops(vo -> {
                    if (vo == null) { result.sendResult(null); return; }
                    if (WazeUtils.isWazeConnected() && !vo.getTopAlbums().isEmpty()) {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsTopAlbums(vo.getTopAlbums().subList(0,
                            Math.min(vo.getTopAlbums().size(), wazeElementsSizeOnline))));
                    } else {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsTopAlbums(vo.getTopAlbums()));
                        sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("tab_top_albums"));
                    }
                });
                break;
            // Downloaded albums and playlists are capped with the offline size, not the online
            // one.
            case "MEDIA_ID_DOWNLOADED_ALBUMS":
                result.detach();
                musicPlayerServiceProvider.getMyDownloadedAlbums(downloadedAlbum -> {
                    GeneralLog.d(tag, "sendResult " + downloadedAlbum);

                    BackgroundUtil.executeLongTaskInBackground(() -> {
                        if (WazeUtils.isWazeConnected() && !downloadedAlbum.isEmpty()) {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsAlbums(downloadedAlbum.subList(0,
                                Math.min(downloadedAlbum.size(), wazeElementsSizeOffline)), true));
                        } else {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsAlbums(downloadedAlbum, true));
                            sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("tab_my_albums"));
                        }
                    });
                });
                break;

            case "MEDIA_ID_DOWNLOADED_PLAYLISTS":
                result.detach();
                musicPlayerServiceProvider.getMyDownloadedPlaylist(playlistVOS -> {
                    BackgroundUtil.executeLongTaskInBackground(() -> {
                        if (WazeUtils.isWazeConnected() && !playlistVOS.isEmpty()) {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsPlaylist(playlistVOS.subList(0,
                                Math.min(playlistVOS.size(), wazeElementsSizeOffline)), true));
                        } else {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsPlaylist(playlistVOS, true));
                            sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("tab_my_lists"));
                        }
                    });
                });
                break;

            case "MEDIA_ID_RADIOS":
                result.detach();
                musicPlayerServiceProvider.getTopRadios(radios -> {
                    // Unlike most branches, radios are null-checked before capping; a null list
                    // goes to the unconnected branch and is passed to the provider unchanged.
                    if (WazeUtils.isWazeConnected() && radios != null && !radios.isEmpty()) {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsRadios(radios.subList(0,
                            Math.min(radios.size(), wazeElementsSizeOnline))));
                    } else {
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsRadios(radios));
                        sendAnalytics("ANALYTICS_ACTION_CAROUSEL", getTitle("ribbon_top_radios_title"));
                    }
                });
                break;

            case "MEDIA_ID_DOWNLOADED_PODCAST":
                result.detach();
                // A new repository is created per request. The error callback and an empty or null
                // list both answer null, so the client's request always completes.
                PodcastRepositoryImpl podcastRepository = new PodcastRepositoryImpl(getApplicationContext());
                podcastRepository.getPodcastOffline(new OnPodcastCallback<List<Podcast>>() {
                    @Override
                    public void onError(@Nullable Throwable error) {
                        result.sendResult(null);
                        GeneralLog.e(error);
                    }

                    @Override
                    public void onSuccess(List<Podcast> data) {
                        if (Util.isNotEmpty(data)) {
                            // A non-empty offline podcast list is capped with
                            // wazeElementsSizeOffline when connected.
                            if (WazeUtils.isWazeConnected()) {
                                result.sendResult(musicPlayerServiceProvider.getMediaItemsPodcast(data.subList(0,
                                    Math.min(data.size(), wazeElementsSizeOffline))));
                            } else {
                                result.sendResult(musicPlayerServiceProvider.getMediaItemsPodcast(data));
                            }
                        } else {
                            result.sendResult(null);
                            GeneralLog.e(new Exception("Offline podcast is empty (Driving mode)"));
                        }
                    }
                });
                break;

            case "MEDIA_ID_PODCAST":
                result.detach();
                // The podcast branch requests one group, the configured top podcast id, and uses
                // only the first group returned.
                List<String> ids = Collections.singletonList(ApaManager.getInstance().getMetadata().getPodcastConfig().getTopPodcastId());
                PodcastRepository podcastProvider = new PodcastRepository(getApplicationContext());
                podcastProvider.requestPodcastGroup(ids, groupPodCastList ->
                {
                    // An empty group list answers null; the error callback does the same after
                    // logging.
                    if (groupPodCastList.isEmpty()) result.sendResult(null);
                    else {
                        if (WazeUtils.isWazeConnected() && !groupPodCastList.get(0).getPodcasts().isEmpty()) {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsPodcast(groupPodCastList.get(0).getPodcasts().subList(0,
                                Math.min(groupPodCastList.get(0).getPodcasts().size(), wazeElementsSizeOnline))));

                        } else {
                            result.sendResult(musicPlayerServiceProvider.getMediaItemsPodcast(groupPodCastList.get(0).getPodcasts()));
                        }
                    }
                }, error -> {
                    GeneralLog.e(tag, "Podcast empty (MEDIA_ID_PODCAST) ");
                    result.sendResult(null);
                });
                break;
            default:
                // A parentId equal to the app's own package name lists the user's playlists, with
                // the same true flag as the catalog playlist lists.
                if (parentId.equals(this.selfPackageName)) {
                    result.detach();
                    musicPlayerServiceProvider.getUserPlaylists(playlistVOs -> BackgroundUtil.executeLongTaskInBackground(() ->
                        result.sendResult(musicPlayerServiceProvider.getMediaItemsPlaylist(playlistVOs, true))));
                } else if (parentId.startsWith("dj")) {
                    result.detach();
                    if (!WazeUtils.isWazeConnected()) {
                        final String id = parentId.substring(("dj" + MediaHelper.TOKEN).length());
                        GeneralLog.d(tag, "navigate to dj id: " + id);
                        musicPlayerServiceProvider.getDjSongs(id,
                            djSongs -> result.sendResult(musicPlayerServiceProvider.getMediaItemsDjSong(id, djSongs)));
                    } else {
                        result.sendResult(null);
                    }
                } else {
                    // Unknown ids still detach and then send null at once, so the request
                    // completes with no children.
                    result.detach();
                    GeneralLog.w(tag, "unknown parentId: " + parentId);
                    result.sendResult(null);
                }
        }
    }

    /**
     * Only logs and defers to the base class.
     */
    @Override
    public void onLoadItem(String itemId, @NonNull Result<MediaBrowserCompat.MediaItem> result) {
        GeneralLog.i(tag, "onLoadItem: itemId=" + itemId + "; result=" + result);
        super.onLoadItem(itemId, result);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GeneralLog.d(tag, "onStartCommand: intent=" + intent + "; flags=" + flags + "; startId=" + startId);
        // Media button intents delivered by start command go to the session; it dispatches them to
        // MediaSessionCallback.onMediaButtonEvent.
        MediaButtonReceiver.handleIntent(session, intent);
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Voice search playback is enabled only by the driving-mode config; onPlayFromSearch returns
     * early otherwise.
     */
    private boolean isEnabledPlayFromSearch() {
        return ApaManager.getInstance().getMetadata().getDrivingModeConfig().isEnabled();
    }

    /**
     * Removing the app task ends playback completely: downloads and the player are stopped before
     * the singleton is destroyed, the WazeUtils connection is ended, the notification is removed
     * with stopForeground(true), and the service stops itself.
     */
    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        GeneralLog.i(tag, "OnTaskRemoved - stopForeground(true)");
        // stop everything
        PlayerMusicManager.getInstance().stopDownloads();
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
        WazeUtils.wazeDisconnect();
        stopForeground(true);
        // Reset so the flag matches the stopForeground call just above.
        foregroundCompatIsStarted = false;
        this.stopSelf();
    }

    private PlaybackStateCompat.Builder getPlaybackState(int typeMetadata, int stateCompat, MediaInfo mediaInfo) {
        // Short form with position 0, used where the state is built for a notification from
        // onCommand.
        return getPlaybackState(typeMetadata, stateCompat, mediaInfo, 0);
    }

    private PlaybackStateCompat.Builder getPlaybackState(int typeMetadata, int stateCompat, MediaInfo mediaInfo, long position) {
        // The provider builds the whole state, including actions and position, from the metadata
        // type, state code and media.
        return musicPlayerServiceProvider.getPlaybackState(typeMetadata, stateCompat, mediaInfo, position);
    }

    /**
     * Fills in the position from whichever manager instance exists, checking the main player
     * first; with neither instance it stays 0.
     */
    private void updatePlayBackState(int typeMetadata, int stateCompat, MediaInfo mediaInfo) {
        long position = 0;
        if (PlayerMusicManager.ourInstance != null) {
            position = PlayerMusicManager.getInstance().getCurrentProgress();
        } else if (AddonStreamManager.Companion.getOurInstance() != null) {
            position = AddonStreamManager.Companion.getInstance().getCurrentPosition();
        }
        updatePlayBackState(typeMetadata, stateCompat, mediaInfo, position);
    }

    /**
     * Besides the state, this re-applies the heart rating type and the player's repeat and shuffle
     * modes, so each progress tick also refreshes them. Exceptions are logged rather than thrown
     * back into the player listener callbacks.
     */
    private void updatePlayBackState(int typeMetadata, int stateCompat, MediaInfo mediaInfo, long position) {
        try {
            if (session != null) {
                session.setPlaybackState(getPlaybackState(typeMetadata, stateCompat, mediaInfo, position).build());
                session.setRatingType(RatingCompat.RATING_HEART);
                session.setRepeatMode(getRepeatMode());
                session.setShuffleMode(getShuffleMode());
            }
        } catch (Exception e) {
            GeneralLog.e(tag, e);
        }
    }

    /**
     * Only SHUFFLE_ON maps to SHUFFLE_MODE_ALL; every other player status reads as
     * SHUFFLE_MODE_NONE.
     */
    private int getShuffleMode() {
        int value = PlaybackStateCompat.SHUFFLE_MODE_NONE;
        switch (PlayerMusicManager.getInstance().getShuffleStatus()) {
            case PlayerManager.SHUFFLE_ON:
                value = PlaybackStateCompat.SHUFFLE_MODE_ALL;
                break;
        }
        return value;
    }

    /**
     * REPEAT_ONE and REPEAT_ALL map to their session modes; any other status, including
     * REPEAT_OFF, gives REPEAT_MODE_NONE.
     */
    private int getRepeatMode() {
        int value = PlaybackStateCompat.REPEAT_MODE_NONE;
        switch (PlayerMusicManager.getInstance().getRepeatStatus()) {
            case PlayerManager.REPEAT_ONE:
                value = PlaybackStateCompat.REPEAT_MODE_ONE;
                break;
            case PlayerManager.REPEAT_ALL:
                value = PlaybackStateCompat.REPEAT_MODE_ALL;
                break;
        }
        return value;
    }

    /**
     * Gives "" when extras is null or has no parent id, so callers always receive a non-null
     * string.
     */
    private String getParentIdInBundle(Bundle extras) {
        return extras != null ? extras.getString(BUNDLE_PARENT_ID, "") : "";
    }

    /**
     * Sends an event using Analytics
     *
     * @param action   event action
     * @param nameMenu name of the menu
     */
    private void sendAnalytics(final String action, final @NonNull String nameMenu) {
        // Carousel and playlist-play events go to one fixed category; the menu names come from
        // getTitle.
        AnalyticsManager.getInstance(getApplicationContext()).sendEvent("ANALYTICS_CATEGORY_GOOGLE_MAPS", action, nameMenu);
    }

    /**
     * Voice-assistant play requests are logged under their own category with the played item's
     * name as the label.
     */
    private void sendSearchAnalytics(final @NonNull String nameTrack) {
        AnalyticsManager.getInstance(getApplicationContext())
            .sendEvent("ANALYTICS_CATEGORY_VOICE_ASSISTANT", "ANALYTICS_ACTION_PLAY_REQUEST", nameTrack);
    }

    /**
     * Chooses the analytics label by entity type: the playlist title, or the album, artist name or
     * title of the first original track. For example, an "album" whose first track has album "X"
     * logs "X". An empty track list or a null first track sends nothing; an empty title or an
     * unknown type is logged as an exception.
     */
    private void sendAnalytics(@NonNull final PlaylistVO vo) {
        String entityInfo = vo.getEntityType();
        List<TrackVO> trackVOList = vo.getOriginTrackList();
        switch (entityInfo) {
            case "playlist":
                if (vo.getTitle() != null && !vo.getTitle().isEmpty()) {
                    sendSearchAnalytics(vo.getTitle());
                } else {
                    GeneralLog.logException(new Exception("playlist Title is null or empty"));
                }
                break;
            case "album":
                if (trackVOList != null && !trackVOList.isEmpty() && trackVOList.get(0) != null) {
                    sendSearchAnalytics(trackVOList.get(0).getAlbum());
                }
                break;
            case "artist":
                if (trackVOList != null && !trackVOList.isEmpty() && trackVOList.get(0) != null) {
                    sendSearchAnalytics(trackVOList.get(0).getArtistNameAsString());
                }
                break;
            case "tracks":
                if (trackVOList != null && !trackVOList.isEmpty() && trackVOList.get(0) != null) {
                    sendSearchAnalytics(trackVOList.get(0).getTitle());
                }
                break;
            default:
                GeneralLog.logException(new Exception("There is no analytics for a playlist with EntityInfo " + entityInfo));
        }
    }

    /**
     * The condition reduces to "app in foreground or not background-restricted". The service
     * starts itself with startForegroundService and calls startForeground at once with
     * NOTIFICATION_ID, as the platform requires soon after such a start. Otherwise it throws, and
     * every caller catches the exception and calls stopForeground(false).
     */
    private void tryShowNotification(@NonNull final Notification notification) throws Exception {
        if (Utils.isAppOnForeground(this) || (!Utils.isAppOnForeground(this) && !Utils.isBackgroundRestricted(this))) {
            Intent intent = new Intent(this, MusicPlayerService.class);
            ContextCompat.startForegroundService(this, intent);
            startForeground(PlayerNotificationManager.NOTIFICATION_ID, notification);
            foregroundCompatIsStarted = true;
            GeneralLog.d(tag, "tryShowNotification - isAppOnForeground()");
        } else {
            throw new Exception("can't start foreground service due due background restrictions");
        }
    }

    /**
     * A null media clears the notification and foreground. Otherwise metadata is built
     * asynchronously with type 0, written to the session together with rating, repeat and shuffle,
     * and the notification gets next/previous buttons according to the provider's canNext and
     * canPrevious.
     */
    private void showNotification(@Nullable MediaInfo mediaInfo, final PlaybackStateCompat state) {
        if (mediaInfo == null) {
            hideNotification();
            return;
        }
        // update notification
        musicPlayerServiceProvider.getMediaCompact(0, mediaInfo, metadata -> {
            session.setMetadata(metadata);
            session.setRatingType(RatingCompat.RATING_HEART);
            session.setRepeatMode(getRepeatMode());
            session.setShuffleMode(getShuffleMode());
            showNotification(state,
                playerNotificationManager.getNotification(metadata, state, session.getSessionToken(),
                    musicPlayerServiceProvider.canNext(), musicPlayerServiceProvider.canPrevious()));
        });
    }

    /**
     * Addon variant using type 3 metadata and no next/previous buttons. A null media goes through
     * hideNotification, which resets PlayerMusicManager's notification flag.
     */
    private void showNotificationAddon(@Nullable MediaInfo mediaInfo, final PlaybackStateCompat state) {
        if (mediaInfo == null) {
            hideNotification();
            return;
        }
        // update notification
        musicPlayerServiceProvider.getMediaCompact(3, mediaInfo, metadata -> {
            session.setMetadata(metadata);
            session.setRatingType(RatingCompat.RATING_HEART);
            session.setRepeatMode(getRepeatMode());
            session.setShuffleMode(getShuffleMode());
            showNotificationAddon(state, playerNotificationManager.getNotification(metadata, state, session.getSessionToken(), false, false));
        });
    }

    /**
     * Foreground starts only on STATE_PLAYING while not already foreground. It ends, keeping the
     * notification posted, on STATE_NONE or after a user pause. For example, pause pressed:
     * onPause sets USER_PAUSE_ACTION, the player reports the pause, this drops foreground and
     * deletes the key, and the notify below updates the notification in place.
     */
    private void showNotification(PlaybackStateCompat state, Notification notification) {
        PlayerMusicManager.getInstance().setNotificationActive(true);

        if (!foregroundCompatIsStarted && (state.getState() == PlaybackStateCompat.STATE_PLAYING)) {
            try {
                tryShowNotification(notification);
            } catch (Exception e) {
                GeneralLog.e(tag, "couldn't start foreground service");
                stopForeground(false);
                foregroundCompatIsStarted = false;
            }
        }

        if (foregroundCompatIsStarted && (state.getState() == PlaybackStateCompat.STATE_NONE
            || MemCacheHelper.getInstance().getMemCache(USER_PAUSE_ACTION, false))) {
            stopForeground(false);
            foregroundCompatIsStarted = false;
            MemCacheHelper.getInstance().deleteFromCache(USER_PAUSE_ACTION);
            GeneralLog.d(tag, "showNotification - stopForeground(false)");
        }
        // Posting with the same id as startForeground replaces the foreground notification rather
        // than adding a second one.
        playerNotificationManager.getNotificationManager().notify(PlayerNotificationManager.NOTIFICATION_ID, notification);
    }

    /**
     * Same foreground rules as the main overload, but it marks AddonStreamManager's notification
     * as active.
     */
    private void showNotificationAddon(PlaybackStateCompat state, Notification notification) {
        AddonStreamManager.Companion.getInstance().setNotificationActive(true);

        if (!foregroundCompatIsStarted && (state.getState() == PlaybackStateCompat.STATE_PLAYING)) {
            try {
                tryShowNotification(notification);
            } catch (Exception e) {
                GeneralLog.e(tag, "couldn't start foreground service");
                stopForeground(false);
                foregroundCompatIsStarted = false;
            }
        }

        if (foregroundCompatIsStarted && (state.getState() == PlaybackStateCompat.STATE_NONE
            || MemCacheHelper.getInstance().getMemCache(USER_PAUSE_ACTION, false))) {
            stopForeground(false);
            foregroundCompatIsStarted = false;
            MemCacheHelper.getInstance().deleteFromCache(USER_PAUSE_ACTION);
            GeneralLog.d(tag, "showNotification - stopForeground(false)");
        }
        playerNotificationManager.getNotificationManager().notify(PlayerNotificationManager.NOTIFICATION_ID, notification);
    }

    /**
     * Used while an ad plays: type 2 metadata with no media, no rating, repeat and shuffle set to
     * -1, and the empty notification. Unlike the media paths, it starts foreground whatever the
     * playback state, as long as foreground is not already on.
     */
    private void showAdNotification() {
        PlayerMusicManager.getInstance().setNotificationActive(true);

        // update notification
        musicPlayerServiceProvider.getMediaCompact(2, null, metadata -> {
            session.setMetadata(metadata);
            session.setRatingType(RatingCompat.RATING_NONE);
            session.setRepeatMode(-1);
            session.setShuffleMode(-1);
            final Notification notification = playerNotificationManager.getEmptyNotification(metadata, session.getSessionToken());

            if (!foregroundCompatIsStarted) {
                try {
                    tryShowNotification(notification);
                } catch (Exception e) {
                    GeneralLog.e(tag, "couldn't start foreground service");
                    stopForeground(false);
                    foregroundCompatIsStarted = false;
                }
            }
            playerNotificationManager.getNotificationManager().notify(PlayerNotificationManager.NOTIFICATION_ID, notification);
        });
    }

    /**
     * stopForeground(true) also removes the notification, so this is the path that clears it,
     * unlike the stopForeground(false) calls that keep it posted.
     */
    private void hideNotification() {
        GeneralLog.d(tag, "hideNotification - stopForeground(true)");
        PlayerMusicManager.getInstance().setNotificationActive(false);
        stopForeground(true);
        foregroundCompatIsStarted = false;
    }

    // para reproducir video addon
    private void hideNotificationAddon() {
        GeneralLog.d(tag, "hideNotification - stopForeground(true)");
        AddonStreamManager.Companion.getInstance().setNotificationActive(false);
        stopForeground(true);
        foregroundCompatIsStarted = false;
    }

    /**
     * Applies a media change in three steps: metadata (possibly skipped when the id is unchanged),
     * playback state using PlayerMusicManager's current state, then the home-screen widget.
     */
    private void updateAllMediaInfo(int typeMetadata, MediaInfo mediaInfo) {
        updateMetaData(typeMetadata, mediaInfo);
        updatePlayBackState(typeMetadata, PlayerMusicManager.getInstance().getPlayBackState(), mediaInfo);
        WidgetUtil.updateWidget(getApplicationContext(), WidgetUtil.ActionType.ACTION_MEDIA_CHANGE);
    }

    /**
     * Rebuilds metadata only when the media id differs from the session's stored media id. A null
     * mediaInfo or no stored metadata always rebuilds. For example, stored id "a" and new id "a"
     * does nothing, while "b" rebuilds. The provider answers asynchronously.
     */
    private void updateMetaData(int typeMetadata, MediaInfo mediaInfo) {
        MediaControllerCompat mediaController = session.getController();
        MediaMetadataCompat metadata = mediaController.getMetadata();

        // check to avoid updating MediainfoCompat if they are equals
        if (mediaInfo == null || metadata == null ||
            !mediaInfo.getId().equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
            musicPlayerServiceProvider.getMediaCompact(typeMetadata, mediaInfo, mediaCompact -> session.setMetadata(mediaCompact));
        }
    }

    /** A media client's request names an item the server does not have: the session's state says so. */
    private void reportNotPlayable(String id) {
        GeneralLog.w(tag, "not playable: " + id);
        // The error state is built from scratch with position 0 and speed 0 and the localized "not
        // available" text; the next updatePlayBackState from a listener replaces it.
        session.setPlaybackState(new PlaybackStateCompat.Builder().setActions(DEFAULT_ACTIONS)
                .setState(PlaybackStateCompat.STATE_ERROR, 0, 0)
                .setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, getTitle("not_available_content_message")).build());
    }

    /**
     * Localized strings by key from ApaManager metadata, used for analytics labels and the
     * not-playable message.
     */
    private String getTitle(final @NonNull String key) {
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    /**
     * Receives every transport control, command and media button for the session and forwards them
     * to one or both player singletons. Handlers usually check ourInstance / getOurInstance()
     * before touching a manager, so they act only on players that already exist.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        /**
         * Shadows the service's tag field, so logs inside the callback use the callback class
         * name.
         */
        private final String tag = this.getClass().getSimpleName();
        private final @NonNull Context context;

        public MediaSessionCallback(final @NonNull Context context) {
            this.context = context;
        }

        /**
         * Read when building album and podcast repositories, so play-by-id requests use offline
         * data in offline mode.
         */
        private boolean isOffline() {
            return Connectivity.isOfflineMode(context);
        }

        private boolean isPreview() {
            return MySubscription.isPreview(context);
        }

        /**
         * Both players get the seek if both instances exist; there is no check of which one is
         * playing.
         */
        @Override
        public void onSeekTo(long pos) {
            GeneralLog.i(this.tag, "onSeekTo");
            GeneralLog.d(this.tag, "pos: " + pos);
            if (PlayerMusicManager.ourInstance != null) {
                PlayerMusicManager.getInstance().seekTo(pos);
            }
            if (AddonStreamManager.Companion.getOurInstance() != null) {
                AddonStreamManager.Companion.getInstance().seekTo(pos);
            }
        }

        /**
         * The main player skips ahead an interval only while a podcast plays; the addon player, if
         * it exists, always does.
         */
        @Override
        public void onFastForward() {
            GeneralLog.i(this.tag, "onFastForward");
            if (PlayerMusicManager.ourInstance != null && PlayerMusicManager.getInstance().isPlayingPodcast()) {
                PlayerMusicManager.getInstance().nextInterval();
            }
            if (AddonStreamManager.Companion.getOurInstance() != null) {
                AddonStreamManager.Companion.getInstance().nextInterval();
            }
        }

        /**
         * The main player steps back an interval whenever it is playing, which is wider than
         * onFastForward's podcast-only check.
         */
        @Override
        public void onRewind() {
            GeneralLog.i(this.tag, "onRewind");
            if (PlayerMusicManager.ourInstance != null && PlayerMusicManager.getInstance().isPlaying()) {
                PlayerMusicManager.getInstance().backInterval();
            }
            if (AddonStreamManager.Companion.getOurInstance() != null) {
                AddonStreamManager.Companion.getInstance().backInterval();
            }
        }

        @Override
        public void onSkipToNext() {
            GeneralLog.i(this.tag, "onSkipToNext");
            if (PlayerMusicManager.ourInstance != null) {
                MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
                // For PODCAST media, skip means an interval jump rather than a track change; the
                // addon player always jumps an interval.
                boolean isVideo = mediaInfo != null && mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST;
                if (isVideo) {
                    PlayerMusicManager.getInstance().nextInterval();
                } else {
                    PlayerMusicManager.getInstance().next();
                }
            }
            if (AddonStreamManager.Companion.getOurInstance() != null) {
                AddonStreamManager.Companion.getInstance().nextInterval();
            }
        }

        @Override
        public void onSkipToPrevious() {
            GeneralLog.i(this.tag, "onSkipToPrevious");
            if (PlayerMusicManager.ourInstance != null) {
                MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
                // Mirrors onSkipToNext: podcasts step back an interval, other media go to the
                // previous track.
                boolean isVideo = mediaInfo != null && mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST;
                if (isVideo) {
                    PlayerMusicManager.getInstance().backInterval();
                } else {
                    PlayerMusicManager.getInstance().previous();
                }
            }
            if (AddonStreamManager.Companion.getOurInstance() != null) {
                AddonStreamManager.Companion.getInstance().backInterval();
            }
        }

        /**
         * The main player is reached through getInstance() with no ourInstance check, unlike the
         * other handlers; the addon resumes only if its instance exists.
         */
        @Override
        public void onPlay() {
            GeneralLog.i(this.tag, "onPlay");
            // replay SDK
            PlayerMusicManager.getInstance().play();
            // addon
            if (AddonStreamManager.Companion.getOurInstance() != null) {
                AddonStreamManager.Companion.getInstance().play();
            }
        }

        @Override
        public void onPause() {
            GeneralLog.i(this.tag, "onPause");
            // Set before pausing so that the state change the pause triggers finds the flag and
            // releases foreground in showNotification.
            MemCacheHelper.getInstance().addMemCache(USER_PAUSE_ACTION, true);

            if (PlayerMusicManager.ourInstance != null) {
                PlayerMusicManager.getInstance().pause();
            }
            if (AddonStreamManager.Companion.getOurInstance() != null) {
                AddonStreamManager.Companion.getInstance().pause();
            }
        }

        @Override
        public void onStop() {
            GeneralLog.i(this.tag, "onStop");
            if (PlayerMusicManager.ourInstance != null) {
                PlayerMusicManager.getInstance().stop();
            }
            if (AddonStreamManager.Companion.getOurInstance() != null) {
                AddonStreamManager.Companion.getInstance().stop();
            }
        }

        /**
         * Supported modes are applied to the player and echoed to the session. GROUP and INVALID
         * are logged and the session is reset to the player's current mode through getRepeatMode,
         * so controllers do not show a mode the player lacks. Any other value changes nothing.
         */
        @Override
        public void onSetRepeatMode(final int repeatMode) {
            GeneralLog.i(this.tag, "onSetRepeatMode");
            GeneralLog.d(this.tag, "repeatMode: " + repeatMode);
            switch (repeatMode) {
                case PlaybackStateCompat.REPEAT_MODE_NONE:
                    GeneralLog.d(this.tag, "REPEAT_MODE_NONE");
                    PlayerMusicManager.getInstance().repeat(PlayerManager.REPEAT_OFF);
                    session.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
                    break;
                case PlaybackStateCompat.REPEAT_MODE_ONE:
                    GeneralLog.d(this.tag, "REPEAT_MODE_ONE");
                    PlayerMusicManager.getInstance().repeat(PlayerManager.REPEAT_ONE);
                    session.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
                    break;
                case PlaybackStateCompat.REPEAT_MODE_ALL:
                    GeneralLog.d(this.tag, "REPEAT_MODE_ALL");
                    PlayerMusicManager.getInstance().repeat(PlayerManager.REPEAT_ALL);
                    session.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
                    break;
                case PlaybackStateCompat.REPEAT_MODE_GROUP:
                    GeneralLog.d(this.tag, "REPEAT_MODE_GROUP");
                    GeneralLog.logException(new Exception("repeat mode not supported by Example Audio"));
                    session.setRepeatMode(getRepeatMode());
                    break;
                case PlaybackStateCompat.REPEAT_MODE_INVALID:
                    GeneralLog.d(this.tag, "REPEAT_MODE_INVALID");
                    GeneralLog.logException(new Exception("repeat mode not supported by Example Audio"));
                    session.setRepeatMode(getRepeatMode());
                    break;
            }
        }

        /**
         * Same scheme as repeat: NONE and ALL are applied and echoed; GROUP and INVALID are logged
         * and the session is reset from getShuffleMode.
         */
        @Override
        public void onSetShuffleMode(final int shuffleMode) {
            GeneralLog.i(this.tag, "onSetShuffleMode");
            GeneralLog.d(this.tag, "shuffleMode: " + shuffleMode);
            switch (shuffleMode) {
                case PlaybackStateCompat.SHUFFLE_MODE_NONE:
                    GeneralLog.d(this.tag, "SHUFFLE_MODE_NONE");
                    PlayerMusicManager.getInstance().setShuffleStatus(PlayerManager.SHUFFLE_OFF);
                    session.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
                    break;
                case PlaybackStateCompat.SHUFFLE_MODE_ALL:
                    GeneralLog.d(this.tag, "SHUFFLE_MODE_ALL");
                    PlayerMusicManager.getInstance().setShuffleStatus(PlayerManager.SHUFFLE_ON);
                    session.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                    break;
                case PlaybackStateCompat.SHUFFLE_MODE_GROUP:
                    GeneralLog.d(this.tag, "SHUFFLE_MODE_GROUP");
                    GeneralLog.logException(new Exception("shuffle mode not supported by Example Audio"));
                    session.setShuffleMode(getShuffleMode());
                    break;
                case PlaybackStateCompat.SHUFFLE_MODE_INVALID:
                    GeneralLog.d(this.tag, "SHUFFLE_MODE_INVALID");
                    GeneralLog.logException(new Exception("shuffle mode not supported by Example Audio"));
                    session.setShuffleMode(getShuffleMode());
                    break;
            }
        }

        /**
         * Only heart ratings act: hasHeart() becomes the favorite state of the current item and
         * the heart rating type is re-asserted. Other styles are only logged.
         */
        @Override
        public void onSetRating(final RatingCompat rating) {
            GeneralLog.i(this.tag, "onSetRating");
            GeneralLog.d(this.tag, "rating: " + rating);
            switch (rating.getRatingStyle()) {
                case RatingCompat.RATING_HEART:
                    if (rating.hasHeart()) {
                        GeneralLog.d(this.tag, "like");
                    } else {
                        GeneralLog.d(this.tag, "don't like");
                    }
                    session.setRatingType(RatingCompat.RATING_HEART);
                    PlayerMusicManager.getInstance().setFavorite(rating.hasHeart());
                    break;
                case RatingCompat.RATING_NONE:
                case RatingCompat.RATING_3_STARS:
                case RatingCompat.RATING_4_STARS:
                case RatingCompat.RATING_5_STARS:
                case RatingCompat.RATING_PERCENTAGE:
                case RatingCompat.RATING_THUMB_UP_DOWN:
                    GeneralLog.w(this.tag, "rating style not supported by Example Audio");
                    break;
            }
        }

        /**
         * Same behaviour as the one-argument overload; the extras are only logged.
         */
        @Override
        public void onSetRating(final RatingCompat rating, final Bundle extras) {
            GeneralLog.i(this.tag, "onSetRating");
            GeneralLog.d(this.tag, "rating: " + rating);
            GeneralLog.d(this.tag, "extras: " + extras);
            switch (rating.getRatingStyle()) {
                case RatingCompat.RATING_HEART:
                    if (rating.hasHeart()) {
                        GeneralLog.d(this.tag, "like");
                    } else {
                        GeneralLog.d(this.tag, "don't like");
                    }
                    session.setRatingType(RatingCompat.RATING_HEART);
                    PlayerMusicManager.getInstance().setFavorite(rating.hasHeart());
                    break;
                case RatingCompat.RATING_NONE:
                case RatingCompat.RATING_3_STARS:
                case RatingCompat.RATING_4_STARS:
                case RatingCompat.RATING_5_STARS:
                case RatingCompat.RATING_PERCENTAGE:
                case RatingCompat.RATING_THUMB_UP_DOWN:
                    GeneralLog.w(this.tag, "rating style not supported by Example Audio");
                    break;
            }
        }

        /**
         * Voice search playback. Requests are dropped when the driving-mode config is off or the
         * user is logged out. An empty query resumes, restores previous content, or falls back to
         * the default playlist. Other queries go to the provider's search.
         */
        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            GeneralLog.i(tag, "onPlayFromSearch");
            GeneralLog.d(tag, "query: " + query);
            GeneralLog.d(tag, "extras: " + extras);

            if (!isEnabledPlayFromSearch()) {
                return;
            }

            if (!LoginRegisterReq.isLogged(context)) {
                return;
            }

            // Empty query: resume, replay previous content or play the default playlist
            if (TextUtils.isEmpty(query)) {
                // Existing controls mean a player is already set up, so plain play() resumes it.
                if (PlayerMusicManager.getInstance().getControls() != null) {
                    PlayerMusicManager.getInstance().play();
                } else {
                    // Fallback chain: if previous content exists, try to restore it; if restoring
                    // fails, or nothing was saved, play the default playlist. A null default
                    // playlist plays nothing.
                    PlayerMusicManager.getInstance().hasPreviousMediaContent(result -> {
                        if (result) {
                            PlayerMusicManager.getInstance().prepareAndPlayPreviousContent(result1 -> {
                                if (!result1) {
                                    musicPlayerServiceProvider.getDefaultPlaylist(vo -> {
                                        if (vo != null) {
                                            PlayerMusicManager.getInstance().playPlaylist(vo);
                                            sendAnalytics(vo);
                                        }
                                    });
                                }
                            });
                        } else {
                            musicPlayerServiceProvider.getDefaultPlaylist(vo -> {
                                if (vo != null) {
                                    PlayerMusicManager.getInstance().playPlaylist(vo);
                                    sendAnalytics(vo);
                                }
                            });
                        }
                    });

                }
            } else {
                musicPlayerServiceProvider.search(query, extras, new SearchUtil.FindResultCallback() {
                    @Override
                    public void onPlaylistFound(final @NonNull PlaylistVO vo) {
                        PlayerMusicManager.getInstance().playPlaylist(vo);
                        sendAnalytics(vo);
                    }

                    @Override
                    public void onRadioFound(final @NonNull Radio radio) {
                        // Radio matches play without analytics; only playlist matches record the
                        // search.
                        PlayerMusicManager.getInstance().playRadio(radio);
                    }

                    @Override
                    public void onNoResultsFound() {
                        GeneralLog.d(tag, "MusicPlayerServiceProvider.search No Results Found");
                    }
                });
            }

        }

        /**
         * The prepare callbacks only log; nothing is preloaded before a play request.
         */
        @Override
        public void onPrepare() {
            GeneralLog.i(this.tag, "onPrepare");
        }

        @SuppressWarnings("all")
        @Override
        public void onPrepareFromMediaId(final String mediaId, final Bundle extras) {
            GeneralLog.i(this.tag, "onPrepareFromMediaId");
            GeneralLog.d(this.tag, "mediaId: " + mediaId);
            GeneralLog.d(this.tag, "extras: " + extras);
        }

        /**
         * Play request from a media id. Gates in order: logged in, release the addon player if it
         * is playing, ignore while an ad plays, reject an empty id. Then the session is reset
         * through commands and the id is decoded and played.
         */
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            GeneralLog.i(this.tag, "onPlayFromMediaId");
            GeneralLog.d(this.tag, "mediaId: " + mediaId);
            GeneralLog.d(this.tag, "extras: " + extras);

            if (!LoginRegisterReq.isLogged(context)) {
                GeneralLog.w(this.tag, "user is not logged");
                return;
            }
            // The addon player is released first so the two players do not play at the same time.
            if (AddonStreamManager.Companion.getInstance().isPlaying()) {
                AddonStreamManager.Companion.getInstance().release();
            }
            if (PlayerMusicManager.getInstance().isPlayingAd()) {
                GeneralLog.w(this.tag, "do nothing, playing ad");
                return;
            }
            if (Util.isEmpty(mediaId)) {
                GeneralLog.w(this.tag, "mediaId parameter is null or empty");
                return;
            }
            // Sends COMMAND_CLEAR, COMMAND_HIDE_NOTIFICATION_ADDON and COMMAND_UPDATE_LISTENER
            // back to this service through a controller. They are sent from onConnected, once the
            // helper's connection completes, not before the code below runs.
            new CustomMediaHelper(MyApplication.getAppContext()) {
                @Override
                public void onConnected(@NonNull MediaControllerCompat mediaController) {
                    mediaController.sendCommand(COMMAND_CLEAR, null, null);
                    mediaController.sendCommand(COMMAND_HIDE_NOTIFICATION_ADDON, null, null);
                    mediaController.sendCommand(COMMAND_UPDATE_LISTENER, null, null);
                }
            }.onStart();
            // Top tracks have a fixed id with no tokens and are fetched fresh by playTopTracks.
            if ("MEDIA_ID_TOP_TRACKS".equals(mediaId)) {
                playTopTracks();
            } else {
                try {
                    // StringTokenizer treats every character of MediaHelper.TOKEN as a delimiter.
                    // The first token is the entity type, the second the id, and "dj" ids carry a
                    // third token, the track number. For example, "album" + TOKEN + "123" calls
                    // playAlbumById("123").
                    StringTokenizer st = new StringTokenizer(mediaId, MediaHelper.TOKEN);
                    String entityInfo = st.nextToken();
                    String id;
                    switch (entityInfo) {
                        case "album":
                            id = st.nextToken();
                            playAlbumById(id);
                            break;
                        case "artist":
                            id = st.nextToken();
                            playArtistById(id);
                            break;
                        case "dj":
                            id = st.nextToken();
                            String numTrack = st.nextToken();
                            playDjById(id, numTrack);
                            break;
                        case "playlist":
                            id = st.nextToken();
                            playPlaylistById(id);
                            break;
                        case "radio":
                            id = st.nextToken();
                            playRadioById(id);
                            break;
                        case "podcast":
                            id = st.nextToken();
                            playPodcastById(id);
                            break;
                    }
                } catch (NoSuchElementException e) {
                    GeneralLog.logException(e);
                }
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onPrepareFromSearch(final String query, final Bundle extras) {
            GeneralLog.i(this.tag, "onPrepareFromSearch");
            GeneralLog.d(this.tag, "query: " + query);
            GeneralLog.d(this.tag, "extras: " + extras);
        }

        /**
         * Commands come from clients and from this service's own CustomMediaHelper. Unknown
         * commands are ignored.
         */
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            GeneralLog.i(this.tag, "onCommand");
            GeneralLog.d(this.tag, "command: " + command);
            GeneralLog.d(this.tag, "extras: " + extras);
            GeneralLog.d(this.tag, "cb: " + cb);
            switch (command) {
                case COMMAND_SHOW_NOTIFICATION:
                    // A notification is shown only when there is current media and player
                    // controls; the state is built with position 0.
                    if (PlayerMusicManager.getInstance() != null &&
                        PlayerMusicManager.getInstance().getCurrentMediaInfo() != null &&
                        PlayerMusicManager.getInstance().getControls() != null) {
                        MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
                        int stateCompat = PlayerMusicManager.getInstance().getPlayBackState();
                        PlaybackStateCompat state = getPlaybackState(0, stateCompat,
                            mediaInfo).build();
                        showNotification(mediaInfo, state);
                    }
                    break;
                case COMMAND_SHOW_NOTIFICATION_ADDON:
                    // For the addon, only the instance is checked; a null current media leads
                    // showNotificationAddon to hide instead.
                    if (AddonStreamManager.Companion.getOurInstance() != null) {
                        MediaInfo mediaInfo = AddonStreamManager.Companion.getInstance().getCurrentMediaInfo();
                        int stateCompat = AddonStreamManager.Companion.getInstance().getPlayBackState();
                        PlaybackStateCompat state = getPlaybackState(3, stateCompat,
                            mediaInfo).build();
                        showNotificationAddon(mediaInfo, state);
                    }
                    break;
                case COMMAND_SHOW_AD_NOTIFICATION:
                    showAdNotification();
                    break;
                case COMMAND_HIDE_NOTIFICATION:
                    hideNotification();
                    // stopForeground(true) only removes a notification tied to foreground; the
                    // explicit cancel also removes one posted by notify while not foreground.
                    playerNotificationManager.getNotificationManager().cancel(PlayerNotificationManager.NOTIFICATION_ID);
                    break;
                // para reproducir video addon
                case COMMAND_HIDE_NOTIFICATION_ADDON:
                    hideNotificationAddon();
                    playerNotificationManager.getNotificationManager().cancel(PlayerNotificationManager.NOTIFICATION_ID);
                    break;
                case COMMAND_LOGIN:
                case COMMAND_LOGOUT:
                case COMMAND_ONLINE:
                case COMMAND_OFFLINE:
                    refresh(command);
                    break;
                case COMMAND_UPDATE_LISTENER:
                    addPlayerListener();
                    break;
                case COMMAND_UPDATE_LISTENER_ADDON:
                    addPlayerListenerAddon();
                    break;
                case COMMAND_CLEAR:
                    // Resets the session to empty type 1 metadata, an actions-only state, no
                    // rating and repeat/shuffle -1. Clients reload the roots only inside the
                    // callback, after the reset is applied.
                    musicPlayerServiceProvider.getMediaCompact(1, null,
                        emptyMetadata -> {
                            // clear all info
                            PlaybackStateCompat.Builder stateCompat = new PlaybackStateCompat.Builder();
                            stateCompat.setActions(DEFAULT_ACTIONS);
                            session.setMetadata(emptyMetadata);
                            session.setPlaybackState(stateCompat.build());
                            session.setRatingType(RatingCompat.RATING_NONE);
                            session.setRepeatMode(-1);
                            session.setShuffleMode(-1);

                            refresh(command);
                        });
                    break;
            }
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            GeneralLog.i(this.tag, "onCustomAction");
            GeneralLog.d(this.tag, "action: " + action);
            GeneralLog.d(this.tag, "extras: " + extras);
            super.onCustomAction(action, extras);
            switch (action) {
                case "waze.favorite":
                    PlayerMusicManager.getInstance().toggleFavorite();
                    break;
                case "SEEK_15_SECONDS_BACK":
                    onRewind();
                    break;
                case "SEEK_15_SECONDS_FORWARD":
                    onFastForward();
                    break;
                default:
                    GeneralLog.logException(new Exception("Unrecognized action: " + action));
            }
        }

        /**
         * Chooses the target by whether the main player instance exists; otherwise it uses the
         * addon player. Only ACTION_DOWN media-button events with existing controls are handled
         * here; key-up events, unknown keycodes and missing controls fall through to super.
         */
        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            GeneralLog.i(this.tag, "onMediaButtonEvent");
            GeneralLog.d(this.tag, "mediaButtonIntent: " + mediaButtonIntent);

            String.valueOf("is null==" + PlayerMusicManager.getInstance().getControls() != null);
            String.valueOf("is null==" + PlayerMusicManager.ourInstance != null);
            String.valueOf("is null==" + AddonStreamManager.Companion.getInstance().getControls() != null);

            if (PlayerMusicManager.ourInstance != null) {
                if (PlayerMusicManager.getInstance().getControls() != null
                    && Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction())) {
                    KeyEvent extra =
                        (KeyEvent) mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    if (extra != null && extra.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (extra.getKeyCode()) {
                            // Play/pause toggles from the current state. When the player is
                            // neither playing nor paused, false is returned without consulting
                            // super.
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                if (PlayerMusicManager.getInstance().isPlaying()) {
                                    onPause();
                                    return true;
                                } else if (PlayerMusicManager.getInstance().isPaused()) {
                                    onPlay();
                                    return true;
                                } else {
                                    return false;
                                }
                            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                                onFastForward();
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                // For podcasts, next and previous step by interval instead of
                                // changing tracks.
                                if (PlayerMusicManager.getInstance().isPlayingPodcast()) {
                                    onFastForward();
                                } else {
                                    onSkipToNext();
                                }
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                onPlay();
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                if (PlayerMusicManager.getInstance().isPlayingPodcast()) {
                                    onRewind();
                                } else {
                                    onSkipToPrevious();
                                }
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                onPause();
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_REWIND:
                                onRewind();
                                return true;
                            default:
                                GeneralLog.w(this.tag, "unknown keycode: " + extra.getKeyCode());
                        }
                    }
                }
            } else {
                if (AddonStreamManager.Companion.getInstance().getControls() != null
                    && Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction())) {
                    KeyEvent extra =
                        (KeyEvent) mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    if (extra != null && extra.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (extra.getKeyCode()) {
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                if (AddonStreamManager.Companion.getInstance().isPlaying()) {
                                    onPause();
                                    return true;
                                } else if (AddonStreamManager.Companion.getInstance().isPaused()) {
                                    onPlay();
                                    return true;
                                } else {
                                    return false;
                                }
                            // The addon player has no tracks, so next and fast forward both jump
                            // forward, and previous and rewind both jump back.
                            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                onFastForward();
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                onPlay();
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            case KeyEvent.KEYCODE_MEDIA_REWIND:
                                onRewind();
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                onPause();
                                return true;
                            default:
                                GeneralLog.w(this.tag, "unknown keycode Addon: " + extra.getKeyCode());
                        }
                    }
                }
            }
            return super.onMediaButtonEvent(mediaButtonIntent);
        }

        // region private helper method for dispatch media operation.

        private void refresh(final String command) {
            GeneralLog.i(tag, "some children have changed in some way.");
            final Bundle extras = new Bundle();
            extras.putString("reason", "connectivity change " + command);

            MusicPlayerService.this.notifyChildrenChanged("MEDIA_ID_ANDROID_AUTO", extras);
            MusicPlayerService.this.notifyChildrenChanged("ROOT_ANDROID_AUTO", extras);
            MusicPlayerService.this.notifyChildrenChanged("ROOT_ID_DRIVING_MODE_ALL", extras);
            MusicPlayerService.this.notifyChildrenChanged("ROOT_DRIVING_MODE_RECOMMENDATIONS", extras);
            MusicPlayerService.this.notifyChildrenChanged("ROOT_ID_SELF", extras);
            MusicPlayerService.this.notifyChildrenChanged("MEDIA_ID_WAZE", extras);
        }

        /**
         * Plays an album from position 0. A preview user asking for the album already playing is
         * ignored. Tracks come from the repository, offline when in offline mode.
         */
        private void playAlbumById(@NonNull final String albumId) {
            GeneralLog.d(tag, "playAlbumById: " + albumId);

            if (isPreview() && PlayerMusicManager.getInstance().isAlreadyPlayingThisList(albumId)) {
                GeneralLog.w(tag, "is already playing this album");
                return;
            }

            final String entityInfo = "album";

            final AlbumRepositoryImpl albumRepository = new AlbumRepositoryImpl(context, isOffline());
            albumRepository.getAlbumTracks(albumId, new BaseRepository.OnCallbackRepository<List<TrackVO>>() {
                @Override
                public void onSuccess(final List<TrackVO> albumVOS) {
                    // Album tracks always start from position 0. A repository error plays nothing
                    // and is reported on the session.
                    playTracks(albumVOS, 0, entityInfo);
                }

                @Override
                public void onError(final Throwable throwable) {
                    reportNotPlayable(albumId);
                }
            });
        }

        /**
         * Fetches the artist's tracks through the request queue and plays them as an "artist"
         * playlist from the first track; both track lists are fresh copies.
         */
        private void playArtistById(@NonNull final String artistId) {
            GeneralLog.d(tag, "playArtistById: " + artistId);
            final String entityInfo = "artist";
            final ArtistTracksTask task = new ArtistTracksTask(context, artistId);
            task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List<TrackVO>>) trackVOS -> {
                final PlaylistVO vo = new PlaylistVO();
                vo.setPosition(0);
                vo.setEntityType(entityInfo);
                vo.setArtistID(artistId);
                vo.setTrackList(new ArrayList<>(trackVOS));
                vo.setOriginTrackList(new ArrayList<>(trackVOS));
                PlayerMusicManager.getInstance().playPlaylist(vo);
            });
            RequestMusicManager.getInstance().addRequest(task);
        }

        /**
         * The track list and origin track list are separate copies, so reordering one (for example
         * by shuffle) leaves the other and the caller's list unchanged.
         */
        public void playTracks(List<TrackVO> trackVO, int position, String entityInfo) {
            PlaylistVO vo = new PlaylistVO();
            vo.setPosition(position);
            vo.setTrackList(new ArrayList<>(trackVO));
            vo.setEntityType(entityInfo);
            vo.setOriginTrackList(new ArrayList<>(trackVO));

            PlayerMusicManager.getInstance().playPlaylist(vo);
        }

        /**
         * Finds the DJ in the app metadata and plays the first song whose track number equals
         * numTrack. The streaming URL is the static files host plus the song's relative URL. An
         * unknown DJ or track number plays nothing.
         */
        private void playDjById(@NonNull final String djId, @NonNull final String numTrack) {
            GeneralLog.d(tag, "playDjById: " + djId + ", numTrack: " + numTrack);
            final DJ dj = Util.findDjInApa(djId);
            if (dj != null) {
                for (final DjSong song : dj.getSongList()) {
                    if (Integer.parseInt(numTrack) == song.getNumTrack()) {
                        song.setUrlStreaming(RequestMusicManager.getStaticFilesHost(context) + song.getUrlTrack());
                        PlayerMusicManager.getInstance().playDjSong(song);
                        break;
                    }
                }
            }
        }

        /**
         * Preview users cannot restart the list already playing. Analytics for the play are sent
         * before the empty-list check, so an empty playlist is still counted but does not play.
         */
        private void playPlaylistById(@NonNull final String playlistId) {
            GeneralLog.d(tag, "playPlaylistById: " + playlistId);
            if (isPreview() && PlayerMusicManager.getInstance().isAlreadyPlayingThisList(playlistId)) {
                GeneralLog.w(tag, "is already playing this list");
                return;
            }

            musicPlayerServiceProvider.getPlaylistsById(playlistId, vo -> {
                if (vo != null) {
                    sendAnalytics("ANALYTICS_ACTION_PLAYLIST", vo.getTitle());
                    if (vo.getOriginTrackList() == null || vo.getOriginTrackList().isEmpty()) {
                        GeneralLog.w(tag, "can't play empty playlist");
                    } else {
                        // The parent id comes from the session extras written in onGetRoot, so the
                        // provider knows which client asked.
                        musicPlayerServiceProvider.sendAnalyticsPlaylist(getParentIdInBundle(session.getController().getExtras()), vo);
                        updatePlayBackState(1,
                            PlayerMusicManager.getInstance().getPlayBackState(), PlayerMusicManager.getInstance().getCurrentMediaInfo());
                        // Playback starts through PlayerSwitcher, and the listener is re-added
                        // afterwards so session updates continue.
                        PlayerSwitcher.getInstance().playPlaylist(vo);
                        addPlayerListener();
                    }
                } else {
                    GeneralLog.logException(new Exception("null playlist"));
                }
            });
        }

        private void playPodcastById(@NonNull final String podcastId) {
            // Hyphens in the id become underscores before lookup; for example "ab-cd" is looked up
            // as "ab_cd".
            String formatId = podcastId.replace("-", "_");
            GeneralLog.d(tag, "playPodcastById: " + formatId);
            PodcastRepositoryImpl podcastRepository = new PodcastRepositoryImpl(context);
            podcastRepository.findPodcastByIdWithEpisodes(formatId, isOffline(), new OnPodcastCallback<Podcast>() {
                @Override
                public void onError(@Nullable Throwable error) {
                    GeneralLog.e(tag, error);
                }

                @Override
                public void onSuccess(Podcast podcast) {
                    // Only a podcast with at least one episode plays; errors are only logged.
                    if (podcast != null && !podcast.getEpisodes().isEmpty()) {
                        PlayerMusicManager.getInstance().playPodcast(podcast);
                    }
                }
            });
        }

        private void playRadioById(@NonNull final String radioId) {
            GeneralLog.d(tag, "playRadioById: " + radioId);
            final DarstationsTask task = new DarstationsTask(context, radioId);
            task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Darstations>) response -> {
                final Darstations.ResultBean.Station station = RadioUtils.getStation(radioId, response);
                // If the radio id is not in the response, nothing plays and the session reports it.
                if (station != null) PlayerMusicManager.getInstance().playRadio(RadioUtils.getRadio(station));
                else reportNotPlayable(radioId);
            });
            RequestMusicManager.getInstance().addRequest(task);
        }

        private void playTopTracks() {
            final GetAppTopsTask task = new GetAppTopsTask(context);
            // The request uses the stored country code. The chart is played as a "tracks" playlist
            // from position 0 with playlist type 79.
            task.setCt(Store.getCountryCode(context));
            task.setOnRequestSuccess(vo -> {
                final List<TrackVO> tracks = vo.getTracks();
                final PlaylistVO playlist = new PlaylistVO();
                playlist.setPosition(0);
                playlist.setTrackList(new ArrayList<>(tracks));
                playlist.setOriginTrackList(new ArrayList<>(tracks));
                playlist.setEntityType("tracks");
                playlist.setPlaylistType(79);
                PlayerMusicManager.getInstance().playPlaylist(playlist);
            });
            RequestMusicManager.getInstance().addRequest(task);
        }
        // endregion
    }

    /**
     * Main-player listener: turns PlayerMusicManager events into session metadata, playback state,
     * widget updates and notification changes, always with metadata type 0, or type 1 when
     * clearing.
     */
    public class PlayerListener implements PlayerManager.MusicServiceListener {
        private PlayerListener() {
        }

        @Override
        public void onMediaChange(MediaInfo mediaInfo, int action) {
            updateAllMediaInfo(0, mediaInfo);
        }

        @Override
        public void onMediaChangeDuration() {
            GeneralLog.d(tag, " onMediaChangeDuration");
            if (PlayerMusicManager.getInstance().getCurrentMediaInfo() != null) {
                updateMetaData(0, PlayerMusicManager.getInstance().getCurrentMediaInfo());
            }
        }

        /**
         * Ignored with no current media. After updating the state and widget, the notification is
         * refreshed while active, or first shown on PLAYING when not foreground, which starts
         * foreground. Otherwise STOPPED and NONE publish a cleared type-1 state. For example,
         * first PLAYING after launch shows the notification and enters foreground.
         */
        @Override
        public void onPlaybackStateChange(int state) {
            GeneralLog.d(tag, "onPlaybackStateChange: " + state);
            MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
            if (mediaInfo != null && session != null) {
                updatePlayBackState(0, state, mediaInfo);
                WidgetUtil.updateWidget(getApplicationContext(), WidgetUtil.ActionType.ACTION_PLAYBACK_STATE_CHANGE);
                if (PlayerMusicManager.getInstance().isNotificationActive()) {
                    showNotification(mediaInfo,
                        getPlaybackState(0, state, mediaInfo,
                            PlayerMusicManager.getInstance().getPosition()).build());
                } else if (state == PlaybackStateCompat.STATE_PLAYING && !foregroundCompatIsStarted) {
                    showNotification(mediaInfo,
                        getPlaybackState(0, state, mediaInfo,
                            PlayerMusicManager.getInstance().getPosition()).build());
                } else if (state == PlaybackStateCompat.STATE_STOPPED) {
                    updatePlayBackState(1, PlaybackStateCompat.STATE_STOPPED, null);
                } else if (state == PlaybackStateCompat.STATE_NONE) {
                    updatePlayBackState(1, PlaybackStateCompat.STATE_NONE, null);
                }
            }
        }

        @Override
        public void onProgress(long progress, long secondProgress) {
            MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
            if (mediaInfo != null) {
                WidgetUtil.updateWidget(getApplicationContext(), WidgetUtil.ActionType.ACTION_PROGRESS);
                // secondProgress is the position written to the session on each tick.
                updatePlayBackState(0, PlayerMusicManager.getInstance().getPlayBackState(),
                    mediaInfo, secondProgress);
            }
        }

        @Override
        public void onIntervalChange(long progress) {
        }

        /**
         * Ignored while an ad plays. Favorite and REPEAT_ALL rebuild the full playback state. The
         * other mode changes only re-sync repeat and shuffle on the session and update the widget.
         */
        @Override
        public void onPlayerChange(int type, MediaInfo mediaInfo) {
            if (PlayerMusicManager.getInstance().isPlayingAd()) {
                return;
            }
            switch (type) {
                case PlayerManager.FAVORITE:
                    WidgetUtil.updateWidget(getApplicationContext(), WidgetUtil.ActionType.ACTION_FAVORITE);
                    updatePlayBackState(0, PlayerMusicManager.getInstance().getPlayBackState(),
                        mediaInfo);
                    break;
                case PlayerManager.SHUFFLE_OFF:
                case PlayerManager.SHUFFLE_ON:
                case PlayerManager.REPEAT_OFF:
                case PlayerManager.REPEAT_ONE:
                case PlayerManager.RADIO_PREDICTIVE_ON:
                case PlayerManager.RADIO_PREDICTIVE_OFF:
                case PlayerManager.RADIO_PREDICTIVE_LOADING:
                case PlayerManager.TIMER_ON:
                case PlayerManager.TIMER_OFF:
                case PlayerManager.TIMER_END_ON:
                    WidgetUtil.updateWidget(getApplicationContext(), WidgetUtil.ActionType.ACTION_PLAYER_STATUS_CHANGE);
                    session.setRepeatMode(getRepeatMode());
                    session.setShuffleMode(getShuffleMode());
                    break;
                case PlayerManager.REPEAT_ALL:
                    WidgetUtil.updateWidget(getApplicationContext(), WidgetUtil.ActionType.ACTION_PLAYER_STATUS_CHANGE);
                    updatePlayBackState(0, PlayerMusicManager.getInstance().getPlayBackState(),
                        mediaInfo);
                    session.setRepeatMode(getRepeatMode());
                    session.setShuffleMode(getShuffleMode());
                    break;
            }
        }

        @Override
        public void onRelease() {
            GeneralLog.d(tag, "onRelease");
            // Hiding comes first, then metadata and state are cleared with type 1 and null media.
            hideNotification();
            updateAllMediaInfo(1, null);
        }

        @Override
        public void onListChange(List<MediaInfo> list, int size) {
        }

        @Override
        public void onCastSessionAvailable() {
            // While casting, the session reports remote playback through the manager's cast volume
            // provider; when the cast ends, local STREAM_MUSIC playback is restored.
            if (session != null) {
                session.setPlaybackToRemote(PlayerMusicManager.getInstance().getCastVolumeProviderCompat());
            }
        }

        @Override
        public void onCastSessionUnavailable() {
            if (session != null) {
                session.setPlaybackToLocal(AudioManager.STREAM_MUSIC);
            }
        }

        @Override
        public void onCastSessionStartFailed() {
            PlayerListenerDefaults.onCastSessionStartFailedDefault(this);
        }

        @Override
        public void onCastVolumeChanged() {
            PlayerListenerDefaults.onCastVolumeChangedDefault(this);
        }

        @Override
        public void onMediaRecover() {
            GeneralLog.d(tag, " onMediaRecover");
            updatePlayBackState(0, PlayerMusicManager.getInstance().getPlayBackState(),
                PlayerMusicManager.getInstance().getCurrentMediaInfo());
        }

        @Override
        public void onPlaybackSpeedChange(float speed) {
            PlayerListenerDefaults.onPlaybackSpeedChangeDefault(this, speed);
        }

        /**
         * Ad errors switch the metadata to the type-2 ad form and the notification to the ad
         * notification. Stream, availability and format errors clear the metadata and hide the
         * notification. Code 10 stores security level "L3" on disk, in the downloads util and in
         * the player config.
         */
        @Override
        public void onPauseByException(int error_code, @Nullable PlaylistVO vo) {
            GeneralLog.d(tag, "Service - onPauseByException " + error_code);
            switch (error_code) {
                case PlayerMusicManager.ERROR_PLAYING_AD:
                    GeneralLog.d(tag, "Update metadata (ERROR_PLAYING_AD)");
                    updateAllMediaInfo(2, null);

                    if (PlayerMusicManager.getInstance().isNotificationActive()) {
                        GeneralLog.d(tag, "Update notification (ERROR_PLAYING_AD) ");
                        showAdNotification();
                    }
                    break;
                case PlayerMusicManager.ERROR_HLS_STREAMING:
                case PlayerMusicManager.ERROR_NOT_AVAILABLE:
                case PlayerMusicManager.ERROR_FORMAT_EXCEPTION:
                    updateAllMediaInfo(1, null);
                    if (PlayerMusicManager.getInstance().isNotificationActive()) {
                        hideNotification();
                    }
                    break;
                case 10:
                    PersistentDataDiskUtility.getInstance().setForceLV3(getApplicationContext(), true);
                    PersistentDataDiskUtility.getInstance().setSecurityLevel(getApplicationContext(), "L3");
                    com.alrarix.downloads.Util.setSecurityLevel("L3");
                    PlayerMusicManager.getInstance().getConfigPlayer().setForceLV3(true);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Addon listener: the same session and notification handling as PlayerListener, but with type
     * 3 metadata and AddonStreamManager's media, position and notification flag.
     */
    public class PlayerListenerAddon implements AddonPlayerManager.PlayerManagerListener {
        private PlayerListenerAddon() {
        }

        @Override
        public void onMediaChange(MediaInfo mediaInfo, int action) {
            GeneralLog.d(tagAddon, "onMediaChange");
            updateAllMediaInfo(3, mediaInfo);
        }

        @Override
        public void onPlaybackStateChange(int state) {
            GeneralLog.d(tagAddon, "onPlaybackStateChangeAddon: " + state);
            MediaInfo mediaInfo = AddonStreamManager.Companion.getInstance().getCurrentMediaInfo();
            if (mediaInfo != null && session != null) {
                updatePlayBackState(3, state, mediaInfo);
                WidgetUtil.updateWidget(getApplicationContext(), WidgetUtil.ActionType.ACTION_PLAYBACK_STATE_CHANGE);
                if (AddonStreamManager.Companion.getInstance().isNotificationActive()) {
                    showNotificationAddon(mediaInfo,
                        getPlaybackState(3, state, mediaInfo,
                            AddonStreamManager.Companion.getInstance().getCurrentPosition()).build());
                } else if (state == PlaybackStateCompat.STATE_PLAYING && !foregroundCompatIsStarted) {
                    showNotificationAddon(mediaInfo,
                        getPlaybackState(3, state, mediaInfo,
                            AddonStreamManager.Companion.getInstance().getCurrentPosition()).build());
                } else if (state == PlaybackStateCompat.STATE_STOPPED) {
                    updatePlayBackState(1, PlaybackStateCompat.STATE_STOPPED, null);
                } else if (state == PlaybackStateCompat.STATE_NONE) {
                    updatePlayBackState(1, PlaybackStateCompat.STATE_NONE, null);
                }
            }
        }

        /**
         * Each progress update rewrites the session state with the addon's currentPosition.
         */
        @Override
        public void updateProgress(long duration, long currentPosition, long bufferedPosition) {
            GeneralLog.d(tagAddon, "updateProgress");
            MediaInfo mediaInfo = AddonStreamManager.Companion.getInstance().getCurrentMediaInfo();
            if (mediaInfo != null) {
                updatePlayBackState(3, AddonStreamManager.Companion.getInstance().getPlayBackState(),
                    mediaInfo, currentPosition);
            }
        }

        @Override
        public void onIntervalChange(long progress) {

        }

        @Override
        public void onPlayerError() {

        }

        /**
         * playerState is passed straight on as the session state code, with the same branch order
         * as onPlaybackStateChange but without the widget update.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playerState) {
            GeneralLog.d(tagAddon, "onPlayerStateChangedAddon: " + playerState);
            MediaInfo mediaInfo = AddonStreamManager.Companion.getInstance().getCurrentMediaInfo();
            if (mediaInfo != null && session != null) {
                updatePlayBackState(3, playerState, mediaInfo);
                if (AddonStreamManager.Companion.getInstance().isNotificationActive()) {
                    showNotificationAddon(mediaInfo,
                        getPlaybackState(3, playerState, mediaInfo,
                            AddonStreamManager.Companion.getInstance().getCurrentPosition()).build());
                } else if (playerState == PlaybackStateCompat.STATE_PLAYING && !foregroundCompatIsStarted) {
                    showNotificationAddon(mediaInfo,
                        getPlaybackState(3, playerState, mediaInfo,
                            AddonStreamManager.Companion.getInstance().getCurrentPosition()).build());
                } else if (playerState == PlaybackStateCompat.STATE_STOPPED) {
                    updatePlayBackState(1, PlaybackStateCompat.STATE_STOPPED, null);
                } else if (playerState == PlaybackStateCompat.STATE_NONE) {
                    updatePlayBackState(1, PlaybackStateCompat.STATE_NONE, null);
                }
            }
        }

        @Override
        public void onPlaybackStatsListener(long playbackStatsMs, long playTimeMs) {

        }

        /**
         * Same teardown as the main listener, using the addon hide method.
         */
        @Override
        public void onRelease() {
            GeneralLog.d(tagAddon, "onRelease");
            hideNotificationAddon();
            updateAllMediaInfo(1, null);
        }
    }
}
