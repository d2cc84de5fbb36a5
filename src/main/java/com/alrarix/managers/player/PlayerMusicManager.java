/*
 * Runs music, podcast, radio and DJ playback on top of PlayerManager. Play and skip calls are
 * guarded by audio-focus, network and DMCA rule checks; seek, repeat and shuffle are guarded by
 * the DMCA rules alone, before the call reaches the superclass. The class also drives offline
 * downloads: tracks go through a DRM DASH downloader or a legacy MP3 downloader, and episodes go
 * through a podcast downloader. Download results are written to the downloads database and
 * announced on the event bus. One shared instance, built lazily by getInstance, holds the autoplay
 * and predictive-radio state, the podcast progress map and the player state persisted through
 * AsyncDbManager, from which earlier content can be restored. Player errors arriving in
 * setExoPlayerException become skips, license re-downloads, retries or error codes for the UI.
 */
package com.alrarix.managers.player;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.downloads.DownloadErrorEntity;
import com.alrarix.databasemanager.downloads.EpisodeEntity;
import com.alrarix.dmca.DmcaRulesProvider;
import com.alrarix.dmca.DmcaRulesProviderFactory;
import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.events.AtPlayFreePlaylistEvent;
import com.alrarix.events.AtPlayPremiumEvent;
import com.alrarix.events.AtSixFreeSongsEvent;
import com.alrarix.events.AtThreeNonFreeSongsEvent;
import com.alrarix.events.DmcaNotAvailableEvent;
import com.alrarix.events.FavoriteEvent;
import com.alrarix.events.FirstFreePlayCleared;
import com.alrarix.events.SnackBarWarningEvent;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.player.OnAdFinishListener;
import com.alrarix.interfaces.player.PLSRadioResponse;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.SinglePlayNotificationManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.HasUserInteractionsTask;
import com.alrarix.managers.request.tasks.RadioPredictiveTask;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.DjSong;
import com.alrarix.models.Episode;
import com.alrarix.models.EpisodeProgress;
import com.alrarix.models.IRadio;
import com.alrarix.models.PlayerCallback;
import com.alrarix.models.PlayerConfig;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Priority;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.ViewStatus;
import com.alrarix.models.config.PodcastConfig;
import com.alrarix.models.exceptions.CacheEndedException;
import com.alrarix.models.exceptions.CorruptedDrmKeysException;
import com.alrarix.models.exceptions.InvalidDRMLevelException;
import com.alrarix.models.exceptions.PhonogramTakedownException;
import com.alrarix.models.exceptions.PlayerDRMException;
import com.alrarix.models.exceptions.PlayerHLSException;
import com.alrarix.models.exceptions.PlayerInvalidResponseException;
import com.alrarix.models.exceptions.PlayerUnrecognizedFormatException;
import com.alrarix.monitor.MonitorNetwork;
import com.alrarix.newrelic.InteractionsManager;
import com.alrarix.parsers.PlsParser;
import com.alrarix.playermanager.PlayerManager;
import com.alrarix.playermanager.controls.BaseControls;
import com.alrarix.playermanager.controls.PlaylistControls;
import com.alrarix.playermanager.controls.PlaylistPredictiveControls;
import com.alrarix.playermanager.controls.PodcastControls;
import com.alrarix.playermanager.controls.RadioControls;
import com.alrarix.playermanager.db.AsyncDbManager;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.interfaces.PlayerType;
import com.alrarix.playermanager.offline.DashDownloader;
import com.alrarix.playermanager.offline.DownloadListener;
import com.alrarix.playermanager.offline.ForegroundProvider;
import com.alrarix.playermanager.offline.LegacyDownloadManager;
import com.alrarix.playermanager.offline.LicenseDownloader;
import com.alrarix.playermanager.offline.PodcastDownloader;
import com.alrarix.playermanager.offline.TrackDownloader;
import com.alrarix.playermanager.player.BasePlayer;
import com.alrarix.playermanager.player.CustomCastPlayer;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.StreamingUrlProvider;
import com.alrarix.playermanager.utils.TransferCallback;
import com.alrarix.playermanager.utils.UrlUtils;
import com.alrarix.playermanager.utils.Utils;
import com.alrarix.playermanager.utils.WidevineUtils;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.alrarix.repository.MusicMetricsRepositoryImpl;
import com.alrarix.repository.RadioPredictiveImpl;
import com.alrarix.repository.SinglePlayRepository;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.RadioPredictiveRepository;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.UserDataPersistentUtility;
import com.alrarix.utils.WidgetUtil;
import com.alrarix.utils.activity.ActivityUtils;
import com.alrarix.utils.activity.AdUtils;
import com.alrarix.utils.player.CastUtil;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.CanNotDownloadEvent;
import com.draralor.imk.events.DataType;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.EndedCacheEvent;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.RadioMetadataChange;
import com.draralor.imk.events.StartDownload;
import com.draralor.imk.events.StartPlay;
import com.draralor.imk.events.TakeDownPhonogram;
import com.draralor.imk.events.UpdateRadio;
import com.draralor.imk.events.UpdateRadioPlaying;
import com.draralor.imk.helpers.ConfigNetworkHelper;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.notifications.DummyActivity;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

/**
 * Registers itself as its own TransferCallback in the constructor, so onTransferOnline receives
 * phonogram ids whose streaming metric must be switched to online.
 */
public class PlayerMusicManager extends PlayerManager implements TransferCallback {

    private final String tag = getClass().getSimpleName();

    /**
     * Shared instance created on the first getInstance call and set back to null by killInstance,
     * after which the next getInstance builds a fresh manager.
     */
    @SuppressLint("StaticFieldLeak")
    @Nullable
    public static PlayerMusicManager ourInstance;
    /**
     * Codes passed to setErrorListener. getErrorPlay yields NOT_ERROR or, in priority order, the
     * audio-focus, network-listen or DMCA-availability code. The other codes come from predictive
     * radio and from player-exception handling.
     */
    private static final int NOT_ERROR = -1;
    private static final int ERROR_AUDIO_FOCUS = 1;
    public static final int ERROR_SINGLE_CONFIG_WIFI = 3;
    public static final int ERROR_PLAYING_AD = 4;
    public static final int ERROR_HLS_STREAMING = 5;
    public static final int ERROR_NOT_AVAILABLE = 6;
    public static final int ERROR_FORMAT_EXCEPTION = 7;
    public static final int ERROR_RADIO_PREDICTIVE_EMPTY = 8;
    public static final int ERROR_RADIO_PREDICTIVE_LAST = 9;
    public static final int ERROR_INVALID_DRM_LEVEL = 10;

    /**
     * Set on a transient or full focus loss to whether playback was running at that moment, and
     * read on AUDIOFOCUS_GAIN to decide whether to resume.
     */
    private boolean mResumeOnFocusGain;
    /**
     * Guards mResumeOnFocusGain and the focus request result between the focus listener and
     * callers of hasNotAuthorizedFocus.
     */
    private final Object mFocusLock;
    /**
     * Holds an AutoplayStatus value. autoPlayToogle keeps the user's own choice, while this field
     * can also hold the temporary RADIO_PREDICTIVE and PROVISION_DISABLE states until a new
     * playlist resets it. It is read and written from repository callbacks as well as from player
     * calls.
     */
    private final AtomicInteger isAutoplayStatus;
    /**
     * True from an ad launched in onMediaFinished until its finish listener runs. While it is set,
     * validateCantPlay returns true, which blocks play, next, previous and the other guarded
     * calls.
     */
    private boolean isPlayingAd = false;
    /**
     * Last position reported through updateProgress. changeMediaInfo resets it to 0 whenever a
     * non-null media item becomes current.
     */
    private long currentProgress;
    /**
     * Artist id of the predictive radio in use. It is cleared to an empty string when predictive
     * radio is turned off, and getIdRadioArtist parses it back to an int.
     */
    private String idArtistRadio;
    private OnAdFinishListener onAdFinishListener;
    /**
     * False while a getFetchInfo request for more predictive tracks is in flight. It becomes true
     * again when that request succeeds or fails.
     */
    private boolean btnRadioRefresh = true;
    @Nullable private String countryCode;
    @Nullable private String userId;
    /**
     * User autoplay choice, stored as AutoplayStatus.ENABLE or DISABLE. It starts from the stored
     * autoplay preference, is forced to DISABLE for preview subscriptions, and changes only
     * through changeStatusAutoplay.
     */
    private int autoPlayToogle;
    private boolean isNotificationActive;
    /**
     * Percentage at the end of an episode that already counts as finished, taken from the podcast
     * config. It is 0 when there is no config, so only reaching the full duration marks an episode
     * finished.
     */
    private int timerFinishPodcast = 0;
    /**
     * Saved progress for each episode id of the podcast being played. playPodcast and
     * preparePodcast load it, and saveLastPositionPodcast updates it.
     */
    private HashMap<String, EpisodeProgress> podcastListProgress;

    //region Downloads
    private final TrackDownloader trackDownloader;
    private final PodcastDownloader podcastDownloader;
    /**
     * Checks for MP3 files written by the legacy download path. downloadTrack,
     * removeDownloadedTrack and isOfflineTrack consult it alongside the downloads database.
     */
    private final LegacyDownloadManager legacyDownloadManager;
    private final ImageManagerDownloader imageDownloader;
    /**
     * Downloads database holding enqueued and downloaded tracks, episodes, playlists, albums,
     * download errors and takedowns. Most queries report their results through callbacks.
     */
    private final DbInterface downloadsDb;
    //end region

    private DmcaRulesProvider dmcaRulesProvider;

    /**
     * Built once, so the same listener object is passed both when requesting focus and when
     * abandoning it; AudioManager matches the two calls by listener.
     */
    private final AudioManager.OnAudioFocusChangeListener audioListener;

    private final AsyncDbManager asyncDbManager;
    @NonNull private final BusProvider busProvider;
    @NonNull private final UserInteractionsRepository favoriteRepository;
    private final AnalyticsHelper analyticsHelper;
    private final SinglePlayRepository singlePlayRepository;
    private final RadioPredictiveRepository radioPredictiveRepository;
    /**
     * Endpoint values filled on first use by getUrlLicense, getUrlLicenseV2 and getUrlDash. They
     * are re-read only while still empty, so once set they keep their value for the life of the
     * process.
     */
    private static String urlLicense;
    private static String urlLicenseV2;
    private static String urlDash;

    /**
     * The config player is built and set before the track downloader is chosen, because both the
     * DASH and the legacy downloader receive it. Each downloader resumes its queued work from its
     * service-connected listener, so queued downloads restart as soon as that service binds.
     */
    private PlayerMusicManager(@NonNull Context context) {
        super(context, ApaManager.getInstance().getMetadata().getDrmConfig().getValidationExpiration(), CastUtil.isEnable());

        mFocusLock = new Object();
        isAutoplayStatus = new AtomicInteger();
        // Reads the device DRM security level in the background and stores it, but only while the
        // stored value is still unknown.
        getSecurityLevelInfo(context);

        this.transferCallback = this;
        this.audioListener = getAudioListener();

        // Not final: setDmcaRulesProvider can replace the rules provider later, and every DMCA
        // check in this class reads the field at call time.
        this.dmcaRulesProvider = new DmcaRulesProviderFactory(context).getDmcaRulesProvider();

        asyncDbManager = new AsyncDbManager(context);
        busProvider = BusProvider.getInstance();
        favoriteRepository = new UserInteractionsRepositoryImpl(context);

        legacyDownloadManager = new LegacyDownloadManagerImp(context);
        imageDownloader = new ImageManagerDownloader();

        downloadsDb = DbInterfaceImpl.getInstance();
        this.analyticsHelper = new AnalyticsHelper(context, this);
        singlePlayRepository = new SinglePlayRepository();
        this.radioPredictiveRepository = new RadioPredictiveImpl(context);

        // Autoplay starts as 1 (ENABLE) only outside preview subscriptions and when the stored
        // autoplay flag, which defaults to true, is set; otherwise it starts as 0. The working
        // status copies this value.
        autoPlayToogle = !MySubscription.isPreview(context) && DiskUtility.getInstance().getValueDataStorage(context, "autoplay", true) ? 1 : 0;
        isAutoplayStatus.set(autoPlayToogle);

        final ConfigPlayer configPlayer = getConfigPlayer(context);
        setConfigPlayer(configPlayer);

        // With DRM available, tracks download as DASH content with offline licenses, and the
        // downloader gets a content intent and a live foreground check. Without DRM, tracks
        // download as MP3 files through the legacy download manager.
        if (isDrmAvailable) {
            trackDownloader = new DashDownloader(context, configPlayer, createContentIntent(), isAppOnForeground());
        } else {
            trackDownloader = new LegacyMp3Downloader(context, configPlayer, getLegacyDownloadManager());
        }
        trackDownloader.setOnServiceConnectedListener(this::resumeEnqueuedDownloadsTracks);


        podcastDownloader = new PodcastDownloader(context, isAppOnForeground());
        podcastDownloader.setOnServiceConnectedListener(this::resumeEnqueuedDownloadsPodcast);

        PodcastConfig podcastConfig = ApaManager.getInstance().getMetadata().getPodcastConfig();
        // Without a podcast config, finishing an episode requires reaching its full duration.
        timerFinishPodcast = podcastConfig != null ? podcastConfig.getPercentageToRestartProgress() : 0;

        // Crossfade follows the same rule as autoplay: it is off in preview subscriptions and
        // otherwise follows the stored flag, which defaults to true.
        setCrossFade(!MySubscription.isPreview(context) && DiskUtility.getInstance().getValueDataStorage(context, "crossFade", true));

        // Starts the one-time repair of MP3 downloads whose files have gone missing. The scan
        // itself runs in the background.
        checkCorruptedMp3Downloads();
        setPodcastSpeed(new UserDataPersistentUtility(context).getPodcastSpeed());
    }

    /**
     * Builds a fresh ConfigPlayer from app metadata. Chunk size and Widevine version fall back to
     * ConfigPlayer defaults when the metadata or its player config is missing. Preview mode
     * applies only to preview subscriptions whose metadata is absent or lacks the new experience;
     * for example, a preview user whose metadata has the new experience gets isPreview false.
     */
    public static ConfigPlayer getConfigPlayer(Context context) {
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        PlayerConfig playerConfig = metadata != null ? metadata.getPlayerConfig() : null;
        int chunkSize = playerConfig != null ? playerConfig.getChunkSize() : ConfigPlayer.chunkSize;

        ConfigPlayer configPlayer = new ConfigPlayer();
        configPlayer.setAppId("YOUR_APP_ID");
        configPlayer.setAppVersion("YOUR_APP_VERSION");
        configPlayer.setChunkSize(chunkSize);
        configPlayer.setIsPreview(MySubscription.isPreview(context) && (metadata == null || !metadata.hasNewExperience()));
        configPlayer.setTokenWap(LoginRegisterReq.getToken(context));
        // Forces Widevine level 3 when the persisted flag asks for it; this is the same flag
        // needMigrateLicensesLV3 checks.
        configPlayer.setForceLV3(PersistentDataDiskUtility.getInstance().useLV3(context));
        configPlayer.setUrlDash(getUrlDash());
        configPlayer.setWidevineVersion(playerConfig == null ? ConfigPlayer.widevineVersion : playerConfig.getWidevineVersion());
        configPlayer.setUrlLicense(getUrlLicense());
        configPlayer.setUrlLicenseV2(getUrlLicenseV2());
        return configPlayer;
    }

