/*
 * Drives MonitorNetwork while the main screen is open and the test backend is stopped. Each test
 * calls checkConnection directly, waits for an ErrorConnectionDialog, taps its accept button and
 * checks the connectivity mode. On the paying path the server then restarts, and a
 * ReconnectionDialog switches the app back online. On the free path the home activity finishes
 * instead. Dialog texts are compared with remote-config strings, and each test restarts the server
 * on the default port in a finally block.
 */
package com.alrarix.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.alrarix.dialogs.ErrorConnectionDialog;
import com.alrarix.dialogs.ReconnectionDialog;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.backend.Backend;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.services.Connectivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;
import java.util.List;

/** What the app does when the server can no longer be reached while the main container is open. */
@RunWith(HostRunner.class)
public class MonitorNetworkTest {

    /**
     * The Robolectric application, used for the connectivity mode and the subscription
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The monitor is a process-wide singleton; an earlier test may have left a check pending.
        MonitorNetwork.getInstance().stopMonitoring();
    }

    @Test
    public void whenTheConnectionDropsAPayingUserGoesOfflineAndWhenItReturnsIsOfferedToGoOnline() throws Exception {
        ResponsiveUIActivity home = MainScreen.open();
        // Marks the user as paying before the connection drops; the expected dialog title and
        // accept action depend on this.
        paying();
        Backend backend = Host.backend();
        backend.stop();
        // Declared outside the try so the steps after the server restart can follow on from the
        // offline screen.
        Activity offline;
        try {
            // A failed request starts this check.
            assertTrue(MonitorNetwork.getInstance().checkConnection());
            Dialog dialog = shown(ErrorConnectionDialog.class);
            assertTrue(texts(dialog).contains(apa("alert_retry_title")));
            Host.tap(dialog.findViewById(R.id.dialog_logout_accept_btn));
            assertEquals(Connectivity.MODE_OFFLINE, Connectivity.getConnectivityMode(app));
            // Going offline leads away from the home activity; follow waits up to ten seconds for
            // the activity that replaces it.
            offline = Host.follow(home, 10000);
            assertTrue(offline instanceof ResponsiveUIActivity);
        } finally {
            // Restarted in finally so a failed assertion does not leave the server down for the
            // remaining tests.
            backOn18080(backend);
        }
        // The monitor keeps checking until the server answers again.
        Dialog reconnect = shown(ReconnectionDialog.class);
        assertTrue(texts(reconnect).contains(apa("alert_reconnect_subtitle")));
        Host.tap(reconnect.findViewById(R.id.dialog_logout_accept_btn));
        assertEquals(Connectivity.MODE_ONLINE, Connectivity.getConnectivityMode(app));
        assertTrue(Host.follow(offline, 10000) instanceof ResponsiveUIActivity);
    }

    @Test
    public void whenTheConnectionDropsAFreeUserIsToldAndAcceptingClosesTheApp() throws Exception {
        ResponsiveUIActivity home = MainScreen.open();
        Backend backend = Host.backend();
        backend.stop();
        try {
            assertTrue(MonitorNetwork.getInstance().checkConnection());
            Dialog dialog = shown(ErrorConnectionDialog.class);
            assertTrue(texts(dialog).contains(apa("alert_connection_title_free_user")));
            Host.tap(dialog.findViewById(R.id.dialog_logout_accept_btn));
            assertTrue(home.isFinishing());
            // A free user is not switched to offline mode; accepting only closes the app.
            assertEquals(Connectivity.MODE_ONLINE, Connectivity.getConnectivityMode(app));
        } finally {
            // Stopped before the server restarts, so this test ends with no check pending.
            MonitorNetwork.getInstance().stopMonitoring();
            backOn18080(backend);
        }
    }

    /**
     * Reads the string from the remote metadata, so expected texts follow whatever the config
     * holds for that key.
     */
    private static String apa(String key) {
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    private void paying() {
        MySubscription paid = MySubscription.getInstance(app);
        paid.setPreview(false);
        paid.saveSharedPreference(app);
    }

    /**
     * Waits up to ten seconds until the latest dialog is both of the given type and showing, then
     * returns it. A dialog of another type that is still on top does not end the wait.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        assertTrue(Host.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog's shown texts (an empty text, as of a key the remote config lacks, is none). */
    private static List<String> texts(Dialog dialog) {
        return Host.texts(dialog.getWindow().getDecorView());
    }

    /** Starts the server on its port again, once the port is free. */
    private static void backOn18080(Backend backend) throws Exception {
        // Retries every 100 ms while the port is still bound. When the attempt with i equal to 100
        // fails, the BindException is rethrown, so it gives up after 101 attempts and 100 sleeps,
        // about ten seconds.
        for (int i = 0; ; i++) {
            try {
                backend.start(Backend.DEFAULT_PORT);
                return;
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
