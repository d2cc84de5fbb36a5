/*
 * Runs the device picker as a passive view: onCreate builds a ConnectedDevicesPresenter over a
 * ConnectedDevicesModel and hands it this activity, and from then on the presenter fills the
 * screen through the setters below and ends it through finishWithResult. Bluetooth broadcasts are
 * received only between onResume and onPause and go to the presenter as bare action strings.
 * Bluetooth access takes two steps: the app's own PermissionDialogFragment first, then, on API 31
 * and later, the system BLUETOOTH_CONNECT prompt through BaseActivity.requestPermissionIfNeeded,
 * whose answer comes back to the listener built in requestNativePermission.
 */
package com.alrarix.activities;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.CastDevicesAdapter;
import com.alrarix.interfaces.mvp.ConnectedDevicesMVP;
import com.alrarix.models.CustomCastDevice;
import com.alrarix.mvp.models.ConnectedDevicesModel;
import com.alrarix.presenter.ConnectedDevicesPresenter;
import com.alrarix.user_data_permissions.PermissionAlertType;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.utils.PermissionUtil;

import java.util.List;

/**
 * Where the music plays: this device, a Bluetooth device or a cast device. Picking a cast device
 * connects to it and returns its name ("device_name") and the result ("connection_result") to the
 * player.
 */
public class ConnectedDevicesActivity extends BaseActivity implements ConnectedDevicesMVP.View {

    /**
     * Sent as the request code of the BLUETOOTH_CONNECT prompt;
     * BaseActivity.onRequestPermissionsResult answers the pending listener only when the result
     * carries this same code, and ignores it otherwise.
     */
    private static final int REQUEST_CODE_BLUETOOTH = 4503;

    private ConnectedDevicesMVP.Presenter presenter;
    private TextView listeningInView;
    private TextView deviceNameView;
    private ImageView deviceIconView;
    private View selectDeviceView;
    private RecyclerView deviceListView;
    private TextView warnView;

