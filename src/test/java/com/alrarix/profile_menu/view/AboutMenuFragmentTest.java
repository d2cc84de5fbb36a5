/*
 * Robolectric tests of the about submenu of the account menu. Before each test a host backend and
 * its bindings are started; each test signs in a fresh account, opens ProfileMenuActivity and taps
 * "Acerca de", then checks the version row, the help's questions or the legal pages. Every wait
 * goes through Host.await, Host.follow or Host.idleUntil with a timeout in milliseconds, so a
 * missing view fails the assertion instead of hanging.
 */
package com.alrarix.profile_menu.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The about menu of the account screens. */
@RunWith(HostRunner.class)
public class AboutMenuFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    /**
     * Returns only once the help row is laid out and labelled "Ayuda", so callers act on the shown
     * submenu rather than the top menu.
     */
    private static ProfileMenuActivity openAbout() {
        ProfileMenuActivity menu = (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        Host.click(menu, R.id.row_about);
        ProfileMenuFragmentTest.assertRow(menu, R.id.row_help, "Ayuda");
        return menu;
    }

    @Test
    public void theVersionRowShowsTheAppsVersion() throws Exception {
        TestAccounts.signInFresh();
        ProfileMenuActivity menu = openAbout();
        ProfileMenuFragmentTest.assertRow(menu, R.id.row_version, "Versión");
        Host.click(menu, R.id.row_version);
        TextView version = (TextView) Host.await(menu, R.id.txtVwVersion, 5000);
        String name = Util.getVersionApp(menu);
        // The text must end with the version name in angle brackets: a name "3.2" needs a text
        // ending "<3.2>". The name must not be empty, so a bare "<>" cannot pass.
        assertTrue(!name.isEmpty() && version.getText().toString().endsWith("<" + name + ">"));
        // The "Versión" label is looked for among the texts of the version view's parent, not in
        // the version text itself.
        assertTrue(Host.texts((View) version.getParent()).contains("Versión"));
    }

    /** Opened after the menu's "Mis datos" and "Mi suscripción", the help lists its questions. */
    @Test
    public void theHelpRowListsTheQuestionsOfTheHelp() throws Exception {
        TestAccounts.signInFresh();
        ProfileMenuActivity menu = ProfileMenuFragmentTest.reopenedAfterUserDataAndSubscription();
        Host.click(menu, R.id.row_about);
        Host.click(menu, R.id.row_help);
        androidx.recyclerview.widget.RecyclerView questions = (androidx.recyclerview.widget.RecyclerView) Host.await(menu, R.id.help_recycler, 5000);
        // The null check catches an await that timed out; the list then has up to 10000 ms to lay
        // out rows that carry text.
        assertTrue(questions != null && Host.idleUntil(() -> questions.getChildCount() > 0 && !Host.texts(questions).isEmpty(), 10000));
    }

    @Test
    public void theTermsAndThePrivacyRowsOpenTheLegalPagesUnderTheirTitles() throws Exception {
        TestAccounts.signInFresh();
        ProfileMenuActivity menu = openAbout();
        Host.click(menu, R.id.row_terms);
        // The legal page is the activity that the tap started, waited for up to 5000 ms.
        Activity terms = Host.follow(menu, 5000);
        assertTrue(Host.idleUntil(() -> ((TextView) terms.findViewById(R.id.legal_title)).getText().toString().equals("Términos y condiciones"), 10000));
        // Back to the about menu, as a user goes.
        terms.onBackPressed();
        // The privacy row is tapped on the same menu activity that the back press returned to.
        Host.click(menu, R.id.row_privacy);
        Activity privacy = Host.follow(menu, 5000);
        assertTrue(Host.idleUntil(() -> ((TextView) privacy.findViewById(R.id.legal_title)).getText().toString().equals("Aviso de privacidad"), 10000));
    }
}
