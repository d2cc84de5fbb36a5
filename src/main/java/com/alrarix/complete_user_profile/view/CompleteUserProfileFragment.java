/*
 * Hosts the profile-completion form and serves as both the presenter's view and the Facebook
 * association callback. onCreate creates the Facebook CallbackManager and the presenter with its
 * model. onCreateView inflates the layout, and initViews binds widgets, reads the skip flags from
 * the arguments and runs initPresenter. initPresenter calls back into setupDatePicker,
 * setupDialogGenre and the field setters here. The save menu item hands control to
 * presenter.validateFields, which reads the raw field text through the getters and answers through
 * the dialog and navigation methods. Toolbar and navigation calls go to uiCallback when present,
 * otherwise to profileMenuCallback.
 */
package com.alrarix.complete_user_profile.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.complete_user_profile.contract.CompleteUserProfileMVP;
import com.alrarix.complete_user_profile.model.CompleteUserProfileModel;
import com.alrarix.complete_user_profile.presenter.CompleteUserProfilePresenter;
import com.alrarix.events.ProfileUpdatedEvent;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.utils.UserNameUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.fenrofen.presentation.fragments.navigation.RootNavigation;
import com.draralor.imk.FBCallBack;
import com.draralor.imk.R;
import com.draralor.imk.customviews.FBAssociate;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.AppLocaleDatePickerDialog;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.events.BusProvider;

import java.util.Calendar;

public class CompleteUserProfileFragment extends AbstractFragment implements CompleteUserProfileMVP.View, FBCallBack {

    private CompleteUserProfileMVP.Presenter presenter;
    private CallbackManager callbackManager;

    private TextView
            skipStep;
    private FBAssociate facebookBtn;
    private EditText
            etName,
            etLastName,
            etEmail,
            etGenre,
            etBirthDate,
            etPassword,
            etConfirmPassword;

    private boolean
            isEnableSkip,
            chooseToSkip,
            isFromRegister;

    private Dialog dialogSexChooser;
    private LinearLayout headerFacebook;
    private AppLocaleDatePickerDialog datePickerDialog;
    private ImageView ivProfile;

    private void initViews() {
        etName = rootView.findViewById(R.id.nombre_et);
        etLastName = rootView.findViewById(R.id.apellido_et);
        etEmail = rootView.findViewById(R.id.email_et);
        etBirthDate = rootView.findViewById(R.id.fecha_nacimiento_et);
        etPassword = rootView.findViewById(R.id.et_password);
        etConfirmPassword = rootView.findViewById(R.id.et_confirm_password);
        etGenre = rootView.findViewById(R.id.sexo_et);
        // With no key listener the gender field cannot be typed into. Its text comes only from the
        // chooser dialog or setGenreField.
        etGenre.setKeyListener(null);
        ivProfile = rootView.findViewById(R.id.profile_image_view);
        headerFacebook = rootView.findViewById(R.id.header_facebook);
        skipStep = rootView.findViewById(R.id.saltar_paso_btn);
        facebookBtn = rootView.findViewById(R.id.buttonFacebook);

        // With no arguments all three flags stay false, so the skip button is hidden and back
        // navigation is shown in onResume.
        if (getArguments() != null){
            isFromRegister = getArguments().getBoolean("isfromRegister", false);
            isEnableSkip = getArguments().getBoolean("isEnableSkip", false);
            chooseToSkip = getArguments().getBoolean("skipThis", false);
        }

        if (!isEnableSkip){
            skipStep.setVisibility(View.GONE);
        }

        // Must come after every widget is bound, because the presenter immediately calls
        // showPasswordFields, hideFacebookHeader, disableEmailField and the field setters.
        presenter.initPresenter();

        setupEventListeners();
        setupFacebookButton();
    }

    /**
     * Keeps only the uppercased first character of the chosen entry; for example, "abc" becomes
     * "A". A null or empty entry leaves the field unchanged.
     */
    private void setGenre(String genre){
        if (genre != null && genre.length() > 0) {
            String letra = String.valueOf(genre.charAt(0)).toUpperCase();
            etGenre.setText(letra);
        }
    }

