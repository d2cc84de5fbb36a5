package com.alrarix.profile.model;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user's own social profile. */
@RunWith(HostRunner.class)
public class ProfileModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void theOwnProfileShowsTheNameTheServerHolds() throws Exception {
        String me = Social.userId(TestAccounts.signInFresh());
        Object[] result = new Object[1];
        new ProfileModel(RuntimeEnvironment.getApplication(), new Bundle())
                .fetchUserDetail(me, user -> result[0] = user, e -> result[0] = e);
        assertEquals(TestAccounts.NAME, ((User) Social.await(result)).getName());
    }
}
