/*
 * Backs the playlist edit screen by sending network tasks that load the tracks, reorder them,
 * remove one, rename the playlist or delete it, and each outcome goes to the caller's success or
 * error callback. Loaded tracks and a reorder flag live in a static Cache tagged with a playlist
 * id. A new model for the same playlist reuses that data, while a model for another playlist drops
 * it first. The constructor must run before the other methods, because it is what tags the cache
 * with the current id. Rename and delete also clear the user's playlist list caches before sending
 * their request.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.EditPlaylistMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.tasks.CreateOrUpdatePlaylistTask;
import com.alrarix.managers.request.tasks.RemovePlaylistItemTask;
import com.alrarix.managers.request.tasks.UpdateMusicOrderTask;
import com.alrarix.managers.request.tasks.UserPlaylistDeleteListTask;
import com.alrarix.managers.request.tasks.UserPlaylistTracksTask;
import com.alrarix.models.TrackVO;
import com.alrarix.recently_played.RecentlyPlayedRepositoryImpl;
import com.alrarix.repository.UserPlaylistRepositoryImpl;
import com.alrarix.utils.UserPlaylistsCacheHelper;
import com.draralor.imk.utils.Util;

import java.util.List;
import java.util.Objects;

public class EditPlaylistModel extends BaseModel implements EditPlaylistMVP.Model {

    private final String playlistId;
    private final String playlistName;

    public EditPlaylistModel(Context context, @NonNull String playlistId, String playlistName) {
        super(context);
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        // This check must come before the cache is tagged below. Checked afterwards, the ids would
        // always match and stale data would never be reset.
        clearCacheIfNecessary();
        Cache.getInstance().playlistId = playlistId;
    }

    private void clearCacheIfNecessary() {
        Cache cache = Cache.instance;
        // A null cached id also counts as a different playlist. For example, a cache for "12" and
        // a model for "34" drops the tracks and the reorder flag.
        if (cache != null && !playlistId.equals(cache.playlistId)) {
            clearCache();
        }
    }

    /**
     * Rename and delete change what the user's playlist lists show, so the API cache, the helper
     * cache and the repository cache are all cleared.
     */
    private void clearPlaylistCaches() {
        new MyPlaylistsModel(context).clearApiCache();
        UserPlaylistsCacheHelper.remove();
        new UserPlaylistRepositoryImpl(context).clearCacheUserPlaylists();
    }

    @Override
    public void clearCache() {
        // Dropping the instance resets the tracks, the id and the reorder flag together, and the
        // next getInstance call creates an empty cache with no id.
        Cache.instance = null;
    }

    @Override
    public boolean didPlaylistNameChange(String newPlaylistName) {
        // A name that Util.isEmpty reports as empty throws IllegalArgumentException instead of
        // returning a result.
        if (Util.isEmpty(newPlaylistName)) {
            throw new IllegalArgumentException("New playlist name should not be empty");
        }
        // The comparison is exact, so "Rock" against an old name of "rock" returns true.
        return !newPlaylistName.equals(playlistName);
    }

    @Override
    public boolean getPlaylistOrderChanged() {
        return Cache.getInstance().playlistOrderChanged;
    }

    @Override
    public void requestOrderUpdate(GenericCallback<Boolean> successCallback, ErrorCallback errorCallback) {
        // Sends the cached track list as the new order. If tracks were never loaded,
        // requireNonNull throws NullPointerException, so requestTracks must have succeeded first.
        UpdateMusicOrderTask updateMusicOrderTask = new UpdateMusicOrderTask(
                context,
                playlistId,
                Objects.requireNonNull(Cache.getInstance().tracks));
        updateMusicOrderTask.setOnRequestSuccess(successCallback::onSuccess);
        updateMusicOrderTask.setOnRequestFailed(errorCallback::onError);
        sendRequest(updateMusicOrderTask);
    }

    @Override
    public void requestPlaylistDeletion(GenericCallback<String> successCallback, ErrorCallback errorCallback) {
        // The id is parsed as an int, so a non-numeric id throws NumberFormatException before any
        // task is built. The download, the recently played entry and the player state are all
        // removed before the server replies.
        PlayerMusicManager.getInstance().removeDownloadedPlaylist(Integer.parseInt(playlistId), null);
        new RecentlyPlayedRepositoryImpl(context).deleteEntityInfoById(playlistId);
        PlayerMusicManager.getInstance().onPlaylistDeletedFromApi(Integer.parseInt(playlistId));
        UserPlaylistDeleteListTask deletePlaylistTask = new UserPlaylistDeleteListTask(context, playlistId);
        deletePlaylistTask.setOnRequestSuccess(successCallback::onSuccess);
        deletePlaylistTask.setOnRequestFailed(errorCallback::onError);
        clearPlaylistCaches();
        sendRequest(deletePlaylistTask);
    }

    @Override
    public void requestTitleUpdate(String playlistTitle, GenericCallback<String> successCallback, ErrorCallback errorCallback) {
        CreateOrUpdatePlaylistTask task = new CreateOrUpdatePlaylistTask(context, playlistTitle);
        task.setPlaylistId(playlistId);
        task.setOnRequestSuccess(successCallback::onSuccess);
        task.setOnRequestFailed(errorCallback::onError);
        // The caches are cleared before the request is sent, whatever its outcome.
        clearPlaylistCaches();
        sendRequest(task);
    }

    @Override
    public void requestTrackRemoval(TrackVO track, GenericCallback<Boolean> successCallback, ErrorCallback errorCallback) {
        // The entry is identified by the track's item id, sent as a string, and the cached track
        // list is left unchanged.
        RemovePlaylistItemTask removePlaylistItemTask = new RemovePlaylistItemTask(
                context,
                playlistId,
                String.valueOf(track.getItemId()));
        removePlaylistItemTask.setOnRequestSuccess(successCallback::onSuccess);
        removePlaylistItemTask.setOnRequestFailed(errorCallback::onError);
        sendRequest(removePlaylistItemTask);
    }

    @Override
    public void requestTracks(GenericCallback<List<TrackVO>> successCallback, ErrorCallback errorCallback) {
        List<TrackVO> cachedTracks = Cache.getInstance().tracks;
        // A cache hit calls back synchronously, before this method returns, while a miss calls
        // back later from the task.
        if (cachedTracks != null) {
            successCallback.onSuccess(cachedTracks);
        } else {
            UserPlaylistTracksTask userPlaylistTracksTask = new UserPlaylistTracksTask(
                    context,
                    playlistId,
                    getUserId());
            userPlaylistTracksTask.setOnRequestSuccess((tracks) -> {
                // Only a successful load fills the cache. A failure leaves tracks null, so the
                // next call requests them again.
                Cache.getInstance().tracks = tracks;
                successCallback.onSuccess(tracks);
            });
            userPlaylistTracksTask.setOnRequestFailed(errorCallback::onError);
            sendRequest(userPlaylistTracksTask);
        }
    }

    @Override
    public void setPlaylistOrderChanged(boolean playlistOrderChanged) {
        Cache.getInstance().playlistOrderChanged = playlistOrderChanged;
    }

    /**
     * Shared by every model instance through the static instance field, and its public fields are
     * changed directly by the model.
     */
    public static class Cache {
        @Nullable
        public String playlistId;
        @Nullable
        public List<TrackVO> tracks;
        /**
         * Starts false and changes only through setPlaylistOrderChanged.
         */
        public boolean playlistOrderChanged;

        @Nullable
        public static Cache instance;

        private Cache() {}

        @NonNull
        public static Cache getInstance() {
            if (Cache.instance == null) {
                Cache.instance = new Cache();
            }
            return Cache.instance;
        }
    }
}
