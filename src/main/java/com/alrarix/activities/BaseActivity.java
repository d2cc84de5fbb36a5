package com.alrarix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.components.CustomWazeBanner;
import com.alrarix.dialogs.ErrorConnectionDialog;
import com.alrarix.dialogs.ReconnectionDialog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.upgrade.interfaces.InAppUpdateListener;
import com.alrarix.upsell.model.vo.UpsellExtra;
import com.alrarix.utils.WazeUtils;
import com.alrarix.utils.activity.ActivityUtils;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.dialogs.CustomProgressDialog;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.EventDialog;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.PermissionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Base of the app's activities. It keeps the application told which activity is in front, shows
 * the connection dialogs the network monitor asks for (at once when this activity is in front, or
 * on the next resume), and offers its subclasses and their fragments a loader, the upsell, the
 * APA fetch with retry, the in-app update flow and runtime permission requests.
 * It is a Hilt entry point so that the screens its subclasses host may be Hilt fragments.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class BaseActivity extends Hilt_BaseActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    public static final int REQUEST_CODE_IN_APP_UPDATE = 4501;

    protected Context mContext;
    protected Activity activity;
    /**
     * The screen shown in the content frame, when the subclass keeps track of it.
     */
    protected Fragment mCurrentFragment;

    private CustomProgressDialog loadingDialog;
    private Dialog errorConnectionDialog;
    private Dialog reconnectionDialog;
    @Nullable
    private InAppUpdateListener inAppUpdateListener;
    @Nullable
    private PermissionUtil.PermissionListener permissionListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activity = this;
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.activityResumed(this);
        // Prompts the monitor left for a moment when no activity was in front.
        if (MyApplication.showConnectionErrorDialogOnResume) {
            MyApplication.showConnectionErrorDialogOnResume = false;
            showErrorConnectionDialog();
        } else if (MyApplication.showReconnectDialogOnResume) {
            MyApplication.showReconnectDialogOnResume = false;
            showReconnectionDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }

    @Override
    public void onDestroy() {
        hideLoading();
        dismiss(errorConnectionDialog);
        dismiss(reconnectionDialog);
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IN_APP_UPDATE && inAppUpdateListener != null) {
            InAppUpdateListener listener = inAppUpdateListener;
            inAppUpdateListener = null;
            listener.nextFlow(resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener == null || permissionListener.getRequestCode() != requestCode) {
            return;
        }
        PermissionUtil.PermissionListener listener = permissionListener;
        permissionListener = null;
        if (PermissionUtil.verifyPermissions(grantResults)) {
            listener.onPermissionGranted();
        } else if (listener.getPermission() != null
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, listener.getPermission())) {
            // No rationale may be shown any more: the user chose "don't ask again".
            listener.onPermissionDeniedForever();
        } else {
            listener.onPermissionDenied();
        }
    }

    /**
     * The monitor's connection dialogs; only the activity in front shows them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDialog event) {
        if (MyApplication.currentActivity() != this) {
            return;
        }
        if (EventDialog.Type.ERROR.equals(event.getType())) {
            if (event.isHasToShow()) {
                showErrorConnectionDialog();
            } else {
                dismiss(errorConnectionDialog);
            }
        } else if (EventDialog.Type.RECONNECTION.equals(event.getType())) {
            if (event.isHasToShow()) {
                showReconnectionDialog();
            } else {
                dismiss(reconnectionDialog);
            }
        }
    }

    @Nullable
    public Fragment getCurrentFragment() {
        if (mCurrentFragment != null) {
            return mCurrentFragment;
        }
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public boolean isOffline() {
        return Connectivity.isOfflineMode(this);
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void showLoading() {
        if (ActivityUtils.isDying(this)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.newInstance(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        dismiss(loadingDialog);
    }

    public void showErrorConnectionDialog() {
        if (ActivityUtils.isDying(this) || (errorConnectionDialog != null && errorConnectionDialog.isShowing())) {
            return;
        }
        errorConnectionDialog = new ErrorConnectionDialog(this);
        errorConnectionDialog.show();
    }

    private void showReconnectionDialog() {
        if (ActivityUtils.isDying(this) || (reconnectionDialog != null && reconnectionDialog.isShowing())) {
            return;
        }
        reconnectionDialog = new ReconnectionDialog(this);
        reconnectionDialog.show();
    }

    private void dismiss(@Nullable Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows or hides the navigation-app banner of the layout, if it has one, after the connection
     * to the navigation app.
     */
    public void setupWazeBanner() {
        CustomWazeBanner wazeBanner = findViewById(R.id.waze_banner);
        if (wazeBanner != null) {
            boolean connected = WazeUtils.isWazeConnected();
            wazeBanner.setWazeConnected(connected, connected);
        }
    }

    public void openUpsell(@Nullable String action, @Nullable String metricAnalytics) {
        openUpsell(action, metricAnalytics, null, null);
    }

    public void openUpsell(@Nullable String action, @Nullable String metricAnalytics, @Nullable String eventAssignment) {
        openUpsell(action, metricAnalytics, eventAssignment, null);
    }

    /**
     * Opens what an alert or ticker action points at: a web address in the browser, otherwise the
     * upsell, on the plan whose id the action carries, if it carries one. The analytics key and
     * the event assignment travel to the upsell as its UpsellExtra. onOpened runs once it is open.
     */
    public void openUpsell(@Nullable String action, @Nullable String metricAnalytics, @Nullable String eventAssignment,
                           @Nullable Runnable onOpened) {
        if (!TextUtils.isEmpty(action) && URLUtil.isNetworkUrl(action)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
            } catch (Exception e) {
                GeneralLog.logException(e);
                return;
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(UpsellExtra.ID, new UpsellExtra(metricAnalytics, eventAssignment));
            if (!TextUtils.isEmpty(action) && TextUtils.isDigitsOnly(action)) {
                bundle.putInt("upsellType", Integer.parseInt(action));
            }
            NavigationTransactionManager.showFPUpSellerActivity(this, bundle, this);
        }
        if (onOpened != null) {
            onOpened.run();
        }
    }

    /**
     * Fetches the APA document of the country. On success the listener continues the flow; on
     * failure a retry dialog offers to fetch again, and its cancel goes to cancelCallback, or ends
     * this screen when there is none.
     */
    public void requestApa(@NonNull String countryCode, @Nullable DialogCustom.CallbackDialogCancel cancelCallback,
                           @NonNull ApaManager.ApaListener apaListener) {
        showLoading();
        ApaManager.getInstance().fetch(this, countryCode, response -> {
            hideLoading();
            apaListener.onSuccess();
        }, error -> {
            GeneralLog.e(error);
            hideLoading();
            if (ActivityUtils.isDying(this)) {
                return;
            }
            DialogCustom.getErrorConnectionDialog(this,
                    () -> requestApa(countryCode, cancelCallback, apaListener),
                    () -> {
                        if (cancelCallback != null) {
                            cancelCallback.onCancel();
                        } else {
                            finish();
                        }
                    }).show();
        });
    }

    /**
     * Starts the store's in-app update flow, immediate when the update is forced. The listener
     * gets the flow's result code, or RESULT_CANCELED when the flow cannot start.
     */
    public void requestInAppUpdate(@NonNull AppUpdateInfo appUpdateInfo, @NonNull InAppUpdateListener listener, boolean isForcedUpdate) {
        inAppUpdateListener = listener;
        try {
            AppUpdateManagerFactory.create(this).startUpdateFlowForResult(appUpdateInfo,
                    isForcedUpdate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE,
                    this, REQUEST_CODE_IN_APP_UPDATE);
        } catch (IntentSender.SendIntentException | RuntimeException e) {
            GeneralLog.e(TAG, e);
            inAppUpdateListener = null;
            listener.nextFlow(RESULT_CANCELED);
        }
    }

    /**
     * Grants at once what is already granted. Otherwise requestedListener hears that the system
     * prompt is shown, and the listener gets its answer.
     */
    public void requestPermissionIfNeeded(@NonNull PermissionUtil.PermissionListener listener,
                                          @Nullable PermissionUtil.PermissionRequestedListener requestedListener) {
        String permission = listener.getPermission();
        if (permission == null
                || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted();
            return;
        }
        permissionListener = listener;
        if (requestedListener != null) {
            requestedListener.onPermissionRequested();
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, listener.getRequestCode());
    }
}
