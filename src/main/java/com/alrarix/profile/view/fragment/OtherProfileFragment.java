/*
 * Profile screen for another user, driven by a presenter built in onCreate from the fragment's
 * arguments. Once the view exists, it asks the presenter for the user's details and builds the
 * tabs from the presenter's user id and owner flag. Follow taps forward the button's current state
 * to the presenter. The fragment also hides the profile menu action, shows the
 * unauthorized-content dialog and refreshes the followers tab on request.
 */
package com.alrarix.profile.view.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.managers.ApaManager;
import com.alrarix.profile.contract.OtherProfileContract;
import com.alrarix.profile.model.OtherProfileModel;
import com.alrarix.profile.presenter.OtherProfilePresenter;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;

public class OtherProfileFragment extends AbstractProfileFragment implements OtherProfileContract.View, View.OnClickListener {

    private OtherProfileContract.Presenter presenter;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnFollow) {
            // Passes the state the button showed at the moment of the tap.
            presenter.setFollowUser(buttonFollow.isFollowing());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OtherProfileModel model = new OtherProfileModel(getContext(), getArguments());
        // The presenter must exist before onViewCreated, which calls into it straight away.
        presenter = new OtherProfilePresenter(this, model);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_profile);

        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.getUserDetail();
        // setupTabs also assigns followersFragment, which updateFollowings relies on.
        setupTabs(presenter.getUserId(), presenter.isOwner());
    }

    @Override
    public void showUnauthorizedDialog(DialogCustom.CallbackConnection retry,
                                       DialogCustom.CallbackDialogCancel cancel) {
        // No dialog is shown once the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }

        DialogCustom.simpleDialog(getActivity(), ApaManager.getInstance().getMetadata().getString("unauthorized_content_alert_lbl"),
                dialog -> cancel.onCancel(), "btn_accept");
    }

    @Override
    public void updateFollowings() {
        // Only the followers tab is refreshed, through the fragment kept when the tabs were built.
        followersFragment.updateFollowers();
    }

}