    /**
     * Only the intent's action is passed on, so the presenter learns that a connection changed but
     * not which device the intent's extras name.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.onBluetoothConnectionChange(intent.getAction());
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_devices);
        listeningInView = findViewById(R.id.connected_devices_listening_in);
        deviceNameView = findViewById(R.id.connected_devices_name);
        deviceIconView = findViewById(R.id.connected_devices_icon);
        selectDeviceView = findViewById(R.id.connected_devices_select);
        deviceListView = findViewById(R.id.connected_devices_list);
        // The layout manager is set before any adapter arrives through setDeviceList; a
        // RecyclerView without one lays out no rows.
        deviceListView.setLayoutManager(new LinearLayoutManager(this));
        warnView = findViewById(R.id.connected_devices_warn);
        // Analytics are sent before finishing; no result is set on this path, so the caller
        // receives RESULT_CANCELED.
        findViewById(R.id.connected_devices_close).setOnClickListener(v -> {
            presenter.sendButtonsAnalytics("ANALYTICS_KEY_CLOSE");
            finish();
        });

        // Created only after every view field is assigned, so any setter the presenter calls from
        // onCreate finds its view.
        presenter = new ConnectedDevicesPresenter(this, new ConnectedDevicesModel(this), this);
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        // Paired with the unregister in onPause, so the receiver is registered exactly while
        // resumed; Context.unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered, so both calls must stay in these matching callbacks.
        registerReceiver(bluetoothReceiver, filter);
        presenter.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(bluetoothReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // isChangingConfigurations lets the presenter tell a recreation, such as a rotation, from
        // the screen really closing.
        presenter.onDestroy(isChangingConfigurations());
        super.onDestroy();
    }

    @Override
    public void setDeviceName(String listeningIn, String deviceName) {
        listeningInView.setText(listeningIn);
        deviceNameView.setText(deviceName);
    }

    @Override
    public void setSelectDeviceVisible(boolean visible) {
        selectDeviceView.setVisibility(visible ? View.VISIBLE : View.GONE);
        deviceListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMobileDeviceIcon(boolean visible) {
        setDeviceIcon(visible, R.drawable.cast_device_mobile);
    }

    @Override
    public void setBluetoothDeviceIcon(boolean visible) {
        setDeviceIcon(visible, R.drawable.cast_device_bluetooth);
    }

    @Override
    public void setChromeCastDeviceIcon(boolean visible) {
        setDeviceIcon(visible, R.drawable.cast_device_chromecast_active);
    }

    /**
     * When hidden, the previous drawable is left in place and the view goes INVISIBLE rather than
     * GONE, so it still takes its space in the layout.
     */
    private void setDeviceIcon(boolean visible, int drawableRes) {
        if (visible) {
            deviceIconView.setImageResource(drawableRes);
        }
        deviceIconView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Devices can be picked only with isConnected true; otherwise the list is shown dimmed.
     */
    @Override
    public void setDeviceList(List<CustomCastDevice> castDeviceList, Boolean isConnected) {
        // A null isConnected counts as false; Boolean.TRUE.equals avoids unboxing null. When
        // disabled, the adapter gets no click handler and the list is drawn at half opacity.
        boolean enabled = Boolean.TRUE.equals(isConnected);
        deviceListView.setAdapter(new CastDevicesAdapter(castDeviceList, enabled ? presenter::onCastDeviceClick : null));
        deviceListView.setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void requestBluetoothPermission() {
        // No dialog is committed while ActivityUtils reports the activity as dying.
        if (ActivityUtils.isDying(this)) {
            return;
        }
        PermissionDialogFragment dialog = PermissionDialogFragment.Companion.newInstance(PermissionAlertType.BLUETOOTH);
        dialog.setListener(this);
        // Not cancelable, so the dialog closes only through accept or reject, and the presenter
        // always hears one of them.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), PermissionDialogFragment.getTAG());
    }

    @Override
    public void onAcceptClick(@NonNull DialogFragment dialog) {
        dialog.dismiss();
        // The presenter is told of the acceptance before the system prompt is requested.
        presenter.onPermissionWasAccepted();
        requestNativePermission();
    }

    @Override
    public void onRejectClick(@NonNull DialogFragment dialog) {
        dialog.dismiss();
        presenter.onPermissionRejected();
    }

    @Override
    public void requestNativePermission() {
        // Below API 31 BLUETOOTH_CONNECT is not a runtime permission, so the connected devices are
        // requested at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            presenter.requestConnectedDevices();
            return;
        }
        // If the permission is already granted, onPermissionGranted runs at once, before this
        // method returns; otherwise the listener waits for the system prompt's answer. Denied and
        // denied-forever both reach presenter.onPermissionDenied, so the presenter does not tell
        // them apart.
        requestPermissionIfNeeded(new PermissionUtil.PermissionListener() {
            @Override
            public String getPermission() {
                return Manifest.permission.BLUETOOTH_CONNECT;
            }

            @Override
            public int getRequestCode() {
                return REQUEST_CODE_BLUETOOTH;
            }

            @Override
            public void onPermissionGranted() {
                presenter.requestConnectedDevices();
            }

            @Override
            public void onPermissionDenied() {
                presenter.onPermissionDenied();
            }

            @Override
            public void onPermissionDeniedForever() {
                presenter.onPermissionDenied();
            }
        }, null);
    }

    @Override
    public void setupBluetoothPermissionDenied(String title, String message) {
        // The denial reuses the two device-name lines for its title and message and shows the
        // phone icon.
        setDeviceName(title, message);
        setMobileDeviceIcon(true);
    }

    @Override
    public void showWarnMessage(String message) {
        warnView.setText(message);
        warnView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishWithResult(int resultCode, String deviceName) {
        Intent data = new Intent();
        data.putExtra("connection_result", resultCode);
        data.putExtra("device_name", deviceName);
        // The activity result is always RESULT_OK; the real connection outcome travels in the
        // "connection_result" extra, so callers must read the extra rather than the result code.
        setResult(RESULT_OK, data);
        finish();
    }
}
