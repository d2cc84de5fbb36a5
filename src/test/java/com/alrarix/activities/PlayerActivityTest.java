package com.alrarix.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alrarix.dialogs.RoamingDialog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.StationModel;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The player's host screen (the main container): what it asks before it streams. */
@RunWith(HostRunner.class)
public class PlayerActivityTest {

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    /** Job 4.17: on mobile data a chosen station first shows the charges warning, and does not play yet. */
    @Test
    public void onMobileDataAChosenStationFirstWarnsOfCharges() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        Activity activity = Host.open(new Intent(app, ResponsiveUIFixedActivity.class));
        PlayerMusicManager.killInstance();
        PlayerMusicManager player = PlayerMusicManager.getInstance();

        StationModel station = PlayerMusicManagerTest.stations().getMusicStations().get(0);
        RadioUtils.onStationCoverSelected(station, true);
        DialogFragment[] warning = new DialogFragment[1];
        assertTrue(Host.idleUntil(() -> (warning[0] = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(RoamingDialog.class.getSimpleName())) != null && warning[0].getDialog() != null, 5000));
        assertFalse(player.isPlaying());

        // The warning names the possible charges the remote config gives.
        String message = ApaManager.getInstance().getMetadata().getParamComerciales().getRadiosCobroDatos().getMensajePosibleCobro();
        assertFalse(message.isEmpty());
        assertTrue(Host.texts(warning[0].getDialog().getWindow().getDecorView()).contains(message));
    }
}
