/*
 * Answers a media browser's requests for browsable content, playback-state snapshots and
 * now-playing metadata, turning app models into MediaItem, PlaybackStateCompat and
 * MediaMetadataCompat objects. Content lookups go through getRepository, which picks the network
 * repository when online and the database repository in offline mode. Most lookups report a failed
 * request by handing null or an empty list to the caller's callback instead of an error. Playback
 * actions and extras are read from the shared PlayerMusicManager or AddonStreamManager singletons
 * at the moment getPlaybackState is called, so the result is a snapshot of player state.
 * Placeholder bitmaps are decoded on first use and kept in fields for later artwork fallbacks.
 */
package com.alrarix.service.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.imagemanager.interfaces.ImageListener;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.player.AddonStreamManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.ArtistTracksTask;
import com.alrarix.managers.request.tasks.NewSearchPredictiveTask;
import com.alrarix.managers.request.tasks.TopRadiosTask;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.DJ;
import com.alrarix.models.DjSong;
import com.alrarix.models.DrivingModeHomeConfig;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.models.ParamComerciales;
import com.alrarix.models.PlayerConfig;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.TopRadios;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.controls.BaseControls;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.recently_played.RecentlyPlayedRepository;
import com.alrarix.recently_played.RecentlyPlayedRepositoryImpl;
import com.alrarix.repository.AlbumRepositoryImpl;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.interfaces.AlbumRepository;
import com.alrarix.repository.interfaces.DbPlaylistRepository;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.utils.PlaylistUtils;
import com.alrarix.utils.SearchUtil;
import com.alrarix.utils.UserDataPersistentUtility;
import com.alrarix.utils.WazeUtils;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.analitcs.WazeAnalitics;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the application context, the repositories built once in the constructor and three lazily
 * filled placeholder bitmaps; every other value is read from singletons or shared preferences on
 * each call, so no method needs another to run first.
 */
@Instrumented
public class MusicPlayerServiceRulesProvider implements MusicPlayerServiceProvider {

    /**
     * Used as the log tag for every message here and also passed to RecentlyPlayedRepositoryImpl,
     * so changing it changes the tag that repository receives too.
     */
    private static final String tag = "MusicPlayerServiceRulesProvider";

    /**
     * Published under the "waze.state.seekSecs" extra for podcasts and addon streams; the two
     * custom seek actions below carry the same 15-second step in their labels, so both must change
     * together.
     */
    public static final int SEEK_15_SECOND = 15;
    /**
     * The session receives these strings as the custom action names when the user taps the seek
     * buttons built in getPlaybackState, so any handler comparing them has to use these exact
     * values.
     */
    public static final String ACTION_SEEK_15_SECONDS_BACK = "SEEK_15_SECONDS_BACK";
    public static final String ACTION_SEEK_15_SECONDS_FORWARD = "SEEK_15_SECONDS_FORWARD";

    /**
     * Reads the recently played list for the current user id; its refresh flag comes from
     * haveToMakeRequestRecently.
     */
    private final RecentlyPlayedRepository recentlyPlayedRepository;
    /**
     * Network-backed repository returned by getRepository while online; getDefaultPlaylist and
     * search also use it directly.
     */
    private final PlaylistDataRepository httpRepo;
    /**
     * Database-backed repository returned by getRepository in offline mode and used by
     * getDefaultPlaylist to take the first downloaded playlist.
     */
    private final PlaylistDataRepository dbRepo;
    /**
     * Only passed to SearchUtil so search results can be resolved into albums.
     */
    private final AlbumRepository albumRepository;
    /**
     * Builds the home category items listed in getAllMediaBrowserItems; its static helpers also
     * build the descriptions for every MediaItem list below.
     */
    private final MediaHelper helper;

    /**
     * Set to the application context, so the provider keeps no reference to an Activity or Service
     * that created it.
     */
    @NonNull
    private final Context context;
    /**
     * Stores the recently played timestamp that decides whether the recently played list is
     * requested again.
     */
    private final UserDataPersistentUtility userDataPersistentUtility;

    /**
     * Null until getPlaceHolderArtista first decodes it; after that the same Bitmap is reused for
     * DJ, podcast and case 3 artwork fallbacks.
     */
    @Nullable
    private Bitmap place_holder_artista;
    /**
     * Null until getPlaceHolderPlaylist decodes it; used as the fallback art for any media type
     * that is not radio, DJ or podcast.
     */
    @Nullable
    private Bitmap place_holder_playlists;
    /**
     * Null until getPlaceHolderRadio decodes it; used only as fallback art for radio items.
     */
    @Nullable
    private Bitmap place_holder_radios;

    /**
     * Every repository and helper is created here with the application context, so the provider
     * can be built from any component context without tying those objects to its lifetime.
     */
    public MusicPlayerServiceRulesProvider(@NonNull Context context) {
        // Must come first because the repositories created next read this.context, not the
        // parameter.
        this.context = context.getApplicationContext();
        this.dbRepo = new DbPlaylistRepository();
        this.helper = new MediaHelper();
        this.httpRepo = new PlaylistsRepository(this.context);
        this.albumRepository = new AlbumRepositoryImpl(this.context);
        this.recentlyPlayedRepository = new RecentlyPlayedRepositoryImpl(this.context, tag);
        userDataPersistentUtility = new UserDataPersistentUtility(this.context);
    }

