/*
 * Drives the settings screen reached from the profile menu for a freshly signed-in free user and
 * checks effects beyond the views. The privacy switch is checked against the server's social
 * profile, and the Wi-Fi-only switch against the network helper's download decision. A Wi-Fi
 * setting carried over from the older preferences file is checked after the disk store is created
 * again. openSettings opens the menu and waits for the privacy row, and box finds the
 * CompoundButton inside a settings row so tests can read and tap it.
 */
package com.alrarix.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.profile_menu.view.ProfileMenuFragmentTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.helpers.ConfigNetwork;
import com.draralor.imk.helpers.ConfigNetworkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen of a signed-in free user. */
@RunWith(HostRunner.class)
public class SettingsFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    /**
     * Waiting on the privacy row marks the settings screen as shown; callers read other rows only
     * after this wait.
     */
    private static ProfileMenuActivity openSettings() {
        ProfileMenuActivity menu = (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        Host.click(menu, R.id.row_settings);
        Host.await(menu, R.id.config_radio_privacity, 5000);
        return menu;
    }

    /**
     * Depth-first search that returns the row itself if it is a toggle, otherwise the first toggle
     * among its descendants in child order. It returns null when there is none, which a caller
     * would hit as a NullPointerException on use.
     */
    private static CompoundButton box(View row) {
        if (row instanceof CompoundButton) {
            return (CompoundButton) row;
        }
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            CompoundButton found = box(((ViewGroup) row).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Asks the server, as the app would, for the user's social profile and matches isPublic as the
     * quoted string "true" in the raw JSON. A bare boolean true, or spacing around the colon,
     * would read as private.
     */
    private static boolean publicOnServer() throws Exception {
        return TestAccounts.asApp("GET", "/api/social/user/ct/MX", null).contains("\"isPublic\":\"true\"");
    }

    /**
     * Opened after the menu's "Mis datos" and "Mi suscripción" (which closes the menu, so
     * the user opens it again), the privacy switch makes the profile private on the server, and
     * public again.
     */
    @Test
    public void switchingThePrivacyMakesTheProfilePrivateOnTheServerAndPublicAgain() throws Exception {
        TestAccounts.signInFresh();
        // A fresh account starts public on the server; this is confirmed before anything is
        // switched.
        assertTrue(publicOnServer());
        ProfileMenuActivity menu = ProfileMenuFragmentTest.reopenedAfterUserDataAndSubscription();
        Host.click(menu, R.id.row_settings);
        Host.await(menu, R.id.config_radio_privacity, 5000);
        assertTrue(Host.texts(menu.findViewById(R.id.config_radio_privacity)).contains("Perfil público"));
        CompoundButton privacy = box(menu.findViewById(R.id.config_radio_privacity));
        // Once loaded, the switch mirrors the server's public state, so it starts checked.
        assertTrue(Host.idleUntil(privacy::isChecked, 5000));
        // Each change shows the loading until the server's answer is read back: the user taps on after it.
        for (boolean isPublic : new boolean[]{false, true}) {
            Host.tap(privacy);
            // Waits until the dialog is gone and the server agrees with the expected state. Any
            // exception, including one from a network read or from a null latest dialog, counts as
            // false, so polling simply continues.
            assertTrue(Host.idleUntil(() -> {
                try {
                    return !ShadowDialog.getLatestDialog().isShowing() && publicOnServer() == isPublic;
                } catch (Exception e) {
                    return false;
                }
            }, 10000));
        }
    }

    @Test
    public void aFreeUserIsNotOfferedTheQualityAndCrossfadeSettings() throws Exception {
        TestAccounts.signInFresh();
        ProfileMenuActivity menu = openSettings();
        // GONE rather than INVISIBLE: these rows take no space for a free user, while the Wi-Fi
        // download row stays offered.
        assertEquals(View.GONE, menu.findViewById(R.id.config_radio_quality).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.config_radio_crossfade).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.config_radio_wifi_download).getVisibility());
    }
    @Test
    public void withWifiOnlyDownloadsSwitchedOnNothingIsDownloadedOverMobileData() throws Exception {
        TestAccounts.signInFresh();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network is marked connected, so any download the helper allows here
        // would go over mobile data.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ProfileMenuActivity menu = openSettings();
        assertTrue(Host.texts(menu.findViewById(R.id.config_radio_wifi_download)).contains("Descargar solo con Wi-Fi"));
        CompoundButton wifiOnly = box(menu.findViewById(R.id.config_radio_wifi_download));
        assertFalse(wifiOnly.isChecked());
        // Before the tap the helper allows downloading on this mobile connection; once Wi-Fi-only
        // is switched on, it refuses.
        assertTrue(ConfigNetworkHelper.canNetworkDownload(menu));
        Host.tap(wifiOnly);
        assertFalse(ConfigNetworkHelper.canNetworkDownload(menu));
    }

    /** Wi-Fi-only downloads, switched on before an update, are still on after the update's first start. */
    @Test
    public void wifiOnlyDownloadsSwitchedOnBeforeAnUpdateStayOn() throws Exception {
        TestAccounts.signInFresh();
        Context app = RuntimeEnvironment.getApplication();
        // The version before kept its settings in the old file and had not moved them yet.
        app.getSharedPreferences(app.getString(R.string.app_diskfile_name), Context.MODE_PRIVATE).edit()
                .putInt("downloadType", ConfigNetwork.WIFI).commit();
        // Removing this marker makes the values in the old file look as though they have not been
        // moved yet.
        app.getSharedPreferences(app.getString(R.string.user_preferences), Context.MODE_PRIVATE).edit()
                .remove("has_migrated_values").commit();
        // The update's first start: the disk store is made for the first time in the process.
        ReflectionHelpers.setStaticField(DiskUtility.class, "instance", null);
        // With the static instance cleared, this creates the store afresh in this process, as a
        // first start after an update would. The switch must then show the WIFI value from the old
        // file as checked.
        DiskUtility.getInstance();
        ProfileMenuActivity menu = openSettings();
        assertTrue(box(menu.findViewById(R.id.config_radio_wifi_download)).isChecked());
    }
}
