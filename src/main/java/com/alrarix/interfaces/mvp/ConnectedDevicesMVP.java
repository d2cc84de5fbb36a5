/*
 * Defines choosing an output device among this phone, Bluetooth devices and cast devices. The
 * model lists the available cast devices and connected Bluetooth devices through callbacks and
 * starts or stops a cast session. The view shows the current device name, its icon and the device
 * list. Bluetooth permission state is kept by the model as a last-request timestamp alongside
 * accepted and denied flags.
 */
package com.alrarix.interfaces.mvp;

import android.bluetooth.BluetoothDevice;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.CustomCastDevice;
import com.alrarix.user_data_permissions.PermissionDialogFragment;

import java.util.List;

public interface ConnectedDevicesMVP {

    /**
     * The view also acts as the listener for reject events from the permission dialog.
     */
    interface View extends PermissionDialogFragment.RejectDialogListener {
        void setDeviceName(String deviceName, String listeningInString);
        void setSelectDeviceVisible(boolean visible);
        void setMobileDeviceIcon(boolean visible);
        void setBluetoothDeviceIcon(boolean visible);
        void setChromeCastDeviceIcon(boolean visible);
        /**
         * isConnected is a boxed Boolean, so it can be null and must be checked before it is
         * unboxed.
         */
        void setDeviceList(List<CustomCastDevice> castDeviceList, final Boolean isConnected);
        void requestBluetoothPermission();
        void setupBluetoothPermissionDenied(String title, String message);
        void requestNativePermission();
        void showWarnMessage(final String message);
        /**
         * Hands a result code and the chosen device name back to the caller.
         */
        void finishWithResult(int resultCode, String deviceName);
    }

    interface Presenter {
        void onCreate();
        void requestConnectedDevices();
        void onCastDeviceClick(CustomCastDevice customCastDevice);
        void onResume();
        void onBluetoothConnectionChange(String action);
        void sendButtonsAnalytics(String buttonName);
        void onDestroy(boolean isChangingConfigurations);
        void onPermissionWasAccepted();
        void onPermissionDenied();
        void onPermissionRejected();
    }

    interface Model extends BaseMVP.Model {
        long getLastTimestampBluetoothPermissionRequested();
        String getListeningInText(boolean isConnected);
        int getTimeToRequestBluetoothPermission();
        String getDefaultDeviceConnected();
        String getThisDeviceText();
        void sendSelectedDeviceEvent(String device);
        void sendScreenAnalytic();
        void requestAvailableCastDevices(GenericCallback<List<CustomCastDevice>> onSuccess);
        void startSession(CustomCastDevice customCastDevice);
        void sendAnalytics(String screenName);
        void sendButtonsAnalytics(String buttonName);
        void requestConnectedBluetoothDevices(GenericCallback<List<BluetoothDevice>> onDeviceListChange);

        void saveBluetoothPermissionRequest();
        void stopSession();
        boolean wasBluetoothPermissionDenied();
        void saveBluetoothPermissionAccepted();
        boolean wasBluetoothPermissionAccepted();
        boolean isEnableCast();
    }

}
