/*
 * Checks the activity feed the model fetches for the signed-in user: after that user follows a
 * freshly registered account, the feed's first entry must be of type follow_user.
 */
package com.alrarix.profile.model;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A user's activity feed on their profile. */
@RunWith(HostRunner.class)
public class UserActivitiesModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void followingSomeoneIsTheNewestActivityOfTheFeed() throws Exception {
        String other = TestAccounts.register();
        String me = Social.userId(TestAccounts.signInFresh());
        // The follow is posted just before the feed is read, so it should be the newest activity,
        // at index 0.
        TestAccounts.asApp("POST", "/api/social/follow/ct/MX", "id_user_follow=" + Social.userId(other));
        Object[] result = new Object[1];
        new UserActivitiesModel(RuntimeEnvironment.getApplication(), new Bundle())
                .fetchActivities(me, list -> result[0] = list, e -> result[0] = e);
        @SuppressWarnings("unchecked")
        List<ActivitySocial> feed = (List<ActivitySocial>) Social.await(result);
        // Only the type of the first entry is checked, not which user was followed.
        assertEquals("follow_user", feed.get(0).getType());
    }
}