    /**
     * @return a bitmask indicating which operation are enabled based on player state
     */
    private long getActions(@NonNull MediaInfo mediaInfo) {
        // These four actions are always present, even for states handled by the default branch, so
        // a browser can start or prepare playback from any state.
        long actions = PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                | PlaybackStateCompat.ACTION_PREPARE
                | PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH;
        // Read once so the three state branches agree: podcasts get fast-forward, rewind and seek,
        // while everything else gets previous and next only when the queue allows it.
        boolean isPlayingPodcast = PlayerMusicManager.getInstance().isPlayingPodcast();
        // Example: playing a song with canPrevious false and canNext true yields the four base
        // actions plus SKIP_TO_NEXT, PAUSE and PLAY_PAUSE, then SEEK_TO if the user is not free
        // and media type is 0, then SET_RATING, SET_REPEAT_MODE and SET_SHUFFLE_MODE.
        switch (PlayerMusicManager.getInstance().getPlayBackState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                GeneralLog.d(tag, "setting up buttons for playing state", new Object[]{});
                if (!isPlayingPodcast) {
                    if (canPrevious()) {
                        actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
                    }
                    if (canNext()) {
                        actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
                    }
                } else {
                    actions |= PlaybackStateCompat.ACTION_FAST_FORWARD
                            | PlaybackStateCompat.ACTION_REWIND
                            | PlaybackStateCompat.ACTION_SEEK_TO;
                }

                actions |= PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE;
                break;
            // Same navigation rules as playing, but only PLAY_PAUSE is added so the paused session
            // offers a toggle rather than a separate pause action.
            case PlaybackStateCompat.STATE_PAUSED:
                GeneralLog.d(tag, "setting up buttons for paused state", new Object[]{});
                if (!isPlayingPodcast) {
                    if (canPrevious()) {
                        actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
                    }
                    if (canNext()) {
                        actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
                    }
                } else {
                    actions |= PlaybackStateCompat.ACTION_FAST_FORWARD
                            | PlaybackStateCompat.ACTION_REWIND
                            | PlaybackStateCompat.ACTION_SEEK_TO;
                }

                actions |= PlaybackStateCompat.ACTION_PLAY_PAUSE;

                break;
            // While buffering neither PAUSE nor PLAY_PAUSE is offered; only navigation or podcast
            // seeking is added.
            case PlaybackStateCompat.STATE_BUFFERING:
                GeneralLog.d(tag, "setting up buttons for buffering state", new Object[]{});
                if (!isPlayingPodcast) {
                    if (canPrevious()) {
                        actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
                    }
                    if (canNext()) {
                        actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
                    }
                } else {
                    actions |= PlaybackStateCompat.ACTION_FAST_FORWARD
                            | PlaybackStateCompat.ACTION_REWIND
                            | PlaybackStateCompat.ACTION_SEEK_TO;
                }
                break;
            // Any other state returns the base actions immediately, so the subscriber seek check
            // and the rating, repeat and shuffle actions below are skipped.
            default:
                GeneralLog.d(tag, "setting up buttons for state: " + PlayerMusicManager.getInstance().getPlayBackState(), new Object[]{});
                return actions;
        }

        // Subscribers get SEEK_TO for media type 0 on top of the state actions; free users
        // (isFreeUser, from MySubscription.isPreview) get it only through the podcast branch
        // above.
        if (!isFreeUser() && mediaInfo.getMediaType() == 0) {
            actions |= PlaybackStateCompat.ACTION_SEEK_TO;
        }

        // Added for playing, paused and buffering alike, since the default branch has already
        // returned.
        actions |= (PlaybackStateCompat.ACTION_SET_RATING
                | PlaybackStateCompat.ACTION_SET_REPEAT_MODE
                | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE);

        return actions;
    }

    /**
     * Action mask for addon streams, driven by AddonStreamManager's state: no skip actions in any
     * state and fast-forward, rewind and seek in all three handled states, with no free-user
     * check.
     */
    private long getActionsAddon() {
        long actions = PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                | PlaybackStateCompat.ACTION_PREPARE
                | PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH;
        switch (AddonStreamManager.Companion.getInstance().getPlayBackState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                GeneralLog.d(tag, "setting up buttons for playing state", new Object[]{});
                // Unlike the music player, the playing state here adds PAUSE and PLAY_PAUSE
                // together with seek actions, because addon streams never get skip buttons.
                actions |= PlaybackStateCompat.ACTION_FAST_FORWARD
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_REWIND
                        | PlaybackStateCompat.ACTION_SEEK_TO;
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                GeneralLog.d(tag, "setting up buttons for paused state", new Object[]{});
                actions |= PlaybackStateCompat.ACTION_FAST_FORWARD
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_REWIND
                        | PlaybackStateCompat.ACTION_SEEK_TO;

                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                GeneralLog.d(tag, "setting up buttons for buffering state", new Object[]{});
                actions |= PlaybackStateCompat.ACTION_FAST_FORWARD
                        | PlaybackStateCompat.ACTION_REWIND
                        | PlaybackStateCompat.ACTION_SEEK_TO;
                break;
            // States other than playing, paused and buffering keep only the four base actions.
            default:
                GeneralLog.d(tag, "setting up buttons for state: " + PlayerMusicManager.getInstance().getPlayBackState(), new Object[]{});
                return actions;
        }

        actions |= (PlaybackStateCompat.ACTION_SET_RATING
                | PlaybackStateCompat.ACTION_SET_REPEAT_MODE
                | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE);

        return actions;
    }

    /**
     * Addon extras carry only the seek step; there is no favorite flag and no reserved space for
     * skip buttons, matching getActionsAddon, which never adds skip actions.
     */
    private Bundle getAddonPlaybackStateExtras() {
        Bundle bundle = new Bundle();
        // Support seek backward/forward custom actions in Waze.
        bundle.putInt("waze.state.seekSecs", SEEK_15_SECOND);
        return bundle;
    }

    /**
     * Fallback source for getUserPlaylists: fetches the app tops for the current country and
     * passes its playlists on, or an empty list when the request fails.
     */
    private void getAppTopsPlaylists(@NonNull final GetPlaylistsCallback callback) {
        GeneralLog.d(tag, "getAppTopsPlaylists", new Object[]{});
        getRepository().getAppTopsPlaylists(getCountry(), new PlaylistDataRepository.OnGetAppTopsCallback() {
            @Override
            public void onError(Throwable response) {
                callback.getPlaylists(Collections.emptyList());
            }

            @Override
            public void onSuccess(GetAppTopsVO getAppTops) {
                callback.getPlaylists(getAppTops.getPlaylists());
            }
        });
    }

    /**
     * Country code from Store, used as the request key for app tops, top radios and top DJs.
     */
    private String getCountry() {
        return Store.getCountryCode(this.context);
    }

