/*
 * Shows the signed-in user's profile from locally stored data and routes to the edit screen or
 * home. onCreateView binds the views and fills them through setUserInformation, which reads the
 * stored User and store country and hides rows by user type, connectivity and group role. The edit
 * menu item opens the complete-profile form, either as a ResponsiveUIActivity state or through
 * profileMenuCallback. The same callback sets the toolbar title on resume and resets it on
 * destroy.
 */
package com.draralor.imk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrarix.complete_user_profile.view.CompleteUserProfileFragment;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.ProfileMenuCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.utils.UserNameUtil;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

public class ViewNewUserProfile extends AbstractFragment {

    private ImageView ivProfilePicture;
    private Button btnFinish;
    private TextView tvUserName;
    private TextView tvBornDate;
    private TextView tvCountry;
    private TextView tvEmail;
    private View addressLayout;
    private View nacimiento;
    private View divider_nacimiento;

    private boolean isOfflineMode() {
        return Connectivity.isOfflineMode(getActivity());
    }
    
    /**
     * Must run after the view fields are bound, because it writes into them. It reads the User
     * saved in shared preferences and fills the labels from it.
     */
    private void setUserInformation(){
        User user = User.loadSharedPreference(context);
        String countryPref = Store.getCountryCode(context);
        // The country name comes from the stored store country, not from a user field.
        String country = Store.getCountryDisplayName(countryPref);
        UserNameUtil.Companion.loadImageProfile(ivProfilePicture);
        tvUserName.setText(UserNameUtil.Companion.getUserName());
        tvCountry.setText(country);
        // Net users get an empty email and a hidden birth date row and divider; the birth date
        // text is still set below but stays hidden.
        if (LoginRegisterReq.isNetUser(context)) {
            tvEmail.setText("");
            nacimiento.setVisibility(View.GONE);
            divider_nacimiento.setVisibility(View.GONE);
        }else {
            tvEmail.setText(user.getEmail());
        }
        tvBornDate.setText(user.getBorndate());
        // Offline mode hides the finish button, and the same check hides the edit menu item in
        // onPrepareOptionsMenu.
        if(isOfflineMode()){
            btnFinish.setVisibility(View.GONE);
        }
        // The address layout is made visible only for group managers with a non-empty group id;
        // otherwise it keeps its layout visibility.
        if (user.isManagerGroup() && Util.isNotEmpty(user.getGroupId())) {
            addressLayout.setVisibility(View.VISIBLE);
        }
    }

    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.view_profile_options_menu_editar, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_perfil, container, false);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);

        ivProfilePicture = rootView.findViewById(R.id.imagen_perfil);
        btnFinish = rootView.findViewById(R.id.boton_finalizar);
        tvUserName = rootView.findViewById(R.id.nombre_usuario);
        tvBornDate = rootView.findViewById(R.id.fecha_nacimiento);
        tvCountry = rootView.findViewById(R.id.user_pais);
        tvEmail = rootView.findViewById(R.id.user_email);
        addressLayout = rootView.findViewById(R.id.address_layout);
        nacimiento = rootView.findViewById(R.id.nacimiento);
        divider_nacimiento = rootView.findViewById(R.id.divider_nacimiento);

        setUserInformation();

        // Returns home through whichever host type is present; with any other host the tap does
        // nothing.
        btnFinish.setOnClickListener(v -> {
            if (getActivity() instanceof ResponsiveUIActivity) {
                ((ResponsiveUIActivity) getActivity()).alteraEstadoEExecuta(ResponsiveUIState.HOME);
            } else if(getActivity() instanceof ProfileMenuActivity){
                ((ProfileMenuActivity)getActivity()).showHome();
            }
        });

        TextViewFunctions.setFontView(getActivity(), (ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with setupToolbar in onResume so the host toolbar is reset when this screen is
        // destroyed.
        if(profileMenuCallback != null){
            profileMenuCallback.resetToolbar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.imu_action_edit_perfil) {
            // Both flags are false for the form opened from here. ResponsiveUIActivity hosts get
            // it as the COMPLETAR_MIS_DATOS state and other hosts through profileMenuCallback.
            // With neither, the item is still consumed and nothing opens.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isfromRegister", false);
            bundle.putBoolean("isEnableSkip", false);
            if(getActivity() instanceof ResponsiveUIActivity){
                ((ResponsiveUIActivity) getActivity()).alteraEstadoEExecuta(
                        ResponsiveUIState.COMPLETAR_MIS_DATOS.setBundle(bundle)
                );
            } else if (profileMenuCallback != null) {
                Fragment fragment = new CompleteUserProfileFragment();
                fragment.setArguments(bundle);
                profileMenuCallback.showNewScreen(fragment);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.imu_action_edit_perfil);
        if(menuItem != null) {
            menuItem.setTitle(ApaManager.getInstance().getMetadata().getString("imu_hint_edit"));
            // Edit stays hidden while offline or for net users, matching the rows hidden in
            // setUserInformation; the close icon is always hidden on this screen.
            menuItem.setVisible(!isOfflineMode() && !LoginRegisterReq.isNetUser(context));
        }
        menuItem = menu.findItem(R.id.close_icon);
        if(menuItem != null) menuItem.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is set only when a profile menu host supplied the callback.
        if(profileMenuCallback != null){
            profileMenuCallback.setupToolbar(ApaManager.getInstance().getMetadata().getString("imu_minha_conta_btn_minha_conta_perfil"));
        }
    }
}
