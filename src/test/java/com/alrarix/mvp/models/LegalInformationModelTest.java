/*
 * Asks the legal information model for the terms and conditions and captures the text its
 * presenter receives. It then fetches the same terms as the app would and compares the two
 * exactly. The failure callback stores a marker string, so the wait ends on failure too and the
 * comparison then fails.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.interfaces.mvp.LegalInformationMVP;
import com.alrarix.managers.request.tasks.TermsAndConditionsTask;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The legal texts of the about menu. */
@RunWith(HostRunner.class)
public class LegalInformationModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void theTermsShownAreTheStoresTermsFromTheServer() throws Exception {
        TestAccounts.signInFresh();
        String[] shown = new String[1];
        new LegalInformationModel(new LegalInformationMVP.Presenter() {
            @Override
            public void requestViewContent(boolean isDialogLegals) {
            }

            @Override
            public void setModel(LegalInformationMVP.Model model) {
            }

            @Override
            public void onRequestSucceed(String text, String title) {
                shown[0] = text;
            }

            @Override
            public void onRequestFailed(boolean isDialogLegals) {
                shown[0] = "failed";
            }
        }, RuntimeEnvironment.getApplication()).getTermsAndConditionsLegals();
        assertTrue(Host.idleUntil(() -> shown[0] != null, 10000));
        // The task only builds the request url for the same country and language; the scheme and
        // host are stripped because asApp is given a path.
        TermsAndConditionsTask task = new TermsAndConditionsTask(RuntimeEnvironment.getApplication());
        task.setCountry("MX");
        task.setLang("es");
        // The first four characters of the response are dropped before parsing; the terms field is
        // then compared with what the presenter received.
        String served = TestAccounts.asApp("GET", task.getUrl().replaceAll("^https?://[^/]+", ""), null).substring(4);
        assertEquals(JsonParser.parseString(served).getAsJsonObject().get("terms").getAsString(), shown[0]);
    }
}
