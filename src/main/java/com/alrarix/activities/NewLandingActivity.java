/*
 * Hosts the sign-in and sign-up screens in R.id.landing_content. The fragments steer it through
 * NewLandingCallback: changeFragment maps ids 1 to 10 onto a new screen or an action, the title,
 * store and back-button setters shape the header, and initSmsReceiver with getSMSCode lets a code
 * screen read an incoming SMS code. State shared between screens lives here: the LoginRegisterReq
 * stored by setLoginReq, which case 3 and upgradeSubscription read, and the latest SMS code. The
 * back button is shown on every push and hidden when back empties the stack.
 */
package com.alrarix.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.fragments.ForgotPasswordFragment;
import com.alrarix.fragments.LoginEmailFragment;
import com.alrarix.fragments.LoginEmailOrNumberFragment;
import com.alrarix.fragments.LoginSmsCodeFragment;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.landing.view.LandingChooserCountryFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.register.view.RegisterEmailFragment;
import com.alrarix.register.view.RegisterEmailOrNumberFragment;
import com.alrarix.register.view.RegisterSmsCodeFragment;
import com.alrarix.register_number.view.PinCodeRegisterCodeFragment;
import com.alrarix.repository.LoginDataImpl;
import com.alrarix.repository.LoginDataRepository;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.interfaces.SMSReceiverCallback;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;
import com.draralor.imk.remotecontrol.SMSReceiver;
import com.draralor.imk.services.Connectivity;

/**
 * Sign in and sign up. It starts on the landing of the current country and moves between the
 * landing screens by the numbers they pass to changeFragment; each move goes on the back stack,
 * except a switch between the sign-in and sign-up forms (BUNDLE_REDIRECT), which replaces the
 * form. It also listens for the SMS code and finishes a sign-in whose plan was just upgraded.
 */
public class NewLandingActivity extends BaseActivity implements NewLandingCallback, SMSReceiverCallback {

    /**
     * A true value under this key in changeFragment's extras pops the current entry before the new
     * screen is pushed.
     */
    public static final String BUNDLE_REDIRECT = "BUNDLE_REDIRECT";

    private static final String TAG = NewLandingActivity.class.getSimpleName();
    /**
     * Any result with this request code sends the user to the main container, whatever its result
     * code.
     */
    private static final int REQUEST_CODE_ARTIST_TOP = 3030;

