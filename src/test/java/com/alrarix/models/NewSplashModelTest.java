package com.alrarix.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The start's one-time clearing of stored download errors; the language of a sign-in link's store. */
@RunWith(HostRunner.class)
public class NewSplashModelTest {

    @Test
    public void theStartClearsTheStoredDownloadErrorsOnceAndRemembersIt() {
        DbInterface db = DbInterfaceImpl.getInstance();
        db.insertDownloadError(4242);
        Host.idleUntil(() -> db.getDownloadError(4242) != null, 5000);
        assertNotNull(db.getDownloadError(4242));
        NewSplashModel splash = new NewSplashModel(RuntimeEnvironment.getApplication(), null);
        assertTrue(splash.needToRemoveDownloadErrors());
        splash.saveDownloadErrorsRemoved();
        assertTrue(Host.idleUntil(() -> db.getDownloadError(4242) == null, 5000));
        assertFalse(new NewSplashModel(RuntimeEnvironment.getApplication(), null).needToRemoveDownloadErrors());
        assertNull(db.getDownloadError(4242));
    }

    /** A sign-in link of an account of another store (the splash's updateLang): that store's language, kept for a restart. */
    @Test
    public void aSignInLinkOfAnotherStoreSwitchesTheAppToItsLanguage() {
        NewSplashModel splash = new NewSplashModel(RuntimeEnvironment.getApplication(), null);
        splash.setLanguage("es", "MX");
        splash.updateLang(splash.getInitStore("BR"));
        assertEquals("Vou", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.event_status)[0]);
        // The restart's splash sets the saved language again.
        new NewSplashModel(RuntimeEnvironment.getApplication(), null).setLanguage(splash.getLanguage(), "BR");
        assertEquals("Vou", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.event_status)[0]);
    }
}
