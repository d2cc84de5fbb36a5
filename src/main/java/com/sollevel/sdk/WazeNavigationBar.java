package com.sollevel.sdk;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the navigation app audio SDK's navigation banner (not served by any registry; the
 * SDK is in this package under a new name). The real banner shows the navigation app's next turn
 * and reacts to car Bluetooth devices; no navigation app is connected here, so the banner shows
 * nothing and its hooks are only called by subclasses. A device counts as in-car when its
 * Bluetooth class says car audio.
 */
public class WazeNavigationBar extends FrameLayout {

    public WazeNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WazeNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WazeNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isInCarDevice(BluetoothDevice device) {
        try {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            return bluetoothClass != null
                    && bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO;
        } catch (SecurityException e) {
            // Reading the class needs the Bluetooth connect permission.
            return false;
        }
    }

    public void onBluetoothDetectionStarted() {
    }

    /**
     * Returns whether the banner took the device up; the stand-in takes none.
     */
    public boolean onBluetoothDeviceConnected(BluetoothDevice device, boolean isInCarDevice) {
        return false;
    }

    public void onBluetoothDeviceDisconnected(BluetoothDevice device, boolean isInCarDevice) {
    }

    public void onInstructionDistanceUpdated(String distance, int distanceMeters) {
    }
}
