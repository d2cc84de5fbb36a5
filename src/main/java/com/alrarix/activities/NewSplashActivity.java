/*
 * Launcher activity whose start-up is driven by NewSplashPresenter: onCreate builds the presenter
 * over a NewSplashModel made from the launch extras, then, on a first creation only, asks Firebase
 * Dynamic Links about the launch intent and hands either answer to the presenter. From there the
 * presenter calls back into the view methods here, which show a dialog, the country chooser or the
 * consent panel, or leave for another screen. The choices made in those views return to the
 * presenter through onCountryChosen, continueAfterGrantPermissions and the dialog callbacks it
 * passed in. The consent panel is the one piece of view state the methods share, hidden or shown
 * as the steps move on.
 */
package com.alrarix.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.fragments.CountryChooserFragment;
import com.alrarix.fragments.RestrictedAppDialogFragment;
import com.alrarix.interfaces.mvp.NewSplashMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.NewSplashModel;
import com.alrarix.presenter.NewSplashPresenter;
import com.alrarix.user_data_permissions.PermissionAdapter;
import com.alrarix.user_data_permissions.PermissionAlertType;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.alrarix.user_data_permissions.PermissionRow;
import com.alrarix.utils.activity.ActivityUtils;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.draralor.imk.R;
import com.draralor.imk.activities.CountryChosenCallback;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.services.Connectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher. It shows the splash while NewSplashPresenter runs the start-up steps, and is the
 * view those steps stop on: the country chooser, the user data consent, the update, device and
 * error dialogs, and the screen the start ends on (landing, home, offline mode, artist choice).
 * Its dialogs use the app's own texts, since the APA document may not be there yet.
 */
