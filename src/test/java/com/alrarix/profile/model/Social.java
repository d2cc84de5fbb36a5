package com.alrarix.profile.model;

import static org.junit.Assert.assertTrue;

import com.draralor.imk.Host;
import com.draralor.imk.TestAccounts;

import java.io.IOException;

/** What the social tests of this package share: an account's user id, a callback's answer awaited. */
final class Social {

    private Social() {
    }

    /** The user id the backend gives the account with this e-mail. */
    static String userId(String email) throws IOException {
        return TestAccounts.as(email, "GET", "/api/social/user/ct/MX", null).replaceAll("(?s).*\"userId\":(\\d+).*", "$1");
    }

    /** Runs the looper until the holder is filled, and gives what it holds. */
    static Object await(Object[] holder) {
        assertTrue(Host.idleUntil(() -> holder[0] != null, 10000));
        return holder[0];
    }
}
