package com.alrarix.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrarix.utils.UserUtils;
import com.alrarix.utils.activity.ActivityUtils;
import com.alrarix.utils.player.DMCAUtils;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.customviews.dialogs.CustomProgressDialog;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.utils.Util;

/**
 * Base of the app's dialogs. It gives them the default behaviour of the BaseMVP view: a loading
 * dialog, alerts, share and navigation of the main container to detail screens.
 */
public abstract class AbstractDialogFragment extends DialogFragment implements BaseFragmentView {

    private Dialog mLoadingDialog;

    public AbstractDialogFragment() {
    }

    /**
     * The window spans the screen's width, as tall as its content (a window here gets no minimum
     * width); a dialog that sizes its window on resume keeps its own size.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroy() {
        hideLoadingImmediately();
        super.onDestroy();
    }

    /**
     * "Aceptar" of the incomplete-data dialog (request code 1) opens the complete-data form, as the
     * main container's profile icon does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ActivityUtils.showCompleteData(getActivity(), "ANALYTICS_KEY_ORIGIN_HOME", "ANALYTICS_KEY_METHOD_MOBILE");
        }
    }

    @Override
    @Nullable
    public ResponsiveUIActivity getUiCallback() {
        return getActivity() instanceof ResponsiveUIActivity ? (ResponsiveUIActivity) getActivity() : null;
    }

    @Override
    public void showDialog(DialogFragment dialog, String tag) {
        if (getFragmentManager() != null) {
            dialog.setTargetFragment(getTargetFragment() != null ? getTargetFragment() : this, getTargetRequestCode());
            dialog.show(getFragmentManager(), tag);
        }
    }

    // BaseMVP.View

    @Override
    public void showLoading() {
        // The progress dialog is created once and reused by later calls.
        if (mLoadingDialog == null && getActivity() != null) {
            mLoadingDialog = CustomProgressDialog.newInstance(getActivity());
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingImmediately() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void setTitle(@Nullable String title) {
        if (getDialog() != null) {
            getDialog().setTitle(title);
        }
    }

    @Override
    public void openToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showRetryDialog(DialogCustom.CallbackConnection callback, DialogCustom.CallbackDialogCancel callbackCancel) {
        if (getActivity() != null) {
            DialogCustom.getErrorConnectionDialog(getActivity(), callback, callbackCancel).show();
        }
    }

    /**
     * The dialog answers the screen under this one, as showDialog does: a sheet closes in the same
     * tap that shows it.
     */
    @Override
    public void showIncompleteDataDialog(String message) {
        UserUtils.showIncompleteDataDialog(getTargetFragment() != null ? getTargetFragment() : this, message);
    }

    @Override
    public void showPlayOnlyShuffleAlert() {
        if (getActivity() != null) {
            DMCAUtils.showOnlyShufflePlayingNEDialog(getActivity());
        }
    }

    @Override
    public void goBackNavigation() {
        dismissAllowingStateLoss();
    }

    @Override
    public void showBackNavigation(boolean show) {
        ResponsiveUIActivity uiCallback = getUiCallback();
        if (uiCallback != null) {
            uiCallback.showBackNavigation(show);
        }
    }

    @Override
    public void hideKeyboard() {
        if (getActivity() != null) {
            Util.hideKeyboard(getActivity());
        }
    }

    @Override
    public void showSimpleAlert(String message) {
        if (getActivity() != null) {
            DialogCustom.simpleDialog(getActivity(), message, null);
        }
    }
}