public class NewSplashActivity extends BaseActivity implements NewSplashMVP.View, CountryChosenCallback,
        PermissionDialogFragment.RejectDialogListener {

    /**
     * Tag for the device specs written to the log by showDeviceSpecs.
     */
    private static final String TAG = NewSplashActivity.class.getSimpleName();
    /**
     * Request code sent with the notification permission request in isNotificationGranted.
     */
    private static final int REQUEST_CODE_NOTIFICATIONS = 4502;
    /**
     * onActivityResult opens home whenever a result with this code comes back, whatever its result
     * code or data.
     */
    private static final int REQUEST_CODE_ARTIST_TOP = 3030;

    /**
     * Built once in onCreate; every view callback that needs the start-up to go on forwards to it.
     */
    private NewSplashMVP.Presenter presenter;
    /**
     * The consent panel over the splash; hidden by openCountryChooser and by acceptance, shown
     * only by showUserDataPermissionView.
     */
    private View consentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash);
        // Looked up before the presenter is built, so it is set by the time any view callback that
        // toggles it runs.
        consentView = findViewById(R.id.splash_consent);

        // The model gets the launch extras, which are null for a start with no extras.
        presenter = new NewSplashPresenter(this, new NewSplashModel(this, getIntent().getExtras()));

        // A rotation does not recreate the splash (the manifest's configChanges), so its dialogs,
        // consent and steps stay; the start-up steps run once.
        if (savedInstanceState == null) {
            readDynamicLink();
        }
    }

    /**
     * The steps start once the dynamic link lookup answers either way. Without a configured
     * Firebase app there is no lookup, and the launch data stands for the link.
     */
    private void readDynamicLink() {
        try {
            // The listeners are registered with this activity, so the Tasks API drops them when
            // the activity stops and no answer reaches a stopped splash.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, presenter::onDynamicLinkSuccess)
                    .addOnFailureListener(this, presenter::onDynamicLinkFailure);
        } catch (IllegalStateException e) {
            // Taking the failure path right away gives the presenter the same call as a lookup
            // that failed, so the steps still start.
            presenter.onDynamicLinkFailure(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ARTIST_TOP) {
            openHome();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Nullable
    @Override
    public Uri getData() {
        // Null for a plain launcher start; set when the app was opened from a link.
        return getIntent().getData();
    }

    @Override
    public void openLanding(String landing) {
        // The country is the stored one, which the start-up steps set.
        startActivity(new Intent(this, NewLandingActivity.class));
        // Finishing keeps the splash out of the back stack, so back from the landing does not
        // return to it.
        finish();
    }

    @Override
    public void openHome() {
        Connectivity.goResponsiveUIActivity(this);
    }

    @Override
    public void redirectOfflineManual() {
        Connectivity.goManualOffline(this);
    }

    @Override
    public void redirectOfflineMode() {
        Connectivity._goOfflineMode(this, false);
    }

    @Override
    public void openURL(String url) {
        // Goes through startView, so a URL that no app can open is only logged.
        startView(Uri.parse(url));
    }

    /**
     * A link of another site is handed to whatever app opens it.
     */
    @Override
    public void openNonCmDeeplink() {
        // Both calls read the same launch intent, so the URI checked is the URI opened.
        if (getData() != null) {
            startView(getData());
        }
    }

    private void startView(Uri uri) {
        try {
            // Any exception, such as no app handling the URI, is logged and the splash stays where
            // it is.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            GeneralLog.logException(e);
        }
    }

    @Override
    public void launchPlayStoreIntent(String storeUrl) {
        startView(Uri.parse(storeUrl));
        // The splash finishes even when startView could not open the store, since its failure is
        // swallowed.
        finish();
    }

    @Override
    public void turnDownApplication() {
        // finishAffinity closes this activity together with those below it in the task that share
        // its affinity.
        finishAffinity();
    }

    /**
     * Asks for the notification permission where the system needs it; the start does not wait
     * for the answer.
     */
    @Override
    public void isNotificationGranted() {
        // The notification permission is a runtime permission only from API 33; below that, or
        // when already granted, nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATIONS);
        }
    }

    @Override
    public void showArtistTopScreen() {
        ActivityUtils.showRecommendationArtist(this, "splash");
    }

    /**
     * A free user needs a connection to start; the connection dialog tells so and closes the app.
     */
    @Override
    public void showRedirectFreeUser() {
        // showErrorConnectionDialog is inherited from the base activity.
        showErrorConnectionDialog();
    }

    @Override
    public void openCountryChooser() {
        // Hidden so the consent panel does not cover the chooser placed in splash_content.
        consentView.setVisibility(View.GONE);
        // commitAllowingStateLoss lets the chooser open even when the presenter calls after the
        // state was saved, where commit() would throw; the chooser may then be missing after a
        // restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.splash_content, CountryChooserFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void onCountryChosen(CountryItem countryItem) {
        // Null when the chooser was already removed, as on a repeated callback; then only the
        // presenter is told.
        Fragment chooser = getSupportFragmentManager().findFragmentById(R.id.splash_content);
        if (chooser != null) {
            getSupportFragmentManager().beginTransaction().remove(chooser).commitAllowingStateLoss();
        }
        // The chooser is removed before the presenter goes on, so the next step does not open
        // beneath it.
        presenter.onCountryChosen(countryItem);
    }

    @Override
    public void showDeviceSpecs() {
        // Gives one line such as "MAKER MODEL, Android 14 (SDK 34), 420 dpi", logged and shown as
        // a long toast.
        String specs = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + "), " + getResources().getDisplayMetrics().densityDpi + " dpi";
        GeneralLog.d(TAG, specs);
        Toast.makeText(this, specs, Toast.LENGTH_LONG).show();
    }

    /**
     * The consent screen lists the data the app asks for; accepting records the consent and goes
     * on, rejecting asks once more before closing the app.
     */
    @Override
    public void showUserDataPermissionView() {
        // All texts on the panel are APA metadata keys looked up here, so the metadata has to be
        // loaded before this step.
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        List<PermissionRow> rows = new ArrayList<>();
        // Three fixed rows, in this order: location, Bluetooth, address.
        rows.add(permissionRow(metadata, "udp_location_title", "udp_location_description"));
        rows.add(permissionRow(metadata, "udp_bluetooth_title", "udp_bluetooth_description"));
        rows.add(permissionRow(metadata, "udp_address_title", "udp_address_description"));

        RecyclerView list = findViewById(R.id.splash_consent_list);
        // A new layout manager and adapter are set on each call, so showing the panel again
        // replaces the rows instead of adding to them.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PermissionAdapter(rows));

        Button accept = findViewById(R.id.splash_consent_accept);
        accept.setText(metadata.getString("udp_alert_grant_permission"));
        accept.setOnClickListener(v -> acceptUserData());
        Button reject = findViewById(R.id.splash_consent_reject);
        reject.setText(metadata.getString("udp_alert_deny_permission"));
        reject.setOnClickListener(v -> {
            // The reject dialog covers all the rows at once; because it cannot be cancelled, only
            // its accept and reject buttons answer, through onAcceptClick and onRejectClick.
            PermissionDialogFragment dialog = PermissionDialogFragment.Companion.newInstance(PermissionAlertType.ALL);
            dialog.setListener(this);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), PermissionDialogFragment.getTAG());
        });
        // Made visible only after the list and buttons are filled.
        consentView.setVisibility(View.VISIBLE);
    }

    private PermissionRow permissionRow(ApaMetadata metadata, String titleKey, String descriptionKey) {
        // Each row's icon is a plain block of the permission icon color.
        return new PermissionRow(metadata.getString(titleKey), metadata.getString(descriptionKey),
                new ColorDrawable(ContextCompat.getColor(this, R.color.ui_a_permission_icon)));
    }

    private void acceptUserData() {
        // The consent is saved before the panel hides and the presenter continues, so the next
        // steps already find it stored.
        PersistentDataDiskUtility.getInstance().saveUserAcceptDataPermission(this);
        consentView.setVisibility(View.GONE);
        presenter.continueAfterGrantPermissions();
    }

    @Override
    public void onAcceptClick(@NonNull DialogFragment dialog) {
        // The reject dialog's accept takes the same path as the panel's accept button.
        dialog.dismiss();
        acceptUserData();
    }

    @Override
    public void onRejectClick(@NonNull DialogFragment dialog) {
        dialog.dismiss();
        // Rejecting in the second dialog closes the whole app.
        turnDownApplication();
    }

    @Override
    public void showError(String message, DialogInterface.OnDismissListener listener) {
        // When ActivityUtils.isDying reports the activity going away, no dialog is shown and the
        // dismiss listener never runs.
        if (!ActivityUtils.isDying(this)) {
            DialogCustom.simpleDialog(this, message, listener);
        }
    }

    @Override
    public void showInvalidDevice() {
        // With no negative text the dialog has one button, and it closes the app.
        showAlert(getString(R.string.splash_invalid_device), getString(R.string.splash_exit),
                (dialog, which) -> turnDownApplication(), null, null);
    }

    @Override
    public void showRootedDevice(DialogInterface.OnClickListener allowHandler, DialogInterface.OnClickListener exitHandler) {
        // Both handlers come from the presenter, which decides what continuing or exiting means.
        showAlert(getString(R.string.splash_rooted_device), getString(R.string.splash_continue), allowHandler,
                getString(R.string.splash_exit), exitHandler);
    }

    @Override
    public void showApaError(Throwable error, DialogCustom.CallbackDialog refreshCallback, DialogCustom.CallbackDialogCancel cancelDialog) {
        // The error is logged before the dialog; retry calls refreshCallback.onAccept and exit
        // calls cancelDialog.onCancel.
        GeneralLog.e(error);
        showAlert(getString(R.string.splash_apa_error), getString(R.string.splash_retry),
                (dialog, which) -> refreshCallback.onAccept(), getString(R.string.splash_exit),
                (dialog, which) -> cancelDialog.onCancel());
    }

    @Override
    public void showRetryDialog(DialogCustom.CallbackConnection tryAgainCallback, DialogCustom.CallbackDialogCancel cancelCallback) {
        showAlert(getString(R.string.splash_connection_error), getString(R.string.splash_retry),
                (dialog, which) -> tryAgainCallback.onRetrying(), getString(R.string.splash_exit),
                (dialog, which) -> cancelCallback.onCancel());
    }

    @Override
    public void showUpgradeDialog(String message, String acceptTxt, String cancelTxt,
                                  DialogInterface.OnClickListener onClickListenerAccept,
                                  DialogInterface.OnClickListener onClickListenerIgnore) {
        // A null or empty cancelTxt leaves the dialog with only the accept button.
        showAlert(message, acceptTxt, onClickListenerAccept, cancelTxt, onClickListenerIgnore);
    }

    @Override
    public void showRestrictionAppAlert() {
        RestrictedAppDialogFragment dialog = new RestrictedAppDialogFragment();
        // The dialog's button closes the app, the same as turnDownApplication.
        dialog.setButtonListener(this::turnDownApplication);
        dialog.show(getSupportFragmentManager(), RestrictedAppDialogFragment.TAG);
    }

    /**
     * A dialog that only its buttons close. Without a negative text it has one button.
     */
    private void showAlert(String message, String positiveText, DialogInterface.OnClickListener positive,
                           @Nullable String negativeText, @Nullable DialogInterface.OnClickListener negative) {
        // Returning here means neither button handler ever runs, so the step waiting on it does
        // not resume.
        if (ActivityUtils.isDying(this)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.UiA_SplashAlert)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positive);
        // TextUtils.isEmpty treats null and "" alike, both giving a single-button dialog.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negative);
        }
        builder.show();
    }
}
