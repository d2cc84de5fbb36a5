package com.alrarix.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.alrarix.dialogs.ErrorConnectionDialog;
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

/** What the app does when the server can no longer be reached while the main container is open. */
@RunWith(HostRunner.class)
public class MonitorNetworkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The monitor is a process-wide singleton; an earlier test may have left a check pending.
        MonitorNetwork.getInstance().stopMonitoring();
    }

    @Test
    public void whenTheConnectionDropsAPayingUserIsToldAndAcceptingSwitchesToOfflineMode() throws Exception {
        ResponsiveUIActivity home = MainScreen.open();
        paying();
        Backend backend = Host.backend();
        backend.stop();
        try {
            // A failed request starts this check.
            assertTrue(MonitorNetwork.getInstance().checkConnection());
            Dialog dialog = shown(ErrorConnectionDialog.class);
            assertEquals(ApaManager.getInstance().getMetadata().getString("alert_retry_title"), text(dialog, R.id.dialog_logout_title_tv));
            dialog.findViewById(R.id.dialog_logout_accept_btn).performClick();
            assertEquals(Connectivity.MODE_OFFLINE, Connectivity.getConnectivityMode(app));
            Activity offline = Host.follow(home, 10000);
            assertTrue(offline instanceof ResponsiveUIActivity);
        } finally {
            MonitorNetwork.getInstance().stopMonitoring();
            backOn18080(backend);
        }
    }

    private void paying() {
        MySubscription paid = MySubscription.getInstance(app);
        paid.setPreview(false);
        paid.saveSharedPreference(app);
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        assertTrue(Host.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Starts the server on its port again, once the port is free. */
    private static void backOn18080(Backend backend) throws Exception {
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
