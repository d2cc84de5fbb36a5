/*
 * Loads, pages and plays the current user's playlists and keeps them in a static Cache shared by
 * every instance of this model. Cached data is served first; otherwise, downloaded playlists are
 * read when offline, or the first page comes from the user playlist repository when online.
 * preparePlaylists then removes the identified-songs playlist from the list and stores it in the
 * Cache apart from the rest. Online, its id must already be cached, through
 * requestIdentifiedPlaylist or setIdentifiedSongsPlayListIdOffline, or preparePlaylists reports an
 * error. The Cache is dropped whenever the connectivity mode differs from the one it was built in.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.MyPlaylistsMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.tasks.IdentifiedPlaylistTask;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.exceptions.UserDoesntHavePlaylistException;
import com.alrarix.models.util.UtilModel;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.UserPlaylistRepositoryImpl;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.repository.interfaces.UserPlaylistRepository;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.PlayListCoverUtil;
import com.alrarix.utils.PlaylistUtils;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyPlaylistsModel
        extends BaseModel
        implements MyPlaylistsMVP.Model {

    /**
     * Page length for paging. canRequestMoreData uses it to spot a full last page, and
     * requestMoreData asks for the same count of 50.
     */
    private static final int PAGE_SIZE = 50;

    @NonNull private final PlaylistsRepository playlistsRepository;
    @NonNull private final UserPlaylistRepository userPlaylistRepository;
    @NonNull private final String userId;

    /**
     * Per-instance paging gate, unlike the static Cache. It is lowered while a page request runs,
     * and after an empty page, an offline load or a failed first load.
     */
    private boolean canRequestMoreData = true;

    public MyPlaylistsModel(Context context) {
        super(context);
        this.playlistsRepository = new PlaylistsRepository(context);
        this.userPlaylistRepository = new UserPlaylistRepositoryImpl(context);
        this.userId = User.loadSharedPreference(context).getUserId();
        // Runs after the repositories are built so a model created in a new connectivity mode
        // never serves playlists cached in the old one.
        clearCacheIfNeeded();
    }

    private void clearCacheIfNeeded() {
        if (Cache.instance == null)
            return;

        // The Cache records its offline flag when created, so a switch between offline and online
        // in either direction discards it.
        if (isOffline() != Cache.instance.isOffline)
            clearCache();
    }

    @Override
    public boolean canRequestMoreData() {
        List<PlaylistVO> playlists = Cache.getInstance().playlists;
        if (playlists == null)
            return false;
        // The identified-songs playlist was taken out of the list but still counts toward the
        // pages the server returned.
        PlaylistVO playList = Cache.getInstance().identifiedSongsPlayList;
        int playListSize = playlists.size()+(playList == null?0:1);
        // More pages are assumed only when the total fills whole pages. For example, 49 playlists
        // plus the identified one make 50, and 50 % 50 == 0 gives true. 73 playlists give false,
        // because the last page was short.
        return canRequestMoreData && playListSize > 0 && playListSize%PAGE_SIZE == 0;
    }

    @Override
    public void clearApiCache() {
        userPlaylistRepository.clearCacheUserPlaylists();
    }

    @Override
    public void clearCache() {
        Cache instance = Cache.instance;
        if (instance == null)
            return;
        // The fields are nulled before the instance is dropped, so code still holding the old
        // Cache sees empty data instead of stale playlists.
        instance.playlists = null;
        instance.identifiedSongsPlayListId = null;
        instance.identifiedSongsPlayList = null;
        Cache.instance = null;
    }

    @Override
    public void deleteAllDownloadedPlaylists(CompleteCallback onComplete) {
        // The cached list must be non-null here. The identified-songs playlist is appended to that
        // same cached list so it is deleted too, which changes the Cache until clearCache runs at
        // the end.
        List<PlaylistVO> playlists = Cache.getInstance().playlists;
        if (Cache.getInstance().identifiedSongsPlayList != null) {
            playlists.add(Cache.getInstance().identifiedSongsPlayList);
        }

        List<PlaylistVO> deletedPlaylists = new ArrayList<>();
        // With nothing to delete, completion is reported at once; the loop then does not run, so
        // no second completion follows.
        if (playlists.isEmpty()) {
            onComplete.onComplete();
        }

        for (PlaylistVO playlist: playlists) {
            // A playlist that is currently playing has the player released before its downloads
            // are removed.
            if (isAlreadyPlayingThisList(playlist)) {
                PlayerMusicManager.getInstance().release();
            }

            playlistsRepository.deleteDownloadedPlaylist(playlist.getId(), () -> {
                deletedPlaylists.add(playlist);
                // Completion fires only once every per-playlist deletion callback has arrived,
                // counted by comparing the sizes of the two lists.
                if (playlists.size() == deletedPlaylists.size()) {
                    clearCache();
                    onComplete.onComplete();
                }
            });
        }
    }

    @Override
    @Nullable
    public PlaylistVO getIdentifiedSongsPlayList() {
        return Cache.getInstance().identifiedSongsPlayList;
    }

    @Override
    @Nullable
    public String getIdentifiedSongsPlayListId() {
        return Cache.getInstance().identifiedSongsPlayListId;
    }

    @Override
    public List<Integer> getPlaylistsIdsByTrackId(int trackId) {
        return DbInterfaceImpl.getInstance().getPlaylistsIdsByTrackId(trackId);
    }

    public boolean isAlreadyPlayingThisList(PlaylistVO playlist) {
        return PlayerMusicManager.getInstance().isAlreadyPlayingThisList(
                String.valueOf(playlist.getId()));
    }

    /**
     * Returns false when the playlist has no user or an empty user id. Otherwise it compares that
     * id with getUserId(), not with the userId field.
     */
    public boolean isOwner(@NonNull PlaylistVO playlist) {
        String userId = getUserId();
        String playlistUserId = getUserId(playlist);
        if (TextUtils.isEmpty(playlistUserId)) {
            return false;
        }
        return playlistUserId.equals(userId);
    }

    @Override
    public void play(@NonNull PlaylistVO playlist) {
        if (Util.isNotEmpty(playlist.getTrackList())) {
            cloneAndPlay(playlist);
        } else {
            requestTracksAndPlay(playlist);
        }
    }

    @Override
    public List<PlaylistVO> preparePlaylists(List<PlaylistVO> playlists, final ErrorCallback onError) {
        // Online, the playlist whose id equals the id cached by requestIdentifiedPlaylist is moved
        // out of the list. Offline, it is found by its history title and an owner matching the
        // current user, and both its id and the playlist are cached.
        if (!playlists.isEmpty()) {
            if (!isOffline()) {
                for (PlaylistVO playlist: playlists) {
                    String playlistId = String.valueOf(playlist.getId());
                    // If no id was cached beforehand, the error is reported and the list is
                    // returned unchanged.
                    if(Cache.getInstance().identifiedSongsPlayListId == null){
                        onError.onError(new Throwable("identifiedSongsPlayListId null"));
                        break;
                    }
                    if (Cache.getInstance().identifiedSongsPlayListId.equals(playlistId)) {
                        Cache.getInstance().identifiedSongsPlayList = playlist;
                        // The break right after remove is required, because continuing a for-each
                        // loop after removing from the list would throw
                        // ConcurrentModificationException.
                        playlists.remove(playlist);
                        break;
                    }
                }
            } else {
                for (PlaylistVO playlist: playlists) {
                    String playlistTitle = playlist.getTitle();
                    String playlistUserId = getUserId(playlist);
                    if (PlayListCoverUtil.isHistoryPlaylist(playlistTitle)
                            && playlistUserId != null
                            && playlistUserId.equals(getUserId())) {
                        Cache.getInstance().identifiedSongsPlayListId = String.valueOf(playlist.getId());
                        Cache.getInstance().identifiedSongsPlayList = playlist;
                        playlists.remove(playlist);
                        break;
                    }
                }
            }
        }
        return playlists;
    }

    @Override
    public void requestIdentifiedPlaylist(GenericCallback<String> onSuccess,
                                          ErrorCallback onError) {
        IdentifiedPlaylistTask task = new IdentifiedPlaylistTask(context);
        task.setOnRequestSuccess(response -> {
            // A null response, or a null or empty playlist id, is reported as a failure and
            // nothing is cached.
            if (response == null || response.getPlaylistId() == null || response.getPlaylistId().isEmpty()) {
                onError.onError(new Throwable("Bad response"));
            } else {
                Cache.getInstance().identifiedSongsPlayListId =
                        response.getPlaylistId();
                onSuccess.onSuccess(response.getPlaylistId());
            }
        });
        task.setOnRequestFailed(onError::onError);
        sendRequest(task);
    }

    @Override
    public void requestMoreData(int currentSize,
                                GenericCallback<List<PlaylistVO>> onSuccess,
                                ErrorCallback onError) {
        // The offset counts the identified-songs playlist that preparePlaylists removed, so paging
        // resumes after what the server already sent. For example, 49 cached playlists plus the
        // identified one give an offset of 50. The cached list must be non-null.
        int pageOffset = Cache.getInstance().identifiedSongsPlayList != null ?
                Cache.getInstance().playlists.size()+1 : Cache.getInstance().playlists.size();
        // Lowered before the call so canRequestMoreData() stops a second page request while this
        // one is in flight.
        canRequestMoreData = false;
        userPlaylistRepository.getPlaylists(userId, pageOffset, 50, new UserPlaylistRepository.OnCallbackMD5Repository<List<PlaylistVO>>() {
            @Override
            public void onRefresh(List<PlaylistVO> data) {

            }

            @Override
            public void onSuccess(List<PlaylistVO> data) {
                Cache.getInstance().playlists.addAll(data);
                // An empty page ends paging, and any non-empty page allows another check.
                canRequestMoreData = !data.isEmpty();
                onSuccess.onSuccess(data);
            }

            @Override
            public void onError(Throwable error) {
                // A user without playlists counts as the end of the list: an empty page is
                // delivered as a success and paging stops. Other errors reopen the gate so the
                // page can be retried.
                if (error instanceof UserDoesntHavePlaylistException) {
                    canRequestMoreData = false;
                    onSuccess.onSuccess(new ArrayList<>());
                } else {
                    canRequestMoreData = true;
                    onError.onError(error);
                }
            }
        });
    }

    @Override
    public void requestPlaylists(GenericCallback<List<PlaylistVO>> onSuccess,
                                 ErrorCallback onError) {
        List<PlaylistVO> playlists = Cache.getInstance().playlists;
        // Any cached list, even an empty one, is returned without a request.
        if (playlists != null) {
            onSuccess.onSuccess(playlists);
        } else if (isOffline()) {
            requestPlaylistsOffline(onSuccess, onError);
        } else {
            requestPlaylistsOnline(onSuccess, onError);
        }
    }

    @Override
    public void sendAnalytics(String... parameters) {
        sendEvent("ANALYTICS_KEY_CATEGORY_LISTS",
                "ANALYTICS_KEY_MY_MUSIC",
                parameters);
    }

    @Override
    public void sendOptionAnalytics(String type) {
        // A type matched by none of the cases sends an empty tag.
        String tag = "";
        switch (type) {
            case "create_play_list":
                tag = "ANALYTICS_KEY_CREATE_NEW_LIST";
                break;
            case "my_favorite_songs":
                tag = "ANALYTICS_KEY_MY_FAVORITE_SONGS";
                break;
            case "my_identified_songs":
                tag = "ANALYTICS_KEY_MY_IDENTIFIED_SONGS";
                break;
        }
        sendAnalytics(tag);
    }

    @Override
    public void setIdentifiedSongsPlayListIdOffline() {
        // Gives the cached id a non-null value without a network request, so the online branch of
        // preparePlaylists does not report an error.
        Cache.getInstance().identifiedSongsPlayListId = "0";
    }

    @Nullable private String getUserId(@NonNull PlaylistVO playlist) {
        if (playlist.getUser() == null)
            return null;
        return playlist.getUser().getId();
    }

    private void requestPlaylistsOffline(GenericCallback<List<PlaylistVO>> onSuccess,
                                         ErrorCallback onError) {
        // Downloaded playlists arrive as one set, so no further pages are offered offline.
        canRequestMoreData = false;
        playlistsRepository.getDownloadedPlaylists(userPlaylists -> {
            BackgroundUtil.executeLongTaskInBackground(() -> {
                // The downloaded list is sorted before it is cached and delivered.
                PlaylistUtils.sortUserPlaylists(userPlaylists, () -> {
                    Cache.getInstance().playlists = userPlaylists;
                    onSuccess.onSuccess(userPlaylists);
                });
            });
        });
    }

    private void requestPlaylistsOnline(GenericCallback<List<PlaylistVO>> onSuccess,
                                        ErrorCallback onError) {
        // onRefresh and onSuccess both replace the cached list and reopen paging. A failure turns
        // paging off, so canRequestMoreData stays false until a later load succeeds.
        userPlaylistRepository.getPlaylists(userId, new UserPlaylistRepository.OnCallbackMD5Repository<List<PlaylistVO>>() {
            @Override
            public void onRefresh(List<PlaylistVO> data) {
                Cache.getInstance().playlists = data;
                onSuccess.onSuccess(data);
                canRequestMoreData = true;
            }

            @Override
            public void onSuccess(List<PlaylistVO> data) {
                Cache.getInstance().playlists = data;
                onSuccess.onSuccess(data);
                canRequestMoreData = true;
            }

            @Override
            public void onError(Throwable error) {
                onError.onError(error);
                canRequestMoreData = false;
            }
        });
    }

    private void requestTracks(PlaylistVO playlist, GenericCallback<List<TrackVO>> onSuccess) {
        if (isOffline()) {
            requestTracksOffline(playlist, onSuccess);
        } else {
            // No error callback is passed, so a failed online track request ends silently and play
            // does nothing.
            requestTracksOnline(playlist, onSuccess, null);
        }
    }

    private static void cloneAndPlay(@NonNull PlaylistVO playlist) {
        // The player receives the result of clonePlaylistForFreshPlay, not the given playlist
        // object itself.
        PlaylistVO freshPlaylist = UtilModel.clonePlaylistForFreshPlay(playlist);
        PlayerMusicManager.getInstance().playPlaylist(freshPlaylist);
    }

    private void requestTracksAndPlay(PlaylistVO playlist) {
        requestTracks(playlist, tracks -> {
            // The fetched tracks are stored on the given playlist before playing, so a later play
            // of the same object goes straight to cloneAndPlay.
            playlist.setTrackList(tracks);
            cloneAndPlay(playlist);
        });
    }

    private void requestTracksOffline(PlaylistVO playlist,
                                      GenericCallback<List<TrackVO>> onSuccess) {
        // Reads the tracks from the database in background and delivers them on the UI thread
        BackgroundUtil.executeLongTaskInBackground(() -> {
            List<TrackVO> tracks = PlaylistUtils.getTracksFromDb(playlist);
            BackgroundUtil.runOnUiThread(() -> onSuccess.onSuccess(tracks));
        });
    }

    private void requestTracksOnline(PlaylistVO playlist,
                                     GenericCallback<List<TrackVO>> onSuccess,
                                     @Nullable ErrorCallback onError) {
        playlistsRepository.getTracksByPlaylistId(playlist, new PlaylistDataRepository.OnPlaylistCallback() {
            @Override
            public void onSuccessPlaylist(PlaylistVO data) {
                onSuccess.onSuccess(data.getTrackList());
            }

            @Override
            public void onError(Throwable error) {
                if (onError!= null) {
                    onError.onError(error);
                }
            }
        });
    }

    /**
     * Static holder shared by every MyPlaylistsModel. Its fields are written directly by the
     * model, and a new instance starts with all data null.
     */
    public static class Cache {
        @Nullable public static Cache instance;
        @Nullable public List<PlaylistVO> playlists;
        @Nullable public String identifiedSongsPlayListId;
        @Nullable public PlaylistVO identifiedSongsPlayList;
        /**
         * The connectivity mode at creation, which clearCacheIfNeeded later compares with the
         * current one.
         */
        public boolean isOffline = Connectivity
                .isOfflineMode(MyApplication.getAppContext());

        @NonNull
        public static Cache getInstance() {
            // Lazily creates an empty Cache after clearCache has dropped the previous one.
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }
    }
}
