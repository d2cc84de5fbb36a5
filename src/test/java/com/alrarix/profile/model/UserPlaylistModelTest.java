/*
 * Builds another user with one public playlist and one playlist made private, then signs in as a
 * different account and checks that the model lists only the public one. This checks that the
 * viewer sees the other user's public playlists and none of their private ones.
 */
package com.alrarix.profile.model;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alrarix.models.PlaylistVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Another user's public playlists, as their profile tab lists them. */
@RunWith(HostRunner.class)
public class UserPlaylistModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void theTabListsTheOtherUsersPublicPlaylistButNotTheirPrivateOne() throws Exception {
        String other = TestAccounts.register();
        TestAccounts.as(other, "POST", "/api/userplaylist/create/ct/MX", "title=Domingo&isPublic=1");
        // The lazy .*? makes the pattern capture the first quoted numeric "id" in the create
        // response. If there is no match, the whole response is left unchanged.
        String secret = TestAccounts.as(other, "POST", "/api/userplaylist/create/ct/MX", "title=Secreta")
                .replaceAll("(?s).*?\"id\":\"(\\d+)\".*", "$1");
        // The playlist is made private after creation, so the test depends on the update call and
        // not on the create call's default.
        TestAccounts.as(other, "POST", "/api/userplaylist/update/ct/MX", "plId=" + secret + "&isPublic=0");
        String otherId = Social.userId(other);
        // The fetch runs as a different account, so it shows what a visitor sees.
        TestAccounts.signInFresh();
        Object[] result = new Object[1];
        new UserPlaylistModel(new Bundle(), RuntimeEnvironment.getApplication())
                .fetchUserPlaylist(otherId, list -> result[0] = list, e -> result[0] = e);
        @SuppressWarnings("unchecked")
        List<PlaylistVO> playlists = (List<PlaylistVO>) Social.await(result);
        // Exactly one playlist is expected, which rules out both a missing public playlist and a
        // leaked private one.
        assertEquals(1, playlists.size());
        assertEquals("Domingo", playlists.get(0).getTitle());
    }
}
