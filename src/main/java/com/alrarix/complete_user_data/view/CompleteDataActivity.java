package com.alrarix.complete_user_data.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrarix.activities.BaseActivity;
import com.alrarix.complete_user_profile.view.CompleteUserProfileFragment;
import com.alrarix.events.ProfileUpdatedEvent;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.services.Connectivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks the user for the data the profile lacks (KEY_MISSING_DATA) after signing in or up; where
 * the user came from (KEY_ORIGIN) and how (KEY_METHOD) come along. Saving the data or skipping
 * it ends here: back to the main container, or into it when signing in led here.
 */
public class CompleteDataActivity extends BaseActivity {

    public static final String KEY_ORIGIN = "KEY_ORIGIN";
    public static final String KEY_METHOD = "KEY_METHOD";
    public static final String KEY_MISSING_DATA = "KEY_MISSING_DATA";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_data);
        setSupportActionBar(findViewById(R.id.complete_data_toolbar));
        setTitle(ApaManager.getInstance().getMetadata().getString("complete_register_title"));
        if (savedInstanceState == null) {
            Bundle arguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            arguments.putBoolean("isfromRegister", true);
            arguments.putBoolean("isEnableSkip", true);
            Fragment fragment = new CompleteUserProfileFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.complete_data_content, fragment)
                    .commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileUpdatedEvent event) {
        complete();
    }

    @Override
    public void onBackPressed() {
        complete();
    }

    private void complete() {
        if (MyApplication.getResponsiveUIActivityReference() != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            Connectivity.goResponsiveUIActivity(this);
        }
    }
}
