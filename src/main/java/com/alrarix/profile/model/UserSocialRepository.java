/*
 * Loads a user's followers and following lists, serving them from the shared in-memory Cache when
 * it already holds data for the same user id, and otherwise sending a request task through the
 * base model. Fetched lists go through formatUserList on a background thread, which fills in
 * missing display names and the level and points of the default game. Only after that, back on the
 * UI thread, are they stored in the cache and passed to the callback. The cache keeps one user id
 * at a time, so storing a list for a new user drops the other list of the previous user.
 * clearFollowersCache and clearMemCache let callers invalidate that state.
 */
package com.alrarix.profile.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.profile.contract.UserSocialContract;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.utils.Util;

import java.util.List;

public class UserSocialRepository extends BaseModel implements UserSocialContract.UserSocialRepository {

    private final String userId;
    /**
     * Kept so clearFollowersCache can ask the request manager to drop this request's cached
     * response; it is only assigned in getUserFollowersList, so it stays null until that method
     * sends a request.
     */
    private UserFollowersTask followersTask;
    private boolean isDj;

    public UserSocialRepository(Context context, String userId, boolean isDj) {
        super(context);
        this.userId = userId;
        this.isDj = isDj;
    }

    /**
     * Edits each profile in place on a worker thread, then posts cb to the UI thread; cb fires
     * even when Util.isEmpty reports the list empty, so callers always get a completion. A profile
     * without a name gets "first last", and a profile whose games list is null skips the game
     * step. For every game of type "default", level comes from its level number when present and
     * points from getPointsFormatted; if several default games exist, the last one wins.
     */
    private static void formatUserList(List<UserProfile> playlist, CompleteCallback cb) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            if (!Util.isEmpty(playlist)) {
                for (UserProfile user : playlist) {
                    if (Util.isEmpty(user.getName())) {
                        String name = user.getFirstName() + " " + user.getLastName();
                        user.setName(name);
                    }
                    List<UserProfile.Game> games = user.getGames();
                    if (games == null)
                        continue;

                    for (UserProfile.Game game : games) {
                        if (game.getType() != null && game.getType().equals("default")) {
                            if (game.getLevel() != null) {
                                user.setLevel(String.valueOf(game.getLevel().getNumber()));
                            }
                            String points = getPointsFormatted(game.getPoints());
                            user.setPoints(points);
                        }
                    }
                }
            }
            // Placed after the loop so the callback sees the finished names, levels and points,
            // and so the caller's cache writes and callback run on the UI thread rather than the
            // worker.
            BackgroundUtil.runOnUiThread(cb::onComplete);
        });
    }

    @Nullable
    private static List<UserProfile> getCachedFollowers(@NonNull String userId) {
        Cache cache = Cache.getInstance();
        if (userId.equals(cache.userId)) {
            return Cache.getInstance().followers;
        }
        return null;
    }

    @Nullable
    private static List<UserProfile> getCachedFollowing(@NonNull String userId) {
        Cache cache = Cache.getInstance();
        if (userId.equals(cache.userId)) {
            return Cache.getInstance().following;
        }
        return null;
    }

    /**
     * Values above 10000 are shown in thousands using integer division plus "k": 12345 becomes
     * "12k", while 10000 itself stays "10000".
     */
    private static String getPointsFormatted(int points) {
        String pointsFormatted;
        if (points > 10000) {
            int pointsInMil = points / 1000;
            pointsFormatted = String.valueOf(pointsInMil) + "k";
        } else {
            pointsFormatted = String.valueOf(points);
        }
        return pointsFormatted;
    }

    @Override
    public void clearFollowersCache() {
        if (followersTask != null) {
            RequestMusicManager.getInstance().clearCache(followersTask);
        }
        Cache cache = Cache.instance;
        if (cache != null) {
            cache.followers = null;
        }
    }

    @Override
    public void clearMemCache() {
        Cache cache = Cache.instance;
        if (cache == null) {
            return;
        }
        // The fields are nulled before the singleton is dropped, so any code still holding the old
        // Cache reference also sees it empty.
        cache.userId = null;
        cache.followers = null;
        cache.following = null;

        Cache.instance = null;
    }

    @Override
    public void getUserFollowersList(UserSocialContract.UserFollowersCallback cb) {
        // A hit returns synchronously with no reformatting, because only lists that have already
        // been formatted are ever stored.
        List<UserProfile> followers = getCachedFollowers(userId);
        if (followers != null) {
            cb.onUserFollowersSuccess(followers);
            return;
        }

        followersTask = new UserFollowersTask(context, userId);
        followersTask.setOnRequestSuccess(playlist -> {
            formatUserList(playlist, () -> {
                // The cache holds one user at a time. When this user differs from the cached one,
                // the previous user's following list is discarded before userId is taken over, so
                // it can't be served as this user's.
                if (!userId.equals(Cache.getInstance().userId)) {
                    Cache.getInstance().following = null;
                }
                Cache.getInstance().userId = userId;
                Cache.getInstance().followers = playlist;

                cb.onUserFollowersSuccess(playlist);
            });
        });
        followersTask.setOnRequestFailed(cb::onError);
        sendRequest(followersTask);
    }

    @Override
    public void getUserFollowingList(UserSocialContract.UserFollowingCallback cb) {
        List<UserProfile> following = getCachedFollowing(userId);
        if (following != null) {
            cb.onUserFollowingSuccess(following);
            return;
        }

        UserFollowingTask task = new UserFollowingTask(context, userId);
        task.setOnRequestSuccess(playlist -> {
            formatUserList(playlist, () -> {
                // Mirror of the followers path: a user change discards the other user's followers
                // before this user's following list is stored.
                if (!userId.equals(Cache.getInstance().userId)) {
                    Cache.getInstance().followers = null;
                }
                Cache.getInstance().userId = userId;
                Cache.getInstance().following = playlist;

                cb.onUserFollowingSuccess(playlist);
            });
        });
        task.setOnRequestFailed(cb::onError);
        sendRequest(task);
    }

    @Override
    public boolean isCurrentUser() {
        // Compares against getUserId() from BaseModel.
        return userId.equals(getUserId());
    }

    @Override
    public boolean isDj() {
        return isDj;
    }

    /**
     * Lazily created, process-wide holder for a single user's followers and following lists; its
     * public fields are read and written directly by the repository.
     */
    public static class Cache {

        @Nullable
        public static Cache instance;
        @Nullable
        public String userId;
        @Nullable
        public List<UserProfile> followers;
        @Nullable
        public List<UserProfile> following;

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
