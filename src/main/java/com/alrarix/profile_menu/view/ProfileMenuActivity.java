/*
 * Activity that hosts the profile menu. On a fresh start it puts a ProfileMenuFragment in the
 * content frame, and it implements the callback that fragments use to push screens, change the
 * toolbar and finish with a result. In onCreate it registers with the event bus. When a
 * subscription-upgrade event arrives, it stores a redirect type and marks cached fragments in the
 * memory cache. onResume then uses that redirect to push a family plan screen. Every result sent
 * back to the caller carries the interaction code read from the launching intent.
 */
package com.alrarix.profile_menu.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alrarix.activities.BaseActivity;
import com.alrarix.fragments.AddressFragment;
import com.alrarix.fragments.FamilyPlanHomeFragment;
import com.alrarix.fragments.NewPlanInfoFragment;
import com.alrarix.interfaces.ProfileMenuCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.utils.MemCacheHelper;
import com.fenrofen.presentation.dialog.deleteaccount.DeleteAccountDialog;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.UpgradeSubscriptionEvent;
import com.draralor.imk.utils.Util;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileMenuActivity extends BaseActivity implements ProfileMenuCallback {

    public static String GOTO = "goto";

    public static final int PROFILE_MENU_FLAG = 1000;
    private static final String TAG = ProfileMenuActivity.class.getSimpleName();

    private Toolbar toolbar;
    private TextView titleView;
    /**
     * Redirect waiting from an upgrade event, kept until the next onResume; null means there is
     * nothing to show.
     */
    private Integer redirectType;
    /**
     * Interaction code from the launching intent, sent back in each result; it is -1 when the
     * extra is absent.
     */
    private Integer requestCode;
    private boolean goHome;

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Adds the fragment under its own tag, without a container view and without a back stack
     * entry.
     */
    private void showDialogAtBottom(@NonNull DeleteAccountDialog dialogFragment) {
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(dialogFragment, dialogFragment.getTag());
        transaction.commit();
    }

    /**
     * Stores true under each fragment's simple class name in the shared memory cache. onDestroy
     * removes two of these keys and leaves the NewPlanInfoFragment entry in place.
     */
    private void updateFragments() {
        MemCacheHelper
                .getInstance()
                .addMemCache(NewPlanInfoFragment.class.getSimpleName(), true);
        MemCacheHelper
                .getInstance()
                .addMemCache(ProfileMenuFragment.class.getSimpleName(), true);
        MemCacheHelper.getInstance().addMemCache(FamilyPlanHomeFragment.class.getSimpleName(), true);
    }

    @Override
    public void hideToolbarIcons(int state) {
        ApaManager.getInstance().getMetadata();

        // States 1 and 3 show the logo, state 0 hides both the logo and the title view, and any
        // other value changes nothing. For example, resetToolbar passes 0 and setupToolbar passes
        // 1.
        switch (state) {
            case 1:
            case 3:
                showToolbarLogo(true);
                break;
            case 0:
                showToolbarLogo(false);
                titleView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_activity);

        BusProvider.getInstance().register(this);

        MyApplication.setProfileMenuActivity(this);

        // Locks phones to portrait; tablets keep the default orientation.
        if (!MyApplication.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = findViewById(R.id.responsive_toolbar);
        titleView = findViewById(R.id.title_view);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing menu fragment. The launching intent's extras become the fragment's arguments.
        if (savedInstanceState == null) {
            Fragment menuFragment = new ProfileMenuFragment();
            menuFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, menuFragment).commit();
        }

        setSupportActionBar(toolbar);
        setupActionBar();

        requestCode = getIntent().getIntExtra("interaction_code_key", -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the menu and family plan cache flags that updateFragments set.
        MemCacheHelper.getInstance().deleteFromCache(ProfileMenuFragment.class.getSimpleName());
        MemCacheHelper.getInstance().deleteFromCache(FamilyPlanHomeFragment.class.getSimpleName());
    }

    //MANEJO DE EVENTOS..

    /**
     * Función para manejar el evento para actualizar mi cuenta.
     *
     * @param event upgrade event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpgradeSubscriptionEvent event) {
        int type = event.getType();

        // Types 3, 4 and 5 keep the activity open and schedule the family plan redirect for the
        // next onResume. Every other type closes the activity.
        if (type == 3 || type == 4 || type == 5) {
            redirectType = event.getType();
            updateFragments();
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When setGoHome(true) has been called, resuming finishes the activity through showHome.
        if (isGoHome()) {
            showHome();
        }

        if (redirectType != null) {
            Fragment fragment = new FamilyPlanHomeFragment();
            Bundle bundle = new Bundle();
            // The provision flag is true only for type 5; types 3 and 4 open the family plan
            // screen with it set to false.
            bundle.putBoolean("DIALOG_PROVISION", redirectType == 5);
            fragment.setArguments(bundle);
            showNewScreen(fragment);
            // Cleared so that each event leads to one redirect instead of one on every later
            // resume.
            redirectType = null;
        }
    }

    //METODOS HEREDADO DE PROFILE MENU CALLBACK


    @Override
    public void resetToolbar() {
        showBack(false);
        hideToolbarIcons(0);
        showToolbarTitle("");
    }

    @Override
    public void setupToolbar(String title) {
        showBack(true);
        hideToolbarIcons(1);
        showToolbarTitle(title);
    }

    @Override
    public void showAddressScreen() {
        Fragment fragment = new AddressFragment();
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(fragment, fragment.getTag());
        transaction.commit();
    }

    @Override
    public void showBack(boolean enableHomeButton) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(enableHomeButton);
            actionBar.setDisplayHomeAsUpEnabled(enableHomeButton);
            // Setting a null indicator when disabling returns the action bar to its theme's
            // default up indicator.
            actionBar.setHomeAsUpIndicator(enableHomeButton ? getResources().getDrawable(R.drawable.ic_btn_back) : null);

            actionBar.setHomeActionContentDescription(R.string.content_description_home_navigation);
        }
    }

    @Override
    public void showDeleteAccountFragmentAtBottom() {
        this.showDialogAtBottom(new DeleteAccountDialog());
    }

    /**
     * Returns RESULT_OK to the caller with the interaction code and a music redirect flag, then
     * finishes. showSocialProfileScreen follows the same pattern with its own flag.
     */
    @Override
    public void showMyMusic() {
        Intent data = new Intent();
        data.putExtra("interaction_code_key", requestCode);
        data.putExtra("REDIRECT_MY_MUSIC", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showSocialProfileScreen() {
        Intent data = new Intent();
        data.putExtra("isSocialProfile", true);
        data.putExtra("interaction_code_key", requestCode);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showToolbarLogo(boolean isShow) {
        if (toolbar != null) {
            if (isShow) {
                toolbar.setLogo(com.draralor.imk.lib.R.drawable.pm_logo_cm);
            } else {
                toolbar.setLogo(null);
            }
        }
    }

    @Override
    public void showToolbarTitle(String title) {
        this.setTitle(title);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void hideToolbar(int visibility) {
        toolbar.setVisibility(visibility);
    }

    public boolean isGoHome() {
        return goHome;
    }

    @Override
    public void onBackNavigation() {
        this.onBackPressed();
    }

    /**
     * Both onBackNavigation and onSupportNavigateUp end here, so the toolbar up arrow behaves like
     * the system back button: it pops the back stack first and finishes only when the stack is
     * empty.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void setGoHome(boolean goHome) {
        this.goHome = goHome;
    }

    @Override
    public void setTitle(CharSequence title) {

        // Runs on the UI thread, so callers on other threads can set the title. The action bar's
        // own title is cleared so that only titleView shows text, and titleView is hidden when the
        // title is empty.
        runOnUiThread(() -> {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.setTitle(null);
            if (titleView != null) {
                titleView.setText(title);
                titleView.setVisibility(Util.isEmpty(title) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void showHome() {
        finish();
    }

    @Override
    public void showNewScreen(Fragment fragment) {
        // Replaces the current content and records the change under TAG on the back stack, so back
        // returns to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).
                addToBackStack(TAG).commit();
    }

    @Override
    public void showProvisionScreen() {
        NavigationTransactionManager.showProvisionScreens(this, null,false);
    }

    @Override
    public void stopBubbleNotification() {
        MyApplication.stopBubbleService(this);
    }
}
