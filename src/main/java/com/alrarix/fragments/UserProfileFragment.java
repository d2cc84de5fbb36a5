/*
 * Lets the user review and edit their first name, last name and email before continuing a
 * purchase. The presenter is created in onCreate with a model that receives the fragment
 * arguments. It fetches the current user in onViewCreated, pushes the values back through
 * setUserData, and can lock the email field through enableEmail. Pressing continue hands the three
 * field texts to validateData. The presenter then answers with per-field errors, an alert, a retry
 * dialog, or a move to the payment or address screen through the host's UpsellCallback.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.interfaces.mvp.UserProfileMVP;
import com.alrarix.mvp.models.UserProfileModel;
import com.alrarix.presenter.UserProfilePresenter;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.utils.ThemeUtils;

public class UserProfileFragment extends AbstractFragment implements UserProfileMVP.View, View.OnClickListener {

	private TextInputEditText txtName;
	private TextInputEditText txtLastName;
	private TextInputEditText txtEmail;
	private UserProfileMVP.Presenter<UserProfileMVP.Model> presenter;
    private UpsellCallback mCallback;

    public static Fragment newInstance(Bundle bundle) {
		Fragment fragment = new UserProfileFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Hint texts come from the metadata string table, so the fields must be bound before this
	 * runs.
	 */
	private void setHint() {
		txtName.setHint(mApaManager.getMetadata().getString("hint_name"));
		txtLastName.setHint(mApaManager.getMetadata().getString("hint_lastName"));
		txtEmail.setHint(mApaManager.getMetadata().getString("hint_email"));
	}

    @Override
    public void enableEmail(boolean enabled) {
        txtEmail.setEnabled(enabled);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so mCallback is available to the redirect and resume code.
        if (!(context instanceof UpsellCallback)) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + UpsellCallback.class.getSimpleName());
        }

        mCallback = (UpsellCallback) context;
    }

    @Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                // The text is read at click time, so the presenter validates whatever the user has
                // typed, not the values loaded earlier.
                presenter.validateData(txtName.getText().toString(), txtLastName.getText().toString(), txtEmail.getText().toString());
                break;
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The background drawable depends on the current theme, so it is resolved again on each
		// configuration change. Nothing is done while there is no view.
		if (getView() != null) {
			Drawable back = ContextCompat.getDrawable(getView().getContext(), ThemeUtils.getImageBackground(getContext()));
			getView().setBackground(back);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Incializar presenter
        presenter = new UserProfilePresenter(this);
        //asignamos el modelo del presenter
        presenter.setModel(new UserProfileModel(context, getArguments(), presenter));
    }

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_user_profile, container, false);
	}

	@Override
	public void onResume() {
        super.onResume();

        // Runs on every resume, so the toolbar is reset each time this screen returns to the
        // front.
        if (mCallback != null) {
            mCallback.showBackToolbar(false);
            mCallback.showUserImage(false);
        }
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		txtName = view.findViewById(R.id.txt_name);
		txtLastName = view.findViewById(R.id.txt_last_name);
		txtEmail = view.findViewById(R.id.txt_email);

		// The title view gets the medium Roboto face, and the continue button is wired to this
		// fragment's onClick.
		TextViewFunctions.setRobotoTypeface(context, view.findViewById(com.facebook.R.id.title), "-Medium.ttf");
		view.findViewById(R.id.btn_continue).setOnClickListener(this::onClick);

		// Hints are set after the fields are bound, and the user data request comes last so that
		// setUserData has fields to fill.
		setHint();

        //obtenemos la información del usuario
        presenter.getUserData();
    }

    @Override
    public void redirectPaymentFragment(ProductUpsell productUpsell) {
        // Relies on mCallback from onAttach, and passes screen code 16 with the product bundle to
        // the host.
        mCallback.changeFragment(16, UpsellNavigationUtils.getBundleProductUpsell(productUpsell));
    }

    @Override
    public void redirectUserAddressFragment(ProductUpsell productUpsell) {
        // Passes screen code 11 with the product bundle to the host.
        mCallback.changeFragment(11, UpsellNavigationUtils.getBundleProductUpsell(productUpsell));
    }

    @Override
    public void setErrorEmail(String error) {
        txtEmail.setError(error);
    }

    @Override
    public void setErrorLastName(String error) {
        txtLastName.setError(error);
    }

    @Override
    public void setErrorName(String error) {
        txtName.setError(error);
    }

    @Override
    public void setUserData(String name, String lastName, String email) {
        txtName.setText(name);
        txtLastName.setText(lastName);
        txtEmail.setText(email);
    }

    @Override
    public void showRetryDialogEditProfile() {
        // Retry simulates a continue press, so validateData runs again with the current contents
        // of the fields.
        DialogCustom.dialogErrorConnectionRetryOrCancel(getActivity(), () -> getView().findViewById(R.id.btn_continue).callOnClick(), null).show();
    }

    @Override
    public void showSimpleAlert(String error) {
        DialogCustom.simpleDialog(getActivity(), error, null);
    }
}
