/*
 * Loads the user's favorite tracks through a repository and keeps them in `tracks`, which also
 * backs a static `Cache` shared by every instance of this model. The cache is dropped when the
 * device's offline state differs from the one recorded when the cache was built. `requestTracks`
 * must finish before the list-based methods are useful: until it does, `tracks` is null and they
 * return -1, false or do nothing. Player actions hand the player copies of the list, and the
 * download state is checked through a 500 ms debounced timer.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.MyFavoriteSongsMVP;
import com.alrarix.interfaces.mvp.MySongsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.TrackListDownloadStateProvider;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.FavoriteTracksTask;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.repository.MyFavoriteSongsRepositoryImpl;
import com.alrarix.repository.interfaces.MyFavoriteSongsRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.helpers.ConfigNetworkHelper;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyFavoriteSongsModel extends BaseModel implements MyFavoriteSongsMVP.Model {

    private static final String TAG = MyFavoriteSongsModel.class.getName();

    private final MyFavoriteSongsRepository repository;
    /**
     * Set only by `requestTracks` and is the same list object as `Cache.tracks`, so removals and
     * insertions here also change the cached list.
     */
    private List<TrackVO> tracks;
    /**
     * Holds the pending debounced download-state check; each `getTracksDownloadState` call cancels
     * and replaces it.
     */
    private TimerTask downloadStateTask;
    private Timer downloadStateTimer;

    public MyFavoriteSongsModel(Context context) {
        super(context);
        repository = new MyFavoriteSongsRepositoryImpl(context);
        // Runs at construction so a new model never reuses a list fetched under a different
        // connectivity mode.
        clearCacheIfNeeded();
    }

    private void clearCacheIfNeeded() {
        if (Cache.instance == null) {
            return;
        }
        // Compares the current offline status with the one captured when the cache was created;
        // for example, a cache built online (false) and read while offline (true) differs, so it
        // is cleared.
        boolean isOfflineByCacheData = isOffline() != Cache.instance.isOffline;
        if (isOfflineByCacheData) {
            clearCache();
        }
    }

    @Override
    public void clearApiCache() {
        // Clears only the request manager's cache for the favorites request; the static `Cache` is
        // untouched, and `clearCache` handles that.
        FavoriteTracksTask task = new FavoriteTracksTask(context);
        RequestMusicManager.getInstance().clearCache(task);
    }

    @Override
    public void clearCache() {
        // With the singleton gone, the next `requestTracks` fetches again and builds a new `Cache`
        // that records the current offline flag.
        Cache.instance = null;
    }

    @Override
    public void requestTracks(GenericCallback<List<TrackVO>> successCallback, ErrorCallback errorCallback) {
        // `getInstance` creates an empty `Cache` when none exists, so null here means nothing has
        // been fetched yet; screen analytics are sent only on the fetch path, not on a cache hit.
        List<TrackVO> favoriteTrackList = Cache.getInstance().tracks;
        if (favoriteTrackList != null) {
            tracks = favoriteTrackList;
            successCallback.onSuccess(favoriteTrackList);
        } else {
            repository.requestTracks(list -> {
                tracks = list;
                Cache.getInstance().tracks = list;
                sendScreenAnalytics();
                successCallback.onSuccess(list);
            }, errorCallback);
        }
    }

    @Override
    public int getPlayingPhonogramId() {
        if (PlayerMusicManager.getInstance().getCurrentMediaInfo() instanceof TrackVO) {
            return ((TrackVO) PlayerMusicManager.getInstance().getCurrentMediaInfo()).getPhonogramId();
        }
        // -1 when nothing is playing or the current media is not a `TrackVO`.
        return -1;
    }

    @Override
    public boolean isTrackListEmpty() {
        return Util.isEmpty(tracks);
    }

    @Override
    public boolean isDownloadAll() {
        return repository.isDownloadAll();
    }

    @Override
    public void setDownloadAll(boolean downloadAll) {
        repository.setDownloadAll(downloadAll);
    }

    @Override
    public void releasePlayerIfPlayingFavorites() {
        PlaylistVO playlistVO = PlayerMusicManager.getInstance().getPlaylist();
        // Only playlists started by `play` carry the "favorite_list" type; queues built by
        // `addNext`/`addLast` are tagged "album" and are not released.
        if (playlistVO != null && "favorite_list".equals(playlistVO.getEntityType())) {
            PlayerMusicManager.getInstance().release();
        }

    }

    @Override
    public boolean removeTrack(int position) {
        // Out-of-range positions are rejected; with three tracks, position 3 returns false.
        if (tracks == null || position < 0 || position >= tracks.size()) {
            return false;
        }
        try {
            // The downloaded track is removed before the list entry, so if that throws, the track
            // stays listed and false is returned.
            PlayerMusicManager.getInstance().safeRemoveDownloadedTrack(tracks.get(position).getPhonogramId());
            tracks.remove(position);
            return true;
        } catch (Exception e) {
            GeneralLog.e(TAG, e);
            return false;
        }
    }

    @Override
    public void insertTrack(@NonNull final TrackVO trackVO, final GenericCallback<Integer> callback) {
        // When the list is not loaded, -1 is reported synchronously on the caller's thread.
        if (tracks == null) {
            callback.onSuccess(-1);
            return;
        }
        // The duplicate check, insert and sort run on the UI thread; a track whose phonogram id is
        // already present reports -1 and is not added.
        BackgroundUtil.runOnUiThread(() -> {
            int result;
            if (hasPhonogramWithSameId(tracks, trackVO)) {
                result = -1;
                BackgroundUtil.runOnUiThread(() -> callback.onSuccess(result));
                return;
            }
            synchronized (tracks) {
                tracks.add(trackVO);
            }
            // The reported position is taken after sorting, so it follows name order; inserting
            // "B" into ["A", "C"] gives ["A", "B", "C"].
            sortByName(tracks);
            try {
                final int sortedPosition = Util.findPosition(trackVO, tracks);
                BackgroundUtil.runOnUiThread(() -> callback.onSuccess(sortedPosition));
            } catch (ArrayIndexOutOfBoundsException e) {
                GeneralLog.e(e);
                BackgroundUtil.runOnUiThread(() -> callback.onSuccess(-1));
            }
        });
    }

    @Override
    public void downloadAllTracks() {
        sendActionAnalytics("ANALYTICS_ACTION_DOWNLOAD", "ANALYTICS_KEY_ALL_FAVORITE_SONGS");
        repository.downloadAllTracks();
    }

    @Override
    public void deleteAllDownloadedTracks(CompleteCallback callback) {
        repository.cancelAllTracksDownload();
        // Completion is signalled as soon as the repository call returns.
        callback.onComplete();
    }

    @Override
    public void cancelAllTracksDownload() {
        repository.cancelAllTracksDownload();
    }

    @Override
    public void getTracksDownloadState(GenericCallback<Integer> callback) {
        // Reports 3 while the repository is enqueueing and 0 while the list is not loaded, without
        // starting a timer.
        if (repository.isEnqueueing()) {
            callback.onSuccess(3);
            return;
        }
        if (tracks == null) {
            callback.onSuccess(0);
            return;
        }
        // Cancelling the earlier task and timer means rapid calls collapse into one check; the
        // callbacks of superseded calls are never invoked.
        if (downloadStateTask != null) {
            downloadStateTask.cancel();
        }
        if (downloadStateTimer != null) {
            downloadStateTimer.cancel();
        }
        // A new `Timer` is created per call because a cancelled `Timer` cannot schedule tasks
        // again.
        final Timer timer = new Timer();
        downloadStateTimer = timer;
        downloadStateTask = new TimerTask() {
            @Override
            public void run() {
                BackgroundUtil.executeLongTaskInBackground(() -> {
                    // The state is computed on a background thread from whatever `tracks` holds
                    // when the delay ends.
                    int state = new TrackListDownloadStateProvider().getDownloadState(tracks);
                    // The net effect is that a state of 4 is reported as 0; every other value
                    // passes through unchanged.
                    if (state != 1 && state == 4) {
                        state = 0;
                    }
                    int finalState = state;
                    BackgroundUtil.runOnUiThread(() -> callback.onSuccess(finalState));
                });
                // The timer's single run is finished, so its thread is stopped and the field no
                // longer points at a spent task.
                downloadStateTask = null;
                timer.cancel();
            }
        };
        timer.schedule(downloadStateTask, 500L);
    }

    @Override
    public void play(int position, boolean shuffleFromPosition) {
        // Plays from the given position without shuffle unless `shuffleFromPosition` asks the
        // player to shuffle from there.
        play(tracks, position, false, shuffleFromPosition);
    }

    @Override
    public void findTrack(int phonogramId, MySongsMVP.FindTrackCallback callback) {
        if (tracks == null) {
            callback.onTrackFound(null, -1);
            return;
        }
        // A linear scan on a background thread finds the first matching phonogram id; a miss
        // reports (null, -1) on the UI thread.
        BackgroundUtil.executeLongTaskInBackground(() -> {
            boolean nullPosition = true;
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getPhonogramId() == phonogramId) {
                    TrackVO trackVO = tracks.get(i);
                    int position = i;
                    BackgroundUtil.runOnUiThread(() -> callback.onTrackFound(trackVO, position));
                    nullPosition = false;
                    break;
                }
            }
            if (nullPosition) {
                BackgroundUtil.runOnUiThread(() -> callback.onTrackFound(null, -1));
            }
        });
    }

    @Override
    public boolean canDownload() {
        return ConfigNetworkHelper.canNetworkDownload(context);
    }

    @Override
    public void addNext() {
        if (Util.isEmpty(tracks)) {
            return;
        }
        // With no player controls, a new playlist starts with all favorites; otherwise a copy of
        // the list is queued after the current track.
        if (PlayerMusicManager.getInstance().getControls() == null) {
            PlaylistVO playlistVO = new PlaylistVO();
            playlistVO.setTrackList(new ArrayList<>(tracks));
            playlistVO.setEntityType("album");
            playlistVO.setOriginTrackList(new ArrayList<>(tracks));
            PlayerMusicManager.getInstance().playPlaylist(playlistVO);
        } else {
            PlayerMusicManager.getInstance().addNext(new ArrayList<>(tracks));
        }
    }

    @Override
    public void addLast() {
        if (Util.isEmpty(tracks)) {
            return;
        }
        // Same fallback as `addNext`, but with existing controls the copy is appended to the end
        // of the queue.
        if (PlayerMusicManager.getInstance().getControls() == null) {
            PlaylistVO playlistVO = new PlaylistVO();
            playlistVO.setTrackList(new ArrayList<>(tracks));
            playlistVO.setEntityType("album");
            playlistVO.setOriginTrackList(new ArrayList<>(tracks));
            PlayerMusicManager.getInstance().playPlaylist(playlistVO);
        } else {
            PlayerMusicManager.getInstance().addLast(new ArrayList<>(tracks));
        }
    }

    @Override
    public void playShuffle() {
        sendActionAnalytics("ANALYTICS_ACTION_CLICK", "ANALYTICS_KEY_SHUFFLE");
        // Starts from position 0 with shuffle status set to 1.
        play(tracks, 0, true, false);
    }

    @Override
    public void cancelPendingRequests() {
        super.cancelPendingRequests();
        repository.cancelPendingRequests();
    }

    /**
     * A null list does nothing; the player gets separate copies for the track list and the
     * original list, so later edits to `tracks` do not reach the player.
     */
    private static void play(List<TrackVO> list, int position, boolean shuffle, boolean shuffleFromPosition) {
        if (list != null) {
            PlaylistVO playlistVO = new PlaylistVO();
            playlistVO.setPosition(position);
            playlistVO.setTrackList(new ArrayList<>(list));
            playlistVO.setEntityType("favorite_list");
            playlistVO.setOriginTrackList(new ArrayList<>(list));
            // `shuffleFromPosition` takes precedence and leaves the shuffle status unchanged;
            // otherwise the status is set to 1 or 0 before playback.
            if (shuffleFromPosition) {
                PlayerMusicManager.getInstance().playShuffleFromCurrentPosition(playlistVO);
            } else {
                PlayerMusicManager.getInstance().setShuffleStatus(shuffle ? 1 : 0);
                PlayerMusicManager.getInstance().playPlaylist(playlistVO);
            }
        }
    }

    /**
     * Generate a sort by name List<TrackVO>
     *
     * @param tracks List<TrackVO>
     */
    private static void sortByName(@NonNull List<TrackVO> tracks) {
        Collections.sort(tracks, (trackVO1, trackVO2) -> trackVO1.getName().compareTo(trackVO2.getName()));
    }

    /**
     * Validate if phonogramId exist early in listTracksVO
     *
     * @return true if phonogramId exist
     */
    private static boolean hasPhonogramWithSameId(List<TrackVO> listTracksVO, TrackVO trackVO) {
        // Duplicates are judged by phonogram id only, so a track with the same id and a different
        // name still counts as present.
        for (TrackVO trackVOFindPhonogramId : listTracksVO) {
            if (trackVOFindPhonogramId.getPhonogramId() == trackVO.getPhonogramId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Remove download in player
     *
     * @param trackVO TrackVO
     */
    private static synchronized void removeDownload(TrackVO trackVO) {
        PlayerMusicManager.getInstance().removeDownloadedTrack(trackVO.getPhonogramId());
    }

    /**
     * api cache cleared on device offline/online change
     */
    public static class Cache {
        @Nullable
        public static Cache instance;
        /**
         * Captured once when the `Cache` is created; `clearCacheIfNeeded` compares later status
         * against this value.
         */
        public boolean isOffline = Connectivity.isOfflineMode(MyApplication.getAppContext());
        @Nullable
        public List<TrackVO> tracks;

        @NonNull
        public static Cache getInstance() {
            // Created lazily on first access with `tracks` null, which `requestTracks` treats as
            // "not fetched".
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }
    }

    private void sendActionAnalytics(String action, String... labels) {
        // Every action event is filed under the favorite-songs category, with the given labels.
        sendEvent("ANALYTICS_KEY_FAVORITE_SONGS", action, labels);
    }

    private void sendScreenAnalytics() {
        // Called only after a fresh fetch, so cache hits send no screen event.
        AnalyticsManager.getInstance(context).sendScreen(getApaText("ANALYTICS_KEY_FAVORITE_SONGS"));
    }

}
