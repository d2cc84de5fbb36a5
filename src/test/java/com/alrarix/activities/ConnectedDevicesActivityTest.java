/*
 * Robolectric test of the player's output-device screen. With the test backend serving, a user
 * signed in and Bluetooth-connect permission granted, the screen must say that listening happens
 * on this device and must hide the device chooser.
 */
package com.alrarix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The output-device picker of the player. */
@RunWith(HostRunner.class)
public class ConnectedDevicesActivityTest {

    @Test
    public void withNoSpeakerConnectedAndCastOffTheUserListensOnThisDevice() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        // The permission is granted before the screen opens, so the screen is built with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Activity devices = Host.open(new Intent(RuntimeEnvironment.getApplication(), ConnectedDevicesActivity.class));
        // The expected labels are looked up by key in the server metadata that ApaManager holds,
        // not written as literals, so they follow whatever texts the backend serves.
        assertEquals(ApaManager.getInstance().getMetadata().getString("listening_in"),
                ((TextView) devices.findViewById(R.id.connected_devices_listening_in)).getText().toString());
        assertEquals(ApaManager.getInstance().getMetadata().getString("this_device"),
                ((TextView) devices.findViewById(R.id.connected_devices_name)).getText().toString());
        // The server's player config names no Chromecast version: no device list to pick from.
        assertFalse(devices.findViewById(R.id.connected_devices_select).isShown());
    }
}
