/*
 * Runs a two-step flow in one container, with screen 0 and screen 1 swapped by showScreen. The
 * fragments report back through the contract. saveDataSucces keeps the email from step 0,
 * showScreen(1) passes it to the password screen in its arguments, and setResult returns
 * "mergeResult" and closes. The email also goes into the saved state, so step 1 still gets it
 * after the activity is recreated.
 */
package com.alrarix.headerenrichment.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrarix.activities.BaseActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.headerenrichment.contract.HeaderEnrichmentContract;
import com.alrarix.headerenrichment.view.fragment.EmailFragment;
import com.alrarix.headerenrichment.view.fragment.PasswordFragment;
import com.draralor.imk.R;

/**
 * Merges the account the mobile network recognised (header enrichment) with an email account:
 * first the email (screen 0), then its password (screen 1). The result tells the main container
 * whether the accounts were merged ("mergeResult").
 */
public class HeaderEnrichmentActivity extends BaseActivity implements HeaderEnrichmentContract {

    /**
     * The same key is used in the saved state and in the password fragment's arguments.
     */
    public static final String KEY_EMAIL = "KEY_EMAIL";

    /**
     * Null until screen 0 reports the email; it is restored from the saved state on recreation.
     */
    @Nullable
    private String email;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_enrichment);
        // On a fresh start the first screen is added. After recreation the fragment manager
        // restores the screen that was shown, so only the email needs reading back.
        if (savedInstanceState == null) {
            showScreen(0);
        } else {
            email = savedInstanceState.getString(KEY_EMAIL);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_EMAIL, email);
    }

    /**
     * The email (type 0) is kept for the password screen.
     */
    @Override
    public void saveDataSucces(int type, @NonNull String customerData) {
        // Only type 0 is stored; any other type is ignored.
        if (type == 0) {
            email = customerData;
        }
    }

    @Override
    public void showScreen(int type) {
        Fragment fragment;
        switch (type) {
            case 0:
                fragment = new EmailFragment();
                break;
            case 1:
                fragment = new PasswordFragment();
                Bundle arguments = new Bundle();
                arguments.putString(KEY_EMAIL, email);
                fragment.setArguments(arguments);
                break;
            // An unknown type is logged, and the current screen stays.
            default:
                GeneralLog.logException(new Exception("header enrichment screen: " + type + " not found"));
                return;
        }
        // The first screen is added without the back stack, so Back from it leaves the activity.
        // Later screens are pushed, so Back from the password screen returns to the email screen.
        if (getSupportFragmentManager().findFragmentById(R.id.header_enrichment_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.header_enrichment_content, fragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.header_enrichment_content, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void setResult(boolean result) {
        Intent data = new Intent();
        data.putExtra("mergeResult", result);
        // RESULT_OK is returned whatever the merge outcome; the outcome itself travels in the
        // extra.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void goToHome() {
        // Finishes with no result set here, so the caller gets the default cancelled result unless
        // one was set earlier.
        finish();
    }
}
