/*
 * Loads the user's followed playlists, online in pages of 50, or offline from downloaded playlists
 * the user follows but did not create. Online results go into the static Cache, so a new model,
 * for example after a configuration change, returns them without a request.
 * requestStartingFollowing must run before requestMoreFollowing, which appends to the cached list
 * and advances its page counter.
 */
package com.alrarix.following.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.following.contract.FollowingMVP;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PaginatedPlaylist;
import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.FollowingRepositoryImpl;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.repository.interfaces.FollowingRepository;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FollowingModel extends BaseModel implements FollowingMVP.Model {
    private static final int PAGE_SIZE = 50;

    private final String userId;
    private final FollowingRepository followingRepository;
    private UserInteractionsRepositoryImpl userInteractionsRepository;

    /**
     * Paging needs both flags: canRequestMoreData goes false while a page request is pending,
     * after an empty page and offline; canRequestFromList mirrors the server's has-more answer and
     * starts false.
     */
    private boolean canRequestMoreData = true;
    private boolean canRequestFromList = false;

    public FollowingModel(Context context) {
        super(context);
        userId = User.loadSharedPreference(context).getUserId();
        followingRepository = new FollowingRepositoryImpl(context);
        userInteractionsRepository = new UserInteractionsRepositoryImpl(context, Connectivity.isOfflineMode(context));
    }

    private void clearCache() {
        // After this, getInstance() builds a fresh Cache with no list, pageSize 0 and hasMoreItems
        // false.
        if (Cache.instance != null) {
            Cache.instance.playlist = null;
            Cache.instance = null;
        }
    }

    private String getUserId(@NonNull PlaylistVO playlistVO) {
        if (playlistVO.getUser() == null) {
            return null;
        }
        return playlistVO.getUser().getId();
    }

    private void requestStartingOffline(@NonNull GenericCallback<List<PlaylistVO>> successResponse) {
        canRequestMoreData = false;
        // Offline has no paging; if the id lookup fails the caller gets an empty list rather than
        // an error, and nothing is stored in Cache.
        userInteractionsRepository.getFollowedPlaylistsIds((followedPlaylists) -> DbInterfaceImpl.getInstance().getDownloadedPlaylists(
                (playlists) -> {
                    List<PlaylistVO> followedDownloadedPlaylists = new ArrayList<>();

                    for (PlaylistVO playlistVO : playlists) {
                        if (followedPlaylists.contains(playlistVO.getId()) && !isOwner(playlistVO)) {
                            followedDownloadedPlaylists.add(playlistVO);
                        }
                    }
                    successResponse.onSuccess(followedDownloadedPlaylists);
                }), (error) -> successResponse.onSuccess(new ArrayList<>()));
    }

    private void requestStartingOnline(@NonNull GenericCallback<List<PlaylistVO>> successResponse,
                                       @NonNull ErrorCallback failedResponse) {
        followingRepository.getFollowingList(userId, new BaseRepository.OnCallbackRepository<PaginatedPlaylist>() {
            @Override
            public void onSuccess(PaginatedPlaylist paginatedPlaylist) {
                canRequestFromList = paginatedPlaylist.isHasMoreItems();
                Cache.getInstance().hasMoreItems = canRequestFromList;
                Cache.getInstance().playlist = paginatedPlaylist.getPlaylistVOList();
                // A pageSize of 1 records one loaded page, so the next requestMoreFollowing asks
                // from offset 50.
                Cache.getInstance().pageSize = 1;
                successResponse.onSuccess(paginatedPlaylist.getPlaylistVOList());
            }

            @Override
            public void onError(Throwable response) {
                failedResponse.onError(response);
            }
        });
    }

    @Override
    public boolean canRequestMoreData() {
        return canRequestMoreData && canRequestFromList;
    }

    public boolean isOwner(@NonNull PlaylistVO playlistVO) {
        final String userId = getUserId();
        final String creatorId = getUserId(playlistVO);
        // A missing or empty creator id never counts as owned; otherwise it must equal the
        // inherited no-argument getUserId().
        return !TextUtils.isEmpty(creatorId) && creatorId.equals(userId);
    }

    @Override
    public void onDestroy(boolean isChangingConfiguration) {
        // On a configuration change the request and Cache are kept so the recreated screen can
        // reuse the list.
        if (!isChangingConfiguration) {
            followingRepository.cancelPendingRequests();
            clearCache();
        }
    }

    @Override
    public void requestMoreFollowing(int start, @NonNull GenericCallback<List<PlaylistVO>> successResponse, @NonNull ErrorCallback failedResponse) {
        // Offset is pages loaded times 50: after the starting page pageSize is 1, so this asks for
        // items 50 to 99, and success raises pageSize to 2 for offset 100.
        followingRepository.getFollowingList(userId, Cache.getInstance().pageSize * PAGE_SIZE, PAGE_SIZE, new BaseRepository.OnCallbackRepository<PaginatedPlaylist>() {
            @Override
            public void onSuccess(PaginatedPlaylist paginatedPlaylist) {
                canRequestFromList = paginatedPlaylist.isHasMoreItems();
                canRequestMoreData = !paginatedPlaylist.getPlaylistVOList().isEmpty(); // load success but no items to get from
                Cache.getInstance().hasMoreItems = canRequestFromList;
                // Needs Cache.playlist set by an earlier online starting request; only the new
                // page goes to the caller.
                Cache.getInstance().playlist.addAll(paginatedPlaylist.getPlaylistVOList());
                Cache.getInstance().pageSize++;
                successResponse.onSuccess(paginatedPlaylist.getPlaylistVOList());
            }

            @Override
            public void onError(Throwable response) {
                // Re-enables paging so the same offset can be retried, since pageSize was not
                // advanced.
                canRequestMoreData = true;
                failedResponse.onError(response);
            }
        });
        // Blocks further page requests until a callback answers.
        canRequestMoreData = false;
    }

    @Override
    public void requestStartingFollowing(@NonNull GenericCallback<List<PlaylistVO>> successResponse, @NonNull ErrorCallback failedResponse) {
        List<PlaylistVO> playlist = Cache.getInstance().playlist;
        if (playlist != null) {
            // Restores the has-more flag along with the cached list, so reopening the screen needs
            // no request.
            canRequestFromList = Cache.getInstance().hasMoreItems;
            successResponse.onSuccess(playlist);
        } else if (isOffline()) {
            requestStartingOffline(successResponse);
        } else {
            requestStartingOnline(successResponse, failedResponse);
        }
    }

    /**
     * Holder shared by every FollowingModel instance; created lazily by getInstance() and nulled
     * by clearCache().
     */
    public static class Cache {
        @Nullable
        public static Cache instance;
        @Nullable
        public List<PlaylistVO> playlist;
        @Nullable
        public int pageSize;
        public boolean hasMoreItems;

        private Cache() {
        }

        @NonNull
        public static Cache getInstance() {
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }
    }
}
