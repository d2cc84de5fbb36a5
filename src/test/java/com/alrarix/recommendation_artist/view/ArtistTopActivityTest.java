/*
 * Opens the onboarding's artist screen with three artists and checks the account's favourites on
 * the server afterwards. Two artists have a true final constructor flag and one has false, and
 * only the two flagged ones may end up in the list. The screen saves on its own after opening, so
 * the test re-fetches the list until a flagged name appears.
 */
package com.alrarix.recommendation_artist.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alrarix.models.ArtistTop;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The end of the onboarding: the artists the new user picked. */
@RunWith(HostRunner.class)
public class ArtistTopActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void thePickedArtistsBecomeTheUsersFavouriteArtistsOnTheServer() throws Exception {
        TestAccounts.signInFresh();
        ArrayList<ArtistTop> tops = new ArrayList<>();
        tops.add(new ArtistTop("101", "Luna Ferrer", "", true));
        tops.add(new ArtistTop("102", "Los Faroles", "", false));
        tops.add(new ArtistTop("103", "Vértigo Norte", "", true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistTopActivity.class)
                .putParcelableArrayListExtra(ArtistTopActivity.KEY_ARTIST_TOPS, tops);
        Host.open(intent);
        String[] favourites = new String[1];
        // Each poll re-reads the list and keeps it in the array, so the checks below use the same
        // response that first contained "Luna Ferrer".
        assertTrue(Host.idleUntil(() -> (favourites[0] = favouriteArtists()).contains("Luna Ferrer"), 10000));
        assertTrue(favourites[0].contains("Vértigo Norte"));
        assertFalse(favourites[0].contains("Los Faroles"));
    }

    private static String favouriteArtists() {
        try {
            // Checked exceptions are wrapped in AssertionError so this can be called from the
            // polling lambda, which cannot throw them.
            return TestAccounts.asApp("GET", "/api/favorites/list_artist/ct/MX", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
