/*
 * Shows a country chooser fragment and ends with RESULT_OK once a country is picked. Phones are
 * locked to portrait, while tablets keep free rotation.
 */
package com.draralor.imk.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alrarix.activities.BaseActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.fragments.CountryChooserFragment;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.CountryItem;

public class ViewStoreActivity extends BaseActivity implements CountryChosenCallback {

    private void showSelectionCountryFragment() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame,
                    CountryChooserFragment.newInstance());
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            GeneralLog.e(e);
        }
    }

    @Override
    public void onCountryChosen(CountryItem countryItem) {
        // The launching intent itself goes back as the result data; the chosen CountryItem is not
        // added to it.
        Intent returnIntent = getIntent();
        if (returnIntent == null) {
            returnIntent = new Intent();
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_content_frame);
        if (!MyApplication.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // On recreation the fragment manager restores the chooser itself, so replacing it here
        // would swap in a fresh instance.
        if (savedInstanceState == null) {
            showSelectionCountryFragment();
        }
    }
}
