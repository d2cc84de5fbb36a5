/*
 * Shows a dialog about background restriction with a shortcut to this app's system details page.
 * setRetainInstance keeps the instance across configuration changes, and onResume pins the window
 * near the bottom with a tablet-specific width. onViewCreated logs a display event and wires the
 * two buttons, each of which logs its click. Cancel only dismisses the dialog, while
 * go-to-settings starts the settings screen and then dismisses.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.AnalyticsManager;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.TextViewFunctions;

public class BackgroundRestrictedDialogFragment extends AbstractDialogFragment {

    public static final String TAG = BackgroundRestrictedDialogFragment.class.getName();
    private TextView btnCancel;

    private TextView btnGoToSettings;

    /**
     * Opens the app detail settings
     *
     * @param context
     */
    private void openSettings(@NonNull final Context context) {
        // The intent targets the details page for this app's package URI. FLAG_ACTIVITY_NEW_TASK
        // lets it start from a non-activity context. Any exception, such as no activity handling
        // the intent, is logged, and the dialog closes in every case.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            GeneralLog.logException(e);
        }
        dismiss();
    }

    /**
     * Sends event to analytics
     *
     * @param action
     * @param label
     */
    private void sendAnalytics(@NonNull final String action, @NonNull final String label) {
        // Every event uses the same fixed category, and only the action and label vary.
        AnalyticsManager.getInstance(getActivity()).sendEvent(
            "ANALYTICS_KEY_TAG_CATEGORY_BACKGROUND_RESTRICTION",
            action,
            label);
    }

    /**
     * Sets TextView's typefaces
     */
    private void setFonts() {
        TextViewFunctions.setRobotoTypeface(getContext(), btnCancel, "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), btnGoToSettings, "-Bold.ttf");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, but its view is rebuilt each time.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.background_restricted_dialog, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists only once the dialog is showing, so sizing happens here. On tablets
        // the width is a fixed dimension and elsewhere it is full width, anchored bottom-center.
        // Outside touches do not cancel it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            int width = MyApplication.isTablet() ? (int) getResources()
                .getDimension(R.dimen.imu_normalSize_400dp) : ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sent every time the view is created, so a rotation that rebuilds the view logs it again.
        sendAnalytics("ANALYTICS_ACTION_ALERT", "ANALYTICS_LABEL_ALERT");

        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> {
            sendAnalytics("ANALYTICS_KEY_TAG_ACTION_CLICK", "ANALYTICS_KEY_LABEL_CANCEL");
            dismiss();
        });

        btnGoToSettings = view.findViewById(R.id.btn_go_to_settings);
        btnGoToSettings.setOnClickListener(v -> {
            sendAnalytics("ANALYTICS_KEY_TAG_ACTION_CLICK", "ANALYTICS_LABEL_GO_TO_SETTINGS");
            openSettings(view.getContext());
        });

        // Runs after both button fields are found, because it styles them.
        setFonts();
    }
}
