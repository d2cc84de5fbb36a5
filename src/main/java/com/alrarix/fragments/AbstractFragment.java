package com.alrarix.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.common.view.ShareIntent;
import com.alrarix.interfaces.ProfileMenuCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.TrackVO;
import com.alrarix.models.interfaces.ShareInfo;
import com.alrarix.repository.LogoutRepository;
import com.alrarix.utils.UserUtils;
import com.alrarix.utils.activity.ActivityUtils;
import com.alrarix.utils.player.DMCAUtils;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.customviews.dialogs.CustomProgressDialog;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.PromotionsUtils;
import com.draralor.imk.utils.Util;
import com.fenrofen.presentation.fragments.navigation.RootNavigation;

/**
 * Base of the app's screens. It keeps the host callbacks (the main container as uiCallback, the
 * profile menu host as profileMenuCallback), the APA metadata, the managers, a loading dialog and
 * the default behaviour of the BaseMVP view: dialogs, alerts and navigation to detail screens.
 */
public abstract class AbstractFragment extends Fragment implements BaseFragmentView {

    public View rootView;
    public Context context;
    public Activity activity;
    public ResponsiveUIActivity uiCallback;
    public ProfileMenuCallback profileMenuCallback;
    public ApaManager mApaManager;
    public ApaMetadata mData;
    public AnalyticsManager mAnalyticsManager;
    public ImageManager mImageManager;
    private Dialog mLoadingDialog;

    public AbstractFragment() {
    }

    /**
     * Without an item animator, list refreshes redraw the rows without change animations.
     */
    public static void removeRecyclerItemAnimator(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        // The host decides which callback a screen gets: the main container or the profile menu.
        if (activity instanceof ResponsiveUIActivity) {
            uiCallback = (ResponsiveUIActivity) activity;
        }
        if (activity instanceof ProfileMenuCallback) {
            profileMenuCallback = (ProfileMenuCallback) activity;
        }
        mApaManager = ApaManager.getInstance();
        mData = mApaManager != null ? mApaManager.getMetadata() : null;
        mAnalyticsManager = AnalyticsManager.getInstance(context);
        mImageManager = ImageManager.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) {
            uiCallback.showAd(needsToRequestAd());
            uiCallback.showToolbar(true); // a screen that draws its own bar (the artist page) hides it again after this
        }
    }

    /** A screen replaced by the next one (kept on the back stack) takes its loader away with it. */
    @Override
    public void onDestroyView() {
        hideLoadingImmediately();
        super.onDestroyView();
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
    public void onDetach() {
        super.onDetach();
        uiCallback = null;
        profileMenuCallback = null;
    }

    /**
     * Whether the main container shows its banner while this screen is on top.
     */
    public boolean needsToRequestAd() {
        return true;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The view, or the inflated root while the view is not yet handed to the fragment.
     */
    public View shouldGetView() {
        return getView() != null ? getView() : rootView;
    }

    /**
     * The host activity, or the one kept from onAttach once the fragment is detached.
     */
    public Activity shouldGetActivity() {
        return getActivity() != null ? getActivity() : activity;
    }

    public boolean isLandScape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isOffline() {
        return Connectivity.isOfflineMode(context != null ? context : getContext());
    }

    /**
     * Shows the dialog of the given class under the tag. Returns null when nothing was shown: the
     * fragment is not attached, its state is saved, or a dialog with the tag is already there.
     */
    @Nullable
    public <T extends DialogFragment> T showDialogFragment(String tag, Class<T> dialogClass) {
        if (!isAdded() || isStateSaved()) {
            return null;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(tag) != null) {
            return null;
        }
        try {
            T dialog = dialogClass.newInstance();
            dialog.show(fragmentManager, tag);
            return dialog;
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            GeneralLog.e(e);
            return null;
        }
    }

    public void navigateTo(@NonNull RootNavigation navigation) {
        if (uiCallback != null) {
            uiCallback.navigateTo(navigation);
        }
    }

    public void navigateTo(@NonNull RootNavigation navigation, Bundle bundle) {
        if (uiCallback != null) {
            uiCallback.navigateTo(navigation, bundle);
        }
    }

    /**
     * Opens the share dialog for the item. The type tells which kind of content is shared (0 a
     * track, 21 a radio, 25 a DJ).
     */
    public void openAlertShare(int type, ShareInfo shareInfo) {
        GeneralLog.d("AbstractFragment", "openAlertShare " + type);
        if (getFragmentManager() != null && shareInfo != null) {
            ShareIntent.getInstance().prepareShare(getFragmentManager(), shareInfo);
        }
    }

    /**
     * Logs the user out; the loading dialog shown by the caller is hidden once it is done.
     */
    public void logout(FragmentActivity fragmentActivity) {
        new LogoutRepository(fragmentActivity).logout(fragmentActivity, this::hideLoadingImmediately);
    }

    @Override
    @Nullable
    public ResponsiveUIActivity getUiCallback() {
        return uiCallback;
    }

    @Override
    public void showDialog(DialogFragment dialog, String tag) {
        if (getFragmentManager() != null) {
            dialog.setTargetFragment(this, 0);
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
        if (uiCallback != null) {
            uiCallback.setToolbarTitle(title);
        } else if (profileMenuCallback != null) {
            profileMenuCallback.showToolbarTitle(title);
        }
    }

    @Override
    public void openToast(String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void startNewLanding() {
        if (activity != null) {
            PromotionsUtils.startNewLanding(activity);
        }
    }

    @Override
    public void showRetryDialog(DialogCustom.CallbackConnection callback, DialogCustom.CallbackDialogCancel callbackCancel) {
        if (getActivity() != null) {
            DialogCustom.getErrorConnectionDialog(getActivity(), callback, callbackCancel).show();
        }
    }

    /**
     * Retry dialog for views whose presenters hand over the error too; the error is logged.
     */
    public void showRetryDialog(DialogCustom.CallbackConnection callback, DialogCustom.CallbackDialogCancel callbackCancel, Throwable throwable) {
        GeneralLog.e(throwable);
        showRetryDialog(callback, callbackCancel);
    }

    /**
     * More options of a track in a list; the position is the row the menu was opened from.
     */
    public void showTrackMenuDialog(TrackVO track, int position) {
        showMoreOptionsDialog(track);
    }

    @Override
    public void showIncompleteDataDialog(String message) {
        UserUtils.showIncompleteDataDialog(this, message);
    }

    @Override
    public void showPlayOnlyShuffleAlert() {
        if (getActivity() != null) {
            DMCAUtils.showOnlyShufflePlayingNEDialog(getActivity());
        }
    }

    @Override
    public void goBackNavigation() {
        if (uiCallback != null) {
            uiCallback.backNavigation();
        } else if (profileMenuCallback != null) {
            profileMenuCallback.onBackNavigation();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showBackNavigation(boolean show) {
        if (uiCallback != null) {
            uiCallback.showBackNavigation(show);
        } else if (profileMenuCallback != null) {
            profileMenuCallback.showBack(show);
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
        showSimpleAlert(message, null);
    }

    public void showSimpleAlert(String message, DialogInterface.OnDismissListener onDismissListener) {
        if (getActivity() != null) {
            DialogCustom.simpleDialog(getActivity(), message, onDismissListener);
        }
    }
}
