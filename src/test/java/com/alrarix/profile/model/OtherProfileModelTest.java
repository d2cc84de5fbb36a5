/*
 * Follows another user through the profile model and checks on the backend that the signed-in
 * account's id joins that user's followers, then unfollows and checks that the id is gone. Each
 * model call reports through a success or error callback into a one-slot holder, which
 * Social.await waits on.
 */
package com.alrarix.profile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Following and unfollowing another user from their profile. */
@RunWith(HostRunner.class)
public class OtherProfileModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void followingAUserMakesTheSignedInUserOneOfTheirFollowersAndUnfollowingUndoesIt() throws Exception {
        String other = TestAccounts.register();
        String otherId = Social.userId(other);
        // The account to follow is registered first and the acting account is signed in last, so
        // the model's calls are made as that last account.
        String me = Social.userId(TestAccounts.signInFresh());
        OtherProfileModel model = new OtherProfileModel(RuntimeEnvironment.getApplication(), new Bundle());
        // Either callback fills the slot, so a failure ends the wait as well; assertEquals then
        // shows the error instead of the wait timing out.
        Object[] followed = new Object[1];
        model.fetchFollowUser(otherId, ok -> followed[0] = ok, e -> followed[0] = e);
        assertEquals(Boolean.TRUE, Social.await(followed));
        String followers = "/api/social/followers_user/id_user/" + otherId + "/ct/MX";
        // The id is matched with its quotes, so an id of 12 is not found inside 123.
        assertTrue(TestAccounts.as(other, "GET", followers, null).contains("\"" + me + "\""));

        Object[] unfollowed = new Object[1];
        model.fetchUnFollowUser(otherId, ok -> unfollowed[0] = ok, e -> unfollowed[0] = e);
        assertEquals(Boolean.TRUE, Social.await(unfollowed));
        assertTrue(!TestAccounts.as(other, "GET", followers, null).contains("\"" + me + "\""));
    }
}
