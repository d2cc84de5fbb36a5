/*
 * Checks the profile model two ways: loading the signed-in user's details from the backend gives
 * the shared test name, and replacing the user data changes the points text.
 */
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

import java.util.ArrayList;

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
        // Filled by the success callback with a User or by the error callback with the error. An
        // error fails the cast below instead of the name check.
        Object[] result = new Object[1];
        new ProfileModel(RuntimeEnvironment.getApplication(), new Bundle())
                .fetchUserDetail(me, user -> result[0] = user, e -> result[0] = e);
        assertEquals(TestAccounts.NAME, ((User) Social.await(result)).getName());
    }

    /** The profile loaded again after the user earned points shows the new points, not the first load's. */
    @Test
    public void aProfileLoadedAgainShowsTheNewPoints() {
        ProfileModel model = new ProfileModel(RuntimeEnvironment.getApplication(), new Bundle());
        model.setUserData(userWithPoints(10));
        // Points are read back as text, so 10 points give "10".
        assertEquals("10", model.getTextPoints());
        model.setUserData(userWithPoints(25));
        // The second setUserData must replace the first user's points: a value still derived from
        // the first load would read "10" here.
        assertEquals("25", model.getTextPoints());
    }

    /**
     * Builds a user whose only game is of the default type, so the points text can come only from
     * that one game.
     */
    private static User userWithPoints(int points) {
        Game game = new Game();
        game.setType(Game.TYPE_DEFAULT);
        game.setPoints(points);
        ArrayList<Game> games = new ArrayList<>();
        games.add(game);
        User user = new User();
        user.setGames(games);
        return user;
    }
}
