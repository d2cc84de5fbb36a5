/*
 * Navigation banner subclass that decides when the bar may show from three flags: an enable
 * switch, a navigation connection and an in-car Bluetooth connection. Every visibility request
 * passes through the setVisibility override. That override forces GONE until setWazeConnected
 * enables the bar.
 */
package com.alrarix.components;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;

import com.sollevel.sdk.WazeNavigationBar;

public class CustomWazeBanner extends WazeNavigationBar {
	/**
	 * Static, so one dismissal hides every instance; it is cleared only when a banner is made
	 * visible.
	 */
	public static boolean isClosedByUser = false;

	private boolean isEnableWaze, bluetoothConnected, wazeConnected;

	public CustomWazeBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWazeBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomWazeBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean isInCarDevice(BluetoothDevice device) {
		return super.isInCarDevice(device);
	}

	@Override
	public void onBluetoothDetectionStarted() {
		setVisibility(wazeConnected ? VISIBLE : GONE);
	}

	@Override
	public boolean onBluetoothDeviceConnected(BluetoothDevice device, boolean isInCarDevice) {
		bluetoothConnected = isInCarDevice;
		return super.onBluetoothDeviceConnected(device, isInCarDevice);
	}

	@Override
	public void onBluetoothDeviceDisconnected(BluetoothDevice device, boolean isInCarDevice) {
		super.onBluetoothDeviceDisconnected(device, isInCarDevice);
		bluetoothConnected = false;
	}

	@Override
	public void onInstructionDistanceUpdated(String distance, int distanceMeters) {
		super.onInstructionDistanceUpdated(distance, distanceMeters);
		// Distance updates ignore the Bluetooth flag: with only an in-car device connected, the
		// next update hides the bar.
		setVisibility(wazeConnected && !isClosedByUser ? VISIBLE : GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		if (isEnableWaze) {
			super.setVisibility(visibility);
			if (visibility == VISIBLE) {
				isClosedByUser = false;
			}
		} else {
			super.setVisibility(GONE);
		}
	}

	public void setWazeConnected(boolean wazeConnected, boolean isEnableWaze) {
		// Stored before setVisibility runs because the override reads it. For example, navigation
		// off, in-car device on, not dismissed and enabled gives VISIBLE.
		this.isEnableWaze = isEnableWaze;
		this.wazeConnected = wazeConnected;
		setVisibility((wazeConnected || bluetoothConnected) && !isClosedByUser ? VISIBLE : GONE);
	}

}
