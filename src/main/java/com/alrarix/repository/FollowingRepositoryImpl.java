/*
 * Loads the playlists a user follows in pages and records, in a static counter shared by every
 * instance, the end offset of the last page requested for the user stored in shared preferences.
 * clearCache walks back from that offset in steps of 100, clearing each page's cache both without
 * a user and for the given user, then resets the counter to 100.
 */
package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.SocialUserPlayListsFollowingTask;
import com.alrarix.models.PaginatedPlaylist;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.repository.interfaces.FollowingRepository;
import com.draralor.imk.model.User;

public class FollowingRepositoryImpl extends BaseRepositoryImpl implements FollowingRepository {

    /**
     * Static, so the value outlives instances; paging through one instance affects clearCache on
     * any other.
     */
    private static int LAST_SIZE_CACHE = 100;
    private static int DEFAULT_PAGING = 100;
    private String userId;

    public FollowingRepositoryImpl(Context context) {
        super(context);
        userId = User.loadSharedPreference(context).getUserId();
    }

    /**
     * Paging for any other user id is ignored; for the stored user the value is overwritten even
     * when it is smaller.
     */
    private void saveLastPaging(String userId, int newPaging) {
        if (this.userId.equals(userId)) {
            LAST_SIZE_CACHE = newPaging;
        }
    }

    /**
     * Always requests the first 100 entries and, unlike the paged overload, does not update the
     * counter.
     */
    @Override
    public void getFollowingList(String userId, @NonNull BaseRepository.OnCallbackRepository<PaginatedPlaylist> callback) {
        SocialUserPlayListsFollowingTask mTask = new SocialUserPlayListsFollowingTask(context);
        mTask.setIdUser(userId);
        mTask.setStart(0);
        mTask.setSize(100);
        mTask.setOnRequestSuccess(callback::onSuccess);
        mTask.setOnRequestFailed(callback::onError);
        sendRequest(mTask);
    }

    @Override
    public void getFollowingList(String userId, int start, int size, @NonNull BaseRepository.OnCallbackRepository<PaginatedPlaylist> callback) {
        SocialUserPlayListsFollowingTask mTask = new SocialUserPlayListsFollowingTask(context);
        mTask.setStart(start);
        mTask.setSize(size);
        mTask.setIdUser(userId);
        mTask.setOnRequestSuccess(callback::onSuccess);
        mTask.setOnRequestFailed(callback::onError);
        sendRequest(mTask);
        // For example start 200 and size 100 records 300.
        saveLastPaging(userId, start + size);
    }

    @Override
    public void clearCache(String newUserId) {
        SocialUserPlayListsFollowingTask mTaskFollowing = new SocialUserPlayListsFollowingTask(context);

        // Integer division: with 300 there are 3 pages, clearing starts 200, 100 and 0; with 250
        // there are 2, clearing starts 150 and 50.
        int pages = (LAST_SIZE_CACHE / DEFAULT_PAGING);

        for (int i = 0; i < pages; i++) {
            LAST_SIZE_CACHE -= DEFAULT_PAGING;

            //clear with no user
            mTaskFollowing.setIdUser(null);
            mTaskFollowing.setStart(LAST_SIZE_CACHE);
            mTaskFollowing.setSize(DEFAULT_PAGING);
            RequestMusicManager.getInstance().clearCache(mTaskFollowing);

            //clear with user
            mTaskFollowing.setIdUser(newUserId);
            RequestMusicManager.getInstance().clearCache(mTaskFollowing);
        }

        LAST_SIZE_CACHE = DEFAULT_PAGING;
    }
}
