/*
 * Loads and pages the playlists for a playlists screen: from a server when online, or from
 * downloaded playlists when offline. Loaded lists live in a Cache object that subclasses supply
 * through getCache. The constructor records the cache's identity and seeds its list. The first
 * request replaces that list, and later pages append to it. Subclasses also supply the request
 * task for a given offset and the downloaded-playlist lookup. Paging is gated by a flag that a
 * page request clears while it runs and that an empty page leaves false.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.PlaylistsMVP;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.exceptions.UserDoesntHavePlaylistException;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.firebase.FirebaseEngagement;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractPlaylistsModel extends BaseModel implements PlaylistsMVP.Model {

    /**
     * Identity hash of the cache at construction; didCacheInstanceChange compares against it.
     */
    private final long cacheId;
    /**
     * Starts true. It is false while a page request runs and after an empty page.
     */
    private boolean canRequestMorePlaylists = true;
    /**
     * Id of a playlist that is removed from each later page; 0 until setIdentifiedPlaylistId is
     * called.
     */
    private int identifiedPlaylistId = 0;
    /**
     * Raised by addCountExtralist and lowered by removeIdentifiedSongsPlaylist, with no lower
     * bound.
     */
    private int extraList = 0;
    /**
     * Null until getCurrentGenre loads it or setCurrentGenre sets it.
     */
    private String currentGenre;

    public AbstractPlaylistsModel(Context context, @Nullable List<PlaylistVO> cachedPlaylists) {
        super(context);

        // Runs before the identity is recorded, so cacheId reflects the cache after any clearing.
        clearCacheIfNecessary();

        this.cacheId = System.identityHashCode(getCache());
        // Overwrites the cache's list with the argument, even when it is null.
        getCache().playlists = cachedPlaylists;
    }

    private void clearCacheIfNecessary() {
        // Cache.isOffline is captured when the cache object is created, so a mode switch since
        // then clears it.
        if (isOffline() != getCache().isOffline) {
            clearCache();
        }
    }

    private void getPlaylistsFromDb(GenericCallback<List<PlaylistVO>> callback) {
        getPlaylistDownloaded(callback);
    }

    private String getUserId(PlaylistVO playlist) {
        if (playlist.getUser() == null) {
            return null;
        }
        return playlist.getUser().getId();
    }

    private void requestPlaylistsOffline(GenericCallback<List<PlaylistVO>> callback) {
        // Stores the downloaded list in the cache before passing it on.
        getPlaylistsFromDb(playlists -> {
            getCache().playlists = playlists;
            callback.onSuccess(playlists);
        });
    }

    @NonNull
    public abstract AbstractRequestTask<List<PlaylistVO>> getPlaylistsTask(int currentPlaylistsCount);

    @NonNull
    public abstract void getPlaylistDownloaded(GenericCallback<List<PlaylistVO>> genericCallback);

    @Override
    public void addCountExtralist() {
        extraList++;
    }

    @Override
    public boolean canRequestMorePlaylists(int currentPlaylistsCount) {
        // For example, counts of 100 or 201 allow another page, 150 does not and 0 never does. It
        // is also blocked offline, during a request and after an empty page.
        return canRequestMorePlaylists
                && currentPlaylistsCount != 0
                && (currentPlaylistsCount % 100 == 0 || currentPlaylistsCount % 100 == 1)
                && !isOffline();
    }

    @Override
    public void clearApiCache() {
        // Builds a task with offset 0 only to name the cached response to clear.
        RequestMusicManager.getInstance().clearCache(getPlaylistsTask(0));
    }

    @Override
    public void deletePlaylistFromDownloads(int playlistId, CompleteCallback completeCallback) {
        PlaylistsRepository playlistsRepository = new PlaylistsRepository(context);

        playlistsRepository.deleteDownloadedPlaylist(playlistId, completeCallback);
    }

    @Override
    public boolean didCacheInstanceChange() {
        return cacheId != System.identityHashCode(getCache());
    }

    @Override
    public String getCurrentGenre() {
        // Reads the stored genre with "general" as the default, and also falls back to "general"
        // if the read returns null.
        if(currentGenre == null) {
            currentGenre = DiskUtility.getInstance().getValueDataStorage
                    (context, "genreAliasList", "general");

            if(currentGenre == null){
              currentGenre = "general";
            }
        }
        return currentGenre;
    }

    @Override
    public int getExtraListCount() {
        return extraList;
    }

    public boolean isOwner(PlaylistVO playlist) {
        String userId = getUserId();
        String playlistUserId = getUserId(playlist);
        // A playlist with no user, or an empty user id, is never owned.
        return !TextUtils.isEmpty(playlistUserId) && playlistUserId.equals(userId);
    }

    /**
     * Public and non-final, so a subclass can override it to work on the list before the callback.
     */
    public void onSuccessPlaylistsRequest(List<PlaylistVO> playlists, GenericCallback<List<PlaylistVO>> callback) {
        callback.onSuccess(playlists);
    }

    @Override
    public void play(PlaylistVO playlist) {
        new MyPlaylistsModel(context).play(playlist);
    }

    @Override
    public void removeIdentifiedSongsPlaylist(List<PlaylistVO> data, int idPlaylistRemove) {
        // Removes only the first match. The break also stops the loop right after the list
        // changes, which the enhanced for-loop would otherwise reject on its next step.
        for (PlaylistVO playlist : data) {
            if (playlist.getId() == idPlaylistRemove) {
                data.remove(playlist);
                extraList--;
                break;
            }
        }
    }

    @Override
    public void requestInitialPlaylists(GenericCallback<List<PlaylistVO>> callback, ErrorCallback errorCallback) {
        List<PlaylistVO> playlists = getCache().playlists;

        // A cached list is reused only online; offline always reloads from downloads, even when a
        // cache exists.
        if (Util.isNotEmpty(playlists) && !isOffline()) {
            callback.onSuccess(playlists);
        } else if (isOffline()) {
            requestPlaylistsOffline(callback);
        } else {
            requestPlaylistsOnline(callback, errorCallback);
        }
    }

    @Override
    public void requestMorePlaylists(int currentPlaylistsCount, GenericCallback<List<PlaylistVO>> callback, ErrorCallback errorCallback) {
        if(isOffline()) {
            // canRequestMorePlaylists is false offline, so callers that check it first never reach
            // this.
            throw new IllegalStateException("Can't request more playlists in offline mode");
        } else {
            final AbstractRequestTask<List<PlaylistVO>> request = getPlaylistsTask(currentPlaylistsCount);

            request.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List<PlaylistVO>>) response -> {
                List<PlaylistVO> cachedPlaylists = getCache().playlists;

                // Filtering happens before appending, so the identified playlist never enters the
                // cache.
                removeIdentifiedSongsPlaylist(response, identifiedPlaylistId);

                if(cachedPlaylists == null) {
                    GeneralLog.e("No cached playlists loaded");
                } else {
                    cachedPlaylists.addAll(response);
                }

                canRequestMorePlaylists = !response.isEmpty(); // No more playlists, request not allowed

                callback.onSuccess(response);
            });
            request.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> {
                if(throwable instanceof UserDoesntHavePlaylistException){
                    // A user without playlists counts as an empty page: the success path runs and
                    // paging stops.
                    request.onSuccess(new ArrayList<>());
                }else{
                    errorCallback.onError(throwable);
                }
            });

            // Cleared before sending so a second call cannot start a duplicate page. The success
            // listener sets it again; any other failure leaves it false.
            canRequestMorePlaylists = false;
            sendRequest(request);
        }
    }

    public void requestPlaylistsOnline(GenericCallback<List<PlaylistVO>> callback, ErrorCallback errorCallback) {
        final AbstractRequestTask<List<PlaylistVO>> request = getPlaylistsTask(0);

        request.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List<PlaylistVO>>) responseList -> {
            // Replaces the cache list entirely, unlike paging, which appends.
            getCache().playlists = responseList;

            onSuccessPlaylistsRequest(responseList, callback);
        });
        request.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> {
            if (throwable instanceof UserDoesntHavePlaylistException) {
                // A user without playlists gets an empty list in both the cache and the callback.
                request.onSuccess(new ArrayList<>());
            } else {
                errorCallback.onError(throwable);
            }
        });

        sendRequest(request);
    }

    @Override
    public void sendScreenPlaylist() {
        sendScreenName("playlists");
    }

    /**
     * Reports the opened playlist as selected content, with its position in the list. Playlists of
     * type 4 are reported as user playlists, every other type as "claro musica".
     */
    @Override
    public void sendPlaylistAnalytic(PlaylistVO playlist, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("content_section", "playlists");
        bundle.putString("content_id", String.valueOf(playlist.getId()));
        bundle.putString("content_type", "playlist");
        if (playlist.getTitle() != null) {
            bundle.putString("content_title", playlist.getTitle().toLowerCase(Locale.ROOT));
        }
        bundle.putString("content_author", playlist.getPlaylistType() == 4 ? "user playlist" : "claro musica");
        bundle.putInt("content_position", position);

        FirebaseEngagement.sendEvent(context, "select_content", bundle);
    }

    @Override
    public void setCurrentGenre(String currentGenre) {
        // Keeps the in-memory value and the stored value in step.
        this.currentGenre = currentGenre;
        DiskUtility.getInstance().setValueDataStorage
                (context, "genreAliasList", currentGenre);
    }

    @Override
    public void setIdentifiedPlaylistId(int idPlaylistRemove) {
        this.identifiedPlaylistId = idPlaylistRemove;
    }

    @Singleton
    @NonNull
    public abstract Cache getCache();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Singleton {}

    public static class Cache {
        @Nullable
        public List<PlaylistVO> playlists;
        /**
         * Captured once, when the cache object is created; clearCacheIfNecessary compares it with
         * the current mode.
         */
        public boolean isOffline = Connectivity.isOfflineMode(MyApplication.getAppContext());
    }

}
