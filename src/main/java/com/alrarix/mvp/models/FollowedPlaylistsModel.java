/*
 * Loads the playlists a user follows, page by page, through a following repository, and keeps them
 * in a static Cache that every instance of this model shares. requestPlaylistsOnline fetches the
 * first page, replaces the cached list and sets the page counter to 1. requestMorePlaylists then
 * asks for the page at offset counter × 50, appends it to the cached list and advances the
 * counter. Two flags gate further paging: one comes from the server's has-more marker and the
 * other from whether the last page was non-empty. In offline mode, followed playlist ids are
 * matched against downloaded playlists instead.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.models.PaginatedPlaylist;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.exceptions.UserDoesntHavePlaylistException;
import com.alrarix.repository.FollowingRepositoryImpl;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.repository.interfaces.FollowingRepository;
import com.draralor.imk.services.Connectivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FollowedPlaylistsModel extends AbstractPlaylistsModel {

    /**
     * Items per page, and also the step for the next page's offset, which is the cache's page
     * counter times this value.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Set false once a page comes back empty, which stops further paging even if the server still
     * reports more items.
     */
    private boolean canRequestMorePlaylists = true;
    /**
     * Starts false, so paging stays off until a loaded page reports that more items exist; it is
     * refreshed from the server's has-more flag after each page.
     */
    private boolean canRequestFromList = false;

    private UserInteractionsRepositoryImpl userInteractionsRepository;
    private FollowingRepository followingRepository;

    public FollowedPlaylistsModel(Context context, @Nullable List<PlaylistVO> item) {
        super(context, item);
        // Offline mode is read once here, when the model is built, and the repository keeps that
        // choice.
        userInteractionsRepository = new UserInteractionsRepositoryImpl(context, Connectivity.isOfflineMode(context));
        followingRepository = new FollowingRepositoryImpl(context);
    }

    @Override
    public void clearApiCache() {
        // Clears the repository's cache for the current user; the in-memory Cache of this class is
        // reset separately by clearCache.
        followingRepository.clearCache(getUserId());
    }

    @Override
    public void clearCache() {
        // Dropping the static instance makes the next getCache() build a new Cache whose pageSize
        // starts at 0.
        if (Cache.instance != null) {
            Cache.instance.playlists = null;
            Cache.instance = null;
        }
    }

    @Override
    public boolean canRequestMorePlaylists(int currentSize) {
        // currentSize is ignored; paging needs the server's has-more flag, a non-empty last page
        // and online mode all at once.
        return canRequestMorePlaylists && canRequestFromList && !isOffline();
    }

    @Override
    public void requestMorePlaylists(int currentSize, GenericCallback<List<PlaylistVO>> onRequestSuccess, ErrorCallback onRequestError) {
        // Throws instead of calling onRequestError, so callers must check canRequestMorePlaylists
        // first.
        if (isOffline()) {
            throw new IllegalStateException("Can't request more playlists in offline mode");
        }
        // Offset is pages loaded × 50: after the first page the counter is 1, so this asks for
        // offset 50 and limit 50; after that, offset 100.
        followingRepository.getFollowingList(
                getUserId(),
                getCache().pageSize * PAGE_SIZE,
                PAGE_SIZE,
                new BaseRepository.OnCallbackRepository<PaginatedPlaylist>() {
                    @Override
                    public void onSuccess(PaginatedPlaylist paginatedPlaylist) {
                        List<PlaylistVO> cached = getCache().playlists;
                        // The counter advances even when no cached list exists, so the next offset
                        // still moves forward.
                        getCache().pageSize++;
                        if (cached == null) {
                            GeneralLog.e("No cached playlists loaded");
                        } else {
                            cached.addAll(paginatedPlaylist.getPlaylistVOList());
                        }
                        canRequestFromList = paginatedPlaylist.isHasMoreItems();
                        canRequestMorePlaylists = !paginatedPlaylist.getPlaylistVOList().isEmpty();
                        onRequestSuccess.onSuccess(paginatedPlaylist.getPlaylistVOList());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A user who follows no playlists counts as a success with an empty page,
                        // which turns off canRequestMorePlaylists.
                        if(throwable instanceof UserDoesntHavePlaylistException) {
                            PaginatedPlaylist paginatedPlaylist = new PaginatedPlaylist();
                            paginatedPlaylist.setPlaylistVOList(new ArrayList<>());
                            onSuccess(paginatedPlaylist);
                        } else {
                            onRequestError.onError(throwable);
                        }
                    }
                }
        );
    }

    @NonNull
    @Override
    public AbstractRequestTask<List<PlaylistVO>> getPlaylistsTask(int currentSize) {
        //Dummy implementation
        return null;
    }

    @Override
    public void requestPlaylistsOnline(GenericCallback<List<PlaylistVO>> onRequestSuccess, ErrorCallback onRequestError) {
        // First page: unlike requestMorePlaylists, no offset or limit is passed here.
        followingRepository.getFollowingList(
                getUserId(),
                new BaseRepository.OnCallbackRepository<PaginatedPlaylist>() {
                    @Override
                    public void onSuccess(PaginatedPlaylist paginatedPlaylist) {
                        // The first page replaces any cached list. pageSize is set to 1, so the
                        // next page request starts at offset 50.
                        getCache().playlists = paginatedPlaylist.getPlaylistVOList();
                        getCache().pageSize = 1;
                        canRequestFromList = paginatedPlaylist.isHasMoreItems();
                        onSuccessPlaylistsRequest(paginatedPlaylist.getPlaylistVOList(), onRequestSuccess);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Same empty-page handling as for later pages, so the cache ends up
                        // holding an empty list rather than staying unset.
                        if (throwable instanceof UserDoesntHavePlaylistException) {
                            PaginatedPlaylist paginatedPlaylist = new PaginatedPlaylist();
                            paginatedPlaylist.setPlaylistVOList(new ArrayList<>());
                            onSuccess(paginatedPlaylist);
                        } else {
                            onRequestError.onError(throwable);
                        }
                    }
                }
        );
    }

    @NonNull
    @Override
    @Singleton
    public Cache getCache() {
        // Returns the one static Cache, so every FollowedPlaylistsModel reads and writes the same
        // playlists and page counter.
        return Cache.getInstance();
    }

    @Override
    public @NonNull
    void getPlaylistDownloaded(GenericCallback<List<PlaylistVO>> onSuccess) {
        // Offline path: fetch the followed ids, then the downloaded playlists, and keep those
        // whose id is in the set and which the user does not own. If fetching the ids fails, the
        // callback gets an empty list, not an error.
        userInteractionsRepository.getFollowedPlaylistsIds(
                setIds -> DbInterfaceImpl.getInstance()
                    .getDownloadedPlaylists(listPlaylists -> {
                    List<PlaylistVO> playlistVOList = new ArrayList<>();
                    for (PlaylistVO playlist : listPlaylists) {
                        if (setIds.contains(playlist.getId()) && !isOwner(playlist)) {
                            playlistVOList.add(playlist);
                        }
                    }
                    onSuccess.onSuccess(playlistVOList);
                }), e -> onSuccess.onSuccess(new ArrayList<>()));
    }

    @Override
    public String getResultsNotFoundText() {
        return getApaText("no_result_my_music_playlist");
    }

    /**
     * Static singleton holding the shared page counter; the playlist list is kept in the base
     * Cache.
     */
    public static class Cache extends AbstractPlaylistsModel.Cache {
        @Nullable
        public static Cache instance = null;

        /**
         * Number of pages loaded so far, not the number of items per page; requestPlaylistsOnline
         * sets it to 1 and each later page adds 1.
         */
        public @Nullable
        int pageSize;

        private Cache() {
        }

        @NonNull
        public static Cache getInstance() {
            // Built lazily on first access, and again after clearCache has set it back to null.
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }
    }
}