    /**
     * Decodes on first call and caches the Bitmap; if decodeResource returns null the field stays
     * null and the decode is tried again on the next call.
     */
    private Bitmap getPlaceHolderArtista() {
        if (place_holder_artista == null) {
            place_holder_artista = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.place_holder_artista);
        }
        return place_holder_artista;
    }

    /**
     * Same lazy decode and cache as the artist placeholder, for the playlist drawable.
     */
    private Bitmap getPlaceHolderPlaylist() {
        if (place_holder_playlists == null) {
            place_holder_playlists = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.place_holder_playlists);
        }
        return place_holder_playlists;
    }

    /**
     * Same lazy decode and cache as the artist placeholder, for the radio drawable.
     */
    private Bitmap getPlaceHolderRadio() {
        if (place_holder_radios == null) {
            place_holder_radios = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.place_holder_radios);
        }
        return place_holder_radios;
    }

    /**
     * Podcasts get the seek step because they have seek actions; other media reserve space for
     * skip buttons even when they are disabled, so the controls do not shift as canNext or
     * canPrevious change.
     */
    private Bundle getPlaybackStateExtras(MediaInfo mediaInfo) {
        Bundle bundle = new Bundle();

        if (PlayerMusicManager.getInstance().isPlayingPodcast()) {
            // Support seek backward/forward custom actions in Waze.
            bundle.putInt("waze.state.seekSecs", SEEK_15_SECOND);
        } else {
            // Customize how the MediaSession displays its actions in Android Auto.
            bundle.putBoolean("android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", true);
            bundle.putBoolean("android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", true);
        }

        // The favorite flag is sent only online, matching the favorite custom action, which
        // getPlaybackState also adds only when not offline.
        if (!isOffline()) {
            // give current favorite value of currently playing item to waze
            bundle.putBoolean("waze.state.isFavorite", mediaInfo.isFavorite());
        }

        return bundle;
    }

    /**
     * Offline mode is checked on every call, so switching mode changes the source of the next
     * request, while callbacks already issued still come from the repository chosen at call time.
     */
    private PlaylistDataRepository getRepository() {
        if (!Connectivity.isOfflineMode(this.context)) {
            return this.httpRepo;
        } else {
            return this.dbRepo;
        }
    }

    private String getUserId() {
        return User.loadSharedPreference(this.context).getUserId();
    }

    /**
     * Returns true when no timestamp is saved (zero) or when now is after the saved time. Example:
     * a saved time one hour ahead gives false; a saved time from yesterday gives true. The result
     * is passed as the refresh flag of getAllRecentlyPlayed.
     */
    private boolean haveToMakeRequestRecently() {
        long savedTimeStamp = userDataPersistentUtility.getRecentlyTimestamp();
        if (savedTimeStamp == 0) {
            return true;
        }
        Calendar savedCalendar = Calendar.getInstance();
        savedCalendar.setTimeInMillis(savedTimeStamp);

        return Calendar.getInstance().after(savedCalendar);
    }

    private boolean isOffline() {
        return Connectivity.isOfflineMode(context);
    }

    /**
     * With playlist controls, next is also blocked on the playlist's last song. Example:
     * canPlayNext true but isLastSongByPlaylist true gives false; other control types rely on
     * canPlayNext alone.
     */
    @Override
    public boolean canNext() {
        if (PlayerMusicManager.getInstance().getControls() != null
                && PlayerMusicManager.getInstance().getControls().getControlType() == BaseControls.ControlsType.PLAYLIST) {
            return PlayerMusicManager.getInstance().canPlayNext() && !PlayerMusicManager.getInstance().isLastSongByPlaylist();
        }

        return PlayerMusicManager.getInstance().canPlayNext();
    }

    @Override
    public boolean canPrevious() {
        return PlayerMusicManager.getInstance().canPlayPrevious();
    }

    @Override
    public void getAll(@NonNull final GetAllCallback callback) {
        GeneralLog.d(tag, "getAll", new Object[]{});
        getRepository().getAppTopsPlaylists(getCountry(), new PlaylistDataRepository.OnGetAppTopsCallback() {
            @Override
            public void onError(Throwable response) {
                callback.getAll(null);
            }

            @Override
            public void onSuccess(GetAppTopsVO getAppTops) {
                callback.getAll(getAppTops);
            }
        });
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getAllMediaBrowserItems(@Nullable  GetAppTopsVO getAppTopsVO, final String parentId) {
        ArrayList<MediaBrowserCompat.MediaItem> mediaBrowserItems = new ArrayList<>();
        // The Android Auto entry is placed first only when online and the parent is the Android
        // Auto root, before any configured section.
        if (!isOffline() && MediaIds.ROOT_ANDROID_AUTO.equals(parentId)) {
            mediaBrowserItems.add(helper.addAndroidAutoMediaItem());
        }
        DrivingModeHomeConfig drivingModeHomeConfig = ApaManager.getInstance().getMetadata().getDrivingModeHomeConfig();

        @MediaIds String[] configuration;
        // The online layout is used only with app tops and a connection; a failed tops fetch while
        // online falls back to the offline layout.
        if (getAppTopsVO != null && !isOffline()) {
            configuration = drivingModeHomeConfig.getOnline();
        } else {
            configuration = drivingModeHomeConfig.getOffline();
        }

        for (@MediaIds String id : configuration) {
            switch (id){
                case MediaIds.MEDIA_ID_SINGLES:
                    if (getAppTopsVO != null) {
                        mediaBrowserItems.add(helper.addSinglesMediaItems(getAppTopsVO.getSingles()));
                    }
                    break;
                case MediaIds.MEDIA_ID_HIGHLIGHTS:
                    if (getAppTopsVO != null) {
                        mediaBrowserItems.add(helper.addHighlightsMediaItems(getAppTopsVO.getHighlights()));
                    }
                    break;
                case MediaIds.MEDIA_ID_PLAYLISTS:
                    if (getAppTopsVO != null) {
                        mediaBrowserItems.add(helper.addPlaylistsMediaItems(getAppTopsVO.getPlaylists()));
                    }
                    break;
                case MediaIds.MEDIA_ID_TOP_ALBUMS:
                    if (getAppTopsVO != null) {
                        mediaBrowserItems.add(helper.addTopAlbumsMediaItems(getAppTopsVO.getTopAlbums()));
                    }
                    break;
                case MediaIds.MEDIA_ID_TOP_TRACKS:
                    if (getAppTopsVO != null) {
                        mediaBrowserItems.add(helper.addTracksMediaItems(getAppTopsVO.getTracks()));
                    }
                    break;
                // This section and the podcast, radio, recently listened and download sections
                // below take no app tops data, so they still appear in the offline layout.
                case MediaIds.MEDIA_ID_DJS:
                    mediaBrowserItems.add(helper.addDjsMediaItems());
                    break;
                case MediaIds.MEDIA_ID_TOP_PLAYLISTS:
                    if (getAppTopsVO != null) {
                        mediaBrowserItems.add(helper.addTopPlaylistsMediaItems(getAppTopsVO.getTopPlaylists()));
                    }
                    break;
                case MediaIds.MEDIA_ID_PODCAST:
                    mediaBrowserItems.add(helper.addTopPodcast());
                    break;
                case MediaIds.MEDIA_ID_RADIOS:
                    mediaBrowserItems.add(helper.addTopRadiosMediaItems());
                    break;
                case MediaIds.MEDIA_ID_RECENTLY_LISTENED:
                    mediaBrowserItems.add(helper.addRecentlyListenedMediaItems());
                    break;
                case MediaIds.MEDIA_ID_RELEASES:
                    if (getAppTopsVO != null) {
                        mediaBrowserItems.add(helper.addReleasesMediaItems(getAppTopsVO.getReleases()));
                    }
                    break;
                case MediaIds.MEDIA_ID_MOODS:
                    if (getAppTopsVO != null) {
                        mediaBrowserItems.add(helper.addMoodsMediaItems(getAppTopsVO.getMoods()));
                    }
                    break;
                case MediaIds.MEDIA_ID_HINTS:
                    if (getAppTopsVO != null) {
                        mediaBrowserItems.add(helper.addHintsMediaItems(getAppTopsVO.getHints()));
                    }
                    break;
                case MediaIds.MEDIA_ID_DOWNLOADED_ALBUMS:
                    mediaBrowserItems.add(helper.addMyAlbumsMediaItems());
                    break;
                case MediaIds.MEDIA_ID_DOWNLOADED_PLAYLISTS:
                    mediaBrowserItems.add(helper.addMyPlaylistMediaItems());
                    break;
                case MediaIds.MEDIA_ID_DOWNLOADED_PODCAST:
                    mediaBrowserItems.add(helper.addDownloadedPodcast());
                    break;
                // Root ids and unknown strings are not sections, so they add nothing; the
                // SOURCE-retained StringDef cannot stop other strings from reaching this switch at
                // runtime.
                case MediaIds.MEDIA_ID_ANDROID_AUTO:
                case MediaIds.ROOT_WAZE:
                case MediaIds.ROOT_SELF:
                case MediaIds.ROOT_ANDROID_AUTO:
                case MediaIds.ROOT_DRIVING_MODE_ALL:
                case MediaIds.ROOT_DRIVING_MODE_RECOMMENDATIONS:
                default:
                    break;
            }
        }

        return mediaBrowserItems;
    }

    @Override
    public void getAppTops(@NonNull final GenericCallback<GetAppTopsVO> callback) {
        GeneralLog.d( tag,"getAppTops",new Object[] {});
        getRepository().getAppTopsPlaylists(getCountry(), new PlaylistDataRepository.OnGetAppTopsCallback() {
            @Override
            public void onError(Throwable response) {
                callback.onSuccess(null);
            }

            @Override
            public void onSuccess(GetAppTopsVO getAppTops) {
                callback.onSuccess(getAppTops);
            }
        });
    }

    @Override
    public void getArtistTracks(@NonNull String artistId, @NonNull final GenericCallback<List<TrackVO>> callback) {
        GeneralLog.d( tag,"getArtistTracks",new Object[] {});
        RequestTask task = new ArtistTracksTask(context, artistId);
        task.setOnRequestSuccess(((response) -> {
            callback.onSuccess((List<TrackVO>) response);
        }));

        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) response -> {
            GeneralLog.w(tag, response);
            callback.onSuccess(null);
        });
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void getDefaultPlaylist(@NonNull final GenericCallback<PlaylistVO> callback) {
        if (Connectivity.isOfflineMode(context)) {
            this.dbRepo.getDownloadedPlaylists(list -> {
                PlaylistVO playlistVO = null;
                if (list != null && !list.isEmpty()) {
                    playlistVO = list.get(0);
                }

                callback.onSuccess(playlistVO);
            });
        } else {
            this.httpRepo.getAppTopsPlaylists(getCountry(), new PlaylistDataRepository.OnGetAppTopsCallback() {
                @Override
                public void onError(Throwable response) {
                    callback.onSuccess(null);
                }

                @Override
                public void onSuccess(GetAppTopsVO getAppTops) {
                    if (getAppTops.getTopPlaylists() == null || getAppTops.getTopPlaylists().isEmpty()) {
                        callback.onSuccess(null);
                    } else {
                        // Uses httpRepo directly rather than getRepository because this branch
                        // only runs online; the nested request fills in the first top playlist's
                        // tracks.
                        httpRepo.getTracksByPlaylistId(getAppTops.getTopPlaylists().get(0), new PlaylistDataRepository.OnPlaylistCallback() {
                            @Override
                            public void onError(Throwable response) {
                                callback.onSuccess(null);
                            }

                            @Override
                            public void onSuccessPlaylist(PlaylistVO playlist) {
                                callback.onSuccess(playlist);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void getDjSongs(@NonNull final String djId, @NonNull final GenericCallback<List<DjSong>> callback) {
        GeneralLog.d( tag,"getDjSongs",new Object[] {});
        DJ dj = Util.findDjInApa(djId);
        callback.onSuccess(dj == null ? null : dj.getSongList());
    }

    @Override
    public void getMediaCompact(final int metaDataType, @NonNull final MediaInfo mediaInfo, @NonNull final GenericCallback<MediaMetadataCompat> callback) {
        if (callback == null) { return; }

        final MediaMetadataCompat.Builder mediaBuilder = new MediaMetadataCompat.Builder();
        Resources resources = MyApplication.getAppContext().getResources();
        switch (metaDataType) {
            case 0:
                mediaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaInfo.getDuration());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, mediaInfo.getAlbum());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaInfo.getSubtitle());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mediaInfo.getSubtitle());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mediaInfo.getTitle());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaInfo.getId());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaInfo.getTitle());
                mediaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaInfo.getDuration());

                // The heart rating mirrors isFavorite, so a rating-aware client can show and
                // toggle the favorite state.
                mediaBuilder.putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, RatingCompat.newHeartRating(mediaInfo.isFavorite()));

                // Set up our ImageListener to get the callback for the remote artwork
                ImageListener imageListener = new ImageListener() {
                    @Override
                    public void onLoadPrepare(@Nullable final Drawable placeholder) {
                        putPlaceHoldersBitmaps(mediaInfo, mediaBuilder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable final Drawable errorDrawable) {
                        putPlaceHoldersBitmaps(mediaInfo, mediaBuilder);
                    }

                    // Example: a radio gets the radio placeholder, a DJ or podcast gets the artist
                    // placeholder, and every other type, songs included, gets the playlist
                    // placeholder; the metadata is then built and delivered.
                    private void putPlaceHoldersBitmaps(@NonNull final MediaInfo mediaInfo, @NonNull final MediaMetadataCompat.Builder mediaBuilder) {
                        Bitmap bitmap;
                        int mediaType = mediaInfo.getMediaType();
                        switch (mediaType) {
                            case MediaInfo.MediaType.RADIO:
                                bitmap = getPlaceHolderRadio();
                                break;
                            case MediaInfo.MediaType.DJ:
                            case MediaInfo.MediaType.PODCAST:
                                bitmap = getPlaceHolderArtista();
                                break;
                            default:
                                bitmap = getPlaceHolderPlaylist();
                        }
                        mediaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);
                        callback.onSuccess(mediaBuilder.build());
                    }

                    @Override
                    public void onLoadSuccess(final Bitmap bitmap) {
                        // Once we get the ImageListener's callback, we add the bitmap to the
                        // metadata and call callback.onSuccess.
                        mediaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);
                        callback.onSuccess(mediaBuilder.build());
                    }

                };

                // media type 3 is a podcast
                if (mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST) {
                    // queue the ImageListener for an asynchronous bitmap load.
                    // Once our ImageListener gets our bitmap via callback, the ImageListener should
                    // update the appropriate field in the MediaMetadata
                    final String podcastImageUrl = ImageManager.getInstance().proxyThisUrl(mediaInfo.getCoverPhoto());
                    ImageManager.getInstance().loadBitmapWithListener(ImageManager.getImageUrl(podcastImageUrl), ImageManager.PODCAST_IMAGE_SMALL_SIZE, imageListener);
                } else {
                    // queue the ImageListener for an asynchronous bitmap load.
                    // Once our ImageListener gets our bitmap via callback, the ImageListener should
                    // update the appropriate field in the MediaMetadata
                    String url = mediaInfo.getCoverPhoto();
                    ImageManager.getInstance().loadBitmapWithListener(ImageManager.getImageUrl(url), imageListener);
                }

                break;
            // Case 3 sets no album and no rating and always loads the cover through the podcast
            // proxy and size, falling back to the artist placeholder.
            case 3:
                mediaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaInfo.getDuration());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaInfo.getSubtitle());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mediaInfo.getSubtitle());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mediaInfo.getTitle());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaInfo.getId());
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaInfo.getTitle());
                mediaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaInfo.getDuration());

                // Set up our ImageListener to get the callback for the remote artwork
                ImageListener publicImageListener = new ImageListener() {
                    @Override
                    public void onLoadPrepare(@Nullable final Drawable placeholder) {
                        putPlaceHoldersBitmaps(mediaBuilder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable final Drawable errorDrawable) {
                        putPlaceHoldersBitmaps(mediaBuilder);
                    }

                    private void putPlaceHoldersBitmaps(@NonNull final MediaMetadataCompat.Builder mediaBuilder) {
                        mediaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, getPlaceHolderArtista());
                        callback.onSuccess(mediaBuilder.build());
                    }

                    @Override
                    public void onLoadSuccess(final Bitmap bitmap) {
                        mediaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);
                        callback.onSuccess(mediaBuilder.build());
                    }

                };

                final String podcastImageUrl = ImageManager.getInstance().proxyThisUrl(mediaInfo.getCoverPhoto());
                ImageManager.getInstance().loadBitmapWithListener(ImageManager.getImageUrl(podcastImageUrl), ImageManager.PODCAST_IMAGE_SMALL_SIZE, publicImageListener);

                break;
            // The ad entry decodes its playlist drawable on every call instead of using the cached
            // field, and takes its title from the APA string "ad_title_banner"; the callback runs
            // synchronously.
            case 2:
                ApaMetadata apaMetas = ApaManager.getInstance().getMetadata();
                mediaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.place_holder_playlists));
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, apaMetas.getString("ad_title_banner"));
                mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, apaMetas.getString("ad_title_banner"));
                callback.onSuccess(mediaBuilder.build());
                break;
            // Unknown metadata types still get a callback, with metadata that has no keys set.
            default:
                callback.onSuccess(mediaBuilder.build());
        }
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsAlbums(@Nullable final List<AlbumVO> albums, final boolean downloaded) {
        List<MediaBrowserCompat.MediaItem> albumItems = new ArrayList<>();
        if (albums == null || albums.isEmpty()) { return Collections.emptyList(); }

        for (AlbumVO album : albums) {
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(MediaHelper.getAlbumDescription(album), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            albumItems.add(mediaItem);
        }
        return albumItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsDjSong(@NonNull final String djId, @Nullable final List<DjSong> sets) {
        List<MediaBrowserCompat.MediaItem> songItems = new ArrayList<>();
        if (sets == null || sets.isEmpty()) { return Collections.emptyList(); }

        for (DjSong song : sets) {
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(MediaHelper.getDjSongDescription(song, djId), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            songItems.add(mediaItem);
        }

        return songItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsDjs(@Nullable final List<DJ> djs) {
        List<MediaBrowserCompat.MediaItem> listDj = new ArrayList<>();
        GeneralLog.d(tag,"getDj",new Object[]{});
        if (djs == null || djs.isEmpty()) {
            GeneralLog.d(tag,"getDj is Empty",new Object[]{});
            return Collections.emptyList();

        }

        for (DJ dj : djs) {
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(MediaHelper.getDjDescription(dj), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
            listDj.add(mediaItem);
        }

        return listDj;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsDjsWithSong(@NonNull List<DJ> djs) {
        GeneralLog.d(tag,"getDj",new Object[]{});
        List<MediaBrowserCompat.MediaItem> mediaItemList = new ArrayList<>();
        Iterator<DJ> iterator = djs.iterator();
        while (iterator.hasNext()) {
            final DJ dj = iterator.next();
            getDjSongs(dj.getUserId(), songs -> {
                // skip DJs without songs
                if (songs == null || songs.isEmpty()) {
                    return;
                }
                MediaBrowserCompat.MediaItem mediaItem;
                DjSong djSong = songs.get(0);
                mediaItem = new MediaBrowserCompat.MediaItem(MediaHelper.getDjDescriptionWithSong(dj, djSong), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                mediaItemList.add(mediaItem);
            });
        }

        return mediaItemList;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsEntityInfo(@NonNull List<EntityInfo> entitiesInfo) {
        if (entitiesInfo.isEmpty()) { return Collections.emptyList(); }

        List<MediaBrowserCompat.MediaItem> mediaItemList = new ArrayList<>();

        for (EntityInfo musicData : entitiesInfo) {
            MediaDescriptionCompat description = MediaHelper.getEntityInfoDescription(musicData);
            if (description != null) {
                MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                mediaItemList.add(mediaItem);
            }
        }

        return mediaItemList;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsHighlights(@Nullable GetAppTopsVO.HighlightsBean highlights) {
        if (highlights == null || highlights.getList().isEmpty()) {
            return Collections.emptyList();
        }

        List<MediaBrowserCompat.MediaItem> highlightsItems = new ArrayList<>();
        for (GetAppTopsVO.HighlightsBean.HighlightsType item : highlights.getList()) {
            MediaDescriptionCompat description = MediaHelper.getHighlightsDescription(item);
            if (description == null) { continue; }

            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            highlightsItems.add(mediaItem);
        }

        return highlightsItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsHints(@Nullable List<GetAppTopsVO.HintsBean> hints) {
        if (hints == null || hints.isEmpty()) {
            return Collections.emptyList();
        }

        List<MediaBrowserCompat.MediaItem> hintsItems = new ArrayList<>();
        for (GetAppTopsVO.HintsBean hint : hints) {
            MediaDescriptionCompat description = MediaHelper.getHintDescription(hint);

            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            hintsItems.add(mediaItem);
        }

        return hintsItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsMoods(@Nullable List<GetAppTopsVO.MoodsBean> moods) {
        if (moods == null || moods.isEmpty()) {
            return Collections.emptyList();
        }

        List<MediaBrowserCompat.MediaItem> moodsItems = new ArrayList<>();
        for (GetAppTopsVO.MoodsBean mood : moods) {
            MediaDescriptionCompat description = MediaHelper.getMoodDescription(mood);

            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            moodsItems.add(mediaItem);
        }

        return moodsItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsPlaylist(@Nullable List<PlaylistVO> playlists, final boolean getAll) {
        if (playlists == null || playlists.isEmpty()) { return Collections.emptyList(); }

        List<MediaBrowserCompat.MediaItem> playlistItems = new ArrayList<>();

        PlayerConfig playerConfig = ApaManager.getInstance().getMetadata().getPlayerConfig();
        int limitPlaylist = playerConfig != null ? playerConfig.getPlaylistSize() : 0;

        if (getAll || limitPlaylist <= 0) {
            for (PlaylistVO playlist : playlists) {
                // The user id is read from shared preferences for each playlist so the description
                // can mark the user's own playlists.
                MediaDescriptionCompat description = MediaHelper.getPlaylistDescription(playlist, getUserId());

                MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                playlistItems.add(mediaItem);
            }
        } else {
            for (int index = 0; index < playlists.size() && index < limitPlaylist; index++) {
                PlaylistVO playlist = playlists.get(index);
                MediaDescriptionCompat description = MediaHelper.getPlaylistDescription(playlist, getUserId());

                MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                playlistItems.add(mediaItem);
            }
        }

        return playlistItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsPodcast(@Nullable List<Podcast> podcasts) {
        List<MediaBrowserCompat.MediaItem> podcastItems = new ArrayList<>();
        if (podcasts == null) { return podcastItems; }

        for (Podcast podcast : podcasts) {
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(MediaHelper.getPodcastDescription(podcast), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            podcastItems.add(mediaItem);
        }

        return podcastItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsRadios(@Nullable final List<TopRadios> radios) {
        if (radios == null || radios.isEmpty()) { return Collections.emptyList(); }

        List<MediaBrowserCompat.MediaItem> radioItems = new ArrayList<>();
        // One playable item per radio, in input order.
        for (TopRadios radio : radios) {
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(MediaHelper.getTopRadioDescription(radio), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            radioItems.add(mediaItem);
        }
        return radioItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsReleases(@Nullable List<GetAppTopsVO.ReleasesBean> releases) {
        // One playable item per release; null or empty input gives the immutable empty list.
        if (releases == null || releases.isEmpty()) { return Collections.emptyList(); }

        List<MediaBrowserCompat.MediaItem> releasesItems = new ArrayList<>();
        for (GetAppTopsVO.ReleasesBean release : releases) {
            MediaDescriptionCompat description = MediaHelper.getReleaseDescription(release);

            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            releasesItems.add(mediaItem);
        }

        return releasesItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsSingles(@Nullable final List<GetAppTopsVO.SinglesBean> singles) {
        // One playable item per single; null or empty input gives the immutable empty list.
        if (singles == null || singles.isEmpty()) { return Collections.emptyList(); }

        List<MediaBrowserCompat.MediaItem> singlesItems = new ArrayList<>();
        for (GetAppTopsVO.SinglesBean single : singles) {
            MediaDescriptionCompat description = MediaHelper.getSinglesDescription(single);

            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            singlesItems.add(mediaItem);
        }

        return singlesItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsTopAlbums(@Nullable List<GetAppTopsVO.TopAlbumsBean> topAlbums) {
        // One playable item per top album; null or empty input gives the immutable empty list.
        if (topAlbums == null || topAlbums.isEmpty()) { return Collections.emptyList(); }

        List<MediaBrowserCompat.MediaItem> topAlbumsItems = new ArrayList<>();
        for (GetAppTopsVO.TopAlbumsBean topAlbum : topAlbums) {
            MediaDescriptionCompat description = MediaHelper.getTopAlbumDescription(topAlbum);

            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            topAlbumsItems.add(mediaItem);
        }

        return topAlbumsItems;
    }

    @NonNull
    @Override
    public List<MediaBrowserCompat.MediaItem> getMediaItemsTracks(@Nullable List<TrackVO> tracks, @Nullable Bitmap iconBitmap) {
        if (tracks == null || tracks.isEmpty()) { return Collections.emptyList(); }

        List<MediaBrowserCompat.MediaItem> tracksItems = new ArrayList<>();
        MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(MediaHelper.getTopTrackDescription(iconBitmap), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
        tracksItems.add(mediaItem);

        return tracksItems;
    }

    @Override
    public void getMyDownloadedAlbums(@NonNull final GenericCallback<List<AlbumVO>> callback) {
        GeneralLog.d( tag,"getMyDownloadedAlbums",new Object[] {});
        getRepository().getDownloadedAlbums(callback);
    }

    @Override
    public void getMyDownloadedPlaylist(@NonNull final GenericCallback<List<PlaylistVO>> callback) {
        GeneralLog.d(  tag,"getMyDownloadedPlaylist",new Object[] {});
        getRepository().getDownloadedPlaylists(callback);
    }

    @Override
    public PlaybackStateCompat.Builder getPlaybackState(final int metaDataTypeType, final int state, @Nullable final MediaInfo mediaInfo, long position) {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();

        switch (metaDataTypeType) {
            case 0:
                // A null mediaInfo under type 0 is logged and then falls through into case 3, so
                // the result uses addon actions, extras and speed.
                if (mediaInfo == null) {
                    GeneralLog.logException(new Exception("can't use MetaDataType.MEDIAINFO with a null mediaInfo"));
                    // do not break, run as a stream
                } else {
                    stateBuilder.setActions(getActions(mediaInfo));
                    stateBuilder.setExtras(getPlaybackStateExtras(mediaInfo));
                    // Create a custom action for Favorite
                    final PlaybackStateCompat.CustomAction customFavorite = new PlaybackStateCompat.CustomAction.Builder("waze.favorite", ApaManager.getInstance().getMetadata().getString((mediaInfo.isFavorite() ? "title_alert_favoritos_desmarcar" : "title_alert_favoritos")), mediaInfo.isFavorite() ? R.drawable.sel_bt_favoritos_enable: R.drawable.sel_bt_favoritos_outline).build();

                    // Create a custom action for seek backward
                    final PlaybackStateCompat.CustomAction seekBackCustomAction = new PlaybackStateCompat.CustomAction.Builder(ACTION_SEEK_15_SECONDS_BACK, "Retroceder 15 segundos", R.drawable.pm_previous_interval_svg).build();

                    // Create a custom action for seek forward
                    final PlaybackStateCompat.CustomAction seekForwardCustomAction = new PlaybackStateCompat.CustomAction.Builder(ACTION_SEEK_15_SECONDS_FORWARD, "Adelantar 15 segundos", R.drawable.pm_next_interval_svg).build();

                    // Radios always report an unknown position at speed 1; the other types turn a
                    // position of zero into PLAYBACK_POSITION_UNKNOWN. Example: position 0 becomes
                    // unknown, while 30000 stays 30000.
                    switch (mediaInfo.getMediaType()) {
                        case MediaInfo.MediaType.RADIO:
                            stateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1);
                            if (!isOffline() && WazeUtils.isWazeConnected()) {
                                stateBuilder.addCustomAction(customFavorite);
                            }

                            break;
                        // Podcasts use the player's current playback speed and always get both
                        // seek custom actions; the favorite action is added only online with
                        // WazeUtils reporting a connection.
                        case MediaInfo.MediaType.PODCAST:
                            stateBuilder.setState(state, position == 0 ? PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN : position, PlayerMusicManager.getInstance().getPlaybackSpeed());
                            if (!isOffline() && WazeUtils.isWazeConnected()) {
                                stateBuilder.addCustomAction(customFavorite);
                            }

                            stateBuilder.addCustomAction(seekBackCustomAction);
                            stateBuilder.addCustomAction(seekForwardCustomAction);
                            break;
                        // DJ sets get no custom actions at all, not even favorite.
                        case MediaInfo.MediaType.DJ:
                            stateBuilder.setState(state, position == 0 ? PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN : position, 1);
                            break;
                        default:
                            stateBuilder.setState(state, position == 0 ? PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN : position, 1);

                            if (!isOffline() && WazeUtils.isWazeConnected()) {
                                stateBuilder.addCustomAction(customFavorite);
                            }
                    }
                    break;
                }
            // Reached for addon streams and, by fall-through, for type 0 with a null mediaInfo;
            // the speed comes from AddonStreamManager and both seek actions are always added.
            case 3:
                stateBuilder.setActions(getActionsAddon());
                stateBuilder.setExtras(getAddonPlaybackStateExtras());

                final PlaybackStateCompat.CustomAction seekBackCustomAction = new PlaybackStateCompat.CustomAction.Builder(ACTION_SEEK_15_SECONDS_BACK, "Retroceder 15 segundos", R.drawable.pm_previous_interval_svg).build();
                final PlaybackStateCompat.CustomAction seekForwardCustomAction = new PlaybackStateCompat.CustomAction.Builder(ACTION_SEEK_15_SECONDS_FORWARD, "Adelantar 15 segundos", R.drawable.pm_next_interval_svg).build();
                stateBuilder.setState(state, position == 0 ? PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN : position, AddonStreamManager.Companion.getInstance().getPlaybackSpeed());
                stateBuilder.addCustomAction(seekBackCustomAction);
                stateBuilder.addCustomAction(seekForwardCustomAction);
                break;
            // The state argument is ignored here: no mediaInfo gives STATE_NONE, otherwise
            // STATE_BUFFERING, with unknown position and speed 1.
            default:
                stateBuilder.setState(mediaInfo == null ? PlaybackStateCompat.STATE_NONE : PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1);
                break;
        }
        return stateBuilder;
    }

    @Override
    public void getPlaylistsById(@NonNull String idPlaylist, @NonNull final GetPlaylistCallback callback) {
        GeneralLog.d( tag, "getPlaylistsById", new Object[] {});

        getRepository().getPlaylistDetail(idPlaylist, new PlaylistDataRepository.OnPlaylistCallback() {
            public void onError(Throwable response) {
                callback.getPlaylist(null);
            }

            public void onSuccessPlaylist(PlaylistVO playlist) {
                getRepository().getTracksByPlaylistId(playlist, new PlaylistDataRepository.OnPlaylistCallback() {
                    public void onError(Throwable response) {
                        callback.getPlaylist(null);
                    }

                    public void onSuccessPlaylist(PlaylistVO playlist) {
                        callback.getPlaylist(playlist);
                    }
                });
            }
        });
    }

    @Override
    public void getRecentlyListened(@NonNull final GenericCallback<List<EntityInfo>> callback) {
        GeneralLog.d( tag,"getRecentlyListened",new Object[] {});
        recentlyPlayedRepository.getAllRecentlyPlayed(getUserId(), new RecentlyPlayedRepository.RecentlyPlayedCallback<List<EntityInfo>>() {
            @Override
            public void onError(Throwable error) {
                callback.onSuccess(null);
            }

            @Override
            public void onSuccess(List<EntityInfo> response) {
                callback.onSuccess(response);
            }
        },haveToMakeRequestRecently());
    }

    @Override
    public void getTopDjs(@NonNull final GenericCallback<List<DJ>> callback) {
        GeneralLog.d( tag,"getTopDjs",new Object[] {});
        Util.getOrderedTopDjs(getCountry(), callback);
    }

    @Override
    public void getTopRadios(@NonNull final GenericCallback<List<TopRadios>> callback) {
        GeneralLog.d( tag,"getTopRadios",new Object[] {});

        RequestTask task = new TopRadiosTask(this.context, getCountry());
        task.setOnRequestSuccess(response -> callback.onSuccess((List<TopRadios>) response));
        task.setOnRequestFailed(response -> {
            callback.onSuccess(null);
        });

        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void getUserPlaylists(@NonNull final GetPlaylistsCallback callback) {
        GeneralLog.d( tag,"getUserPlaylists",new Object[] {});
        getRepository().getUserPlaylists(getUserId(), 0, 100, new PlaylistDataRepository.OnPlaylistsCallback() {
            public void onError(Throwable response) {
                GeneralLog.e(tag, "onSuccess: onError", new Object[]{});
                getAppTopsPlaylists(callback);
            }

            public void onSuccessPlaylists(List<PlaylistVO> playlists) {
                GeneralLog.d(tag, "onSuccess: playlists " + playlists, new Object[]{});
                if (playlists.size() <= 0) {
                    getAppTopsPlaylists(callback);
                } else {
                    // Sorting by title runs before filterRecognizedPlaylist, and both act on the
                    // same list that is then passed to the callback.
                    PlaylistUtils.sortPlaylistsByTitle(playlists);
                    PlaylistUtils.filterRecognizedPlaylist(playlists, getUserId());
                    callback.getPlaylists(playlists);
                }
            }
        });
    }

    /**
     * Public so other code can ask the same question; getActions uses it to withhold SEEK_TO from
     * free users.
     */
    public boolean isFreeUser() {
        return MySubscription.isPreview(context);
    }

    @Override
    public void search(@NonNull String query, @NonNull final Bundle extras, @NonNull final SearchUtil.FindResultCallback callback) {
        if (Connectivity.isOfflineMode(context)) {

            DbInterfaceImpl.getInstance().getSearch(
                    query,
                    ApaManager.getInstance().getMetadata().getSearchConfig(),
                    response -> {
                        // The focus extra is read only when results arrive; if the key is absent
                        // getString gives null and findResult receives null.
                        String searchQuery = extras.getString("android.intent.extra.focus");
                        new SearchUtil(context, albumRepository, httpRepo).findResult(response, searchQuery, callback);
                    });


        } else {

            ParamComerciales paramComerciales = ApaManager.getInstance().getMetadata().getParamComerciales();
            // Radios are searched only when showRadiosMenu parses as true. Boolean.parseBoolean
            // gives true only for "true" in any case, so "TRUE" enables radios while null or "yes"
            // disables them.
            boolean isChecked = paramComerciales != null && Boolean.parseBoolean(paramComerciales.getShowRadiosMenu());

            NewSearchPredictiveTask task = new NewSearchPredictiveTask(context);
            task.setQuery(query);

            // Tracks are capped at 50 per search, and radios at zero unless the flag above is set.
            task.setMaxResultsTracks(50);
            if (!isChecked) {
                task.setMaxResultsRadios(0);
            }

            task.setOnRequestSuccess(response -> {
                String searchQuery = extras.getString("android.intent.extra.focus");
                new SearchUtil(context, albumRepository, httpRepo).findResult(response, searchQuery, callback);
            });

            task.setOnRequestFailed(response -> GeneralLog.e(tag, "No Search Results", new Object[]{response}));

            RequestMusicManager.getInstance().addRequest(task);
        }
    }

    @Override
    public void sendAnalyticsPlaylist(@NonNull String parent, @NonNull PlaylistVO playlistVO) {
        switch (parent) {
            default:
                break;
            case "com.google.android.projection.gearhead":
                GeneralLog.d(tag, "Analytics for Android Auto", new Object[]{});
                break;
            case "com.google.android.googlequicksearchbox":
                GeneralLog.d(tag, "Analytics for Driving mode", new Object[]{});
                break;
            case "com.sollevel":
                WazeAnalitics.playlistClick(context, playlistVO.getTitle());
                break;
        }
    }

    /**
     * identifiers of all browsing items
     */
    @StringDef({
            // Retention is SOURCE, so this set only guides lint on annotated Strings; at runtime
            // any String can arrive, which is why the switch in getAllMediaBrowserItems ends in
            // default.
            MediaIds.MEDIA_ID_ANDROID_AUTO,
            MediaIds.MEDIA_ID_DJS,
            MediaIds.MEDIA_ID_DOWNLOADED_ALBUMS,
            MediaIds.MEDIA_ID_DOWNLOADED_PLAYLISTS,
            MediaIds.MEDIA_ID_HIGHLIGHTS,
            MediaIds.MEDIA_ID_HINTS,
            MediaIds.MEDIA_ID_MOODS,
            MediaIds.MEDIA_ID_PLAYLISTS,
            MediaIds.MEDIA_ID_PODCAST,
            MediaIds.MEDIA_ID_RADIOS,
            MediaIds.MEDIA_ID_RECENTLY_LISTENED,
            MediaIds.MEDIA_ID_RELEASES,
            MediaIds.MEDIA_ID_SINGLES,
            MediaIds.MEDIA_ID_TOP_ALBUMS,
            MediaIds.MEDIA_ID_TOP_PLAYLISTS,
            MediaIds.MEDIA_ID_DOWNLOADED_PODCAST,
            MediaIds.MEDIA_ID_TOP_TRACKS,
            MediaIds.ROOT_ANDROID_AUTO,
            MediaIds.ROOT_DRIVING_MODE_ALL,
            MediaIds.ROOT_DRIVING_MODE_RECOMMENDATIONS,
            MediaIds.ROOT_SELF,
            MediaIds.ROOT_WAZE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaIds {
        // Ids are compared by value with equals and switch, so code that checks them must use
        // these string values, not the constant names.
        String MEDIA_ID_ANDROID_AUTO = "MEDIA_ID_ANDROID_AUTO";
        String MEDIA_ID_DJS = "MEDIA_ID_DJS";
        String MEDIA_ID_DOWNLOADED_ALBUMS = "MEDIA_ID_DOWNLOADED_ALBUMS";
        String MEDIA_ID_DOWNLOADED_PLAYLISTS = "MEDIA_ID_DOWNLOADED_PLAYLISTS";
        String MEDIA_ID_HIGHLIGHTS = "MEDIA_ID_HIGHLIGHTS";
        String MEDIA_ID_HINTS = "MEDIA_ID_HINTS";
        String MEDIA_ID_MOODS = "MEDIA_ID_MOODS";
        String MEDIA_ID_PLAYLISTS = "MEDIA_ID_PLAYLISTS";
        String MEDIA_ID_PODCAST = "MEDIA_ID_PODCAST";
        String MEDIA_ID_RADIOS = "MEDIA_ID_RADIOS";
        String MEDIA_ID_RECENTLY_LISTENED = "MEDIA_ID_RECENTLY_LISTENED";
        String MEDIA_ID_RELEASES = "MEDIA_ID_RELEASES";
        String MEDIA_ID_SINGLES = "MEDIA_ID_SINGLES";
        String MEDIA_ID_TOP_ALBUMS = "MEDIA_ID_TOP_ALBUMS";
        String MEDIA_ID_TOP_PLAYLISTS = "MEDIA_ID_TOP_PLAYLISTS";
        String MEDIA_ID_TOP_TRACKS = "MEDIA_ID_TOP_TRACKS";
        String MEDIA_ID_DOWNLOADED_PODCAST = "MEDIA_ID_DOWNLOADED_PODCAST";
        String ROOT_ANDROID_AUTO = "ROOT_ANDROID_AUTO";
        // The value differs from the constant name, so it must be matched by value.
        String ROOT_DRIVING_MODE_ALL = "ROOT_ID_DRIVING_MODE_ALL";
        String ROOT_DRIVING_MODE_RECOMMENDATIONS = "ROOT_DRIVING_MODE_RECOMMENDATIONS";
        // The value differs from the constant name, so it must be matched by value.
        String ROOT_SELF = "ROOT_ID_SELF";
        // The value carries the MEDIA_ID_ prefix although the constant is a root id; compare
        // against the constant, not against a string built from its name.
        String ROOT_WAZE = "MEDIA_ID_WAZE";
    }
}