    /**
     * Returns a PendingIntent that opens DummyActivity. From Android 12 (S) a mutability flag is
     * required, so FLAG_MUTABLE is added there, and FLAG_UPDATE_CURRENT refreshes the extras of an
     * existing matching PendingIntent.
     */
    private PendingIntent createContentIntent() {
        Intent intent = new Intent(PlayerManager.mContext, DummyActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("requestCode", 1206);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(PlayerManager.mContext, 1206, intent, flags);
    }

    /**
     * Uses the same intent, request code and flags as createContentIntent, so the system resolves
     * both methods to one PendingIntent.
     */
    private PendingIntent createContentIntentPodcast() {
        Intent intent = new Intent(PlayerManager.mContext, DummyActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("requestCode", 1206);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(PlayerManager.mContext, 1206, intent, flags);
    }

    /**
     * Maps focus changes to ducking, pausing and resuming. Focus losses leave cast playback alone,
     * so a phone call does not stop a remote device.
     */
    private AudioManager.OnAudioFocusChangeListener getAudioListener() {
        return focusChange -> {
            switch (focusChange) {
                // A loss that allows ducking only lowers the volume; playback state and the resume
                // flag are left untouched.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    GeneralLog.i("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    duck(Boolean.TRUE);
                    break;
                // Records whether playback was running so AUDIOFOCUS_GAIN can resume it
                // afterwards.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    GeneralLog.i("AUDIOFOCUS_LOSS_TRANSIENT");
                    synchronized (mFocusLock) {
                        mResumeOnFocusGain = isPlaying();
                    }
                    if (!isCastSessionAvailable()) {
                        pause();
                    }
                    break;
                // Unlike a transient loss, a full loss also stores a user-pause marker in the
                // memory cache, the same marker playPause sets when the user pauses.
                case AudioManager.AUDIOFOCUS_LOSS:
                    GeneralLog.i("AUDIOFOCUS_LOSS");
                    synchronized (mFocusLock) {
                        mResumeOnFocusGain = isPlaying();
                    }
                    MemCacheHelper.getInstance().addMemCache("user_pause_action", true);
                    if (!isCastSessionAvailable()) {
                        pause();
                    }
                    break;
                // Restores the volume in all cases, but resumes only when playback was running at
                // the loss. Before calling play, the flag is reset to the isPlaying value read at
                // that moment.
                case AudioManager.AUDIOFOCUS_GAIN:
                    GeneralLog.i("AUDIOFOCUS_GAIN");
                    duck(Boolean.FALSE);
                    if (mResumeOnFocusGain) {
                        synchronized (mFocusLock) {
                            mResumeOnFocusGain = isPlaying();
                        }
                        play();
                    }
                    break;
            }
        };
    }

    /**
     * Requests focus on every call and returns true unless the request is granted. A failed
     * request and any other result, such as a delayed grant, both count as not authorized.
     */
    private boolean hasNotAuthorizedFocus() {
        int requestResult = getAudioUtil().requestFocus(PlayerManager.mContext, new Handler(), audioListener);
        boolean notAuthorized;
        synchronized (mFocusLock) {
            notAuthorized = true;
            if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                GeneralLog.i("AUDIOFOCUS_REQUEST_FAILED");
            } else if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                GeneralLog.i("AUDIOFOCUS_REQUEST_GRANTED");
                notAuthorized = false;
            }
        }
        return notAuthorized;
    }

    /**
     * Read from shared preferences on first use and cached. Later changes to the stored user are
     * not seen until a new instance is created.
     */
    @NonNull
    private String getUserId() {
        if (this.userId == null) {
            this.userId = User.loadSharedPreference(PlayerManager.mContext).getUserId();
        }
        return this.userId;
    }

    /**
     * Cached the same way as the user id: read from the store once, then reused.
     */
    @NonNull
    private String getCountryCode() {
        if (this.countryCode == null) {
            this.countryCode = Store.getCountryCode(PlayerManager.mContext);
        }
        return this.countryCode;
    }

    /**
     * Creates a new provider on each call from the current MP3 URL provider, config player, user
     * id and country code.
     */
    @Override
    public CustomCastPlayer.CastInfoProvider getCastInfoProvider() {
        return new CastInfoProviderImpl(getAkamaiMp3UrlProvider(), getConfigPlayer(), getUserId(), getCountryCode());
    }

    /**
     * Creates a new MP3 streaming URL provider on each call, using the current config player and
     * the download config read from the context.
     */
    @Override
    public StreamingUrlProvider getAkamaiMp3UrlProvider() {
        return new AkamaiUrlProvider(getConfigPlayer(), DownloadConfigUtil.getDownloadConfig(PlayerManager.mContext));
    }

    //region Downloads
    private void checkCorruptedMp3Downloads() {
        // Runs only until the persisted corruptedMp3Downloads flag is set. The scan sets that
        // flag, so later calls return at once.
        if (DiskUtility.getInstance().getBooleanValueDataStorage(PlayerManager.mContext, "corruptedMp3Downloads")) return;

        downloadsDb.getAllDownloadedTracks(downloadedTracks -> {
            BackgroundUtil.executeLongTaskInBackground(() -> {

                // A non-null zero-length key array marks a track recorded without DRM keys. When
                // the legacy manager has no file for such a track, onMp3FileNotFound deletes the
                // record and queues the track again.
                for (TrackVO track : downloadedTracks) {
                    if (track.getOfflineLicenseKeys() != null && track.getOfflineLicenseKeys().length == 0 &&
                            !legacyDownloadManager.exists(track.getPhonogramId())) {
                        onMp3FileNotFound(track);
                    }
                }
                // Set after the loop even when no track needed repair, so the scan does not
                // repeat.
                DiskUtility.getInstance().setValueDataStorage(PlayerManager.mContext, "corruptedMp3Downloads", true);
            });
        });
    }

    /**
     * True only when both the track and the podcast download services are bound.
     */
    public boolean areDownloadServicesStarted() {
        return this.trackDownloader.isServiceBound() && this.podcastDownloader.isServiceBound();
    }

    @Override
    public boolean canPlay() {
        // Uses the current media, so the DMCA availability check applies to whatever is playing
        // now. Note that getErrorPlay also requests audio focus.
        return NOT_ERROR == getErrorPlay(getCurrentMediaInfo());
    }

    /**
     * Checks run in a fixed order and the first failure wins: focus, then network permission, then
     * DMCA availability. A null mediaInfo skips only the last check. Example: with focus granted,
     * listening not allowed on this network and offline mode off, the result is
     * ERROR_SINGLE_CONFIG_WIFI whatever the media.
     */
    @Override
    public int getErrorPlay(@Nullable MediaInfo mediaInfo) {
        if (hasNotAuthorizedFocus()) {
            return ERROR_AUDIO_FOCUS;
        } else if (isNetworkListenForbidden()) {
            return ERROR_SINGLE_CONFIG_WIFI;
        } else if (isCurrentTrackUnavailable(mediaInfo)) {
            return ERROR_NOT_AVAILABLE;
        }
        return NOT_ERROR;
    }

    /**
     * Only media of type 0 is checked; it is cast to TrackVO and asked of the rules provider. Null
     * media and every other type count as available.
     */
    private boolean isCurrentTrackUnavailable(@Nullable MediaInfo mediaInfo) {
        return mediaInfo != null &&
                mediaInfo.getMediaType() == 0 &&
                dmcaRulesProvider.isInvalidTrack((TrackVO) mediaInfo);
    }

    /**
     * Starts only the services that are not bound yet. Once a service binds, its listener resumes
     * the queued downloads.
     */
    public void startDownloadServices() {
        if (!trackDownloader.isServiceBound()) {
            trackDownloader.start();
        }
        if (!podcastDownloader.isServiceBound()) {
            podcastDownloader.start();
        }
    }

    public void resumeEnqueuedDownloads() {
        resumeEnqueuedDownloadsTracks();
        resumeEnqueuedDownloadsPodcast();
    }

    /**
     * Returns early, logging the reason, when the service is unbound, a download is already
     * running, the app is in offline mode, or the network config forbids downloads. The
     * service-connected listener calls it again after binding.
     */
    private void resumeEnqueuedDownloadsTracks() {
        GeneralLog.d(TAG, "resumeEnqueuedDownloads");
        if (!trackDownloader.isServiceBound()) {
            GeneralLog.w(TAG, "TrackDownloader service not bound");
            return;
        }

        if (trackDownloader.isDownloading()) {
            GeneralLog.w(TAG, "TrackDownloader already busy");
            return;
        }

        if (Connectivity.isOfflineMode(PlayerManager.mContext)) {
            GeneralLog.w(TAG, "App is in offline mode");
            return;
        }

        if (!ConfigNetworkHelper.canNetworkDownload(PlayerManager.mContext)) {
            GeneralLog.w(TAG, "Network config doesn't grant download permissions");
            return;
        }

        // During an LV3 migration, downloaded tracks still pending are re-licensed before the
        // normal queue resumes. An empty pending list clears the migration flag and falls through
        // to the enqueued tracks.
        if (needMigrateLicensesLV3()) {
            GeneralLog.d(TAG, "Need migrate licenses LV3");
            downloadsDb.getTracksPendingMigrateLV3(downloadedTrackVOs -> {
                if (Util.isEmpty(downloadedTrackVOs)) {
                    GeneralLog.d(TAG, "No need to migrate more licenses " + downloadedTrackVOs.size());
                    PersistentDataDiskUtility.getInstance().setMigrationLV3(PlayerManager.mContext, false);
                    downloadEnqueuedTracks();
                } else {
                    GeneralLog.d(TAG, "Migrate licenses " + downloadedTrackVOs.size());
                    // Playback is released before any license is removed, because the tracks being
                    // migrated may be the ones currently queued for playback.
                    release();
                    BackgroundUtil.executeLongTaskInBackground(() -> {
                        for (TrackVO track : downloadedTrackVOs) {
                            downloadsDb.removeLicense(track);
                            // Entity type -2 makes onDownloadCompleted store the security entity
                            // as completed rather than new_value.
                            downloadTrack(track, -2);
                        }
                    });
                }
            });
        } else {
            downloadEnqueuedTracks();
        }
    }

    /**
     * When LV3 is not in use, the migration flag is cleared so no later call tries to migrate;
     * otherwise the persisted need-migration flag decides.
     */
    private boolean needMigrateLicensesLV3() {
        if (!PersistentDataDiskUtility.getInstance().useLV3(PlayerManager.mContext)) {
            PersistentDataDiskUtility.getInstance().setMigrationLV3(PlayerManager.mContext, false);
            return false;
        }
        return PersistentDataDiskUtility.getInstance().needMigrateLV3(PlayerManager.mContext);
    }

    /**
     * Reads the queue through a callback, then downloads each entry on a background thread,
     * because downloadTrack performs synchronous database calls.
     */
    private void downloadEnqueuedTracks() {
        downloadsDb.getEnqueuedTracks(enqueuedTracks -> {
            BackgroundUtil.executeLongTaskInBackground(() -> {
                GeneralLog.d(TAG, "resuming " + enqueuedTracks.size() + " downloads");
                for (TrackVO track : enqueuedTracks) {
                    downloadTrack(track);
                }
            });
        });
    }

    public void downloadTrack(TrackVO trackVO) {
        // Uses the default entity type -1; the LV3 migration passes -2 instead.
        downloadTrack(trackVO, -1);
    }

    /**
     * Picks one of three outcomes. A track already in the downloader's queue is re-announced as
     * queued. A track neither recorded as downloaded nor present as a legacy MP3 file is checked
     * for takedowns and then queued and started. Anything else is announced as already finished,
     * with progress 0.
     */
    public void downloadTrack(TrackVO trackVO, @DbInterface.Entity int type) {
        GeneralLog.d(TAG, "downloadTrack " + trackVO.getPhonogramId());
        if (trackDownloader.isAlreadyEnqueued(trackVO)) {
            busProvider.post(new QueueDownload(DataType.MUSIC, trackVO.getPhonogramId()));
        } else if (downloadsDb.getDownloadedTrackById(trackVO.getPhonogramId()) == null &&
                !legacyDownloadManager.exists(trackVO.getPhonogramId())) {
            // A takedown, or errors reaching the retry limit, stops the track from being queued
            // again; listeners are told the phonogram is taken down instead.
            if (isDownloadUnavailable(trackVO.getPhonogramId())) {
                busProvider.post(new TakeDownPhonogram((long) trackVO.getPhonogramId()));
            } else {
                // Inserted synchronously, so the enqueued row exists before makeDownload can
                // complete and remove it. The row also keeps the track waiting when the network
                // forbids downloads, so resumeEnqueuedDownloadsTracks picks it up later.
                downloadsDb.insertEnqueuedTrackSync(trackVO, type);
                busProvider.post(new QueueDownload(DataType.MUSIC, trackVO.getPhonogramId()));
                if (ConfigNetworkHelper.canNetworkDownload(PlayerManager.mContext)) {
                    makeDownload(trackVO, type);
                    GeneralLog.d(TAG, "downloading: " + trackVO.getName() + " - " + trackVO.getArtistName());
                } else {
                    // The current network is not allowed to download, so any running download is
                    // stopped and the UI is told; the new track stays queued.
                    if (trackDownloader.isDownloading()) trackDownloader.stopDownloads();
                    busProvider.post(new CanNotDownloadEvent());
                    GeneralLog.i(TAG, "enqueued because Network restriction: " + trackVO.getName() + " - " + trackVO.getArtistName());
                }
            }
        } else {
            busProvider.post(new FinishDownload((long) trackVO.getPhonogramId(), 0, Util.getAddTypeArgs(trackVO.getOriginalData())));
        }
    }

    /**
     * True for a recorded takedown message, or when the error's retry count has reached the
     * database limit. Example: with a limit of 3, a track that failed 3 times is unavailable,
     * while one that failed twice is tried again.
     */
    private boolean isDownloadUnavailable(int phonogramId) {
        DownloadErrorEntity error = downloadsDb.getDownloadError(phonogramId);
        return error != null && ("phonogram_takedown".equals(error.getMessage()) || error.getRetryCount() >= downloadsDb.getDownloadErrorMaxRetries());
    }

    @Override
    public synchronized void onMp3FileNotFound(TrackVO trackVO) {
        removeDownloadedTrack(trackVO.getPhonogramId());
        downloadTrack(trackVO);
    }

    /**
     * Connects the downloader's events for one track to the database and the event bus. Completion
     * can still fall back to onDownloadFailed when recording the result throws.
     */
    private void makeDownload(final TrackVO trackVO, @DbInterface.Entity int type) {
        trackDownloader.download(trackVO, new DownloadListener() {
            @Override
            public void onDownloadCanceled() {
                GeneralLog.d(TAG, "onDownloadCanceled");
                // Drops any partial license keys so the track is not treated as offline. The
                // enqueued row is kept.
                trackVO.setOfflineLicenseKeys(null);
            }

            @Override
            public void onDownloadCompleted() {
                GeneralLog.d(TAG, "onDownloadCompleted " + trackVO.getName());
                TrackVO tmpTrack;
                try {
                    int phonogramId = trackVO.getPhonogramId();
                    downloadsDb.insertDownloadedTrack(trackVO, type);
                    // Migration re-downloads (type -2) store their security entity as completed;
                    // every other type stores new_value.
                    if (type == -2) {
                        downloadsDb.insertSecurityEntity(trackVO, "completed");
                    } else {
                        downloadsDb.insertSecurityEntity(trackVO, "new_value");
                    }

                    // Removed from the queue only after the downloaded row and the security entity
                    // are written, so an exception before this point leaves the track queued.
                    downloadsDb.removeEnqueuedTrack(trackVO.getPhonogramId());
                    if (Util.isNotEmpty(trackVO.getAlbumCover())) {
                        imageDownloader.downloadImage(trackVO.getAlbumCover());
                    } else {
                        HashMap<String, Object> extras = new HashMap<>();
                        extras.put("idTrack", phonogramId);
                        extras.put("trackName", trackVO.getName());
                        extras.put("artist", trackVO.getArtistName());
                        GeneralLog.logException(new AlbumCoverException("Track without cover"));
                    }

                    // Copies the offline state onto the matching track in the live playlist, so
                    // that track plays from the download without reloading the queue.
                    tmpTrack = Utils.findTrackInPlaylist(getPlaylist(), phonogramId);
                    if (tmpTrack != null) {
                        tmpTrack.setDownloaded(true);
                        tmpTrack.setOfflineLicenseKeys(trackVO.getOfflineLicenseKeys());
                        tmpTrack.setOriginDownloadUri(trackVO.getOriginDownloadUri());
                    }

                    busProvider.post(new FinishDownload((long) phonogramId, 0, Util.getAddTypeArgs(trackVO.getOriginalData())));
                } catch (Exception e) {
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put("idTrack", trackVO.getPhonogramId());
                    extras.put("trackName", trackVO.getName());
                    extras.put("artist", trackVO.getArtistName());
                    extras.put("originDownloadUri", trackVO.getOriginDownloadUri());
                    extras.put("format", isDrmAvailable ? "Dash" : "MP3");
                    GeneralLog.logException(e, extras);
                    // Failures while recording a completed download go through the same handling
                    // as a downloader error.
                    onDownloadFailed(e);
                }
            }

            @Override
            public void onDownloadFailed(Throwable e) {
                GeneralLog.e(TAG, "onDownloadFailed", new Object[]{e});
                // A cache write failure caused by an IOException halts both the track and the
                // podcast downloaders, not just this track.
                if (e instanceof CacheDataSink.CacheDataSinkException) {
                    if (e.getCause() instanceof IOException) {
                        GeneralLog.logException(e);
                        trackDownloader.stopDownloads();
                        podcastDownloader.stopDownloads();
                    }
                }

                // The keys are cleared on every failure so the track is never treated as playable
                // offline.
                trackVO.setOfflineLicenseKeys(null);
                // A takedown removes the track from the queue for good and records it, so
                // isDownloadUnavailable blocks any later attempt.
                if (e instanceof PhonogramTakedownException) {
                    downloadsDb.removeEnqueuedTrack(trackVO.getPhonogramId());
                    downloadsDb.insertPhonogramTakeDown(trackVO.getPhonogramId());
                    busProvider.post(new TakeDownPhonogram((long) trackVO.getPhonogramId()));
                } else {
                    // Connection errors are not counted, so a flaky network does not use up the
                    // retries that isDownloadUnavailable compares against the limit.
                    if (!Utils.isDownloadConnectionError(e)) {
                        downloadsDb.insertDownloadError(trackVO.getPhonogramId());
                    }
                    // The track stays in the database queue and is shown as queued, so a later
                    // resume can retry it.
                    busProvider.post(new QueueDownload(DataType.MUSIC, trackVO.getPhonogramId()));
                }
            }

            @Override
            public void onDownloadStarted() {
                GeneralLog.d(TAG, "onDownloadStarted " + trackVO.getName());
                busProvider.post(new StartDownload((long) trackVO.getPhonogramId()));
            }
        });
    }

