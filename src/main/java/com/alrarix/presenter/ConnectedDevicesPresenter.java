/*
 * Chooses which output device the screen names and which device list it offers, combining cast
 * devices reported by the model with connected Bluetooth devices. requestConnectedDevices runs on
 * resume and on each Bluetooth connection change. It calls configBluetooth when the Bluetooth
 * permission is held or the platform is older than Android 12. configBluetooth checks cast
 * support, offline state and preview state, and an active cast device takes priority over
 * Bluetooth. Otherwise checkBluetoothPermission decides whether to list Bluetooth devices, ask for
 * permission or show the denied state, and the onPermission callbacks record the user's answers in
 * the model.
 */
package com.alrarix.presenter;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alrarix.interfaces.mvp.ConnectedDevicesMVP;
import com.alrarix.models.CustomCastDevice;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConnectedDevicesPresenter implements ConnectedDevicesMVP.Presenter {

    private final ConnectedDevicesMVP.View view;
    private final ConnectedDevicesMVP.Model model;
    private final AppCompatActivity context;

    public ConnectedDevicesPresenter(@NonNull ConnectedDevicesMVP.View view,
                                     @NonNull ConnectedDevicesMVP.Model model,
                                     @NonNull AppCompatActivity context) {
        this.view = view;
        this.model = model;
        this.context = context;
    }

    private void checkBluetoothPermission() {
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31), so older
        // versions go straight to the device query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // If the permission was accepted before but is no longer granted, the flow goes
            // straight to the system prompt and skips the app's own alert.
            if (model.wasBluetoothPermissionAccepted()) {
                if (isNativePermissionGranted()) {
                    requestConnectedBluetoothDevices();
                } else {
                    view.requestNativePermission();
                }
            } else {
                if (isNativePermissionGranted()) {
                    requestConnectedBluetoothDevices();
                } else if (shouldShowBluetoothAlert()) {
                    view.requestBluetoothPermission();
                } else {
                    view.setupBluetoothPermissionDenied(
                            model.getDefaultDeviceConnected(),
                            model.getThisDeviceText());
                }
            }
        } else {
            requestConnectedBluetoothDevices();
        }
    }

    private void configBluetooth() {
        if (model.isEnableCast()) {
            // When offline, no cast query is made; the Bluetooth state is still resolved and a
            // warning is shown.
            if (model.isOffline()) {
                checkBluetoothPermission();
                view.showWarnMessage(model.getApaText("cast_offline_warn"));
            } else {
                if (model.isPreview()) {
                    view.setSelectDeviceVisible(true);
                    view.showWarnMessage(model.getApaText("cast_preview_warn"));
                }
                model.requestAvailableCastDevices(availableCastDevices -> {
                    CustomCastDevice activeCastDevice = findActiveCastDevice(availableCastDevices);
                    if (activeCastDevice != null) {
                        view.setDeviceName(model.getListeningInText(false), activeCastDevice.getName());
                        view.setChromeCastDeviceIcon(true);
                        // The active cast device is taken out of the list and a "this device"
                        // entry of type 0 is placed at the top, so the list offers a way back to
                        // the phone. Removal is by object, so inserting at index 0 does not affect
                        // which entry is removed.
                        availableCastDevices.add(0, new CustomCastDevice(0, model.getApaText("this_device"), false));
                        availableCastDevices.remove(activeCastDevice);
                    }
                    view.setDeviceList(availableCastDevices, !model.isPreview());
                    view.setSelectDeviceVisible(!availableCastDevices.isEmpty());
                    // Bluetooth is checked only when no cast session is active, so the cast device
                    // name set above is not overwritten.
                    if (activeCastDevice == null) {
                        checkBluetoothPermission();

                    }
                });
            }
        } else {
            view.setSelectDeviceVisible(false);
            checkBluetoothPermission();
        }
    }

    @Nullable
    private static CustomCastDevice findActiveCastDevice(@NonNull List<CustomCastDevice> availableCastDevices) {
        for (CustomCastDevice customCastDevice : availableCastDevices) {
            if (customCastDevice.isActive()) {
                return customCastDevice;
            }
        }
        return null;
    }

    private boolean isNativePermissionGranted() {
        return ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestConnectedBluetoothDevices() {
        model.requestConnectedBluetoothDevices(connectedDevices -> {
            // Names the device by count. Zero devices shows this device with the mobile icon, one
            // shows that device's name, and two or more show the multiple-devices text.
            if (!connectedDevices.isEmpty()) {
                model.sendAnalytics("ANALYTICS_DEVICE_CONNECTED_SUCCESSFULLY");
                view.setBluetoothDeviceIcon(true);
                if (connectedDevices.size() > 1) {
                    view.setDeviceName(model.getListeningInText(false), model.getApaText("multiple_devices"));
                } else {
                    view.setDeviceName(model.getListeningInText(false), connectedDevices.get(0).getName());
                }
            } else {
                view.setDeviceName(model.getListeningInText(true), model.getThisDeviceText());
                view.setMobileDeviceIcon(true);
            }
        });
    }

    private boolean shouldShowBluetoothAlert() {
        long currentTimestamp = System.currentTimeMillis();
        long lastTimestampBluetoothPermissionRequested = model.getLastTimestampBluetoothPermissionRequested();
        long permissionRequestTimestampDifference = currentTimestamp - lastTimestampBluetoothPermissionRequested;
        // toDays truncates, so 7.9 elapsed days count as 7.
        long daysWithoutRequest = TimeUnit.MILLISECONDS.toDays(permissionRequestTimestampDifference);
        // True when the permission was never denied, or when it was denied and more whole days
        // than the model's threshold have passed. With a threshold of 7, a request made 10 days
        // ago gives 10 > 7 and the alert shows; exactly 7 days gives false.
        return (model.wasBluetoothPermissionDenied() && daysWithoutRequest > model.getTimeToRequestBluetoothPermission())
                || !model.wasBluetoothPermissionDenied();
    }

    @Override
    public void onBluetoothConnectionChange(String action) {
        requestConnectedDevices();
    }

    @Override
    public void onCastDeviceClick(CustomCastDevice customCastDevice) {
        if (!model.isPreview()) {
            // Preview mode ignores every device tap. Type 0 is treated as this device and type 2
            // as a cast device, as the local names state; other types do nothing.
            boolean isThisDevice = customCastDevice.getCastDeviceType() == 0;

            boolean isChromeCast = customCastDevice.getCastDeviceType() == 2;

            if (isChromeCast) {
                // Tapping the cast device that is already active does nothing. Otherwise the
                // current session is stopped before the new one starts, and the screen closes with
                // result 1 and the device name.
                if (!customCastDevice.isActive()) {
                    model.stopSession();
                    model.startSession(customCastDevice);
                    model.sendSelectedDeviceEvent("ANALYTICS_DEVICE_CHROMECAST");
                    view.finishWithResult(1, customCastDevice.getName());
                }
            } else if (isThisDevice) {
                model.stopSession();
            }
        }
    }

    @Override
    public void onCreate() {
        view.setDeviceName(model.getListeningInText(true), model.getThisDeviceText());
        model.sendScreenAnalytic();
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        // Pending model requests are cancelled on every destroy, whether or not it comes from a
        // configuration change.
        model.cancelPendingRequests();
    }

    @Override
    public void onPermissionDenied() {
        view.setupBluetoothPermissionDenied(
                model.getDefaultDeviceConnected(),
                model.getThisDeviceText());
    }

    @Override
    public void onPermissionRejected() {
        // Unlike onPermissionDenied, this records the request in the model before showing the
        // denied state.
        model.saveBluetoothPermissionRequest();
        view.setupBluetoothPermissionDenied(
                model.getDefaultDeviceConnected(),
                model.getThisDeviceText());
    }

    @Override
    public void onPermissionWasAccepted() {
        model.saveBluetoothPermissionAccepted();
    }

    @Override
    public void onResume() {
        requestConnectedDevices();
    }

    @Override
    public void requestConnectedDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if(isNativePermissionGranted()){
                configBluetooth();
            } else {
                // Without the permission, the device selector is hidden and the cast query is
                // skipped. checkBluetoothPermission then chooses between the system prompt, the
                // app's alert and the denied state.
                view.setSelectDeviceVisible(false);
                checkBluetoothPermission();
            }
        } else {
            configBluetooth();
        }
    }

    @Override
    public void sendButtonsAnalytics(String action) {
        model.sendButtonsAnalytics(action);
    }
}
