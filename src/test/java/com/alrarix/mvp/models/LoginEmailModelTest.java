/*
 * Signs in with e-mail and password and checks that the stored sign-in method reads back as e-mail
 * and that the session is not marked anonymous.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The e-mail sign-in's saved session. */
@RunWith(HostRunner.class)
public class LoginEmailModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void anEmailSignInIsStoredAsAnEmailSignInNotAnAnonymousOne() {
        Host.signIn("leo@example.com", "ritmo789");
        Context context = RuntimeEnvironment.getApplication();
        // Both checks read from the application context alone, after the sign-in call has
        // returned.
        assertEquals(LoginRegisterReq.EMAIL, LoginRegisterReq.getLoginMethodSelected(context));
        assertFalse(LoginRegisterReq.isAnonymous(context));
    }
}