    private void setupEventListeners() {
        // Focus opens the chooser unless it is already showing, which avoids stacking a second
        // show on the same dialog.
        etGenre.setOnFocusChangeListener((view, b) -> {
            if (b && (dialogSexChooser == null || !dialogSexChooser.isShowing())) {
                this.showGenderDialog();
            }
        });

        etGenre.setOnFocusChangeListener((view, b) -> {
            if (b && (dialogSexChooser == null || !dialogSexChooser.isShowing())) {
                this.showGenderDialog();
            }
        });

        etBirthDate.setOnClickListener(view -> {
            hideKeyboard();
            datePickerDialog.show();
        });

        // Focus and click both open the date picker, so reaching the field by keyboard focus also
        // shows it.
        etBirthDate.setOnFocusChangeListener((view, b) -> {
            if (b) {
                this.datePickerDialog.show();
            }
        });

        // When chooseToSkip is set and profileMenuCallback exists, skipping goes home. Otherwise,
        // including when chooseToSkip is set but profileMenuCallback is null, it falls back to a
        // back press.
        skipStep.setOnClickListener(view -> {
            if (chooseToSkip) {
                if(profileMenuCallback != null) {
                    profileMenuCallback.showHome();
                    return;
                }
            }

            if(getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupFacebookButton() {
        // Clears the requested permissions and any current Facebook access token before clicking
        // the real FBAssociate button, so each tap starts a fresh login.
        rootView.findViewById(R.id.fb_fake_button).setOnClickListener(view -> {
            facebookBtn.clearPermissions();
            if (AccessToken.getCurrentAccessToken() != null) {
                AccessToken.setCurrentAccessToken(null);
            }
            facebookBtn.performClick();
        });

        // Passes the same callbackManager that onActivityResult feeds, so Facebook login results
        // reach FBAssociate.
        facebookBtn.init(this, this, callbackManager);
    }

    @Override
    public void finishEditionFlow(String fullName) {
        // uiCallback takes priority for navigation. Either way, the update event is still posted,
        // even when neither callback exists.
        if(uiCallback != null) {
            navigateTo(RootNavigation.PERFIL_USUARIO);
        } else if (profileMenuCallback != null) {
            profileMenuCallback.showHome();
        }

        // Send bus event for profile screen update
        BusProvider.getInstance().post(new ProfileUpdatedEvent(fullName));
    }

    @Override
    public void onAPIAssociate() {
        if(getActivity() != null) {
            // Runs on the UI thread to touch views. It hides the header and reloads the fields
            // from the user data the association may have changed.
            getActivity().runOnUiThread(() -> {
                headerFacebook.setVisibility(View.GONE);
                presenter.validateUserData();
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding every activity result lets the Facebook SDK complete a login started by the
        // button.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the save item inflated in onCreateOptionsMenu. The presenter is built here so it
        // exists before onCreateView calls initViews.
        setHasOptionsMenu(true);
        callbackManager = CallbackManager.Factory.create();
        presenter = new CompleteUserProfilePresenter(this, new CompleteUserProfileModel(getContext()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.view_profile_options_menu_guardar, menu);

        MenuItem item = menu.findItem(R.id.imu_action_save_perfil);
        // The save title comes from the presenter's text lookup rather than from the menu
        // resource.
        item.setTitle(presenter.getSavingTitle());
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.complete_user_profile_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(profileMenuCallback != null) {
            profileMenuCallback.resetToolbar();
        }
    }

    @Override
    public void onError(Throwable error) {
        if(getActivity() != null) {
            // A failed association shows the Facebook header again, and a toast shows the message
            // chosen by the presenter.
            getActivity().runOnUiThread(() -> headerFacebook.setVisibility(View.VISIBLE));
        }

        openToast(presenter.getFacebookErrorMessage(error));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.imu_action_save_perfil) {
            // Only starts validation; the presenter shows any error or loading state, and super
            // still decides the return value.
            presenter.validateFields();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = presenter.getTitle();

        if(uiCallback != null) {
            uiCallback.hideToolbarIcons(0);
            setTitle(title);

            // Screens reached from registration get no back navigation, on either toolbar path.
            if (!isFromRegister) {
                uiCallback.showBackNavigation(true);
            }
        } else if(profileMenuCallback != null) {
            profileMenuCallback.showToolbarTitle(title);
            profileMenuCallback.showToolbarLogo(false);

            if (!isFromRegister) {
                profileMenuCallback.showBack(true);
            }
        }
    }

    @Override
    public void setupDatePicker(String title) {
        // This calendar is captured once. It sets the picker's initial date and is also the upper
        // bound passed to validateDate.
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new AppLocaleDatePickerDialog(
                getActivity(),
                android.R.style.Theme_Material_Light_Dialog,
                (datePicker, year, month, day) -> {
                    // The picked calendar keeps the current time of day. For example, if the
                    // picker was set up at 10:00 and today is picked at 10:05, the date is not
                    // before the bound and is rejected.
                    Calendar nacimiento = Calendar.getInstance();
                    nacimiento.set(year, month, day);
                    presenter.validateDate(nacimiento, calendar);
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Hides the keyboard both when the picker opens and when it closes, so a focused text
        // field doesn't reopen it behind the dialog.
        datePickerDialog.setOnShowListener(dialogInterface -> hideKeyboard());
        datePickerDialog.setOnDismissListener(dialogInterface -> hideKeyboard());

        datePickerDialog.setTitle(title);
    }

    @Override
    public void setupDialogGenre(String[] sexes) {
        // Built once during initPresenter and reused by showGenderDialog. The list position i
        // indexes straight into the same sexes array the adapter shows.
        dialogSexChooser = new Dialog(context, android.R.style.Theme_Holo_Dialog);
        dialogSexChooser.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSexChooser.setContentView(R.layout.dialog_list_gender_layout);

        ListView dialogListView = dialogSexChooser.findViewById(R.id.gender_listView);
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(context, R.layout.sex_spinner_item, sexes);
        dialogListView.setAdapter(arrayAdapter);
        dialogListView.setOnItemClickListener((adapterView, view, i, l) -> {
            dialogSexChooser.dismiss();

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> setGenre(sexes[i]));
            }
        });
    }

    @Override
    public void showBirthDialogError(String message) {
        // Uses the same alert layout as showErrorDialog, with the OK label taken from ApaManager
        // metadata; OK cancels the dialog.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.alert_no_name, null);

        Button btnAlertOk = layout.findViewById(R.id.btn_alert_ok);
        TextView tvText = layout.findViewById(R.id.text_view_name);
        TextViewFunctions.setFontView(getActivity(), (ViewGroup) layout);
        DialogCustom customDialog = new DialogCustom(getActivity(), layout, false);
        tvText.setText(message);
        btnAlertOk.setText(ApaManager.getInstance().getMetadata().getString("title_ok"));
        btnAlertOk.setOnClickListener(view -> customDialog.cancel());

        customDialog.show();
    }

    @Override
    public void showErrorDialog(String message) {
        // When the fragment has no activity, no dialog is shown and the message is dropped.
        if(getActivity() != null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View layout = inflater.inflate(R.layout.alert_no_name, null);

            Button btnAlertOk = layout.findViewById(R.id.btn_alert_ok);
            btnAlertOk.setText(ApaManager.getInstance().getMetadata().getString("title_ok"));
            TextViewFunctions.setFontView(getActivity(), (ViewGroup) layout);
            DialogCustom customDialog = new DialogCustom(getActivity(), layout, false);

            TextView tvMessage = layout.findViewById(R.id.text_view_name);
            tvMessage.setText(message);

            btnAlertOk.setOnClickListener(view -> customDialog.cancel());

            customDialog.show();
        }
    }

    @Override
    public void showPasswordFields() {
        etPassword.setVisibility(View.VISIBLE);
        etConfirmPassword.setVisibility(View.VISIBLE);
    }

    private void showGenderDialog() {
        // Relies on setupDialogGenre having created the dialog during initPresenter.
        dialogSexChooser.show();
    }

    @Override
    public void disableEmailField() {
        // A disabled field still returns its text through getEmail, so a locked email is validated
        // and sent unchanged.
        etEmail.setEnabled(false);
    }

    @Override
    public void fillBirthDateField(String dateText) {
        etBirthDate.setText(dateText);
    }

    @Override
    public String getBirthDate() {
        // The getters return raw text with no trimming; the presenter and model decide what is
        // valid.
        return etBirthDate.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return etConfirmPassword.getText().toString();
    }

    @Override
    public String getEmail() {
        return etEmail.getText().toString();
    }

    @Override
    public String getGenre() {
        return etGenre.getText().toString();
    }

    @Override
    public String getPassword() {
        return etPassword.getText().toString();
    }

    @Override
    public String getUserLastName() {
        return etLastName.getText().toString();
    }

    @Override
    public String getUserName() {
        return etName.getText().toString();
    }

    @Override
    public void hideFacebookHeader() {
        headerFacebook.setVisibility(View.GONE);
    }

    @Override
    public void onFBAssociate() {
        // Method does nothing
    }

    @Override
    public void setDatePickerInitDate(int year, int month, int day) {
        // Expects a zero-based month, as passed by validateUserData from Calendar.MONTH.
        datePickerDialog.updateDate(year, month, day);
    }

    @Override
    public void setGenreField(String genre) {
        etGenre.setText(genre);
    }

    @Override
    public void setUserBirthDateField(String birthDate) {
        etBirthDate.setText(birthDate);
    }

    @Override
    public void setUserEmailField(String email) {
        etEmail.setText(email);
    }

    @Override
    public void setUserLastNameField(String lastName) {
        etLastName.setText(lastName);
    }

    @Override
    public void setUserNameField(String name) {
        etName.setText(name);
    }

    @Override
    public void showProfileImage(){
        // Loading is delegated to UserNameUtil; validateUserData calls this at the end of every
        // refresh.
        UserNameUtil.Companion.loadImageProfile(ivProfile);
    }
}