    private TextView titleView;
    private TextView storeView;
    private View backButton;
    @Nullable
    private SMSReceiver smsReceiver;
    @Nullable
    private String smsCode;
    @Nullable
    private LoginRegisterReq loginRegisterReq;
    private boolean pincodeFlag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_landing);
        // Phones are locked to portrait; tablets follow the device's rotation.
        if (!MyApplication.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        titleView = findViewById(R.id.landing_title);
        storeView = findViewById(R.id.landing_store);
        backButton = findViewById(R.id.landing_back);
        backButton.setOnClickListener(v -> onBackPressed());

        // Only on first creation; after a recreation the fragment manager restores the landing and
        // its back stack, and replacing again would discard the restored screen.
        if (savedInstanceState == null) {
            Fragment landing = new LandingChooserCountryFragment();
            // The landing receives this activity's intent extras as its arguments, which may be
            // null.
            landing.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.landing_content, landing)
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the SMS receiver so it does not outlive the activity.
        stopSmsReceiver();
        super.onDestroy();
    }

    /**
     * The artist recommendation after signing in ends in the main container.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ARTIST_TOP) {
            Connectivity.goResponsiveUIActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super pops one back-stack entry or, with none, finishes; the count is read afterwards.
        // Example: landing then login gives a count of 1, and back brings it to 0, hiding the
        // button.
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            hideBackButton();
        }
    }

    @Override
    public void changeFragment(int fragmentId, Bundle extras) {
        // Null extras become an empty bundle, so the containsKey, getString and getBoolean reads
        // below need no null checks.
        Bundle arguments = extras != null ? extras : new Bundle();
        Fragment fragment;
        switch (fragmentId) {
            case 1:
                fragment = new LoginEmailOrNumberFragment();
                break;
            case 2:
                fragment = new RegisterEmailOrNumberFragment();
                break;
            case 3:
                // The plan of the signed-in number is activated in the upsell's provision screens.
                LoginRegisterReq request = arguments.containsKey(LoginRegisterReq.ID)
                        ? (LoginRegisterReq) arguments.getSerializable(LoginRegisterReq.ID) : loginRegisterReq;
                // The request under LoginRegisterReq.ID in the extras wins; without one, the
                // request stored by setLoginReq is used, which may still be null. Nothing is
                // pushed on the back stack here.
                NavigationTransactionManager.showProvisionScreens(this, request, true);
                return;
            case 4:
                fragment = new PinCodeRegisterCodeFragment();
                break;
            case 5:
                fragment = new LoginEmailFragment();
                break;
            case 6:
                fragment = new LoginSmsCodeFragment();
                break;
            case 7:
                fragment = new ForgotPasswordFragment();
                break;
            case 8:
                // The recovery link went out: back to the password screen, telling where to.
                getSupportFragmentManager().popBackStack();
                // The message is the APA string and the email joined by one space; with no "email"
                // extra it ends in a trailing space.
                DialogCustom.simpleDialog(this,
                        String.format("%s %s", ApaManager.getInstance().getMetadata().getString("forgot_password_sent"),
                                arguments.getString("email", "")), null);
                return;
            case 9:
                fragment = new RegisterEmailFragment();
                break;
            case 10:
                fragment = new RegisterSmsCodeFragment();
                break;
            default:
                // An unknown id is logged as an exception and otherwise ignored, so the current
                // screen stays.
                GeneralLog.logException(new Exception("landing fragment: " + fragmentId + " not found"));
                return;
        }
        fragment.setArguments(arguments);
        // BUNDLE_REDIRECT defaults to false, so an ordinary move keeps the screen behind it.
        showFragment(fragment, arguments.getBoolean(BUNDLE_REDIRECT, false));
    }

    private void showFragment(Fragment fragment, boolean isRedirect) {
        if (ActivityUtils.isDying(this)) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A redirect removes the current form first. Example: stack [login] plus a redirect to
        // register gives [register], not [login, register], so back returns to the landing instead
        // of the other form. With an empty stack nothing is popped.
        if (isRedirect && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
        // The fragment's simple class name is both its tag and its back-stack entry name.
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(R.id.landing_content, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName());
        // commitAllowingStateLoss lets a callback arriving after onSaveInstanceState commit
        // without throwing, at the cost of the move possibly missing from a restored state.
        transaction.commitAllowingStateLoss();
        showBackButton();
    }

    @Override
    public void setTxtTitle(String value) {
        titleView.setText(value);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbarTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void updateSelectedStore(String storeName) {
        storeView.setText(storeName);
    }

    @Override
    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBackButton() {
        backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initSmsReceiver() {
        // Only one receiver runs at a time; a repeated call while one is running keeps both it and
        // the code already received. Starting a new one clears any earlier code.
        if (smsReceiver == null) {
            smsCode = null;
            smsReceiver = new SMSReceiver(this);
            smsReceiver.setSmsReceiverCallback(this);
            smsReceiver.startReceiverAsync();
        }
    }

    @Override
    public void stopSmsReceiver() {
        if (smsReceiver != null) {
            smsReceiver.stopReceiver();
            smsReceiver = null;
        }
    }

    /**
     * The code of the last SMS received, or "" while none came.
     */
    @Override
    public String getSMSCode() {
        // Callers get "" rather than null while no code has arrived.
        return smsCode != null ? smsCode : "";
    }

    @Override
    public void onSmsSuccess(String status) {
        // Each success replaces the stored code with the received value.
        smsCode = status;
    }

    @Override
    public void onSmsFail(Throwable throwable) {
        // A failure is only logged; the stored code stays as it was.
        GeneralLog.w(TAG, throwable);
    }

    @Override
    public void onApiSuccess() {
        GeneralLog.d(TAG, "sms retriever started");
    }

    @Override
    public void setPincodeFlag(boolean flag) {
        pincodeFlag = flag;
    }

    @Override
    public void setLoginReq(LoginRegisterReq loginRegisterReq) {
        this.loginRegisterReq = loginRegisterReq;
    }

    /**
     * After a pin code upgraded the plan: a sign-in still pending is saved now, otherwise the
     * signed-in user's subscription is read again. The callback gets the user, or null when that
     * failed.
     */
    @Override
    public void upgradeSubscription(GenericCallback<User> completeCallback) {
        LoginDataImpl.LoginDataCallback callback = new LoginDataImpl.LoginDataCallback() {
            @Override
            public void onSuccess(User user) {
                completeCallback.onSuccess(user);
            }

            @Override
            public void onError(Throwable error) {
                GeneralLog.e(TAG, error);
                // Errors are reported through onSuccess with null, so callers have one path and
                // must check for a null user.
                completeCallback.onSuccess(null);
            }
        };
        LoginDataRepository repository = new LoginDataRepository(this);
        // A stored LoginRegisterReq means the sign-in still has to be saved; only without one is
        // the current user's subscription read again.
        if (loginRegisterReq != null) {
            repository.saveLoginData(loginRegisterReq, callback);
        } else {
            repository.updateUserSubscription(false, callback);
        }
    }
}
