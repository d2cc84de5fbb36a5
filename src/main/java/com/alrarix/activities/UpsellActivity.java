/*
 * Hosts the upsell screens as fragments in fragment_container: screens call changeFragment with a
 * NavigationFragment number, which picks the fragment, builds its arguments from the intent
 * extras, the passed bundle and any remembered PaymentGroup, and replaces the container. The first
 * screen goes in without a back-stack entry and every later one with an entry. Screens also set
 * the toolbar title, back arrow, user image, back behaviour and payment group through the
 * UpsellCallback methods, and that state is held here. Every upgrade action goes to the
 * presenter's upgradeSubscription with an UpgradeSubscriptionEvent type, and redirectHome posts
 * that event before returning to the main container.
 */
package com.alrarix.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.fragments.AddressFragment;
import com.alrarix.fragments.NoProvisionFragment;
import com.alrarix.fragments.SubscriptionDialogFragment;
import com.alrarix.fragments.UpsellCompareFragment;
import com.alrarix.fragments.UserProfileFragment;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PaymentGroup;
import com.alrarix.register_number.view.PinCodeActivationNumberFragment;
import com.alrarix.register_number.view.PinCodeRegisterCodeFragment;
import com.alrarix.upsell.contract.UpsellActivityContract;
import com.alrarix.upsell.model.UpsellActivityModel;
import com.alrarix.upsell.presenter.UpsellActivityPresenter;
import com.alrarix.upsell.view.AddonsUpsellAlreadySubscribeView;
import com.alrarix.upsell.view.AddonsUpsellChooserFragment;
import com.alrarix.upsell.view.UpsellAlreadySubscribeView;
import com.alrarix.upsell.view.UpsellChooserFragment;
import com.alrarix.upsell.view.UpsellChooserPaymentMethod;
import com.alrarix.upsell.view.UpsellCompleteRegisterFragment;
import com.alrarix.upsell.view.UpsellOnboarding;
import com.alrarix.upsell.view.UpsellPaymentMethodsEdition;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.UpgradeSubscriptionEvent;
import com.draralor.imk.services.Connectivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The upsell: plans, payment methods, pin codes and the provision of a carrier pack, one screen at
 * a time by the numbers its screens pass to changeFragment. It starts where UpsellActivityPresenter
 * says; a subscription it upgrades is announced with UpgradeSubscriptionEvent and ends it with
 * RESULT_OK. Where the store's add-ons are enabled, the chooser and confirmation made for them take
 * every plan.
 */
public class UpsellActivity extends BaseActivity implements UpsellCallback {

    private static final String TAG = UpsellActivity.class.getSimpleName();

