/*
 * Hosts the activation fragment for one payment method and serves as the AddPaymentMethodCallback
 * for it. The PaymentVO read from the launching intent picks which fragment to show, and that same
 * object is what the fragment updates and sends back through returnToPaymentMethods. The activity
 * owns the SMS receiver: fragments start and stop it through the callback, and each received
 * message is forwarded to the activation fragment that is currently visible.
 */
package com.alrarix.register_number.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alrarix.activities.BaseActivity;
import com.alrarix.models.PaymentVO;
import com.alrarix.register_number.contract.AddPaymentMethodCallback;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.interfaces.SMSReceiverCallback;
import com.draralor.imk.remotecontrol.SMSReceiver;

import unnamed.ApiSuccessNavigator;

public class AddPaymentMethodActivity extends BaseActivity implements AddPaymentMethodCallback, SMSReceiverCallback {

    // input keys
    public static final String PAYMENT_METHOD_KEY = "PAYMENT_METHOD";
    public static final String BUNDLE_TITLE = "BUNDLE_TITLE";

    /**
     * RESULT_CODE is the code passed to setResult when a payment method is returned.
     */
    public static final int REQUEST_CODE = 1;
    public static final int RESULT_CODE = 2;

    private PaymentVO paymentVO;
    private SMSReceiver smsReceiver;
    private TextView tvTitle;

    /**
     * Returns the first fragment found, checking tags in argument order, or null when none of the
     * tags match.
     */
    private Fragment findFragment(String... fragmentsNames) {

        for (String tag : fragmentsNames) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(tag);

            if (f != null) {
                return f;
            }
        }

        return null;
    }

    @Override
    public PaymentVO getPaymentVO() {
        return paymentVO;
    }

    @Override
    public void initSmsReceiver() {

        // Repeated calls do nothing while a receiver exists, so at most one receiver is running at
        // a time.
        if (smsReceiver == null) {
            smsReceiver = new SMSReceiver(this);
            smsReceiver.setSmsReceiverCallback(this);
            smsReceiver.startReceiverAsync();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upsell_content_frame);

        // Phones are locked to portrait; tablets keep free rotation.
        if (!MyApplication.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View map  = findViewById(R.id.root_back);

        map.setOnClickListener(
                v -> onBackPressed()
        );

        tvTitle = findViewById(R.id.txt_back);

        // Read on every creation, including recreation, so paymentVO is restored from the intent
        // even when no new fragment is added.
        paymentVO = getIntent().getParcelableExtra(PAYMENT_METHOD_KEY);

        // On recreation the fragment manager restores the existing fragment itself, so adding one
        // here would create a duplicate.
        if (paymentVO == null || savedInstanceState != null) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Fragment newFragment;

        switch (paymentVO.getId()) {

            case "TELMEX":
                newFragment = new TelephoneActivationNumberFragment();
                break;

            case "MOBILE":
                // The whole intent extras, including the payment method, become the fragment
                // arguments.
                newFragment = MobileActivationNumberFragment.newInstance(getIntent().getExtras());
                break;

            default:
                // For any other id nothing is added and the container stays empty.
                return;
        }

        // The tag is the fragment's simple class name, which is what findFragment searches for
        // when an SMS arrives.
        fragmentTransaction.replace(R.id.fragment_container, newFragment, newFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void onSmsSuccess(String sms) {

        // Only the PIN and mobile fragments are searched, and the PIN fragment is checked first.
        Fragment fragment = findFragment(
                PinCodeActivationNumberFragment.class.getSimpleName(),
                MobileActivationNumberFragment.class.getSimpleName()
        );

        if (fragment != null && fragment.isVisible() && fragment instanceof AbstractActivationNumberFragment) {
            ((AbstractActivationNumberFragment) fragment).setCodeBySMS(sms);
        }
    }

    @Override
    public void onSmsFail(Throwable e) {

    }

    @Override
    public void returnToPaymentMethods(PaymentVO paymentVO) {
        Intent intent = this.getIntent();

        // Reuses the launching intent, so the caller gets back its original extras with the
        // payment entry replaced by the updated one.
        intent.putExtra(PAYMENT_METHOD_KEY, paymentVO);

        setResult(RESULT_CODE, intent);

        finish();
    }

    @Override
    public void setTitle(String title) {
        TextViewFunctions.setRobotoTypeface(this, tvTitle, "-Bold.ttf");

        tvTitle.setText(title);
    }

    @Override
    public void stopSmsReceiver() {
        if (smsReceiver != null) {
            smsReceiver.stopReceiver();
            // Clearing the field lets a later initSmsReceiver call create a fresh receiver.
            smsReceiver = null;
        }
    }

    @Override
    public void onApiSuccess() {
        ApiSuccessNavigator.navigate(this);
    }
}
