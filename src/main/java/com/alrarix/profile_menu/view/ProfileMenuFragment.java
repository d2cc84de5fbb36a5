package com.alrarix.profile_menu.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alrarix.complete_user_profile.view.CompleteUserProfileFragment;
import com.alrarix.dialogs.LogOutDialog;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.fragments.FamilyPlanHomeFragment;
import com.alrarix.fragments.GenericActionDialogFragment;
import com.alrarix.fragments.HomeAbstractDialogFragment;
import com.alrarix.fragments.NewPlanInfoFragment;
import com.alrarix.interfaces.ProfileMenuCallback;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.models.PaymentGroup;
import com.alrarix.payment_methods.view.NewPaymentMethodsFragment;
import com.alrarix.profile_menu.contract.ProfileMenuMVP;
import com.alrarix.profile_menu.presenter.ProfileMenuPresenter;
import com.alrarix.setting.view.SettingsFragment;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.UserNameUtil;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.controller.ControllerUpsellMapping;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.customviews.dialogs.NewIncompleteDataDialogFragment;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.view.ViewNewUserProfile;

/**
 * One listener instance serves every clickable row, and onClick tells the rows apart by view id.
 */
@Instrumented
public class ProfileMenuFragment extends AbstractFragment implements ProfileMenuMVP.View, View.OnClickListener {

    /**
     * Used as the fragment-manager tag when the incomplete-data dialog is shown.
     */
    private static final String TAG = ProfileMenuFragment.class.getName();

    /**
     * These view references are filled by initViews and stay null until it runs. Presenter
     * callbacks that touch them rely on onViewReady being called only after binding.
     */
    private Button btnLogout;
    private ImageView ivUserImage;
    private ImageView ivMyProfile;
    private ImageView ivSubscription;
    private ImageView ivFamiliarPlan;
    private ImageView ivPaymentMethods;
    private LinearLayout llMyProfile;
    private ToggleButton toggleButton;
    private TextView tvUserName;
    private TextView tvSubscription;
    private TextView tvFamiliarPlan;
    private TextView tvPaymentMethods;
    private TextView tvToggleTitle;
    private RelativeLayout rvPaymentMethod;
    private RelativeLayout rvFamilyPlan;
    private RelativeLayout rvSubscription;
    private RelativeLayout rvGetUnlimitedPlan;
    private RelativeLayout rvUserData;
    private RelativeLayout rvAbout;
    private RelativeLayout rvOnline;
    private RelativeLayout rvMyMusic;
    private RelativeLayout rvSettings;

    /**
     * Not final, because validateRefresh replaces it with a fresh presenter.
     */
    private ProfileMenuMVP.Presenter presenter;



