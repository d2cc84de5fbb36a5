/*
 * Checks the followers lists the social repository fetches. One test has a registered account
 * follow the signed-in user and expects that account as the only follower. The other test loads
 * lists for two different users one after the other and expects the second user's own followers,
 * not the first user's. Each fetch reports through a followers or following callback into a
 * one-slot holder that Social.await waits on.
 */
package com.alrarix.profile.model;

import static org.junit.Assert.assertEquals;

import com.alrarix.profile.contract.UserSocialContract;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A user's followers as their profile tab lists them. */
@RunWith(HostRunner.class)
public class UserSocialRepositoryTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void theFollowersListNamesTheUserWhoFollowed() throws Exception {
        String fan = TestAccounts.register();
        // Ids are read while each account is the one named, before the acting account signs in
        // last.
        String fanId = Social.userId(fan);
        String me = Social.userId(TestAccounts.signInFresh());
        // The follow is made as the fan, so the signed-in user gains exactly one follower.
        TestAccounts.as(fan, "POST", "/api/social/follow/ct/MX", "id_user_follow=" + me);
        Object[] result = new Object[1];
        new UserSocialRepository(RuntimeEnvironment.getApplication(), me, false).getUserFollowersList(
                new UserSocialContract.UserFollowersCallback() {
                    @Override
                    public void onUserFollowersSuccess(List<UserProfile> list) {
                        result[0] = list;
                    }

                    @Override
                    public void onError(Throwable t) {
                        result[0] = t;
                    }
                });
        @SuppressWarnings("unchecked")
        List<UserProfile> followers = (List<UserProfile>) Social.await(result);
        // A fresh account has no other followers, so the size must be exactly 1.
        assertEquals(1, followers.size());
        assertEquals(fanId, followers.get(0).getUserId());
    }

    /** A fan's followers, opened after the user's own followers and the fan's following list: the fan's, not the user's. */
    @Test
    public void anotherUsersFollowersAreTheirOwnAfterTheirFollowingList() throws Exception {
        String fan = TestAccounts.register();
        String fanId = Social.userId(fan);
        String friend = TestAccounts.register();
        String friendId = Social.userId(friend);
        String me = Social.userId(TestAccounts.signInFresh());
        TestAccounts.as(fan, "POST", "/api/social/follow/ct/MX", "id_user_follow=" + me);
        TestAccounts.as(friend, "POST", "/api/social/follow/ct/MX", "id_user_follow=" + fanId);
        // The in-memory cache is emptied first, so the first followers fetch below goes to the
        // backend. The test does not depend on what earlier tests left in the cache.
        new UserSocialRepository(RuntimeEnvironment.getApplication(), me, false).clearMemCache();
        // Loading the signed-in user's followers first leaves that list as the last one fetched.
        // The test then checks that the fan's list does not repeat it.
        assertEquals(fanId, followers(me).get(0).getUserId());
        Object[] result = new Object[1];
        new UserSocialRepository(RuntimeEnvironment.getApplication(), fanId, false).getUserFollowingList(
                new UserSocialContract.UserFollowingCallback() {
                    @Override
                    public void onUserFollowingSuccess(List<UserProfile> list) {
                        result[0] = list;
                    }

                    @Override
                    public void onError(Throwable t) {
                        result[0] = t;
                    }
                });
        // The fan's following list is only waited for; its content is not checked. It is fetched
        // to come between the two followers loads.
        Social.await(result);
        List<UserProfile> fansFollowers = followers(fanId);
        // Only the friend follows the fan, so one entry whose id is the friend's shows the fan's
        // own list. An entry with the fan's id would be the signed-in user's list repeated.
        assertEquals(1, fansFollowers.size());
        assertEquals(friendId, fansFollowers.get(0).getUserId());
    }

    @SuppressWarnings("unchecked")
    private static List<UserProfile> followers(String userId) {
        Object[] result = new Object[1];
        new UserSocialRepository(RuntimeEnvironment.getApplication(), userId, false).getUserFollowersList(
                new UserSocialContract.UserFollowersCallback() {
                    @Override
                    public void onUserFollowersSuccess(List<UserProfile> list) {
                        result[0] = list;
                    }

                    @Override
                    public void onError(Throwable t) {
                        result[0] = t;
                    }
                });
        return (List<UserProfile>) Social.await(result);
    }
}