    /**
     * Uses the same guards as the track resume, except that episodes have no license migration
     * step.
     */
    public void resumeEnqueuedDownloadsPodcast() {
        GeneralLog.d(TAG, "resumeEnqueuedDownloads");
        if (!podcastDownloader.isServiceBound()) {
            GeneralLog.w(TAG, "podcastDownloader service not bound");
            return;
        }

        if (podcastDownloader.isDownloading()) {
            GeneralLog.w(TAG, "podcastDownloader already busy");
            return;
        }

        if (Connectivity.isOfflineMode(PlayerManager.mContext)) {
            GeneralLog.w(TAG, "App is in offline mode");
            return;
        }

        if (!ConfigNetworkHelper.canNetworkDownload(PlayerManager.mContext)) {
            GeneralLog.w(TAG, "Network config doesn't grant download permissions");
            return;
        }
        downloadEnqueuedEpisodes();
    }

    /**
     * Reads the queued episodes through a callback and handles each one on a background thread.
     */
    private void downloadEnqueuedEpisodes() {
        downloadsDb.getEnqueuedEpisodes(enqueuedTracks -> {
            BackgroundUtil.executeLongTaskInBackground(() -> {
                GeneralLog.d(TAG, "resuming " + enqueuedTracks.size() + " downloads");
                for (Episode episode : enqueuedTracks) {
                    downloadEnqueuedEpisode(episode);
                }
            });
        });
    }

    /**
     * Looks up the episode's podcast among the downloads first. An episode already queued in the
     * downloader is only re-announced, and the network config decides whether to start it now or
     * leave it waiting.
     */
    public void downloadEnqueuedEpisode(@NonNull Episode episode) {
        GeneralLog.d(TAG, "downloadEpisode: " + episode.getIdEpisode());
        downloadsDb.isDownloadedPodcast(episode.getPodcastId(), podcast -> {
            if (podcast != null) {
                if (podcastDownloader.isAlreadyEnqueued(episode)) {
                    busProvider.post(new QueueDownload(episode.getIdEpisode()));
                    return;
                }
                if (ConfigNetworkHelper.canNetworkDownload(PlayerManager.mContext)) {
                    makeDownload(podcast, episode);
                } else {
                    if (podcastDownloader.isDownloading()) podcastDownloader.stopDownloads();
                    busProvider.post(new CanNotDownloadEvent());
                    GeneralLog.i(TAG, "enqueued because Network restriction: " + episode.getTitleEpisode());
                }
            } else {
                // The parent podcast is no longer recorded as downloaded, so the pending episode
                // is deleted and its download cancelled.
                cancelPendingEpisode(episode);
            }
        });
    }

    /**
     * Unlike the single-argument overload, an episode already queued in the downloader reports
     * StartDownload. A new episode is first stored with PENDING status, and the queue event and
     * the download start from the insert callback.
     */
    public void downloadEnqueuedEpisode(@NonNull Podcast podcast, @NonNull Episode episode) {
        GeneralLog.d(TAG, "downloadEpisode: " + episode.getIdEpisode());
        if (podcastDownloader.isAlreadyEnqueued(episode)) {
            busProvider.post(new StartDownload(episode.getIdEpisode()));
        } else {
            downloadsDb.insertEpisode(podcast, episode, EpisodeEntity.STATUS.PENDING, download -> {
                busProvider.post(new QueueDownload(download.getEpisode().getIdEpisode()));
                if (ConfigNetworkHelper.canNetworkDownload(PlayerManager.mContext)) {
                    makeDownload(download.getPodcast(), download.getEpisode());
                } else {
                    if (podcastDownloader.isDownloading()) podcastDownloader.stopDownloads();
                    busProvider.post(new CanNotDownloadEvent());
                    GeneralLog.i(TAG, "enqueued because Network restriction: " + download.getEpisode().getTitleEpisode());
                }
            });
        }
    }

