/*
 * Drives the account-merge screen end to end. A fresh signed-in account adds one favourite artist
 * through the API, and a second account is registered as the merge target. The screen is then
 * filled in two steps, the e-mail and then the password, each sent with btn_next. The test passes
 * when the activity finishes with a result intent whose mergeResult extra is true, and the
 * target's artist favourites now hold the artist.
 */
package com.alrarix.headerenrichment.view;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Merging the signed-in account into an e-mail account: the e-mail, then its password. */
@RunWith(HostRunner.class)
public class HeaderEnrichmentActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void mergingIntoAnEmailAccountMovesTheFavouritesThereAndAnswersMerged() throws Exception {
        TestAccounts.signInFresh();
        // The body is form-encoded: %5B104%5D is the URL-encoded array [104], one artist id.
        TestAccounts.asApp("POST", "/api/favorites/addArtists/ct/MX", "artists=%5B104%5D");
        String target = TestAccounts.register();
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), HeaderEnrichmentActivity.class));
        Host.type(activity, R.id.input_email, target);
        Host.click(activity, R.id.btn_next);
        Host.type(activity, R.id.password, TestAccounts.PASSWORD);
        // The password is not shown as typed.
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.password)).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod);
        Host.click(activity, R.id.btn_next);
        assertTrue(Host.idleUntil(activity::isFinishing, 10000));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("mergeResult", false));
        assertTrue(TestAccounts.as(target, "GET", "/api/favorites/list_artist/ct/MX", null).contains("Marea Roja"));
    }
}
