package com.alrarix.profile.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.profile.contract.ProfileContract;
import com.alrarix.profile.model.ProfileModel;
import com.alrarix.profile.presenter.ProfilePresenter;
import com.alrarix.profile.view.dialog.DialogGameLevel;
import com.draralor.imk.R;
import com.facebook.CallbackManager;

/**
 * The signed-in user's own social profile: name (editable), picture, followers, level and the
 * tabs. The presenter is created in onCreate from the fragment arguments.
 */
public class ProfileFragment extends AbstractProfileFragment implements ProfileContract.View, View.OnClickListener {

    private ProfileContract.Presenter presenter;
    private CallbackManager callbackManager;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.root_edit_name) {
            // The tag says whether the name is being edited, so the tap saves or starts editing.
            presenter.clickEditName((Boolean) rootEditText.getTag(), edtName.getText().toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        presenter = new ProfilePresenter(this, new ProfileModel(getContext(), getArguments()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnFacebook.init(this, presenter.getFBCallback(), callbackManager);
        presenter.getUserDetail();
        setupTabs(presenter.getUserId(), presenter.isOwner());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showGameLevel(int level) {
        if (getActivity() != null) {
            new DialogGameLevel(getActivity(), level).show();
        }
    }
}