    /**
     * Connects the podcast downloader's events for one episode to the database and the bus. Unlike
     * tracks, episode failures are not recorded as download errors.
     */
    private void makeDownload(Podcast podcast, @NonNull final Episode episode) {
        GeneralLog.d(TAG, "makeDownload: " + episode.getIdEpisode());
        podcastDownloader.download(episode, new DownloadListener() {
            @Override
            public void onDownloadCanceled() {
                GeneralLog.w(TAG, "onDownloadCanceled: " + episode.getIdEpisode());
                // A cancelled episode is written back as PENDING, keeping it in the database
                // queue.
                downloadsDb.insertEpisode(podcast, episode, EpisodeEntity.STATUS.PENDING, null);
            }

            @Override
            public void onDownloadCompleted() {
                GeneralLog.i(TAG, "onDownloadCompleted: " + episode.getIdEpisode());
                try {
                    // The podcast row is inserted before the episode is marked finished, so the
                    // finished episode always has a parent podcast recorded.
                    downloadsDb.insertPodcast(podcast);
                    downloadsDb.finishedDownload(episode);

                    if (Util.isNotEmpty(episode.getImage())) {
                        // The cover is stored under its proxied URL, the same form
                        // removeDownloadedEpisode uses to delete it.
                        imageDownloader.downloadImage(ImageManager.getInstance().proxyThisUrl(episode.getImage()));
                    }

                    busProvider.post(new FinishDownload(episode.getIdEpisode()));
                } catch (Exception e) {
                    HashMap<String, Object> extras = new HashMap<>();
                    GeneralLog.logException(e, extras);
                    onDownloadFailed(e);
                }
            }

            @Override
            public void onDownloadFailed(final Throwable e) {
                GeneralLog.e(TAG, "onDownloadFailed", new Object[]{e});
                // A cache write failure caused by an IOException halts both downloaders, as in the
                // track listener.
                if (e instanceof CacheDataSink.CacheDataSinkException) {
                    if (e.getCause() instanceof IOException) {
                        GeneralLog.logException(e);
                        trackDownloader.stopDownloads();
                        podcastDownloader.stopDownloads();
                    }
                }
                GeneralLog.e(TAG, "onDownloadFailed: " + episode.getIdEpisode());
                // The episode is only re-announced as queued; no error count is kept.
                busProvider.post(new QueueDownload(episode.getIdEpisode()));
            }

            @Override
            public void onDownloadStarted() {
                GeneralLog.i(TAG, "onDownloadStarted: " + episode.getIdEpisode());
                // The enqueued row is filled in first, and StartDownload carries the episode
                // returned by that insert.
                downloadsDb.insertEnqueuedEpisode(episode, filledEpisode -> {
                    busProvider.post(new StartDownload(filledEpisode.getIdEpisode()));
                });
            }
        });
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Lists active track downloads only; podcast downloads are not included.
     */
    public List<Long> getDownloadingIds() {
        return this.trackDownloader.getActiveDownloadIds();
    }

    public List<Integer> getDownloadingIdsByAlbumId(@NonNull String albumId) {
        return this.trackDownloader.getPhonogramIdsByAlbumId(albumId);
    }

    public List<Integer> getDownloadingIdsByPlaylistId(final int playlistId) {
        return this.trackDownloader.getPhonogramIdsByPlaylistId(playlistId);
    }

    @Override
    public void getDownloads(PlayerCallback<List<TrackVO>> callback) {
        // Forwards the downloaded-track list from the database callback to the caller's onSuccess.
        downloadsDb.getAllDownloadedTracks(callback::onSuccess);
    }

    public void cancelDownloads(List<Integer> downloadsInProgress) {
        for (Integer id : downloadsInProgress) {
            cancelDownload(id);
        }
    }

    /**
     * Cancels the transfer, drops the queued row and announces the track as free. A track that has
     * already finished downloading stays on disk; removeDownloadedTrack deletes those.
     */
    public void cancelDownload(final int phonogramId) {
        trackDownloader.cancelDownload(phonogramId);
        downloadsDb.removeEnqueuedTrack(phonogramId);
        busProvider.post(new FreeDownload(DataType.MUSIC, phonogramId));
    }

    /**
     * Deletes the episode row before cancelling the transfer, then announces the deletion.
     */
    public void cancelPendingEpisode(@NonNull Episode episode) {
        GeneralLog.d(TAG, "cancelPendingEpisode: " + episode.getIdEpisode());
        downloadsDb.deletedEpisode(episode.getPodcastId(), episode);
        podcastDownloader.cancelDownload(episode);
        busProvider.post(new DeletePhonogram(episode.getIdEpisode()));
    }

    /**
     * A null or empty list means the ids are taken from the track downloader's in-progress
     * downloads for this playlist.
     */
    public void cancelPlaylistDownload(int playlistId, @Nullable List<Integer> downloadsInProgress) {
        if (downloadsInProgress == null || downloadsInProgress.isEmpty()) {
            downloadsInProgress = trackDownloader.getPhonogramIdsByPlaylistId(playlistId);
        }
        cancelDownloads(downloadsInProgress);
        busProvider.post(new FreeDownload(DataType.PLAYLIST, playlistId));
    }

    /**
     * albumId must be numeric: it is parsed only after the cancellations have run, so a
     * non-numeric id throws NumberFormatException after the downloads are already cancelled.
     */
    public void cancelAlbumDownload(@NonNull String albumId, @Nullable List<Integer> downloadsInProgress) {
        if (downloadsInProgress == null || downloadsInProgress.isEmpty()) {
            downloadsInProgress = trackDownloader.getPhonogramIdsByAlbumId(albumId);
        }
        cancelDownloads(downloadsInProgress);
        busProvider.post(new FreeDownload(DataType.ALBUM, Integer.parseInt(albumId)));
    }

    /**
     * Keeps tracks that still belong to a downloaded album or playlist, and does nothing when the
     * track is not recorded as downloaded.
     */
    public void safeRemoveDownloadedTrack(final int phonogramId) {
        TrackVO trackVO = downloadsDb.getDownloadedTrackById(phonogramId);
        if (trackVO != null && !downloadsDb.isRelatedToAlbumOrPlaylist(trackVO)) {
            removeDownloadedTrack(phonogramId);
        }
    }

    /**
     * Cancels any running transfer first, then removes the content by the first path that finds
     * it: the database record, then a legacy MP3 file, and finally the DASH URL rebuilt from the
     * config player.
     */
    public void removeDownloadedTrack(final int phonogramId) {
        GeneralLog.d(TAG, "removeDownloadedTrack");
        trackDownloader.cancelDownload(phonogramId);

        TrackVO trackVO = downloadsDb.getDownloadedTrackById(phonogramId);
        if (trackVO != null) {
            trackDownloader.removeDownload(trackVO);
            imageDownloader.removeImage(trackVO.getAlbumCover());
            downloadsDb.removeDownloadedTrack(phonogramId);
            busProvider.post(new DeletePhonogram(trackVO.getPhonogramId()));
        } else if (legacyDownloadManager.exists(phonogramId)) {
            // A legacy file without a database record is removed through a stub TrackVO that
            // carries only the phonogram id.
            trackVO = new TrackVO();
            trackVO.setPhonogramId(phonogramId);
            trackDownloader.removeDownload(trackVO);
            downloadsDb.removeDownloadedTrack(phonogramId);
            busProvider.post(new DeletePhonogram(phonogramId));
        } else { // last fallback: remove by the dash url
            try {
                // The DASH URI is rebuilt from the config player's dash URL and the phonogram's
                // query parameters, so the downloader can find content that has neither a database
                // row nor a legacy file.
                Uri uri = UrlUtils.formatURL(getConfigPlayer().getUrlDash(),
                        UrlUtils.getQueryParameters(String.valueOf(phonogramId), getConfigPlayer()));
                trackVO = new TrackVO();
                trackVO.setPhonogramId(phonogramId);
                trackVO.setOriginDownloadUri(uri.toString());
                trackDownloader.removeDownload(trackVO);
            } catch (MalformedURLException e) {
                GeneralLog.e(TAG, e);
            } finally {
                // Runs even when the URL cannot be built. This path announces FreeDownload rather
                // than DeletePhonogram.
                downloadsDb.removeDownloadedTrack(phonogramId);
                busProvider.post(new FreeDownload(DataType.MUSIC, phonogramId));
            }
        }

        // Clears the offline state on the live playlist copy, so the next play of this track
        // streams instead of reading removed files.
        trackVO = Utils.findTrackInPlaylist(getPlaylist(), phonogramId);
        if (trackVO != null) {
            trackVO.setOfflineLicenseKeys(null);
            trackVO.setDownloaded(false);
            trackVO.setOriginDownloadUri(null);
        }
    }

    /**
     * Deletes the episode row and announces it before the lookup finishes. The lookup then removes
     * files and images using the stored episode if there is one, otherwise the given episode.
     */
    public void removeDownloadedEpisode(@NonNull final Podcast podcast, @NonNull final Episode episode) {
        GeneralLog.d(TAG, "removeDownloadedEpisode: " + episode.getIdEpisode());
        downloadsDb.deletedEpisode(podcast.getShowId(), episode);
        busProvider.post(new DeletePhonogram(episode.getIdEpisode()));
        GeneralLog.d(TAG, "removeDownloadedEpisode");
        podcastDownloader.cancelDownload(episode);
        downloadsDb.getDownloadedEpisode(episode.getIdEpisode(), downloadedEpisode -> {
            if (downloadedEpisode != null) {
                podcastDownloader.cancelDownload(downloadedEpisode);
                podcastDownloader.removeDownload(downloadedEpisode);
                imageDownloader.removeImage(ImageManager.getInstance().proxyThisUrl(downloadedEpisode.getImage()));
                downloadsDb.deletedEpisode(podcast.getShowId(), downloadedEpisode);
                busProvider.post(new DeletePhonogram(downloadedEpisode.getIdEpisode()));
            } else {
                podcastDownloader.cancelDownload(episode);
                podcastDownloader.removeDownload(episode);
                // Without a stored record, the cover is removed by the given episode's cover photo
                // URL rather than by its image field.
                imageDownloader.removeImage(ImageManager.getInstance().proxyThisUrl(episode.getCoverPhoto()));
                downloadsDb.deletedEpisode(podcast.getShowId(), episode);
                busProvider.post(new DeletePhonogram(episode.getIdEpisode()));
            }
        });
    }

    public void removeDownloadedPlaylist(int playlistId) {
        removeDownloadedPlaylist(playlistId, null);
    }

    /**
     * The database removes the playlist and returns its track ids; each track then goes through
     * full track removal. The optional callback fires after the loop.
     */
    public void removeDownloadedPlaylist(int playlistId, @Nullable CompleteCallback callback) {
        downloadsDb.removePlaylist(playlistId, downloads -> {
            for (Integer download : downloads) {
                removeDownloadedTrack(download);
            }
            if (callback != null) {
                callback.onComplete();
            }
        });
    }

    /**
     * A non-numeric album id is logged and ignored; nothing is removed.
     */
    public void removeDownloadedAlbum(String albumId) {
        int value;
        try {
            value = Integer.parseInt(albumId);
        } catch (NumberFormatException e) {
            GeneralLog.e(TAG, e);
            return;
        }
        downloadsDb.removeAlbum(value, ids -> {
            for (Integer id : ids) {
                removeDownloadedTrack(id);
            }
        });
    }

    /**
     * The playlist row is inserted before its tracks are queued, so each track's download can be
     * linked to it.
     */
    public void downloadPlaylist(PlaylistVO playlistVO) {
        downloadsDb.insertPlaylist(playlistVO);
        for (int index = 0; index < playlistVO.getTrackList().size(); index++) {
            downloadTrack(playlistVO.getTrackList().get(index));
        }
    }

    /**
     * The album row is inserted before its tracks are queued, as for playlists.
     */
    public void downloadAlbum(AlbumVO album) {
        downloadsDb.insertAlbum(album);
        for (int i = 0; i < album.getTrackList().size(); i++) {
            downloadTrack(album.getTrackList().get(i));
        }
    }

    /**
     * Clears all database tables and then deletes track files, podcast files and images from disk.
     */
    public void removeAllDownloads() {
        downloadsDb.clearAllTables();
        trackDownloader.deleteAllDownloadsFromDisk();
        podcastDownloader.deleteAllDownloadsFromDisk();
        imageDownloader.removeAll();
    }

    @SuppressLint("NewApi")
    public void stopDownloads() {
        GeneralLog.d(TAG, "stopDownloads");
        if (trackDownloader.isServiceBound()) {
            GeneralLog.d(TAG, "... stopping track downloads");
            trackDownloader.stopDownloads();
        }

        if (podcastDownloader.isServiceBound()) {
            GeneralLog.d(TAG, "... stopping podcast downloads");
            podcastDownloader.stopDownloads();
        }
    }

    /**
     * Returns a provider that checks the foreground state on each call, so the downloaders see the
     * current state rather than the state at construction.
     */
    private static ForegroundProvider isAppOnForeground() {
        return () -> ActivityUtils.isAppOnForeground(MyApplication.getAppContext());
    }

    public void filterOfflinePlaylist(@NonNull PlaylistVO playlistVO, @NonNull GenericCallback<PlaylistVO> callback) {
        // The database filter reports the filtered playlist through the callback.
        downloadsDb.filterOfflinePlaylist(playlistVO, callback);
    }

    /**
     * True only when the network config forbids listening and offline mode is off, because offline
     * playback needs no network. Example: listening forbidden on this network but offline mode on
     * gives false.
     */
    public boolean isNetworkListenForbidden() {
        return !ConfigNetworkHelper.canNetworkListen(PlayerManager.mContext) && !Connectivity.isOfflineMode(PlayerManager.mContext);
    }

    /**
     * Returns an empty list when no priority config exists; otherwise the free lists for preview
     * subscriptions and the unlimited lists for everyone else.
     */
    @Override
    public List<Priority.Config> getPriorityConfig() {
        Priority priority = ApaManager.getInstance().getMetadata().getPriorityConfig();
        if (priority == null) {
            return new ArrayList<>();
        }
        return MySubscription.isPreview(PlayerManager.mContext) ? priority.getFree() : priority.getUnlimited();
    }
    //endregion

    public static PlayerMusicManager getInstance() {
        // Creates the instance on the first call. Every call, the first included, refreshes the
        // token, the high-quality flag, the license URL and the DASH URL on the config player, so
        // login and settings changes reach the next playback.
        Context context = MyApplication.getAppContext();
        if (ourInstance == null) {
            ourInstance = new PlayerMusicManager(context);
        }
        ourInstance.getConfigPlayer().setTokenWap(LoginRegisterReq.getToken(context));
        ourInstance.getConfigPlayer().setHighQuality(DiskUtility.getInstance().getBooleanValueDataStorage(context, "highQuality"));
        ourInstance.getConfigPlayer().setUrlLicense(getUrlLicense());
        ourInstance.getConfigPlayer().setUrlDash(getUrlDash());
        return ourInstance;
    }

    /**
     * Reads the value from metadata on first use and falls back to the string resource when the
     * player config is missing or its URL is empty. The result is cached in the static field.
     */
    public static String getUrlLicense() {
        if(Util.isEmpty(urlLicense)){
            PlayerConfig playerConfig = ApaManager.getInstance().getMetadata().getPlayerConfig();
            urlLicense = Util.isEmpty(playerConfig != null ? playerConfig.getUrlLicense() : "") ?
                    MyApplication.getAppContext().getString(R.string.default_url_license) :
                    playerConfig.getUrlLicense();
        }
        return urlLicense;
    }

    /**
     * Resolved and cached the same way as getUrlLicense, with its own default resource.
     */
    public static String getUrlLicenseV2() {
        if(Util.isEmpty(urlLicenseV2)){
            PlayerConfig playerConfig = ApaManager.getInstance().getMetadata().getPlayerConfig();
            urlLicenseV2 = Util.isEmpty(playerConfig != null ? playerConfig.getUrlLicenseV2() : "") ?
                    MyApplication.getAppContext().getString(R.string.default_url_license_v2) :
                    playerConfig.getUrlLicenseV2();
        }
        return urlLicenseV2;
    }

    /**
     * Resolved and cached the same way as getUrlLicense, with the DASH default resource.
     */
    public static String getUrlDash() {
        if(Util.isEmpty(urlDash)){
            PlayerConfig playerConfig = ApaManager.getInstance().getMetadata().getPlayerConfig();
            urlDash = Util.isEmpty(playerConfig != null ? playerConfig.getUrlDash() : "") ?
                    MyApplication.getAppContext().getString(R.string.default_url_dash) :
                    playerConfig.getUrlDash();
        }
        return urlDash;
    }

    /**
     * Abandons audio focus before dropping the reference, so the focus listener is not left
     * registered.
     */
    public static void killInstance() {
        if (ourInstance != null) {
            ourInstance.abandonAudioFocus();
            ourInstance = null;
        }
    }

    /**
     * Returns the playlist title only under PLAYLIST controls, and an empty string in every other
     * case or when the title is null.
     */
    public String getPlaylistName() {
        String playlistName = null;
        if (getControls() != null) {
            if (getControls().getControlType() == BaseControls.ControlsType.PLAYLIST) {
                playlistName = getPlaylist().getTitle();
            }
        }
        return playlistName != null ? playlistName : "";
    }

    /**
     * True on the last playlist item with repeat-all off. Online, autoplay being enabled also
     * makes it false, because autoplay continues past the last song; offline, autoplay is ignored.
     */
    public boolean isLastSongByPlaylist() {
        boolean isLast = getControls() != null &&
                getControls().isLastItem() &&
                getControls() instanceof PlaylistControls &&
                getRepeatStatus() != REPEAT_ALL;
        if (isOffline()) {
            return isLast;
        } else {
            return isLast && isAutoplayStatus.get() != AutoplayStatus.ENABLE;
        }
    }

    /**
     * Runs only under PlaylistControls. It marks predictive radio as loading (status 8) and
     * notifies listeners before requesting, then tries the collected artist ids starting at index
     * 0.
     */
    private void playAutoPlay() {
        if (getControls() instanceof PlaylistControls) {
            PlaylistControls playControls = (PlaylistControls) getControls();
            ArrayList<String> ids = getIdRadioArtists(playControls);
            setRadioPredictive(8);
            busProvider.post(new UpdateRadio());
            playCustomAutoPlay(ids, 0);
        }
    }

    /**
     * For artist or album lists, only the current track's first artist is used. Otherwise up to
     * three ids are taken by list size: current, previous and the one before that. Example: a
     * 5-track playlist yields three ids, a 2-track playlist yields current and previous, and an
     * empty one yields none.
     */
    private ArrayList<String> getIdRadioArtists(PlaylistControls playControls) {
        ArrayList<String> idsArtist = new ArrayList<>();
        if (playControls != null && playControls.getPlaylist() != null) {
            if (playControls.getPlaylist().getEntityType().equals("artist") ||
                    getControls().getPlaylist().getEntityType().equals("album")) {
                idsArtist.add(playControls.getCurrent().getArtistId().get(0));
            } else {
                switch (playControls.getPlaylist().getTrackList().size()) {
                    case 0:
                        break;
                    case 1:
                        idsArtist.add(playControls.getCurrent().getArtistId().get(0));
                        break;
                    case 2:
                        idsArtist.add(playControls.getCurrent().getArtistId().get(0));
                        idsArtist.add(playControls.getPrevious().getArtistId().get(0));
                        break;
                    default:
                        idsArtist.add(playControls.getCurrent().getArtistId().get(0));
                        idsArtist.add(playControls.getPrevious().getArtistId().get(0));
                        idsArtist.add(playControls.getPrePrevious().getArtistId().get(0));
                        break;
                }
            }
        }

        return idsArtist;
    }

    /**
     * Tries the artists one by one: a failed request moves to the next index, and running past the
     * list shows the empty-radio error. Example: ids [a, b] where both fail tries a, then b, then
     * index 2 equals the size and the error is shown.
     */
    private void playCustomAutoPlay(final ArrayList<String> idArtist, final int id) {
        if (isAutoplayEnable()) {
            if(Util.isNotEmpty(idArtist) && id < idArtist.size()) {
                String msg = "id (value): " + idArtist.get(id);
                radioPredictiveRepository.getRadioPredictive(idArtist.get(id), RadioPredictiveTask.TypePrediction.Companion.getTYPE_ARTIST(), new RadioPredictiveRepository.OnRadioPredictiveCallback() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        playCustomAutoPlay(idArtist, id+1);
                    }

                    @Override
                    public void onSuccess(@NonNull ArrayList<TrackVO> tracks) {
                        // Re-checked because autoplay may have been turned off while the request
                        // was pending. Switching to PROVISION_DISABLE afterwards keeps
                        // validateAutoPlay inactive until a new list resets the status.
                        if(isAutoplayEnable()){
                            _playRadioPredictive(tracks, false);
                            isAutoplayStatus.set(AutoplayStatus.PROVISION_DISABLE);
                        }
                    }
                });
            } else {
                showErrorMsgRadioPredictive();
            }
        }
    }

    /**
     * Restores the saved playlist first; when offline, only its downloaded tracks are kept.
     * Without a saved playlist it tries the last radio, then the last DJ song, and reports false
     * when offline or when nothing is found.
     */
    public void prepareAndPlayPreviousContent(@NonNull GenericCallback<Boolean> callback) {
        loadCurrentPlaylistFromDbIfAny(playlistFoundCallback -> {
            if (isOffline()) {
                getInstance().filterOfflinePlaylist(playlistFoundCallback, filteredPlaylistCallback -> {
                    if (filteredPlaylistCallback != null) {
                        prepareAndPlayPlaylist(filteredPlaylistCallback, callback);
                    } else {
                        callback.onSuccess(false);
                    }
                });
            } else {
                prepareAndPlayPlaylist(playlistFoundCallback, callback);
            }
        }, () -> {
            if (isOffline()) {
                callback.onSuccess(false);
            } else {
                Radio radio = getInstance().getLastRadioFromDb();
                if (radio != null) {
                    getInstance().playRadio(radio);
                    callback.onSuccess(true);
                } else {
                    DjSong djSong = getInstance().getLastDjSongFromDb();
                    if (djSong != null) {
                        getInstance().playDjSong(djSong);
                        callback.onSuccess(true);
                    } else {
                        callback.onSuccess(false);
                    }
                }
            }
        });
    }

    /**
     * Prepares, restores the saved player status and starts playback. Any exception reports false
     * and releases the player, so a half-prepared state is not kept.
     */
    private void prepareAndPlayPlaylist(PlaylistVO playlist, GenericCallback<Boolean> callback) {
        try {
            getInstance().preparePlaylist(playlist);
            getInstance().loadPlayerStatusFromDb(playerStatus -> getInstance().setCurrentPlayerStatus(playerStatus));
            getInstance().play();
            callback.onSuccess(true);
        } catch (Exception e) {
            callback.onSuccess(false);
            getInstance().release();
        }
    }

    private boolean isAutoplayEnable() {
        return isAutoplayStatus.get() == AutoplayStatus.ENABLE;
    }

    private void setOnAdFinishListener(final OnAdFinishListener onAdFinishListener) {
        this.onAdFinishListener = onAdFinishListener;
    }

    public OnAdFinishListener getOnAdFinishListener() {
        return onAdFinishListener;
    }

    /**
     * Only the current and the next item are updated; any other track gets its new keys from the
     * database the next time it is loaded. The current item resets the players to reload; the next
     * item is prepared again.
     */
    private void restorePlaybackWithOfflineKeys(@NonNull TrackVO trackWithKeys) {
        if (getControls() == null) return;

        MediaInfo current = getControls().getCurrent();
        MediaInfo next = getControls().getNext();
        // Matches by reference or by phonogram id, since the database callback may return a
        // different TrackVO object for the same track.
        if (current == trackWithKeys || (current instanceof TrackVO &&
                ((TrackVO) current).getPhonogramId() == trackWithKeys.getPhonogramId())) {

            TrackVO currentTrack = (TrackVO) current;
            currentTrack.setOriginDownloadUri(trackWithKeys.getOriginDownloadUri());
            currentTrack.setOfflineLicenseKeys(trackWithKeys.getOfflineLicenseKeys());

            resetPlayers();

        } else if (next == trackWithKeys || (next instanceof TrackVO &&
                ((TrackVO) next).getPhonogramId() == trackWithKeys.getPhonogramId())) {

            TrackVO nextTrack = (TrackVO) next;
            nextTrack.setOriginDownloadUri(trackWithKeys.getOriginDownloadUri());
            nextTrack.setOfflineLicenseKeys(trackWithKeys.getOfflineLicenseKeys());

            prepareNext();
        }
    }
    //endregion

    private void onCorruptedDrmKeys(@NonNull CorruptedDrmKeysException exception) {
        // Only a downloaded track, one with both keys and an origin URI, gets a fresh offline
        // license. Anything else, or a failed license download, skips to the next item.
        TrackVO trackOnException = exception.getTrackVO();
        if (trackOnException != null && trackOnException.getOfflineLicenseKeys() != null && trackOnException.getOriginDownloadUri() != null) {
            Uri uri = null;
            try {
                uri = Uri.parse(trackOnException.getOriginDownloadUri());
            } catch (Exception e) {
                GeneralLog.e(e);
            }

            if (uri != null) {
                String originDownloadUri = uri.toString();
                new LicenseDownloader(PlayerManager.mContext, getConfigPlayer())
                        .downloadOfflineLicense(trackOnException.getId(), uri, keys -> {
                            GeneralLog.d(TAG, "Successful license download");
                            onKeysDownloaded(trackOnException, keys, originDownloadUri);
                        }, error -> {
                            GeneralLog.e(TAG, error);
                            // Calls the superclass next directly, skipping the validateCantPlay
                            // and DMCA checks this class adds in its own next.
                            super.next();
                        });
            } else {
                GeneralLog.e(TAG, "Could not retrieve origin download uri, try to play next");
                super.next();
            }
        } else {
            GeneralLog.e(TAG, "Not a downloaded track, try to play next");
            super.next();
        }
    }

    /**
     * Stores the new keys and URI on the track, saves them, and restores playback only after the
     * database confirms the update. A null result skips to the next item.
     */
    private void onKeysDownloaded(@NonNull TrackVO trackWithKeys, @NonNull byte[] keys, @NonNull String originDownloadUri) {
        trackWithKeys.setOfflineLicenseKeys(keys);
        trackWithKeys.setOriginDownloadUri(originDownloadUri);
        downloadsDb.replaceOfflineKeys(trackWithKeys, updatedTrack -> {
            if (updatedTrack != null) {
                GeneralLog.d(TAG, "Successful offline keys restored");
                restorePlaybackWithOfflineKeys(updatedTrack);
            } else {
                GeneralLog.e(TAG, "Could not save new offline keys");
                super.next();
            }
        });
    }
    //endregion

    //region pause/priority types
    private boolean validateCantPlay(@Nullable MediaInfo mediaInfo, @Nullable PlaylistVO playlist) {
        // Reports an error to the listener, passing the playlist when one is given.
        int errorPlay = getErrorPlay(mediaInfo);
        if (errorPlay != NOT_ERROR) {
            setErrorListener(errorPlay, playlist);
            return true;
        }

        // With no error, an ad in progress still blocks playback, but no error is reported.
        return isPlayingAd;
    }

    private boolean validateCantPlay(@Nullable MediaInfo mediaInfo) {
        return validateCantPlay(mediaInfo, null);
    }

    /**
     * Validate if has next content to played
     */
    public boolean canPlayNext() {
        // Type 0 media is governed by the time-based DMCA rule; other media ask the controls. With
        // neither media nor controls, the answer is false.
        if (getCurrentMediaInfo() != null && getCurrentMediaInfo().getMediaType() == 0) {
            return dmcaRulesProvider.canPlayNext(System.currentTimeMillis());
        } else if (getControls() != null) {
            return getControls().hasNext();
        }
        return false;
    }

    /**
     * Validate if has previous content to played
     */
    public boolean canPlayPrevious() {
        // Type 0 media is governed by the DMCA rule; other media ask the controls, and without
        // controls the answer is false.
        if (getControls() != null) {
            if (getControls().getCurrent() != null &&
                    getControls().getCurrent().getMediaType() == 0) {
                return dmcaRulesProvider.canPlayPrevious();
            } else {
                return getControls().hasPrevious();
            }
        }
        return false;
    }

    public boolean canPlayFirstFree(int phonogramId, boolean shouldMarkStartTime) {
        // Passes the current time and the mark flag straight to the rules provider.
        return dmcaRulesProvider.canPlayFirstFree(phonogramId, System.currentTimeMillis(),
                shouldMarkStartTime);
    }

    /**
     * Type 0 tracks only need to pass the DMCA validity check; any other media asks the controls
     * whether the position can be played.
     */
    public boolean canPlayPosition(int newPosition) {
        MediaInfo media = getCurrentMediaByPosition(newPosition);
        if (media.getMediaType() == 0 && media instanceof TrackVO) {
            return !dmcaRulesProvider.isInvalidTrack((TrackVO) media);
        }
        return getControls().canPlayPosition(newPosition);
    }

    /**
     * Type 0 media follows the DMCA seek rule; other media need controls that allow seeking.
     */
    public boolean canSeek() {
        if (getCurrentMediaInfo() != null && getCurrentMediaInfo().getMediaType() == 0) {
            return dmcaRulesProvider.canSeek();
        }
        return getControls() != null && getControls().canSeek();
    }

    /**
     * Under predictive controls, skipping is allowed up to the last index and DMCA rules are not
     * consulted. Example: lastIndex 4 allows a skip of 4 but not 5. Other control types defer to
     * the rules provider.
     */
    public boolean canSkipMany(int positionsToBeSkipped) {
        if (getControls().getControlType() == BaseControls.ControlsType.PLAYLIST_PREDICTIVE) {
            boolean canSkip = true;
            PlaylistPredictiveControls controls = (PlaylistPredictiveControls) getControls();
            if (positionsToBeSkipped > controls.getLastIndex()) canSkip = false;
            return canSkip;
        }
        return dmcaRulesProvider.canSkipMany();
    }

    public boolean isRepeatOff() {
        return getRepeatStatus() == REPEAT_OFF;
    }

    /**
     * Only PLAYLIST controls let DMCA rules lock repeat, and they show REPEAT_OFF while it is
     * locked. Predictive, radio and DJ controls always show REPEAT_OFF; other types show the real
     * status.
     */
    public ViewStatus getRepeatViewStatus() {
        switch (getControls().getControlType()) {
            case BaseControls.ControlsType.PLAYLIST:
                boolean canChangeRepeatStatus = dmcaRulesProvider.canChangeRepeatStatus();
                return new ViewStatus(true, canChangeRepeatStatus, canChangeRepeatStatus ? getRepeatStatus() : REPEAT_OFF);
            case BaseControls.ControlsType.PLAYLIST_PREDICTIVE:
                return new ViewStatus(true, false, REPEAT_OFF);
            case BaseControls.ControlsType.RADIO:
                return new ViewStatus(true, true, REPEAT_OFF);
            case BaseControls.ControlsType.DJ:
                return new ViewStatus(false, false, REPEAT_OFF);
            default:
                return new ViewStatus(true, true, getRepeatStatus());
        }
    }

    /**
     * PLAYLIST controls that must play in shuffle show SHUFFLE_ON and lock the toggle. Predictive
     * and radio controls show shuffle off and locked, and DJ controls hide it entirely.
     */
    public ViewStatus getShuffleViewStatus() {
        switch (getControls().getControlType()) {
            case BaseControls.ControlsType.PLAYLIST:
                int shuffleStatus = dmcaRulesProvider.hasToPlayInShuffle() ? SHUFFLE_ON : getShuffleStatus();
                return new ViewStatus(true, !dmcaRulesProvider.hasToPlayInShuffle(), shuffleStatus);
            case BaseControls.ControlsType.PLAYLIST_PREDICTIVE:
            case BaseControls.ControlsType.RADIO:
                return new ViewStatus(true, false, SHUFFLE_OFF);
            case BaseControls.ControlsType.DJ:
                return new ViewStatus(false, false, SHUFFLE_OFF);
            default:
                return new ViewStatus(true, true, getShuffleStatus());
        }
    }

    public int getSkipsCount() {
        return dmcaRulesProvider.getSkipCount();
    }

    public ViewStatus getTimerViewStatus() {
        return new ViewStatus(true, true, getTimerStatus());
    }
    //endregion

    //region tracks
    private void atPlaylistStartedOrPrepared(PlaylistVO playlistVO) {
        // Runs before filtering or preparing, so the rules provider knows the playlist type and
        // the config player knows its preview mode and playlist id.
        dmcaRulesProvider.setCurrentPlaylistType(playlistVO.getPlaylistType());
        // Free playlists stream in full and carry their id. Non-free playlists play as 30-second
        // samples when the rules require it, otherwise in full; either way without a playlist id.
        if (isNewPlaylistFree(playlistVO)) {
            getConfigPlayer().setPlaylistId(String.valueOf(playlistVO.getId()));
            getConfigPlayer().setIsPreview(false);
        } else if (dmcaRulesProvider.shouldPlay30SecondSamplesOnNonFreePlaylists()) {
            getConfigPlayer().setPlaylistId(null);
            getConfigPlayer().setIsPreview(true);
        } else {
            getConfigPlayer().setPlaylistId(null);
            getConfigPlayer().setIsPreview(false);
        }
        // Attaches any downloaded keys to the tracks, so they play offline where possible.
        setOfflineNecessaryDataIfFound(playlistVO.getTrackList());
    }

    /**
     * Adding tracks to a predictive list first turns it into a plain playlist through the private
     * overload, so the autoplay status is left as it is. Offline data is filled in before
     * insertion and the updated queue is saved.
     */
    public void addLast(List<TrackVO> tracks) {
        if (getControls() != null && getControls().getControlType() == BaseControls.ControlsType.PLAYLIST_PREDICTIVE) {
            disableRadioPredictive(true);
        }
        setOfflineNecessaryDataIfFound(tracks);
        _addLast(tracks);
        savePlaylistDB(getControls());
    }

    /**
     * Same preparation as addLast, but inserts the tracks after the current one.
     */
    public void addNext(List<TrackVO> tracks) {
        if (getControls() != null && getControls().getControlType() == BaseControls.ControlsType.PLAYLIST_PREDICTIVE) {
            disableRadioPredictive(true);
        }
        setOfflineNecessaryDataIfFound(tracks);
        _addNext(tracks);
        savePlaylistDB(getControls());
    }

    /**
     * Matches a non-zero playlist id by its string form, or otherwise the album id of the current
     * track. Example: playlist id 0 playing a track from album "42" returns true for "42".
     */
    public boolean isAlreadyPlayingThisList(String albumOrPlaylistId) {
        PlaylistVO playlist = getPlaylist();
        if (playlist != null) {
            int playlistId = getPlaylist().getId();
            if (playlistId != 0 && String.valueOf(playlistId).equals(albumOrPlaylistId)) {
                return true;
            }
        }
        if (getCurrentMediaInfo() instanceof TrackVO) {
            String albumId = ((TrackVO) getCurrentMediaInfo()).getAlbumId();
            return albumId != null && albumId.equals(albumOrPlaylistId);
        }
        return false;
    }

    /**
     * With a non-empty queue, the playlist metadata is always reset. Tracks lose their playlist
     * fields only when the first track belonged to the deleted playlist, and only then is the
     * current media re-announced.
     */
    public void onPlaylistDeletedFromApi(int playlistId) {
        if (getPlaylist() != null && Util.isNotEmpty(getPlaylist().getTrackList())) {
            getPlaylist().setPlaylistType(0);
            getPlaylist().setTitle(null);
            getPlaylist().setId(0);
            if (getPlaylist().getTrackList().get(0).getPlaylistId() == playlistId) {
                for (TrackVO track : getPlaylist().getTrackList()) {
                    track.setPlaylistId(0);
                    track.setPlaylistName(null);
                    track.setPlaylistType(0);
                }
                super.changeMediaInfo(getControls().getCurrent());
            }
        }
    }

    @Override
    public void playPlaylist(PlaylistVO playlistVO) {
        // Blocks on focus, network, availability or an ad, and reports the error together with
        // this playlist.
        if (validateCantPlay(null, playlistVO)) return;

        // An empty origin list is ignored without any event.
        if (playlistVO.getOriginTrackList().size() <= 0) return;

        // Runs before filterPlayList, so the rules provider already has this playlist's type and
        // the config player its preview mode.
        atPlaylistStartedOrPrepared(playlistVO);
        TrackVO currentTrack = null;
        if (getCurrentMediaInfo() instanceof TrackVO) {
            currentTrack = (TrackVO) getCurrentMediaInfo();
        }
        // The rules provider may drop or reorder tracks, and it receives the track now playing.
        playlistVO = dmcaRulesProvider.filterPlayList(playlistVO, currentTrack);
        // Playlists that must play in shuffle turn it on before playback starts.
        if (!isShuffle() && dmcaRulesProvider.hasToPlayInShuffle()) {
            setShuffleStatus(SHUFFLE_ON);
        }

        // Closes analytics for the outgoing player before the superclass replaces it.
        if (getActivePlayer() != null) {
            analyticsHelper.onReleasePlayer(getActivePlayer());
        }

        if (!playlistVO.getTrackList().isEmpty()) {
            // Worked out before super.playPlaylist replaces the current playlist; otherwise it
            // would always compare the playlist with itself.
            final boolean didPlaylistChange = getPlaylist() == null || getPlaylist().getId() != playlistVO.getId();
            super.playPlaylist(playlistVO);

            ticketAtPlayFreePlaylist(didPlaylistChange, playlistVO);

            // Type 8 lists are attributed as albums, type 3 lists with id 0 as artists, and other
            // lists with a non-zero id and a title as playlists. Anything else is not attributed.
            if (playlistVO.getPlaylistType() == 8) {
                analyticsHelper.saveAlbumAttribution(playlistVO);
            } else if (playlistVO.getPlaylistType() == 3 && playlistVO.getId() == 0) {
                analyticsHelper.saveArtistAttribution(playlistVO);
            } else if (!(playlistVO.getId() == 0 || playlistVO.getTitle() == null || playlistVO.getTitle().isEmpty())) {
                analyticsHelper.savePlaylistAttribution(playlistVO);
            }

            // The previously playing track is reported as finished to the DMCA counters when the
            // new list starts.
            if (currentTrack != null) {
                dmcaRulesProvider.onTrackFinished(currentTrack, System.currentTimeMillis());
            }

            savePlaylistDB(getControls());
            
            // The temporary states RADIO_PREDICTIVE (2) and PROVISION_DISABLE (3) fall back to the
            // user's choice when a list starts. Example: status 3 with autoPlayToogle 1 becomes 1
            // again; statuses 0 and 1 are kept.
            if(isAutoplayStatus.get() > 1) isAutoplayStatus.set(autoPlayToogle);
            // A one-track list, or one that starts on its last item, checks autoplay right away.
            if (playlistVO.getTrackList().size() == 1 || getControls().isLastItem()) validateAutoPlay();
        } else {
            // Every track was filtered out, so the UI is told and the previous playback state is
            // restored.
            busProvider.post(new DmcaNotAvailableEvent());
            recoverPlaybackState();
        }
    }

    @Override
    public void playShuffleFromCurrentPosition(PlaylistVO playlistVO) {
        // Unlike playPlaylist, the error is reported without the playlist.
        if (validateCantPlay(null)) return;

        if (playlistVO.getOriginTrackList().size() <= 0) return;

        atPlaylistStartedOrPrepared(playlistVO);
        TrackVO currentTrack = null;
        // The selected track is taken out before filtering and put back first, so the filter
        // cannot drop it or move it. Example: [A, B, C] at position 1 removes B, filters [A, C]
        // into whatever order the filter returns, then plays B followed by that order. A position
        // past the end pins nothing.
        if (playlistVO.getPosition() < playlistVO.getTrackList().size()) {
            currentTrack = playlistVO.getTrackList().get(playlistVO.getPosition());
        }
        if (currentTrack != null) {
            playlistVO.getTrackList().remove(currentTrack);
        }
        playlistVO = dmcaRulesProvider.filterPlayList(playlistVO, null);
        if (currentTrack != null) {
            playlistVO.getTrackList().add(0, currentTrack);
        }
        playlistVO.setPosition(0);
        // From here the variable holds the track playing before this call, which is reported as
        // finished below.
        currentTrack = null;
        if (getCurrentMediaInfo() instanceof TrackVO) {
            currentTrack = (TrackVO) getCurrentMediaInfo();
        }

        if (getActivePlayer() != null) {
            analyticsHelper.onReleasePlayer(getActivePlayer());
        }

        if (!playlistVO.getTrackList().isEmpty()) {
            final boolean didPlaylistChange = getPlaylist() == null || getPlaylist().getId() != playlistVO.getId();
            super.playShuffleFromCurrentPosition(playlistVO);

            ticketAtPlayFreePlaylist(didPlaylistChange, playlistVO);

            if (playlistVO.getPlaylistType() == 8) {
                analyticsHelper.saveAlbumAttribution(playlistVO);
            } else if (playlistVO.getPlaylistType() == 3 && playlistVO.getId() == 0) {
                analyticsHelper.saveArtistAttribution(playlistVO);
            } else if (!(playlistVO.getId() == 0 || playlistVO.getTitle() == null || playlistVO.getTitle().isEmpty())) {
                analyticsHelper.savePlaylistAttribution(playlistVO);
            }

            if (currentTrack != null) {
                dmcaRulesProvider.onTrackFinished(currentTrack, System.currentTimeMillis());
            }

            savePlaylistDB(getControls());

            if(isAutoplayStatus.get() > 1) isAutoplayStatus.set(autoPlayToogle);
            if (playlistVO.getTrackList().size() == 1 || getControls().isLastItem()) validateAutoPlay();
        } else {
            busProvider.post(new DmcaNotAvailableEvent());
            recoverPlaybackState();
        }
    }

    /**
     * Shows the free-playlist ticker only when the list actually changed, the new list is free,
     * and the rules ask for it.
     */
    private void ticketAtPlayFreePlaylist(boolean didPlaylistChange, final PlaylistVO playlistVO) {
        if (didPlaylistChange && isNewPlaylistFree(playlistVO) && dmcaRulesProvider.hasToShowTickerAtFreePlaylist()) {
            busProvider.post(new AtPlayFreePlaylistEvent());
        }
    }

    /**
     * A null playlist counts as not free.
     */
    private boolean isNewPlaylistFree(final PlaylistVO playlistVO) {
        return playlistVO != null && (playlistVO.getPlaylistType() == PlaylistVO.TYPE_PLAYLIST_FREE);
    }

    @Override
    public void playPlayer1(MediaInfo mediaInfo) {
        if (validateCantPlay(mediaInfo)) return;

        // A type 0 track that fails the DMCA check is silently not played; no error is reported.
        if (mediaInfo.getMediaType() == 0 && mediaInfo instanceof TrackVO) {
            if (!dmcaRulesProvider.isInvalidTrack((TrackVO) mediaInfo)) {
                super.playPlayer1(mediaInfo);
            }
        } else {
            super.playPlayer1(mediaInfo);
        }
    }

    @Override
    public void playPlayer2(MediaInfo mediaInfo) {
        if (validateCantPlay(mediaInfo)) return;

        // Same rule as playPlayer1: invalid tracks are silently skipped.
        if (mediaInfo.getMediaType() == 0 && mediaInfo instanceof TrackVO) {
            if (!dmcaRulesProvider.isInvalidTrack((TrackVO) mediaInfo)) {
                super.playPlayer2(mediaInfo);
            }
        } else {
            super.playPlayer2(mediaInfo);
        }
    }

    public void playDjSong(DjSong djSong) {
        if (validateCantPlay(null)) return;

        // The stored media info is cleared and the DJ song saved before playback, so
        // prepareAndPlayPreviousContent finds it later.
        asyncDbManager.deletePlayerMediaInfo();
        asyncDbManager.insertLastDjSong(djSong);
        super.playDjSong(djSong);
    }

    public void playNextInterval() {
        // Delegates straight to the superclass without validateCantPlay.
        super.nextInterval();
    }

    @Override
    public void previous() {
        // Blocked playback returns without cancelling the interaction; only a missing previous
        // item cancels it.
        if (validateCantPlay(null)) return;

        if (!canPlayPrevious()) {
            analyticsHelper.cancelInteractionNewRelic(InteractionsManager.Interaction.BackwardPlay);
            return;
        }

        // The DMCA rule is checked again here, and the backward interaction is opened only when
        // playback actually moves.
        if (dmcaRulesProvider.canPlayPrevious()) {
            analyticsHelper.initInteractionNewRelic(InteractionsManager.Interaction.BackwardPlay);
            super.previous();
        }
    }

    /**
     * Opens the forward interaction first and closes it on each path that does not move. Under
     * PlaylistControls it skips past tracks the DMCA rules reject; other controls simply ask
     * hasNext.
     */
    public boolean playNextAvailable() {
        analyticsHelper.initInteractionNewRelic(InteractionsManager.Interaction.ForwardPlay);

        if (validateCantPlay(null)) {
            analyticsHelper.cancelInteractionNewRelic(InteractionsManager.Interaction.ForwardPlay);
            return false;
        }

        if (!canPlayNext()) {
            analyticsHelper.cancelInteractionNewRelic(InteractionsManager.Interaction.ForwardPlay);
            return false;
        }

        BaseControls controls = getControls();
        if (controls == null) {
            analyticsHelper.cancelInteractionNewRelic(InteractionsManager.Interaction.ForwardPlay);
            return false;
        }

        if (controls instanceof PlaylistControls) {
            List<MediaInfo> listMediaInfo = controls.getListMediaInfo();
            int currentPosition = getPosition();
            // Scans forward from the item after the current one. Example: at position 2 of five
            // items, with item 3 invalid and item 4 valid, item 4 plays. Entries are cast to
            // TrackVO.
            for (int i = currentPosition + 1; i < listMediaInfo.size(); i++) {
                TrackVO checkTrack = (TrackVO) listMediaInfo.get(i);
                if (!dmcaRulesProvider.isInvalidTrack(checkTrack)) {
                    super.playByPosition(i);
                    return true;
                }
            }

            // With repeat-all, the scan wraps to the start and may land back on the current
            // position.
            if (getRepeatStatus() == REPEAT_ALL) {
                for (int i = 0; i <= currentPosition; i++) {
                    if (i >= listMediaInfo.size()) break;

                    TrackVO checkTrack = (TrackVO) listMediaInfo.get(i);
                    if (!dmcaRulesProvider.isInvalidTrack(checkTrack)) {
                        super.playByPosition(i);
                        return true;
                    }
                }
            }
        } else {
            if (controls.hasNext()) {
                super.next();
                return true;
            }
        }

        analyticsHelper.cancelInteractionNewRelic(InteractionsManager.Interaction.ForwardPlay);
        return false;
    }

    @Override
    public void next() {
        if (validateCantPlay(null)) return;

        // The DMCA time check runs once here, and playNextAvailable repeats its own checks.
        final long currentTime = System.currentTimeMillis();
        if (dmcaRulesProvider.canPlayNext(currentTime)) {
            playNextAvailable();
        }
    }

    @Override
    public void playByPosition(int newPosition, boolean stopAndRemovePlayer) {
        if (validateCantPlay(null)) return;

        // Moving forward counts as a DMCA skip, while moving back or staying does not. Example:
        // from position 2 to 5 adds one skip, from 5 to 2 adds none.
        if (canPlayPosition(newPosition)) {
            if (newPosition > getPosition()) {
                dmcaRulesProvider.addOneSkip(System.currentTimeMillis());
            }
            super.playByPosition(newPosition, stopAndRemovePlayer);
        }
    }

    @Override
    public void playByPosition(int newPosition) {
        if (validateCantPlay(null)) return;

        // Same skip counting as the two-argument overload.
        if (canPlayPosition(newPosition)) {
            if (newPosition > getPosition()) {
                dmcaRulesProvider.addOneSkip(System.currentTimeMillis());
            }
            super.playByPosition(newPosition);
        }
    }

    public void playPause() {
        if (isPlaying()) {
            // Marks the pause as user-initiated in the memory cache before pausing.
            MemCacheHelper.getInstance().addMemCache("user_pause_action", true);
            pause();
        } else {
            play();
        }
    }

    @Override
    public void play() {
        // Checks the current media, so an ad, focus refusal or DMCA block keeps playback stopped.
        if (!validateCantPlay(getCurrentMediaInfo())) {
            super.play();
        }
    }

    @Override
    public void saveLastPositionPodcast(Episode episode, Long currentPosition) {
        if (episode != null) {
            // Positions of 3 or less are not saved, so an episode that has barely started keeps
            // its earlier progress.
            if (currentPosition > 3) {
                GeneralLog.d(Podcast.getID(), "Id (savePosition): " + episode.getIdEpisode());
                // The point counted as finished is the duration minus the configured end
                // percentage, using integer division. Example: duration 3,600,000 with a 10
                // percent end gives 36,000 × 90 = 3,240,000; a duration of 150 gives 1 × 90 = 90,
                // in the same units as the duration.
                long finishedAt = episode.getDuration() / 100 * (100 - timerFinishPodcast);
                if (currentPosition >= finishedAt) {
                    GeneralLog.d(Podcast.getID(), "percentageToFinished");
                    episode.setFinished(true);
                    // A finished episode stores position 0 so it starts over the next time it is
                    // played.
                    episode.setLastPosition(0);
                } else {
                    GeneralLog.d(Podcast.getID(), "save lastPosition: " +  currentPosition);
                    episode.setFinished(false);
                    episode.setLastPosition(currentPosition);
                }

                // The database result also replaces the in-memory entry that
                // validateHasPreviousPosition reads.
                EpisodeProgress episodeProgress  = asyncDbManager.updateEpisodePodcastPosition(episode);
                podcastListProgress.put(episode.getIdEpisode(), episodeProgress );
            }
        }
    }

    @Override
    public void saveRecentlyPlayed(BaseControls baseControls) {
        analyticsHelper.saveRecentlyPlayed(baseControls);
    }

    public void sendEventPodcast(String labelTag, String label) {
        analyticsHelper.sendEventPodcast(labelTag, label);
    }

    @Override
    public void sendMetricsNewRelic(int oldState, final BasePlayer audioPlayer) {
        analyticsHelper.sendMetricsNewRelic(oldState, audioPlayer);
    }

    @Override
    public void seekTo(long milliSeconds) {
        // Podcasts can always seek; all other media need the DMCA seek rule.
        if (getControls() != null && getControls().getControlType() == BaseControls.ControlsType.PODCAST) {
            super.seekTo(milliSeconds);
        } else if (dmcaRulesProvider.canSeek()) {
            super.seekTo(milliSeconds);
        }
    }

    @Override
    public void repeat(int status) {
        // When the DMCA rules lock repeat, the call is ignored and nothing is persisted.
        if (dmcaRulesProvider.canChangeRepeatStatus()) {
            super.repeat(status);
            asyncDbManager.insertCurrentPlayerStatus(getCurrentPlayerStatus());
            // Status value 2 also runs the autoplay check.
            if (status == 2) {
                validateAutoPlay();
            }
        }
    }

    @Override
    public void setShuffle(boolean shuffle) {
        // in playlists that must play in shuffle, turning shuffle off only refreshes the status
        if (!shuffle && isShuffle() && getControls() != null && getControls().getControlType() == BaseControls.ControlsType.PLAYLIST
                && dmcaRulesProvider.hasToPlayInShuffle()) {
            changePlayerStatus(SHUFFLE_ON);
            return;
        }
        super.setShuffle(shuffle);
    }

    @Override
    public void setShuffleStatus(int shuffleStatus) {
        // Each shuffle change is persisted along with the rest of the player status.
        super.setShuffleStatus(shuffleStatus);
        asyncDbManager.insertCurrentPlayerStatus(getCurrentPlayerStatus());
    }
    //endregion

    //region radio predictive
    public void playRadioPredictive(final String idArtist) {
        playRadioPredictive(idArtist, false);
    }

    /**
     * Predictive radio always plays unshuffled with repeat status 2 and ends in status 6. Callers
     * in this class set status 8 first, and validateAutoPlay skips predictive states, so the
     * repeat(REPEAT_OFF) call here does not start autoplay.
     */
    @Override
    public void _playRadioPredictive(final ArrayList<TrackVO> listTracks, boolean newPlaylist) {
        // Listeners are notified only after shuffle, repeat and status 6 are all set.
        super._playRadioPredictive(listTracks, newPlaylist);
        setShuffleStatus(SHUFFLE_OFF);
        repeat(REPEAT_OFF);
        setRadioPredictive(6);
        busProvider.post(new UpdateRadio());
    }

    /**
     * Sets the working status to RADIO_PREDICTIVE and the predictive state to 8 before the
     * request, so autoplay stays off while it loads. A failed request shows the empty-radio error
     * and turns predictive radio off.
     */
    public void playRadioPredictive(final String idArtist, final boolean newPlaylist) {
        idArtistRadio = idArtist;
        isAutoplayStatus.set(AutoplayStatus.RADIO_PREDICTIVE);
        setRadioPredictive(8);
        busProvider.post(new UpdateRadio());
        radioPredictiveRepository.getRadioPredictive(idArtist, RadioPredictiveTask.TypePrediction.Companion.getTYPE_ARTIST(), new RadioPredictiveRepository.OnRadioPredictiveCallback() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                showErrorMsgRadioPredictive();
            }

            @Override
            public void onSuccess(@NonNull ArrayList<TrackVO> tracks) {
                _playRadioPredictive(tracks, newPlaylist);
            }
        });
    }

    /**
     * ENABLE becomes PROVISION_DISABLE. RADIO_PREDICTIVE becomes PROVISION_DISABLE when the user's
     * choice is ENABLE, otherwise DISABLE. Any other status is left unchanged before the controls
     * are converted.
     */
    public void disableRadioPredictive(){
        if(isAutoplayStatus.get() == AutoplayStatus.ENABLE){
            isAutoplayStatus.set(AutoplayStatus.PROVISION_DISABLE);
        }else if(isAutoplayStatus.get() == AutoplayStatus.RADIO_PREDICTIVE){
            if(autoPlayToogle == AutoplayStatus.ENABLE){
                isAutoplayStatus.set(AutoplayStatus.PROVISION_DISABLE);
            }else{
                isAutoplayStatus.set(AutoplayStatus.DISABLE);
            }
        }
        disableRadioPredictive(getControls(), false);
    }

    /**
     * Stores the user's autoplay choice. A temporary state (predictive radio, provisionally
     * disabled) keeps running and returns to this choice when the next list starts.
     */
    public void changeStatusAutoplay(boolean isAutoplayEnabled) {
        autoPlayToogle = isAutoplayEnabled ? AutoplayStatus.ENABLE : AutoplayStatus.DISABLE;
        // Only DISABLE (0) and ENABLE (1) are replaced at once. The temporary states 2 and 3 hold
        // until playPlaylist or playShuffleFromCurrentPosition reset them.
        if (isAutoplayStatus.get() <= AutoplayStatus.ENABLE) {
            isAutoplayStatus.set(autoPlayToogle);
        }
    }

    private void disableRadioPredictive(boolean changeList){
        // Converts the current controls without touching the autoplay status.
        disableRadioPredictive(getControls(), changeList);
    }

    /**
     * Cancels pending predictive requests and sets state 7 for every control type. Only predictive
     * controls are rebuilt into plain PlaylistControls, with changeList passed to getNewPlaylist.
     */
    private void disableRadioPredictive(BaseControls controls, boolean changeList) {
        idArtistRadio = "";
        radioPredictiveRepository.cancelPendingRequests();
        setRadioPredictive(7);
        busProvider.post(new UpdateRadio());

        if (controls instanceof PlaylistPredictiveControls) {
            MediaInfo mediaInfo = getCurrentMediaInfo();
            PlaylistVO playlistVO = ((PlaylistPredictiveControls) getControls()).getNewPlaylist(changeList);

            PlaylistControls controlsDefault = new PlaylistControls(playlistVO, getPriorityConfig());
            // Positions the new controls on the media that is playing; that media's id must parse
            // as an int.
            controlsDefault.setPosition(controlsDefault.getPositionByTrack(Integer.parseInt(mediaInfo.getId())));

            // Goes to the superclass directly, since this class's setControls would save and check
            // predictive state again.
            super.setControls(controlsDefault, false);
            preloadNextMedia();
        }
    }

    /**
     * More tracks are fetched only when suggestions remain and the controls say it is time for the
     * next batch.
     */
    private boolean hasPredictiveTracks(PlaylistPredictiveControls playlistPredictiveControls) {
        return playlistPredictiveControls.hasSuggestions() && playlistPredictiveControls.goForNextSuggestions();
    }

    private void getMorePredictiveTracks(PlaylistPredictiveControls playlistPredictiveControls) {
        getFetchInfo(playlistPredictiveControls.getNextSuggestions());
    }

    @Override
    public void validateMorePredictive() {
        // Assumes predictive controls are active, because the controls are cast without a check.
        PlaylistPredictiveControls predictiveControls = (PlaylistPredictiveControls) getControls();
        if (hasPredictiveTracks(predictiveControls)) {
            getMorePredictiveTracks(predictiveControls);
        }
    }

    /**
     * Sets btnRadioRefresh to false for the duration of the request. On success the used
     * suggestions are cleared and the tracks appended; on failure only the request is released.
     */
    private void getFetchInfo(final List<Integer> listSuggestions) {
        btnRadioRefresh = false;
        radioPredictiveRepository.getFetchInfo(listSuggestions, new RadioPredictiveRepository.OnRadioPredictiveCallback() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                btnRadioRefresh = true;
                PlaylistPredictiveControls controls = (PlaylistPredictiveControls) getControls();
                controls.releaseRequest();
            }

            @Override
            public void onSuccess(@NonNull ArrayList<TrackVO> tracks) {
                btnRadioRefresh = true;
                if (getControls() instanceof PlaylistPredictiveControls) {
                    PlaylistPredictiveControls predictiveControls = (PlaylistPredictiveControls) getControls();
                    predictiveControls.releaseRequest();
                    predictiveControls.clearSuggestions(listSuggestions);
                }

                // new Handler() binds to the looper of the thread running this callback, so the
                // tracks are appended in a later step on that looper rather than inside the
                // callback.
                new Handler().post(() -> _addLast(tracks));
            }
        });
    }

    /**
     * When the suggestion changes, it fetches more tracks if any remain. If none remain and the
     * queue is on its last item, it reports ERROR_RADIO_PREDICTIVE_LAST. It then refreshes the
     * media info and preloads the next item.
     */
    public void changeNextSuggest() {
        if (getControls() instanceof PlaylistPredictiveControls) {
            PlaylistPredictiveControls predictiveControls = (PlaylistPredictiveControls)getControls();
            if (predictiveControls.changeNextSuggest()) {
                boolean hasMoreTracks = hasPredictiveTracks(predictiveControls);
                if (hasMoreTracks)
                    getMorePredictiveTracks(predictiveControls);
                if (!hasMoreTracks && predictiveControls.isLastItem()) {
                    setErrorListener(ERROR_RADIO_PREDICTIVE_LAST);
                }

                changeMediaInfo(getCurrentMediaInfo());
                preloadNextMedia();

            } else if (hasPredictiveTracks(predictiveControls)) {
                getMorePredictiveTracks(predictiveControls);
            }
        }
    }

    /**
     * Reports the empty-radio error and then turns predictive radio off, resetting the autoplay
     * status as disableRadioPredictive does.
     */
    private void showErrorMsgRadioPredictive() {
        setErrorListener(ERROR_RADIO_PREDICTIVE_EMPTY);
        disableRadioPredictive();
    }

    /**
     * Loading counts as on, so toggling during a request cancels it. Other statuses only store the
     * artist id.
     */
    public void toggleRadioPredictive(String value) {
        idArtistRadio = value;
        switch (getRadioPredictiveStatus()) {
            case RADIO_PREDICTIVE_ON:
            case RADIO_PREDICTIVE_LOADING:
                disableRadioPredictive();
                break;
            case RADIO_PREDICTIVE_OFF:
                playRadioPredictive(value);
                break;
        }
    }

    /**
     * Loading counts as active, so validateAutoPlay and setControls treat a pending request like a
     * running predictive radio.
     */
    public boolean isRadioPredictive() {
        return (getRadioPredictiveStatus() == RADIO_PREDICTIVE_ON || (getRadioPredictiveStatus() == RADIO_PREDICTIVE_LOADING));
    }
    //endregion

    //region DB
    public void loadCurrentPlaylistFromDbIfAny(AsyncDbManager.OnPlaylistFoundCallback onPlaylistFoundAction, AsyncDbManager.OnPlaylistNotFoundCallBack onPlaylistNotFound) {
        asyncDbManager.getCurrentPlaylist(onPlaylistFoundAction, onPlaylistNotFound);
    }

    public void loadPlayerStatusFromDb(AsyncDbManager.OnPlayerStatusFoundCallback onPlayerStatusFoundCallback) {
        asyncDbManager.getCurrentPlayerStatus(onPlayerStatusFoundCallback);
    }

    @Override
    public void preparePlaylist(PlaylistVO playlistVO) {
        // Sets playlist type, preview mode and offline data before the superclass prepares the
        // list, as when playing.
        atPlaylistStartedOrPrepared(playlistVO);
        super.preparePlaylist(playlistVO);
    }

    private void savePlaylistDB(@Nullable final BaseControls baseControls) {
        // Only PlaylistControls with a playlist are saved; radio, podcast and other controls leave
        // the stored playlist untouched.
        if (baseControls instanceof PlaylistControls) {
            final PlaylistVO playlist = baseControls.getPlaylist();
            if (playlist != null) {
                // Saved with the controls' own origin order, which holds the tracks added since
                // the playlist started, so that the restored queue's origin has every row.
                playlist.setOriginTrackList(new ArrayList<>(((PlaylistControls) baseControls).mOriginListTracks));
                // The position is stored only if the saved playlist is still the current one when
                // the insert finishes, since the controls may have changed in between.
                asyncDbManager.insertCurrentPlaylist(playlist, () -> {
                    final PlaylistVO currentPlaylist = getControls() != null ? getControls().getPlaylist() : null;
                    if (currentPlaylist != null && playlist.getId() == currentPlaylist.getId()) {
                        asyncDbManager.updateCurrentPlaylistPosition(getPosition());
                    }
                });
            }
        }
    }

    private void setOfflineNecessaryDataIfFound(List<TrackVO> trackList) {
        // Only tracks without keys are looked up, one synchronous database query per track; the
        // downloaded keys and URI are copied onto them.
        for (TrackVO track : trackList) {
            if (track.getOfflineLicenseKeys() == null) {
                TrackVO offlineTrack = downloadsDb.getDownloadedTrackById(track.getPhonogramId());
                if (offlineTrack != null) {
                    track.setOfflineLicenseKeys(offlineTrack.getOfflineLicenseKeys());
                    track.setOriginDownloadUri(offlineTrack.getOriginDownloadUri());
                }
            }
        }
    }

    public DjSong getLastDjSongFromDb() {
        return asyncDbManager.getLastDjSong();
    }

    public void prepareDjSong(DjSong djSong) {
        // Clears the stored media info and saves the DJ song, like playDjSong, but prepares
        // without validation or playback.
        asyncDbManager.deletePlayerMediaInfo();
        asyncDbManager.insertLastDjSong(djSong);
        super.prepareDjSong(djSong);
    }
    //endregion

    //region podcast
    public Podcast getLastPodcastFromDB() {
        return asyncDbManager.getLastPodcast();
    }

    /**
     * For the podcast already loaded, it plays the position in place when the controls accept it,
     * otherwise logs it. A different podcast, or no podcast controls, starts that podcast at the
     * requested position.
     */
    public void playByPositionPodcast(Podcast podcast, int newPosition) {
        if (validateCantPlay(null)) return;

        if (getControls() != null && getControls().getControlType() == BaseControls.ControlsType.PODCAST) {
            PodcastControls controls = (PodcastControls) getControls();
            if (controls.getPodcast().getShowId().equals(podcast.getShowId())) {
                if (controls.canPlayPosition(newPosition)) super.playByPosition(newPosition, false);
                else GeneralLog.e("Invalid position: " + newPosition + " podcast: " + podcast.getShowId());
            } else {
                podcast.setPosition(newPosition);
                playPodcast(podcast);
            }
        } else {
            podcast.setPosition(newPosition);
            playPodcast(podcast);
        }
    }

    @Override
    public void setPodcastSpeed(final float podcastSpeed) {
        // The speed is applied only while a podcast is the current media; otherwise the call is
        // ignored.
        if (isPlayingPodcast()) {
            super.setPodcastSpeed(podcastSpeed);
        }
    }
    //endregion

    //region radio
    public boolean isPlayingPodcast() {
        MediaInfo mediaInfo = getCurrentMediaInfo();
        return mediaInfo != null && mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST;
    }

    public Radio getLastRadioFromDb() {
        return asyncDbManager.getLastRadio();
    }

    public void playRadio(Radio radio) {
        // The stored media info is replaced by this radio before playback, so
        // prepareAndPlayPreviousContent can restore it.
        if (validateCantPlay(null)) return;

        asyncDbManager.deletePlayerMediaInfo();
        asyncDbManager.insertLastRadio(radio);

        analyticsHelper.initInteractionNewRelic(InteractionsManager.Interaction.RadioPlay);
        analyticsHelper.addRadioFormat(radio);

        super.playRadio(radio);
        busProvider.post(new UpdateRadioPlaying(radio.getId()));

        // Probes the stream after playback starts; a PLS playlist replaces the stream being
        // played.
        checkPlsRadio(radio);

        Bundle bundle = new Bundle();
        bundle.putString("id_radio", radio.getId());
        bundle.putString("nombre_radio", radio.getTitle());
        EngagementRepositoryImpl.sendEvent(PlayerManager.mContext, "reproduccion_radio", bundle);
    }

    public void prepareRadio(Radio radio) {
        // Stores the radio as last played, like playRadio, but prepares without validation,
        // analytics or the PLS probe.
        asyncDbManager.deletePlayerMediaInfo();
        asyncDbManager.insertLastRadio(radio);
        super.prepareRadio(radio);
    }

    //region single play
    private void checkSinglePlay() {
        // Only tracks trigger the single-play check.
        if (getCurrentMediaInfo() != null && getCurrentMediaInfo().getMediaType() == MediaInfo.MediaType.TRACK) {
            singlePlayRepository.checkSinglePlay();
        }
    }
    //endregion

    private void checkPlsRadio(Radio radio) {
        GeneralLog.d("checkPlsRadio " + radio.getRadioUrl());
        PlsParser.getInstance().fetchRadioResponseType(radio, new PLSRadioResponse() {
            @Override
            public void onErrorPLSResponse(Response response) {
                // A non-null response means the fetch completed but the stream was not PLS, so
                // playback continues and only then is the radio saved as recently played.
                if (response != null) {
                    GeneralLog.d(TAG, "Not a PLS radio, keep playing radio normally");
                    saveRecentlyPlayed(getControls());
                } else {
                    GeneralLog.e(TAG, "Radio response failed");
                }
            }

            @Override
            public void onSuccessPLSResponse(IRadio newRadio, List<String> streams, Response response) {
                GeneralLog.d(TAG, "PLS radio parsed: " + newRadio.getRadioUrl());
                // setControls here is this class's override, so predictive radio is turned off if
                // it was active.
                setControls(new RadioControls((MediaInfo) newRadio));
                // PlayerMusicManager.super reaches the superclass from inside the anonymous
                // callback. It plays the parsed stream without this class's validation, database
                // writes or analytics.
                PlayerMusicManager.super.playRadio((MediaInfo) newRadio);
            }
        });
    }
    //endregion

    //region play
    @Override
    public void changeMediaInfo(MediaInfo trackInfo) {
        // A null media item is ignored entirely. Otherwise the progress is reset, the stored
        // playlist or podcast position is updated by media type, and the favorite flag is queried
        // again.
        if (trackInfo != null) {
            currentProgress = 0;
            super.changeMediaInfo(trackInfo);

            analyticsHelper.onMediaChange(trackInfo);

            if (trackInfo.getMediaType() == MediaInfo.MediaType.TRACK) {
                asyncDbManager.updateCurrentPlaylistPosition(getPosition());
            } else if (trackInfo.getMediaType() == MediaInfo.MediaType.PODCAST) {
                asyncDbManager.updateCurrentPodcastPosition(getPosition());
            }
            isFavorite();
        }
    }

    @Override
    public void changePlaybackState(int newState, @Nullable final BasePlayer audioPlayer) {
        super.changePlaybackState(newState, audioPlayer);

        analyticsHelper.changePlaybackState(newState, audioPlayer);

        // When newState is 3, the activity timestamp is saved, the single-play notification
        // removed and the single-play check run.
        if (newState == 3) {
            new UserDataPersistentUtility(PlayerManager.mContext).saveLatestActivityTimestamp();
            new SinglePlayNotificationManager(PlayerManager.mContext).removeNotification();
            checkSinglePlay();
        }
    }

    @Override
    public void playPodcast(Podcast podcast) {
        if (validateCantPlay(null)) return;

        // Loaded before the superclass starts playback, so the progress map is filled by the time
        // playback begins.
        podcastListProgress = asyncDbManager.getPodcastProgress(podcast.getShowId());

        super.playPodcast(podcast);

        asyncDbManager.deletePlayerMediaInfo();
        asyncDbManager.insertCurrentPodcast(podcast);

        Bundle bundle = new Bundle();
        bundle.putString("id_podcast", podcast.getShowId());
        bundle.putString("nombre_podcast", podcast.getTitle());
        EngagementRepositoryImpl.sendEvent(PlayerManager.mContext, "reproduccion_podcasts", bundle);
    }

    @Override
    public void preparePodcast(Podcast podcast) {
        // Stores the podcast as the current media and loads its progress before the superclass
        // prepares it.
        asyncDbManager.deletePlayerMediaInfo();
        asyncDbManager.insertCurrentPodcast(podcast);

        podcastListProgress = asyncDbManager.getPodcastProgress(podcast.getShowId());

        super.preparePodcast(podcast);
    }

    private void updateInfo() {
        // Re-announces the current media and playback state to listeners, for example after an ad
        // or a resumed podcast position.
        GeneralLog.d(TAG, "updateInfo");
        changeMediaInfo(getCurrentMediaInfo());
        changePlaybackState(getPlayBackState(), getActivePlayer());
    }
    //endregion

    public void removeNonOfflineContent() {
        // Drops everything that cannot play offline, stopping playback when the current item is
        // among them, then rebuilds the controls around the item that was playing. Media that is
        // neither a track nor an episode is left alone.
        if (getCurrentMediaInfo() == null) {
            return;
        }

        if (getCurrentMediaInfo() instanceof TrackVO) {
            TrackVO currentTrack = (TrackVO) getCurrentMediaInfo();
            if (getPlaylist() != null && getPlaylist().getTrackList() != null) {
                List<TrackVO> tracksToRemove = new ArrayList<>();
                for (TrackVO track : getPlaylist().getTrackList()) {
                    if (!isOfflineTrack(track)) {
                        tracksToRemove.add(track);
                        // Compared by reference, so playback stops only for the exact object that
                        // is playing.
                        if (track == currentTrack) {
                            stop();
                        }
                    }
                }
                getPlaylist().getTrackList().removeAll(tracksToRemove);

                // The rebuilt controls are positioned by phonogram id; setControls then saves the
                // playlist again.
                PlaylistControls controls = new PlaylistControls(getPlaylist(), getPriorityConfig());
                if (currentTrack != null) {
                    controls.setPosition(controls.getPositionByTrack(currentTrack.getPhonogramId()));
                }
                setControls(controls);
                prepareNext();
            }
        } else if (getCurrentMediaInfo() instanceof Episode) {
            Episode currentEpisode = (Episode) getCurrentMediaInfo();
            BaseControls controls = getControls();
            if (controls instanceof PodcastControls) {
                PodcastControls podcastControls = (PodcastControls) controls;
                List<Episode> episodes = podcastControls.getPodcast().getEpisodes();
                List<Episode> episodesToRemove = new ArrayList<>();
                for (Episode episode : episodes) {
                    // Each episode is checked with a synchronous database query.
                    if (!downloadsDb.isDownloadedEpisodeSync(episode.getIdEpisode())) {
                        episodesToRemove.add(episode);
                        if (episode == currentEpisode) {
                            stop();
                        }
                    }
                }
                podcastControls.getListMediaInfo().removeAll(episodesToRemove);

                PodcastControls newPodcastControls = new PodcastControls(podcastControls.getPodcast());
                if (currentEpisode != null) {
                    newPodcastControls.setPosition(newPodcastControls.getPositionByIdEpisode(currentEpisode.getIdEpisode()));
                }
                setControls(newPodcastControls);
                prepareNext();
            }
        }
    }

    /**
     * Queries the platform DRM level on a background thread and stores it only while the stored
     * value is unknown.
     */
    private void getSecurityLevelInfo(Context context) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            if ("unknown".equals(PersistentDataDiskUtility.getInstance().getSecurityLevel(context))) {
                PersistentDataDiskUtility.getInstance().setSecurityLevel(context, WidevineUtils.getSecurityLevel());
            }
        });
    }

    @Override
    public void onMediaFinished(@NonNull MediaInfo mInfo) {
        // Only tracks feed the DMCA counters, ads, tickers and snack bar; other media only update
        // the device id.
        analyticsHelper.updateDeviceId();
        if (mInfo instanceof TrackVO) {
            TrackVO track = (TrackVO) mInfo;
            dmcaRulesProvider.onTrackFinished(track, System.currentTimeMillis());

            // Pauses for an ad and blocks playback until the ad's finish listener clears the flag.
            // The flag is cleared before play is called, because validateCantPlay would otherwise
            // refuse to resume.
            if (dmcaRulesProvider.hasToPlayAd()) {
                pause();
                isPlayingAd = true;
                WidgetUtil.updateWidget(PlayerManager.mContext, WidgetUtil.ActionType.ACTION_AD);
                setOnAdFinishListener(() -> {
                    isPlayingAd = false;
                    WidgetUtil.updateWidget(PlayerManager.mContext, WidgetUtil.ActionType.ACTION_AD);
                    play();
                    updateInfo();
                });

                AdUtils.launchAd(dmcaRulesProvider.getAdDuration());
            }

            // The six-free-songs ticker takes precedence, so at most one of the two song-count
            // tickers is posted per track.
            if (dmcaRulesProvider.hasToShowTickerAt6FreeSongs()) {
                busProvider.post(new AtSixFreeSongsEvent());
            } else if (dmcaRulesProvider.hasToShowTickerAt3Songs()) {
                busProvider.post(new AtThreeNonFreeSongsEvent());
            }

            // The skip warning is shown once and then disabled until the rules provider enables it
            // again. The flag sent marks whether exactly one skip was counted.
            if (dmcaRulesProvider.hasToShowSnackBar() && dmcaRulesProvider.canValidateSkips()) {
                dmcaRulesProvider.setValidateSkips(false);
                busProvider.post(new SnackBarWarningEvent(dmcaRulesProvider.getSkipCount() == 1));
            }

            // The premium ticker is not shown while a free playlist is playing.
            if (dmcaRulesProvider.hasToShowTickerAtPlayPremium() &&
                    !isNewPlaylistFree(getPlaylist())) {
                busProvider.post(new AtPlayPremiumEvent());
            }
        }
    }

    public void setDmcaRulesProvider(DmcaRulesProvider dmcaRulesProvider) {
        // Replaces the provider used by every later DMCA check; the counters of the old provider
        // are not carried over.
        this.dmcaRulesProvider = dmcaRulesProvider;
    }

    @Override
    public boolean validateInstanceOfActivity(Context context) {
        return MonitorNetwork.getInstance().validateInstanceOfActivity(context);
    }

    @Override
    public boolean startMonitorNetwork() {
        return MonitorNetwork.getInstance().checkConnection();
    }

    @Override
    public void validateAutoPlay() {
        // Autoplay starts only when enabled, repeat-all is off, plain PlaylistControls are on
        // their last item, the app is online and no predictive radio is running or loading.
        if(isAutoplayEnable() && getRepeatStatus() != REPEAT_ALL && getControls() instanceof PlaylistControls
                && !isOffline() && getControls().isLastItem() && !isRadioPredictive()) {
            playAutoPlay();
        }
    }

    public void killActivity() {
        // Saves the podcast position only under podcast controls with current media, using the
        // active player's position.
        if (getControls() != null && getControls().getControlType() == BaseControls.ControlsType.PODCAST
                && getCurrentMediaInfo() != null) {
            saveLastPositionPodcast((Episode) getCurrentMediaInfo(), getActivePlayer().getCurrentPosition());
        }
    }

    @Override
    public void updateProgress(long duration, long currentPosition, long currentSecondsPlayed) {
        // Keeps the latest position for getCurrentProgress and forwards the full progress to
        // analytics.
        currentProgress = currentPosition;
        analyticsHelper.updateProgress(duration, currentPosition, currentSecondsPlayed);
    }

    @Override
    public void validateHasPreviousPosition(Episode episode, BasePlayer baseCurrentPlayer) {
        // Without an episode or a player, nothing is restored and listeners are not refreshed.
        if (episode == null || baseCurrentPlayer == null ) return;

        GeneralLog.d(Podcast.getID(), "(validateHasPreviousPosition): " + episode.getIdEpisode());
        // A finished episode restarts at 0; otherwise it resumes at the saved position. Both cases
        // restore the stored original duration.
        if (podcastListProgress != null && podcastListProgress.containsKey(episode.getIdEpisode())) {
            EpisodeProgress episodeProgress = podcastListProgress.get(episode.getIdEpisode());
            GeneralLog.d(Podcast.getID(), "Get from DB (isFinished) " + episodeProgress.getFinished());

            if (episodeProgress.getFinished()){
                baseCurrentPlayer.seekTo(0);
                episode.setLastPosition(0);
            } else {
                GeneralLog.d(Podcast.getID(), "Get from DB (lastPosition) " + episodeProgress.getLastPosition());
                episode.setLastPosition(episodeProgress.getLastPosition());
                baseCurrentPlayer.seekTo(episode.getLastPosition());
            }

            episode.setDuration(episodeProgress.getOriginalDuration());
        }

        // Listeners are refreshed even when no saved progress exists for the episode.
        updateInfo();
    }

    //region isFavorite
    public void setNotificationActive(boolean isActive) {
        this.isNotificationActive = isActive;
    }

    public boolean isNotificationActive() {
        return isNotificationActive;
    }

    private void isFavorite() {
        // Cancels the previous favorite query, so a slow reply for an earlier item does not reach
        // the listeners after a newer query starts.
        RequestMusicManager.getInstance().cancelPendingRequests(HasUserInteractionsTask.REQUEST_TAG);

        final MediaInfo mediaInfo = getCurrentMediaInfo();
        final UserInteractionsRepository.IsFavoriteCallback callback = new UserInteractionsRepository.IsFavoriteCallback() {
            @Override
            public void onSuccess(boolean isFavorite) {
                // Writes to the media object captured at the time of the query, not to whatever
                // media is current when the reply arrives.
                mediaInfo.setFavorite(isFavorite);
                changePlayerStatus(FAVORITE);
            }

            @Override
            public void onError() {

            }
        };

        // Only radios and tracks are queried; other types keep their current favorite flag.
        switch (mediaInfo.getMediaType()) {
            case MediaInfo.MediaType.RADIO:
                favoriteRepository.isRadioFavorite(mediaInfo.getId(), callback);
                break;
            case MediaInfo.MediaType.TRACK:
                favoriteRepository.isTrackFavorite(mediaInfo.getId(), callback);
                break;
        }
    }

    public void setFavorite(final boolean isFavorite) {
        final MediaInfo mediaInfo = getCurrentMediaInfo();
        if (mediaInfo != null) {
            // Updates the flag and the UI at once, and restores the previous value if the request
            // fails. DJ, podcast and unknown media only log, so their flag stays changed locally.
            final boolean lastFavorite = mediaInfo.isFavorite();
            mediaInfo.setFavorite(isFavorite);
            changePlayerStatus(FAVORITE);

            final UserInteractionsRepository.SetFavoriteCallback callback = new UserInteractionsRepository.SetFavoriteCallback() {
                @Override
                public void onSuccess() {
                    BusProvider.getInstance().post(new FavoriteEvent(mediaInfo));
                }

                @Override
                public void onError(Throwable throwable) {
                    // Rolls back to the value read before the change and refreshes the UI.
                    mediaInfo.setFavorite(lastFavorite);
                    changePlayerStatus(FAVORITE);
                }
            };

            switch (mediaInfo.getMediaType()) {
                case MediaInfo.MediaType.RADIO:
                    favoriteRepository.updateFavoriteRadio(mediaInfo.getId(), isFavorite, callback);
                    break;
                case MediaInfo.MediaType.TRACK:
                    favoriteRepository.updateFavoriteTrack(mediaInfo.getId(), isFavorite, callback);
                    break;
                case MediaInfo.MediaType.DJ:
                case MediaInfo.MediaType.PODCAST:
                case MediaInfo.MediaType.UNKNOWN:
                    GeneralLog.e(tag, "cant fav/unfav this content yet");
                    break;
            }
        }
    }

    public void toggleFavorite() {
        final MediaInfo mediaInfo = getCurrentMediaInfo();
        if (mediaInfo != null) {
            // Same optimistic update and rollback as setFavorite, with the new value being the
            // inverse of the current one.
            final boolean lastFavorite = mediaInfo.isFavorite();
            final boolean isFavorite = !lastFavorite;
            mediaInfo.setFavorite(isFavorite);
            changePlayerStatus(FAVORITE);

            final UserInteractionsRepository.SetFavoriteCallback callback = new UserInteractionsRepository.SetFavoriteCallback() {
                @Override
                public void onSuccess() {
                    BusProvider.getInstance().post(new FavoriteEvent(mediaInfo));
                }

                @Override
                public void onError(Throwable throwable) {
                    mediaInfo.setFavorite(lastFavorite);
                    changePlayerStatus(FAVORITE);
                }
            };

            switch (mediaInfo.getMediaType()) {
                case MediaInfo.MediaType.RADIO:
                    favoriteRepository.updateFavoriteRadio(mediaInfo.getId(), isFavorite, callback);
                    break;
                case MediaInfo.MediaType.TRACK:
                    favoriteRepository.updateFavoriteTrack(mediaInfo.getId(), isFavorite, callback);
                    break;
                case MediaInfo.MediaType.DJ:
                case MediaInfo.MediaType.PODCAST:
                case MediaInfo.MediaType.UNKNOWN:
                    GeneralLog.e(tag, "cant fav/unfav this content yet");
                    break;
            }
        }
    }
    //endregion

    @Override
    public void release() {
        // Clears the stored media info after the superclass release and posts StartPlay with -1.
        super.release();
        asyncDbManager.deletePlayerMediaInfo();

        busProvider.post(new StartPlay(-1));
    }

    public int getIdRadioArtist() {
        // Returns 0 for a null or empty artist id; any other value must parse as an int.
        return !Util.isEmpty(idArtistRadio) ? Integer.parseInt(idArtistRadio) : 0;
    }

    private void abandonAudioFocus() {
        // Passes the listener created in the constructor, the same object used to request focus.
        if (audioListener != null) {
            getAudioUtil().abandonAudioFocus(PlayerManager.mContext, audioListener);
        }
    }

    @Override
    public void setControls(BaseControls baseControls) {
        // Saves the incoming controls first; only playlist controls with a playlist are written.
        savePlaylistDB(baseControls);

        // Leaving predictive radio for another control type only resets its state, because the
        // incoming controls are not predictive and need no conversion.
        if (isRadioPredictive() && baseControls.getControlType() != BaseControls.ControlsType.PLAYLIST_PREDICTIVE) {
            disableRadioPredictive(baseControls, false);
        }

        super.setControls(baseControls);
    }

    @Override
    public void onStreamingMetadataChange(BasePlayer basePlayer, String metadata) {
        GeneralLog.d(TAG, "onStreamingMetadataChange: " + metadata);
        // Forwards raw stream metadata to listeners unchanged.
        busProvider.post(new RadioMetadataChange(metadata));
    }

    @Override
    public LegacyDownloadManager getLegacyDownloadManager() {
        return this.legacyDownloadManager;
    }

    @Override
    public void setExoPlayerException(Exception exception) {
        // Maps each exception type to its own response: a skip, a license renewal, a retry as HLS,
        // an error code with release, or a pause. Exceptions of no listed type skip to the next
        // item.
        GeneralLog.e(TAG, "ExoPlayerException", new Object[]{exception});

        // A takedown is recorded and announced. If it hits the first free play, that play is
        // cleared, and the player skips only when the current track is the taken-down one.
        if (exception instanceof PhonogramTakedownException) {
            long phonogramId = ((PhonogramTakedownException)exception).phonogramId;
            downloadsDb.insertPhonogramTakeDown((int) phonogramId);
            busProvider.post(new TakeDownPhonogram(phonogramId));

            if (getCurrentMediaInfo() instanceof TrackVO) {
                TrackVO trackVO = (TrackVO)getCurrentMediaInfo();
                if (phonogramId == dmcaRulesProvider.getFirstFreePlayPhonogramId()) {
                    dmcaRulesProvider.clearFirstFreePlay();
                    busProvider.post(new FirstFreePlayCleared());
                }

                if (phonogramId == trackVO.getPhonogramId()) {
                    super.next();
                }
            }
        } else if (exception instanceof PlayerHLSException) {
            // HLS errors report the error code and release the player.
            setErrorListener(ERROR_HLS_STREAMING);
            release();
        } else if (exception instanceof PlayerInvalidResponseException) {
            // Defaults to 4 when nothing is playing. That matches none of the branches below (0, 1
            // or 2), so such an error only restarts network monitoring.
            int errorMediaType = getCurrentMediaInfo() != null ? getCurrentMediaInfo().getMediaType() : 4;
            if (errorMediaType == 0) {
                if (getCurrentMediaInfo() instanceof TrackVO &&
                        ((TrackVO) getCurrentMediaInfo()).getPhonogramId() == dmcaRulesProvider.getFirstFreePlayPhonogramId()) {
                    dmcaRulesProvider.clearFirstFreePlay();
                    busProvider.post(new FirstFreePlayCleared());
                }

                // With a connection, the bad track is skipped and the forced skip removed from the
                // DMCA count; without one, playback pauses and the track is kept.
                if (Connectivity.hasConnection(PlayerManager.mContext)) {
                    super.next();
                    dmcaRulesProvider.removeLatestSkip();
                } else {
                    this.pause();
                }
            } else if (errorMediaType == 1 || errorMediaType == 2) {
                // Types 1 and 2 report the content as unavailable and release the player.
                setErrorListener(ERROR_NOT_AVAILABLE);
                this.release();
            }
        } else if (exception instanceof PlayerUnrecognizedFormatException) {
            // Unrecognized formats report the error code and release the player.
            setErrorListener(ERROR_FORMAT_EXCEPTION);
            this.release();
        } else if (exception instanceof PlayerDRMException) {
            // DRM errors are only logged, and playback is left as it is.
            GeneralLog.logException(exception);
        } else if (isCauseUnrecognizedInputFormatException(exception)
                && getCurrentMediaInfo() instanceof Radio
                && getCurrentMediaInfo().getPlayerType() != PlayerType.HLS
                && !getCurrentMediaInfo().isForceHls()) {
            // Retries a non-HLS radio once as HLS: the force flag, once set, keeps this branch
            // from matching again for the same radio.
            getCurrentMediaInfo().setForceHls(true);
            this.playRadio((Radio) getCurrentMediaInfo());
        } else if(exception instanceof InvalidDRMLevelException){
            // Logs the device's DRM details together with the exception before reporting the error
            // code and releasing the player.
            GeneralLog.logException(exception, new HashMap<>(WidevineUtils.getMediaDrmInfo()));
            setErrorListener(ERROR_INVALID_DRM_LEVEL);
            this.release();
        } else if (exception instanceof CorruptedDrmKeysException) {
            // Corrupted keys of a downloaded track trigger a fresh offline license download.
            onCorruptedDrmKeys((CorruptedDrmKeysException) exception);
        } else if (exception instanceof CacheEndedException) {
            // With a working connection, the end of cached data is handled as an invalid response,
            // which re-enters this method and skips or pauses by media type. Without one,
            // listeners are told the cache ran out.
            validConnectivity(result -> {
                if (result) {
                    setExoPlayerException(new PlayerInvalidResponseException());
                } else {
                    busProvider.post(new EndedCacheEvent());
                }
            });
        } else {
            // Any other exception skips through the superclass next, bypassing this class's
            // checks.
            super.next();
        }
        // Runs after every branch.
        startMonitorNetwork();
    }

    @Override
    public void onReleasePlayer(final BasePlayer currentPlayer) {
        analyticsHelper.onReleasePlayer(currentPlayer);
    }

    public void hasPreviousMediaContent(AsyncDbManager.CheckPreviousContentCallback callback) {
        asyncDbManager.hasPreviousContent(callback);
    }

    private void validConnectivity(GenericCallback<Boolean> onFinishListener) {
        // Without any connection the result is false immediately; otherwise a test request
        // decides, and its result arrives through the listener.
        if (Connectivity.hasConnection(PlayerManager.mContext)) {
            Connectivity.validateConnectionWithRequest(PlayerManager.mContext, onFinishListener);
        } else {
            onFinishListener.onSuccess(false);
        }
    }

    @Override
    public void onTransferOnline(int idPhonogram) {
        // Creates a new metrics repository for each call and marks the phonogram's streaming type
        // as online.
        MusicMetricsRepositoryImpl musicMetricsRepository = new MusicMetricsRepositoryImpl(MyApplication.getAppContext(), false);
        musicMetricsRepository.updateStreamingTypeToOnline(idPhonogram);
    }

    private void isOfflineTrack(@NonNull TrackVO track, @NonNull GenericCallback<Boolean> callback) {
        // Answers synchronously through the callback; a null callback does nothing.
        if (callback != null) {
            callback.onSuccess(isOfflineTrack(track));
        }
    }

    private boolean isOfflineTrack(@NonNull TrackVO track) {
        // Any non-null key array, even an empty one, or a legacy MP3 file counts as offline.
        return track.getOfflineLicenseKeys() != null || legacyDownloadManager.exists(track.getPhonogramId());
    }

    private void isOfflineEpisode(@NonNull Episode episode, @NonNull GenericCallback<Boolean> callback) {
        // Unlike tracks, episodes are checked in the database and answered through its callback.
        if (callback != null) {
            downloadsDb.isDownloadedEpisode(episode.getIdEpisode(), callback);
        }
    }

    public void isPlayingOfflineContent(@NonNull GenericCallback<Boolean> callback) {
        // Tracks and episodes are checked; any other media, or no media, reports false. A null
        // callback does nothing.
        if (callback != null) {
            MediaInfo mediaInfo = getCurrentMediaInfo();
            if (mediaInfo instanceof TrackVO) {
                isOfflineTrack((TrackVO) mediaInfo, callback);
            } else if (mediaInfo instanceof Episode) {
                isOfflineEpisode((Episode) mediaInfo, callback);
            } else {
                callback.onSuccess(false);
            }
        }
    }

    @Override
    public boolean isOffline() {
        // Reflects the offline-mode setting, not the actual connection state.
        return Connectivity.isOfflineMode(PlayerManager.mContext);
    }

    public boolean isPlayingAd() {
        // Reports false while no shared instance exists, even if the field was left true.
        return ourInstance != null && isPlayingAd;
    }

    /**
     * Int constants kept only in source. DISABLE and ENABLE are the user's choices, while the
     * higher values are temporary states: code relies on this order when it compares with ENABLE
     * or with 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AutoplayStatus {
        int DISABLE = 0;
        int ENABLE = 1;
        /**
         * Set while a predictive radio requested by the user is running, and left by
         * disableRadioPredictive or by starting a new list.
         */
        int RADIO_PREDICTIVE = 2;
        /**
         * Autoplay is paused until the next list starts, which restores the user's choice. It is
         * set after autoplay starts a predictive list or when predictive radio is turned off with
         * autoplay enabled.
         */
        int PROVISION_DISABLE = 3;
    }
}