    /**
     * The upsell's screens.
     */
    @IntDef({NavigationFragment.PROVISION, NavigationFragment.CONFIRM_PLAN, NavigationFragment.CHOOSER,
            NavigationFragment.COMPLETE_REGISTER, NavigationFragment.PROFILE, NavigationFragment.ADDRESS,
            NavigationFragment.PINCODE_ACTIVATION, NavigationFragment.PINCODE_REDEEM, NavigationFragment.COMPARE,
            NavigationFragment.PAYMENT_METHOD, NavigationFragment.PAYMENT_METHOD_SUBSCRIBED,
            NavigationFragment.ONBOARDING, NavigationFragment.PAYMENT_METHOD_EDITION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigationFragment {
        // The values are not consecutive, and CONFIRM_PLAN and PAYMENT_METHOD give the same
        // screen; any other int reaching changeFragment is logged and ignored.
        int PROVISION = 0;
        int CONFIRM_PLAN = 1;
        int CHOOSER = 3;
        int COMPLETE_REGISTER = 4;
        int PROFILE = 10;
        int ADDRESS = 11;
        int PINCODE_ACTIVATION = 13;
        int PINCODE_REDEEM = 14;
        int COMPARE = 15;
        int PAYMENT_METHOD = 16;
        int PAYMENT_METHOD_SUBSCRIBED = 17;
        int ONBOARDING = 18;
        int PAYMENT_METHOD_EDITION = 19;
    }

    /**
     * What the back button does: go to the previous screen (DEFAULT, PINCODE), close the upsell
     * (FINISH), or end the onboarding on the free plan (ONBOARDING).
     */
    @IntDef({BackType.DEFAULT, BackType.FINISH, BackType.PINCODE, BackType.ONBOARDING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BackType {
        // In onBackPressed only FINISH and ONBOARDING change the outcome; DEFAULT and PINCODE both
        // pop the back stack.
        int DEFAULT = 0;
        int FINISH = 3;
        int PINCODE = 6;
        int ONBOARDING = 7;
    }

    /**
     * The family plan screen shown once a family plan is active: with its provision, or as is.
     */
    @IntDef({FamilyType.PROVISION, FamilyType.SCREEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FamilyType {
        // updateFamilyPlanProvision maps PROVISION to SHOW_FAMILY_PROVISION and any other value to
        // SHOW_FAMILY_SCREEN.
        int PROVISION = 0;
        int SCREEN = 1;
    }

    private UpsellActivityContract.Presenter presenter;
    private TextView titleView;
    private View backView;
    private View userImage;
    /**
     * Kept until a screen sets another value, so popping back to an earlier screen does not
     * restore the value it had set.
     */
    @BackType
    private int backType = BackType.DEFAULT;
    /**
     * Null until a screen sets it; from then on it is added to the arguments of every later
     * screen.
     */
    @Nullable
    private PaymentGroup paymentGroup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upsell);
        // Phones are locked to portrait. A recreation gives a non-null savedInstanceState, so
        // setInitView is skipped and the FragmentManager restores the screen, while backType and
        // paymentGroup start again at their defaults.
        if (!MyApplication.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        backView = findViewById(R.id.root_back);
        // The toolbar arrow runs the same back logic as the system back button.
        backView.setOnClickListener(v -> onBackPressed());
        titleView = findViewById(R.id.txt_back);
        userImage = findViewById(R.id.upsell_user_image);

        // The model gets the upsell's extras, which may be null.
        presenter = new UpsellActivityPresenter(this, new UpsellActivityModel(this, getIntent().getExtras()));
        if (savedInstanceState == null) {
            presenter.setInitView();
        }
    }

    @Override
    public void onBackPressed() {
        // During the onboarding, back ends it on the current plan instead of leaving a screen.
        if (backType == BackType.ONBOARDING) {
            onFinishOnboarding();
        } else if (backType != BackType.FINISH && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    private boolean isAddonUpsell() {
        // Read on each screen change, so the add-on or plain screen follows the metadata as it
        // stands at that moment.
        return ApaManager.getInstance().getMetadata().getAddonsConfig().getEnabled();
    }

    @Override
    public void changeFragment(@NavigationFragment int fragmentEnum) {
        // Same as passing no bundle: the screen gets only the intent extras and the payment group.
        changeFragment(fragmentEnum, null);
    }

    /**
     * The arguments of a screen are the upsell's own extras with the given bundle over them.
     */
    @Override
    public void changeFragment(@NavigationFragment int fragmentEnum, @Nullable Bundle bundle) {
        Fragment fragment;
        switch (fragmentEnum) {
            case NavigationFragment.PROVISION:
                fragment = new NoProvisionFragment();
                break;
            case NavigationFragment.CONFIRM_PLAN:
            case NavigationFragment.PAYMENT_METHOD:
                // PAYMENT_METHOD shows the same confirmation as CONFIRM_PLAN.
                fragment = isAddonUpsell() ? new AddonsUpsellAlreadySubscribeView() : new UpsellAlreadySubscribeView();
                break;
            case NavigationFragment.CHOOSER:
                fragment = isAddonUpsell() ? new AddonsUpsellChooserFragment() : new UpsellChooserFragment();
                break;
            case NavigationFragment.COMPLETE_REGISTER:
                fragment = new UpsellCompleteRegisterFragment();
                break;
            case NavigationFragment.PROFILE:
                fragment = new UserProfileFragment();
                break;
            case NavigationFragment.ADDRESS:
                fragment = new AddressFragment();
                break;
            case NavigationFragment.PINCODE_ACTIVATION:
                fragment = new PinCodeActivationNumberFragment();
                break;
            case NavigationFragment.PINCODE_REDEEM:
                fragment = new PinCodeRegisterCodeFragment();
                break;
            case NavigationFragment.COMPARE:
                fragment = new UpsellCompareFragment();
                break;
            case NavigationFragment.PAYMENT_METHOD_SUBSCRIBED:
                fragment = new UpsellChooserPaymentMethod();
                break;
            case NavigationFragment.ONBOARDING:
                fragment = new UpsellOnboarding();
                break;
            case NavigationFragment.PAYMENT_METHOD_EDITION:
                fragment = new UpsellPaymentMethodsEdition();
                break;
            default:
                // An unknown number is logged as an exception and the current screen stays.
                GeneralLog.logException(new Exception("upsell fragment: " + fragmentEnum + " not found"));
                return;
        }
        // Copying the extras leaves the intent's own bundle untouched when the screen's arguments
        // are added to.
        Bundle arguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        if (bundle != null) {
            // Keys in the passed bundle override extras of the same name.
            arguments.putAll(bundle);
        }
        // The payment group a screen handed over goes on to the screens after it.
        if (paymentGroup != null && !arguments.containsKey(PaymentGroup.ID)) {
            // A payment group the caller put in the bundle wins over the remembered one.
            arguments.putParcelable(PaymentGroup.ID, paymentGroup);
        }
        fragment.setArguments(arguments);
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // When the activity is going away, the screen is dropped without a trace.
        if (ActivityUtils.isDying(this)) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The class name serves as both the fragment tag and the back-stack entry name.
        String tag = fragment.getClass().getSimpleName();
        // The first screen is not put on the back stack. For example, CHOOSER then COMPARE leaves
        // one entry: back returns to the chooser, and the next back finds no entry and finishes.
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag)
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showRetryDialog(DialogCustom.CallbackConnection callbackConnection, DialogCustom.CallbackDialogCancel callbackDialogCancel) {
        if (!ActivityUtils.isDying(this)) {
            DialogCustom.getErrorConnectionDialog(this, callbackConnection, callbackDialogCancel).show();
        }
    }

    @Override
    public void showBackToolbar(boolean showBack) {
        // INVISIBLE keeps the arrow's space, so the title does not shift; the user image uses GONE
        // and frees its space.
        backView.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showUserImage(boolean showImage) {
        userImage.setVisibility(showImage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTxtTitle(String value) {
        titleView.setText(value);
    }

    @Override
    public void setBackType(@BackType int backType) {
        this.backType = backType;
    }

    @Override
    public void setPaymentGroup(PaymentGroup group) {
        paymentGroup = group;
    }

    @Override
    public void notifyUpgradeSubscription(@UpgradeSubscriptionEvent.Type int type) {
        // Posted on the shared BusProvider, so the main container can refresh for the change.
        BusProvider.getInstance().post(new UpgradeSubscriptionEvent(type));
    }

    /**
     * Back to the main container, which the event tells what changed: the one underneath when
     * there is one, else a new one.
     */
    @Override
    public void redirectHome(@UpgradeSubscriptionEvent.Type int type) {
        notifyUpgradeSubscription(type);
        // A live main container reference means one sits underneath: the upsell returns RESULT_OK
        // and finishes into it. Otherwise a new one is started, and this activity is not finished
        // here.
        if (MyApplication.getResponsiveUIActivityReference() != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            Connectivity.goResponsiveUIActivity(this);
        }
    }

    @Override
    public void upgradeSubscription() {
        // Every upgrade action goes through upgradeSubscription with its event type, and the
        // presenter decides what follows.
        presenter.upgradeSubscription(UpgradeSubscriptionEvent.Type.UPGRADE_DIALOG);
    }

    @Override
    public void updateFamilyPlanProvision(@FamilyType int familyType) {
        presenter.upgradeSubscription(familyType == FamilyType.PROVISION
                ? UpgradeSubscriptionEvent.Type.SHOW_FAMILY_PROVISION
                : UpgradeSubscriptionEvent.Type.SHOW_FAMILY_SCREEN);
    }

    @Override
    public void subscriptionQello() {
        presenter.upgradeSubscription(UpgradeSubscriptionEvent.Type.SHOW_QELLO);
    }

    @Override
    public void subscriptionStingray() {
        presenter.upgradeSubscription(UpgradeSubscriptionEvent.Type.SHOW_STINGRAY);
    }

    /**
     * The plan chosen is one the user already has.
     */
    @Override
    public void hasPreviousSubscription() {
        // Goes home at once with SUB_ALREADY; nothing reaches the presenter.
        redirectHome(UpgradeSubscriptionEvent.Type.SUB_ALREADY);
    }

    /**
     * The welcome to the plan just activated; accepting goes home with it, inviting goes to the
     * family plan.
     */
    @Override
    public void showDialogSubscription() {
        // When the activity is going away, no dialog is shown and neither callback can run.
        if (ActivityUtils.isDying(this)) {
            return;
        }
        SubscriptionDialogFragment dialog = new SubscriptionDialogFragment();
        dialog.setCallback(new SubscriptionDialogFragment.SubscriptionDialogCallback() {
            @Override
            public void clickAccept() {
                // UPGRADE_NO_DIALOG because this welcome dialog has already been shown.
                presenter.upgradeSubscription(UpgradeSubscriptionEvent.Type.UPGRADE_NO_DIALOG);
            }

            @Override
            public void clickInvite() {
                presenter.upgradeSubscription(UpgradeSubscriptionEvent.Type.SHOW_FAMILY_SCREEN);
            }
        });
        dialog.show(getSupportFragmentManager(), SubscriptionDialogFragment.TAG);
    }

    /**
     * The onboarding ends on the plan the user has: the sign-in is saved and the app goes home.
     */
    @Override
    public void onFinishOnboarding() {
        // The presenter's own login request is passed back to its saveUserData.
        presenter.saveUserData(presenter.getLoginReq());
    }
}
