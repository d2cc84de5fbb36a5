package com.alrarix.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The start's one-time clearing of stored download errors. */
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
}