    /*
     * LIFECYCLE
     * */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the options-menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
        // Created before any view exists, because onCreateView's validateRefresh already queries
        // the presenter.
        presenter = new ProfileMenuPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before validateRefresh, since initViews looks every view up
        // inside it.
        rootView = inflater.inflate(R.layout.fragment_menu_profile, container, false);
        validateRefresh();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // If validateRefresh already ran initViews, this binds the same views and listeners a
        // second time.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscription cache is cleared on every resume, before the presenter is notified.
        MySubscriptionController.clearSubscriptionCache(getContext());
        presenter.onResume();
        profileMenuCallback.resetToolbar();
        // Also run on resume, so a return from the upsell flow rebuilds the screen even when the
        // view is not recreated.
        validateRefresh();
    }

    /*
     * PUBLIC METHODS
     * */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.view_profile_options_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no callback the close item is not consumed here and falls through to the
        // superclass.
        if (item.getItemId() == R.id.close_icon && profileMenuCallback != null) {
            item.setVisible(true);
            profileMenuCallback.showHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.close_icon);
        if(menuItem!=null) {
            // The close icon is forced visible every time the menu is prepared.
            menuItem.setVisible(true);
        }
    }

    /*
     * PRIVATE METHODS
     * */


    private void initViews() {
        // All lookups are against rootView. setupFragment is called at the end, so listeners are
        // wired only after every field is bound.
        llMyProfile = rootView.findViewById(R.id.linearlayout_myprofile);
        ivUserImage = rootView.findViewById(R.id.imageview_profile);
        tvUserName = rootView.findViewById(R.id.textview_username);
        rvUserData = rootView.findViewById(R.id.row_user_data);
        rvSubscription = rootView.findViewById(R.id.row_subscription);
        rvGetUnlimitedPlan = rootView.findViewById(R.id.row_get_unlimited_plan);
        rvFamilyPlan = rootView.findViewById(R.id.row_family_plan);
        rvPaymentMethod = rootView.findViewById(R.id.row_payment_method);
        rvAbout = rootView.findViewById(R.id.row_about);
        rvMyMusic = rootView.findViewById(R.id.row_my_music);
        tvSubscription = rootView.findViewById(R.id.textview_my_subscription);
        tvFamiliarPlan = rootView.findViewById(R.id.textview_family_plan);
        tvPaymentMethods = rootView.findViewById(R.id.textview_payment_method);
        ivMyProfile = rootView.findViewById(R.id.image_view_myprofile);
        ivSubscription = rootView.findViewById(R.id.imageview_my_subscription);
        ivFamiliarPlan = rootView.findViewById(R.id.imageview_family_plan);
        ivPaymentMethods = rootView.findViewById(R.id.imageview_payment_method);
        rvOnline = rootView.findViewById(R.id.relativelayout_online);
        toggleButton = rootView.findViewById(R.id.toggle_button_online);
        tvToggleTitle = rootView.findViewById(R.id.textview_toggle_title);
        rvSettings = rootView.findViewById(R.id.row_settings);
        btnLogout = rootView.findViewById(R.id.button_logout);
        setupFragment();
    }

    private void setupFragment() {
        tvUserName.setText(UserNameUtil.Companion.getUserName());
        UserNameUtil.Companion.loadImageProfile(ivUserImage);

        // Called after name and image are set and after all views are bound, so the presenter may
        // call back into disableViews or the section toggles. Listeners are attached after this
        // call.
        presenter.onViewReady();

        llMyProfile.setOnClickListener(this);
        rvUserData.setOnClickListener(this);
        rvSubscription.setOnClickListener(this);
        rvGetUnlimitedPlan.setOnClickListener(this);
        rvFamilyPlan.setOnClickListener(this);
        rvPaymentMethod.setOnClickListener(this);
        rvOnline.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        rvAbout.setOnClickListener(this);
        rvMyMusic.setOnClickListener(this);
        rvSettings.setOnClickListener(this);
    }

    /*
     * LISTENERS
     * */

    @Override
    public void onClick(View v) {
        // Logout and the online row are handled in this fragment. Every other row is forwarded to
        // a presenter method.
        switch (v.getId()){
            case R.id.linearlayout_myprofile:
                presenter.onMyProfileClick();
                break;

            case R.id.button_logout:
                goToLogout();
                break;

            case R.id.row_about:
                presenter.onAboutClick();
                break;

            case R.id.row_user_data:
                presenter.onUserDataClick();
                break;

            case R.id.row_get_unlimited_plan:
                // Both the get-unlimited-plan row and the subscription row notify the presenter
                // and then finish the hosting activity right away.
                presenter.onModifySubscription();
                activity.finish();
                break;
            case R.id.row_subscription:
                presenter.onModifySubscription();
                activity.finish();
                break;

            case R.id.row_family_plan:
                presenter.onFamilyPlanClick();
                break;

            case R.id.row_payment_method:
                presenter.onPaymentMethodClick();
                break;

            case R.id.row_my_music:
                presenter.onMyMusicClick();
                break;

            case R.id.row_settings:
                presenter.onSettingsClick();
                break;

            case R.id.relativelayout_online:
                onToggleClick();
                break;

        }

    }

    @Override
    public void showCompleteDataDialog() {
        // getFragmentManager() is null when the fragment is not attached, and then no dialog is
        // shown.
        if(getFragmentManager() != null) {
            NewIncompleteDataDialogFragment dialog = new NewIncompleteDataDialogFragment();
            dialog.setButtonsClickListener(new NewIncompleteDataDialogFragment.ButtonsClickListener(){

                @Override
                public void onClickAccept() {
                    dialog.dismiss();
                    // When the callback is not a ProfileMenuActivity, accepting only dismisses the
                    // dialog.
                    if (profileMenuCallback instanceof ProfileMenuActivity) {
                        profileMenuCallback.showNewScreen(new CompleteUserProfileFragment());
                    }
                }

                @Override
                public void onClickCancel() {
                    dialog.dismiss();
                }
            });

            dialog.show(getFragmentManager(), TAG);
        }
    }

    @Override
    public void disableViews() {
        // The label text comes from mData under the key "desligado". Only the profile,
        // family-plan, payment and subscription entries are disabled and greyed. About, settings,
        // user data and music stay enabled.
        toggleButton.setChecked(false);
        tvToggleTitle.setText(mData.getString("desligado"));
        llMyProfile.setEnabled(false);
        rvFamilyPlan.setEnabled(false);
        tvFamiliarPlan.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_disable_profile));
        ivFamiliarPlan.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_gray_disable_profile));
        rvPaymentMethod.setEnabled(false);
        tvPaymentMethods.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_disable_profile));
        ivPaymentMethods.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_gray_disable_profile));
        rvSubscription.setEnabled(false);
        tvUserName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_disable_profile));
        tvSubscription.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_disable_profile));
        ivMyProfile.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_gray_disable_profile));
        ivSubscription.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_gray_disable_profile));
    }

    @Override
    public void showMyProfileScreen() {
        // Goes through the hosting activity cast, not through profileMenuCallback.
        if(getActivity() instanceof ProfileMenuActivity) {
            ((ProfileMenuActivity)getActivity()).showSocialProfileScreen();
        }
    }

    @Override
    public void showMySubscriptionNew() {
        if (profileMenuCallback instanceof ProfileMenuActivity) {
            profileMenuCallback.showNewScreen(new NewPlanInfoFragment());
        }
    }

    @Override
    public void openUpsell() {
        // Passes the hosting activity and null as the second argument.
        ControllerUpsellMapping.getInstance().atSubscription(getActivity(), null);
    }

    @Override
    public void showFamilyPlanScreen() {
        if (profileMenuCallback instanceof ProfileMenuActivity) {
            profileMenuCallback.showNewScreen(new FamilyPlanHomeFragment());
        }
    }

    @Override
    public void showPaymentMethodScreen() {
        if (profileMenuCallback instanceof ProfileMenuActivity) {
            profileMenuCallback.showNewScreen(new NewPaymentMethodsFragment());
        }
    }

    @Override
    public void showSettingsScreen() {
        if (profileMenuCallback instanceof ProfileMenuActivity) {
            profileMenuCallback.showNewScreen(new SettingsFragment());
        }
    }

    @Override
    public void showAboutScreen() {
        if (profileMenuCallback instanceof ProfileMenuActivity) {
            profileMenuCallback.showNewScreen(new AboutMenuFragment());
        }
    }

    @Override
    public void showUserDataScreen() {
        if (getActivity() instanceof ProfileMenuActivity) {
            ((ProfileMenuActivity)getActivity()).showNewScreen(new ViewNewUserProfile());
        }
    }

    @Override
    public void showMyMusicScreen() {
        // Needs only a non-null callback, with no ProfileMenuActivity check.
        if (profileMenuCallback != null) {
            profileMenuCallback.showMyMusic();
        }
    }

    @Override
    public void showAlertDialog(int type, @Nullable final HomeAbstractDialogFragment.ButtonListener listener) {
        // showDialogFragment may return null, and then nothing is configured. A listener is set
        // only when one is given.
        GenericActionDialogFragment dialogFragment = showDialogFragment(GenericActionDialogFragment.TAG, GenericActionDialogFragment.class);
        if (dialogFragment!= null) {
            dialogFragment.setType(type);
            if (listener != null) {
                dialogFragment.setButtonListener(listener);
            }
        }
    }

    @Override
    public void disableGetUnlimitedPlanSection() {
        // GONE removes the row from layout, so the rows below move up. This is not just hiding it.
        rvGetUnlimitedPlan.setVisibility(View.GONE);
    }

    @Override
    public void enableGetUnlimitedPlanSection() {
        rvGetUnlimitedPlan.setVisibility(View.VISIBLE);
    }

    @Override
    public void disableSuscriptionSection() {
        rvSubscription.setVisibility(View.GONE);
    }

    @Override
    public void enableSuscriptionSection() {
        rvSubscription.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableFamilyPlanSection() {
        rvFamilyPlan.setVisibility(View.VISIBLE);
    }


    private void onToggleClick() {
        // Online with a network, a full subscription and a registered user shows the toggle
        // unchecked. Any other case with a network shows it checked. With no network the toggle is
        // left as it was.
        if(!isOffline() && Connectivity.hasConnection(activity) && !MySubscription.getInstance(activity).isPreview() && !LoginRegisterReq.isAnonymous(activity)) {
            toggleButton.setChecked(false);
        } else if(Connectivity.hasConnection(activity)) {
            toggleButton.setChecked(true);
        }
        // The presenter is told after the toggle state is set, and then the connection change is
        // attempted. Example: a registered user online with a full plan sees the toggle unchecked
        // and is switched to manual offline. An anonymous user online sees it checked and gets the
        // download-premium upsell instead.
        presenter.ToggleClick();
        attemptChangeConnection();
    }

    /**
     * isOffline() is read again here. When online, only non-preview, registered users go manually
     * offline, and everyone else gets the upsell with no connection change. When offline, the app
     * always goes manually online, whatever the subscription.
     */
    private void attemptChangeConnection() {
        if (!isOffline()) {
            if (!MySubscription.getInstance(activity).isPreview() && !LoginRegisterReq.isAnonymous(activity)) {
                Connectivity.goManualOffline(activity);
            } else {
                ControllerUpsellMapping.getInstance().atDownloadPremium(activity, null);
            }
        } else {
            Connectivity.goManualOnline(activity);
        }
    }


    private void goToLogout() {
        if(getFragmentManager() != null) {
            // The dialog is shown before its callback is set. The callback runs later, when the
            // user chooses.
            LogOutDialog dialog = LogOutDialog.newInstance();
            dialog.show(getFragmentManager(), LogOutDialog.class.getSimpleName());
            dialog.setCallback((Boolean isConfirm) -> {
                // getActivity() is checked because the fragment may be detached by the time the
                // user confirms. The confirm path runs in this order: show loading, notify the
                // presenter, set the "LOGOUT" mem-cache flag to true, log out, then stop bubble
                // notifications.
                if (isConfirm && getActivity() != null) {
                    //CASE ACCEPT SHOW PROGESS
                    showLoading();
                    presenter.onLogout();
                    MemCacheHelper.getInstance().addMemCache("LOGOUT", true);
                    logout(getActivity());
                    profileMenuCallback.stopBubbleNotification();
                }
            });
        }
    }

    private void validateRefresh() {
        // The upsell flag is cleared before the rebuild. Since onCreateView and onResume both call
        // this method, only the first call after an upsell rebuilds, and the second finds the flag
        // gone and does nothing.
        if(presenter.comesFromUpsell()) {
            presenter.removeFlagUpsell();
            // A new presenter is bound to this view before initViews, so setupFragment's
            // onViewReady goes to the new instance.
            presenter = new ProfileMenuPresenter(this);
            initViews();
        }
    }

    @Override
    public void openUpsellPF(PaymentGroup paymentGroup) {
        // FROM_FAMILY marks the family-plan origin. The payment group is passed as JSON from the
        // shared Gson instance under PaymentGroup.ID_JSON.
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_FAMILY", true);
        bundle.putString(PaymentGroup.ID_JSON, GsonInstrumentation.toJson(GsonSingleton.getInstanceGson(), paymentGroup));

        NavigationTransactionManager.showFPUpSellerActivity(this, bundle);
    }

}
