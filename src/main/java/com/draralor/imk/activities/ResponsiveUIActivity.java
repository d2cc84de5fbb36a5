/*
 * Hosts the main screen container: it binds the toolbar, bottom navigation, banners and ad slot,
 * and acts as the view side of a presenter contract. onCreate builds the presenter over a model
 * given the saved state, binds the views, and wires clicks that mostly forward to the presenter.
 * The presenter's init runs last. The presenter then drives the screen through the View methods.
 * Screen changes go through alteraEstadoEExecuta, which checks the matching bottom item and runs
 * the state the presenter validates. A main-thread Handler defers presenter work and the timed
 * banner hide. The ticker status survives recreation through the saved-state bundle, and event-bus
 * subscribers react to ticker, rate-us, user-name and subscription events.
 */
package com.draralor.imk.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrarix.activities.AddonPlayerActivity;
import com.alrarix.activities.PlayerActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.components.ApaTextView;
import com.alrarix.events.RateUsEvent;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.fragments.RateUsDialogFragment;
import com.alrarix.utils.rateus.RateUsHelper;
import com.alrarix.fragments.HeaderEnrichmentGenericDialogFragment;
import com.alrarix.fragments.HeaderEnrichmentMergeDialogFragment;
import com.alrarix.headerenrichment.view.HeaderEnrichmentActivity;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.Genre;
import com.alrarix.models.MenuItem;
import com.alrarix.models.NavigationMenusUtils;
import com.alrarix.models.ProgrammaticAdsConfig;
import com.alrarix.models.exceptions.AdException;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.responsive.contracts.ResponsiveUIContract;
import com.alrarix.responsive.model.ResponsiveUIModel;
import com.alrarix.responsive.presenter.ResponsiveUIPresenter;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.UpdateUserName;
import com.alrarix.utils.UserNameUtil;
import com.alrarix.utils.activity.ActivityUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.ControllerUpsellMapping;
import com.draralor.imk.view.ICallbackEventAssigment;
import com.draralor.imk.controller.PlayerSwitcher;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.customviews.tutorial.TutorialTooltipPopup;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DestroyTickerEvent;
import com.draralor.imk.events.EditDownloads;
import com.draralor.imk.events.UpgradeSubscriptionEvent;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.User;
import com.draralor.imk.notifications.NotificationClickReceiver;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;
import unnamed.RateUsHelperFactory;
import com.fenrofen.presentation.fragments.navigation.RootNavigation;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields assigned here but not declared, such as mainContent, background, bottomNavigation,
 * mCurrentFragment and pairingCastDevice, are inherited from PlayerActivity or above.
 */
public class ResponsiveUIActivity extends PlayerActivity implements ResponsiveUIContract.View {

    private static final String TAG = ResponsiveUIActivity.class.getSimpleName();
    /**
     * Key under which onSaveInstanceState stores the ticker status and onCreate reads it back.
     */
    public static final String BUNDLE_TICKER_STATUS = "keyClosedTickerAtOpenApp";
    /**
     * Memory-cache key set to true when an UpgradeSubscriptionEvent asks for its dialog.
     */
    public static final String DIALOG_SUBSCRIPTION = "dialog_subscription";
    /**
     * Result extra checked for request code 1000; its presence sends the user to My Music instead
     * of the profile screen.
     */
    public static final String REDIRECT_MY_MUSIC = "REDIRECT_MY_MUSIC";
    /**
     * Request code used by showVideoPlayer to start the add-on player.
     */
    public static final int REQUEST_VIDEO_PLAYER = 123321333;
    public static final int RESULT_ALBUM_DETAIL = 3456;
    public static final int RESULT_ARTIST_DETAIL = 2345;
    public static final int RESULT_LIST_REPRODUCTION_DELETED = 1269;
    public static final String USE_NAVIGATION_BACK_BUNDLE = "USE_NAVIGATION_BACK";
    public static final String COMES_FROM_TOOLBAR = "ITEM_TOOLBAR";
    public static final String USE_NAVIGATION_ID_ADDON = "addonId";
    public static final String SHOW_ADDON_SIGNATURE = "showAddonsSignature";

    /**
     * Always put as true by onSaveInstanceState, so any bundle saved by this activity carries it.
     */
    public static final String BUNDLE_ROTATE = "rotate_app";
    public static final int RESULT_ERROR_VIDEO_PLAYER = 321123111;
    public static final int RESULT_DOWNLOAD_NO_PLAN = 4567;

    private TextView titleView;
    private Toolbar toolbar;
    private View snackBarContainer;
    private Button btnEdit;
    /**
     * Created in onCreate, so it is bound to the main thread's looper. It runs deferred presenter
     * calls and the delayed banner hide.
     */
    private Handler responsiveHandler;
    private Handler tutorialHandler;
    private Runnable tutorialRunnable;
    private ImageView ivProfile;
    private LinearLayout lnrToolbarIcons;
    private TutorialTooltipPopup tutorialTooltipPopup;
    private NotificationClickReceiver notificationClickReceiver;
    private View llBannerRestriction;
    private ApaTextView llBannerMyMusicOffline;
    private ConstraintLayout clOfflineBufferBanner;
    private ImageView ivCloseBufferBanner;

    private ResponsiveUIContract.Presenter presenter;
    /**
     * Starts as an empty array, so getGenreList returns no genres, rather than null, until the
     * presenter supplies a list.
     */
    private Genre[] genreArraylist = new Genre[0];

    /**
     * When true, a back press hides the toolbar, icons and bottom bar before any other back
     * handling.
     */
    private Boolean isHideHeader = false;

    /**
     * Kept as one instance so removeCallbacks can find and cancel a pending hide by identity.
     */
    private final Runnable hideBannerRestrictionRunnable = () -> showBannerRestriction(false);

    /**
     * NEW on a fresh start. It becomes CLOSED through destroyTicker. On save, NEW is stored as
     * ROTATE, so a recreated activity can tell a restart from a first open.
     */
    @TicketStatus
    private int tickerStatus = TicketStatus.NEW;

    /**
     * Allowed bundle-type codes: 1 to 7, plus the separate value 4571.
     */
    @IntDef({BundleType.BUNDLE_ALBUM_DETAIL,
            BundleType.BUNDLE_RADIO_ARTIST_DETAIL,
            BundleType.BUNDLE_RADIO_GENRE_DETAIL,
            BundleType.BUNDLE_RADIO_PLAYLIST_DETAIL,
            BundleType.BUNDLE_ANONYMOUS,
            BundleType.BUNDLE_SEARCH_DETAIL,
            BundleType.RESULT_SHAZAM_RADIO_PREDICTIVE,
            BundleType.BUNDLE_RIBBON})

    public @interface BundleType {

        int BUNDLE_RADIO_GENRE_DETAIL = 1;
        int BUNDLE_RADIO_ARTIST_DETAIL = 2;
        int BUNDLE_RADIO_PLAYLIST_DETAIL = 3;
        int BUNDLE_SEARCH_DETAIL = 4;
        int RESULT_SHAZAM_RADIO_PREDICTIVE = 4571;
        int BUNDLE_RIBBON = 5;
        int BUNDLE_ANONYMOUS = 6;
        int BUNDLE_ALBUM_DETAIL = 7;
    }

    public @interface TicketStatus {
        int NEW = 0;
        int ROTATE = 1;
        int CLOSED = 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since every findViewById below reads from it.
        setContentView(R.layout.responsive_content_frame);

        // The presenter is built before any listener is wired, so clicks always find it. The model
        // receives the saved state, which may be null on a first start.
        presenter = new ResponsiveUIPresenter(this, new ResponsiveUIModel(this, savedInstanceState, getApplication()));

        toolbar = findViewById(R.id.responsive_toolbar);
        lnrToolbarIcons = toolbar.findViewById(R.id.toolbar_icons);
        ivProfile = toolbar.findViewById(R.id.profile_icon);
        btnEdit = toolbar.findViewById(R.id.btn_edit);
        llBannerRestriction = findViewById(R.id.banner_restriction);
        clOfflineBufferBanner = findViewById(R.id.offline_buffer_banner);
        // The close button is looked up inside the buffer banner, not in the whole layout.
        ivCloseBufferBanner = clOfflineBufferBanner.findViewById(R.id.image_view_close_banner);
        llBannerMyMusicOffline = findViewById(R.id.banner_my_music_offline);
        snackBarContainer = findViewById(R.id.snack_bar_container);
        // mainContent and background are inherited fields, filled here from this layout.
        mainContent = findViewById(R.id.fragments);
        background = findViewById(R.id.responsive_constraint);
        titleView = findViewById(R.id.title_view);
        mainContent = (ViewGroup) findViewById(R.id.fragments);
        background = findViewById(R.id.responsive_constraint);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.responsive_bottom_navigation);

        // The offline buffer banner starts in its layout visibility and is shown only when the
        // launching intent carries ENDED_CACHE as true. Its close button hides it with GONE.
        if (getIntent().getBooleanExtra("ENDED_CACHE", false)) {
            clOfflineBufferBanner.setVisibility(View.VISIBLE);
        }
        ivCloseBufferBanner.setOnClickListener(view ->
                clOfflineBufferBanner.setVisibility(View.GONE)
        );

        // The toolbar becomes the action bar. Its own title is turned off because titles are drawn
        // in titleView by setToolbarTitle.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }


        ivProfile.setOnClickListener(v -> {
            presenter.clickProfile();
        });

        btnEdit.setOnClickListener(v -> {
            // The edit button only posts EditDownloads on the BusProvider bus; this activity has
            // no handler for that event.
            BusProvider.getInstance().post(new EditDownloads());
        });

        llBannerRestriction.setOnClickListener(v ->
                presenter.clickBannerRestriction()
        );

        // The banner's own close button goes through showBannerRestriction(false), which also
        // cancels any pending timed hide. A click anywhere else on the banner goes to the
        // presenter.
        llBannerRestriction.findViewById(R.id.btn_close).setOnClickListener(v ->
                showBannerRestriction(false)
        );

        MyApplication.setResponsiveUIActivityReference(this);
        // The receiver kept here is unregistered from LocalBroadcastManager in onDestroy.
        notificationClickReceiver = NotificationClickReceiver.registerObservable(this);

        responsiveHandler = new Handler();

        // On recreation the saved ticker status is restored, falling back to NEW when the key is
        // absent. Example: a status of NEW saved before rotation comes back as ROTATE.
        if (savedInstanceState != null) {
            tickerStatus = savedInstanceState.getInt(BUNDLE_TICKER_STATUS, TicketStatus.NEW);
        }
        // Runs last, once every view field and listener is set, so any view method it calls back
        // finds them bound.
        presenter.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationClickReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(notificationClickReceiver);
        }
        // Drops a pending timed banner hide so it cannot run after the activity is gone.
        responsiveHandler.removeCallbacks(hideBannerRestrictionRunnable);
        // Passes isChangingConfigurations, so the presenter learns whether this destroy is part of
        // a recreation such as a rotation.
        presenter.onDestroy(isChangingConfigurations());
    }

    /**
     * Event-bus subscriber on the main thread: the ticker is closed and marked CLOSED.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DestroyTickerEvent event) {
        destroyTicker();
    }

    /**
     * The rate-us prompt, once the app has been used the configured time: rating opens the store's
     * page of the app and is not asked again; "later" asks again after the reminder time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RateUsEvent event) {
        RateUsDialogFragment dialog = RateUsDialogFragment.newInstance();
        dialog.setCallback(rate -> {
            RateUsHelper rateUsHelper = RateUsHelperFactory.getRateUsHelper();
            // Without a helper the user's choice is dropped and nothing is recorded.
            if (rateUsHelper == null) {
                return;
            }
            if (rate) {
                // The rating is recorded before the store is opened, so a failed launch still
                // counts as rated.
                rateUsHelper.setUserAlreadyRated(true);
                // The market: URI may have no activity to handle it. Any exception is caught and
                // logged, so the dialog callback never crashes.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception e) {
                    GeneralLog.logException(e);
                }
            } else {
                // Stores the current time in milliseconds as the point from which the reminder
                // delay is counted.
                rateUsHelper.setRemindMeLaterTimestamp(System.currentTimeMillis());
            }
        });
        dialog.show(getSupportFragmentManager(), RateUsDialogFragment.class.getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserName event) {
        // A changed user name reloads the toolbar profile picture.
        loadProfilePicture();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpgradeSubscriptionEvent event) {
        // The dialog request is left in the memory cache for later readers; this method does not
        // show it.
        if (event.isShowDialog()) {
            MemCacheHelper.getInstance().addMemCache(DIALOG_SUBSCRIPTION, true);
        }
        // Routing by event type: 6 becomes service type 11 and 7 becomes 12. Type 4 does nothing
        // further. Any other type returns home and refreshes the UI. Work is posted, so it runs on
        // the main thread after the current event delivery returns.
        if (event.getType() == 6 ||
                event.getType() == 7) {
            responsiveHandler.post(() -> {
                int type = event.getType() ==
                        6 ? 11 : 12;
                presenter.showServicesSubscription(type);
            });
        } else if (event.getType() != 4) {
            responsiveHandler.post(() -> {
                presenter.showHomeFromSubscription();
                refreshUI();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter decides whether resume work is needed. It is posted so it runs after this
        // lifecycle callback finishes.
        if (presenter != null && presenter.continueOnResume()) {
            responsiveHandler.post(() -> {
                presenter.onResume();
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the saved state exceeds 300 KiB (307200 bytes), everything is cleared, including what
        // super wrote. Example: a 400 KiB bundle is emptied and then holds only the two keys
        // below.
        if (getBundleSize(outState) > 300L * 1024L) {
            outState.clear();
        }
        // NEW is saved as ROTATE, while ROTATE and CLOSED are saved unchanged. These puts come
        // after the size check, so they survive a clear.
        int ticket = tickerStatus == TicketStatus.NEW ? TicketStatus.ROTATE : tickerStatus;
        outState.putInt(BUNDLE_TICKER_STATUS, ticket);
        outState.putBoolean(BUNDLE_ROTATE, true);
    }

    /**
     * Measures a bundle in bytes by flattening it into a pooled Parcel and reading dataSize. The
     * finally block returns the parcel to the pool even when writing throws.
     */
    private long getBundleSize(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);

            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 902 re-runs the profile click whatever the result code.
            case 902:
                presenter.clickProfile();
                break;
            // Code 1000 comes back from ProfileMenuActivity (openProfileView,
            // redirectProfileActivity). Only RESULT_OK acts: the REDIRECT_MY_MUSIC extra leads to
            // My Music; otherwise the profile state opens with the stored user id under
            // "idPerfil".
            case 1000:
                if (resultCode == RESULT_OK) {
                    if (data != null
                            && data.getExtras() != null
                            && data.getExtras().containsKey(REDIRECT_MY_MUSIC)) {
                        presenter.redictMyMusic();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("idPerfil", User.loadSharedPreference(this).getUserId());
                        alteraEstadoEExecuta(ResponsiveUIState.USER_PROFILE.setBundle(bundle));
                    }
                }
                break;
            // 3030 returns home only on RESULT_OK.
            case 3030:
                if (resultCode == RESULT_OK) {
                    presenter.showHomeFromSubscription();
                }
                break;
            // On RESULT_OK the device name is stored whatever the outcome. Pairing is set only
            // when "connection_result" is 1; a missing extra reads as 0 and does nothing.
            case 15530:
                if (resultCode == RESULT_OK) {
                    int registrationResult = data.getIntExtra("connection_result", 0);
                    pairingCastDevice = data.getStringExtra("device_name");
                    if (registrationResult == 1) {
                        setParingCastDevice();
                    }
                }
                break;
            // 901 is the code the header-enrichment merge dialog uses. The presenter gets the
            // result code and data whatever the outcome.
            case 901:
                presenter.onEvaluateMergeHeaderEnrichment(resultCode, data);
                break;
            case 1234:
                presenter.onResultListReproduction(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void hideBottomNavigation(boolean hideNavigation) {
        setHideNavigation(hideNavigation);
    }

    /**
     * The ticker methods below delegate to the ControllerUpsellMapping singleton with this
     * activity and, where taken, a null callback.
     */
    @Override
    public void showAnyTicker() {
        ControllerUpsellMapping.getInstance().showTickerIfAny(this);
    }

    @Override
    public void showTickerLogin() {
        ControllerUpsellMapping.getInstance().atLogin(this, null);
    }

    @Override
    public void showTickerStartRadio() {
        ControllerUpsellMapping.getInstance().atStartRadio(this, null);
    }

    @Override
    public void showTicketOpenApp() {
        ControllerUpsellMapping.getInstance().atOpenApp(this, null);
    }

    @Override
    public void setEditButtonVisibility(boolean visibility) {
        btnEdit.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void changeEditButtonText(boolean b) {
        // The button text comes from the presenter for the given flag.
        btnEdit.setText(presenter.getTextEditButton(b));
    }

    @Override
    public Genre[] getGenreList() {
        return genreArraylist;
    }

    @Override
    public void setListGenres(Genre[] genreList) {
        // The array is kept as given and returned by getGenreList as the same reference.
        genreArraylist = genreList;
    }

    /**
     * The player is released first; then the player's subscription state is refreshed from the
     * current MySubscription.
     */
    private void destroyPlayer() {
        PlayerMusicManager.getInstance().release();
        refreshPlayerSubscription(MySubscription.getInstance(mContext));
    }

    private void destroyTicker() {
        // Marked CLOSED before the controller removes the ticker, and onSaveInstanceState keeps
        // CLOSED across recreation.
        tickerStatus = TicketStatus.CLOSED;
        ControllerUpsellMapping.getInstance().destroyTicker(this);
    }

    @Override
    public void openCompleteData(final String fragmentOrigin,
                                 final String type) {
        ActivityUtils.showCompleteData(this, fragmentOrigin, type);
    }

    @Override
    public void showBannerOffline(boolean show) {
        llBannerMyMusicOffline.setVisibility(show? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBannerRestriction(boolean show) {
        llBannerRestriction.setVisibility(show ? View.VISIBLE : View.GONE);
        // Runs for both show and hide, so hiding by hand also cancels any timed hide still
        // pending.
        responsiveHandler.removeCallbacks(hideBannerRestrictionRunnable);
        if (show) {
            // The configured time is in seconds. For example, 5 hides the banner after 5000 ms. A
            // time of 0 or less keeps it up until the user closes it. Each show replaces any
            // pending hide with its own.
            int time = ApaManager.getInstance().getMetadata().getBackgroundRestrictionConfig().getTime();
            if (time > 0) {
                // Multiplying by 1000L makes the product a long, so a large seconds value cannot
                // overflow an int.
                responsiveHandler.postDelayed(hideBannerRestrictionRunnable, time * 1000L);
            }
        }
    }

    @Override
    public void showProfileImage(boolean show) {
        // Null-safe, so it can run before the profile icon is bound.
        if (ivProfile != null) {
            ivProfile.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showHeaderEnrichmentMergeDialog() {
        // Shown over whatever screen the container holds. Its button starts header enrichment
        // with request code 901.
        if (getSupportFragmentManager().isStateSaved()
                || getSupportFragmentManager().findFragmentByTag(HeaderEnrichmentMergeDialogFragment.TAG) != null) {
            return;
        }
        HeaderEnrichmentMergeDialogFragment dialog = new HeaderEnrichmentMergeDialogFragment();
        dialog.show(getSupportFragmentManager(), HeaderEnrichmentMergeDialogFragment.TAG);
        dialog.setButtonListener(() -> {
            Intent headerEnrichmentIntent = new Intent(ResponsiveUIActivity.this, HeaderEnrichmentActivity.class);
            startActivityForResult(headerEnrichmentIntent, 901);
        });
    }

    @Override
    public void showTittle(boolean show) {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the logo, rebuilds the toolbar icons from the presenter and shows the profile
     * image. The boolean overload below only toggles the icon container.
     */
    @Override
    public void showToolbarIcons() {
        showToolbarLogo(true);
        loadToolbarConfig();
        showProfileImage(true);
    }

    @Override
    public void showToolbarIcons(boolean show) {
        if (lnrToolbarIcons != null) {
            lnrToolbarIcons.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only the first child is checked for an AdView. Its listener is cleared before destroy so no
     * later callback reaches this activity. The container is emptied but its visibility is left
     * unchanged.
     */
    @Override
    public void releaseAdViewContainer() {
        ViewGroup adViewContainer = findViewById(R.id.adView);
        View view = adViewContainer.getChildAt(0);
        if (view instanceof AdView) {
            AdView adView = (AdView) view;
            adView.setAdListener(null);
            adView.destroy();
        }
        adViewContainer.removeAllViews();
    }

    @Override
    public void requestAd(@Nullable String adUnitId) {
        ViewGroup adViewContainer = findViewById(R.id.adView);
        // A null unit id means no ad: the slot is cleared and hidden.
        if (adUnitId == null) {
            releaseAdViewContainer();
            adViewContainer.setVisibility(View.GONE);
            return;
        }
        // The new banner is not added to the container until it loads. AdSize(320, 50) is a width
        // and height in dp.
        AdView mAdView = new AdView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mAdView.setLayoutParams(lp);
        mAdView.setAdSize(new AdSize(320, 50));
        mAdView.setAdUnitId(adUnitId);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clears the previous ad first. The new one is added only if the current
                // subscription's config still lists its unit id. Otherwise the container stays
                // empty.
                releaseAdViewContainer();
                final ProgrammaticAdsConfig.AdConfig config = ProgrammaticAdsConfig.getAdConfigBySubscription(getApplicationContext());
                if (config.containsAdUnitId(adUnitId)) {
                    adViewContainer.addView(mAdView);
                    adViewContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure the slot is cleared and hidden, and an AdException carrying the error
                // code and unit id is logged.
                releaseAdViewContainer();
                adViewContainer.setVisibility(View.GONE);
                AdException exception = new AdException();
                exception.setErrorCode(loadAdError.getCode());
                exception.setId(adUnitId);
                GeneralLog.logException(exception);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showToolbarLogo(boolean show) {
        if (toolbar != null) {
            if (show) {
                toolbar.setLogo(R.drawable.pm_logo_cm);
            } else {
                toolbar.setLogo(null);
            }
        }
    }

    @Override
    public void showToolbar(boolean showToolbar) {
        setToolbarVisibility(showToolbar);
    }

    @Override
    public void hideToolbarIcons(int returnId) {
        // The profile picture is reloaded only while the profile icon is visible.
        presenter.hideToolbarIcons(returnId);
        if (ivProfile != null && ivProfile.getVisibility() == View.VISIBLE) {
            presenter.loadProfilePicture();
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar title is cleared so only titleView shows a title. A null or empty
            // title hides titleView; for example, "" gives GONE.
            actionBar.setTitle(null);
        }
        if (titleView != null) {
            GeneralLog.d(TAG, "Setting Title");
            titleView.setText(title);
            titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void updateBottomBar(final List<MenuItem> MenuItemList) {
        if (bottomNavigation != null) {
            final Menu menu = bottomNavigation.getMenu();
            // The menu is rebuilt from scratch. Each item uses gotoX as its id and its list index
            // as its order. Its title is a text lookup keyed by the title, with the title itself
            // as the default.
            menu.clear();
            final BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
            for (int i = 0; i < MenuItemList.size(); i++) {
                MenuItem MenuItem = MenuItemList.get(i);
                menu.add(0, MenuItem.getGotoX(), i, presenter.getApaTextDefault(MenuItem.getTitle(), MenuItem.getTitle()));
                final int finalI = i;
                final MenuItem.Options options = MenuItem.getOptions();
                // Enabled when online, or when the item is usable offline.
                menu.getItem(i).setEnabled(!isOffline() || MenuItem.isOffline());

                // Reads the i-th item view of the menu view, paired with the i-th menu item, and
                // removes the padding from its large label.
                View view = menuView.getChildAt(i).findViewById(R.id.navigation_bar_item_large_label_view);
                if (view instanceof TextView) {
                    ((TextView) view).setPadding(0, 0, 0, 0);
                }
                // Icons arrive through a callback: onLoader gives a resource and onSuccess gives a
                // drawable. finalI ties each callback to its own item. editImage is posted, so it
                // runs after the current callback.
                presenter.getIconBottomNavigation(MenuItemList.get(i), new ResponsiveUIContract.OnImageBottomNavigationListener() {
                    public void onLoader(@DrawableRes int drawableRes) {
                        bottomNavigation.getMenu().getItem(finalI).setIcon(drawableRes);
                        responsiveHandler.post(() -> editImage());
                    }

                    public void onSuccess(Drawable drawable) {
                        bottomNavigation.getMenu().getItem(finalI).setIcon(drawable);
                        responsiveHandler.post(() -> editImage());
                    }

                    private void editImage() {
                        View itemView = menuView.getChildAt(finalI).findViewById(R.id.navigation_bar_item_icon_view);
                        ImageView imageView = (ImageView) itemView;
                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        // Cancels any vertical translation by moving the icon back by that amount.
                        if (itemView.getTranslationY() != 0) itemView.setY(itemView.getY() - itemView.getTranslationY());
                        // Items with a selected state take the bar's tint. Others get no tint, so
                        // the drawable keeps its own colours.
                        imageView.setImageTintList(options.getHasSelectedState() ? bottomNavigation.getItemIconTintList() : null);
                        // Large images become 37 dp square and move up by their top margin.
                        // Example: at density 3.0, 37 dp gives 111 px.
                        if (!options.getIsSmallImage()) {
                            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37F, metrics);
                            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37F, metrics);
                            itemView.setY(itemView.getY() - marginLayoutParams.topMargin);
                            itemView.setLayoutParams(layoutParams);
                        }
                    }
                });
            }
            // Selecting and reselecting both go to the presenter. Returning true marks the item
            // selected. Each update replaces the previous listeners.
            bottomNavigation.setOnNavigationItemSelectedListener(menuItem -> {
                presenter.clickBottomNavigationItem(menuItem);
                return true;
            });
            bottomNavigation.setOnNavigationItemReselectedListener(menuItem ->
                    presenter.clickBottomNavigationItem(menuItem)
            );
        }
    }

    @Override
    public void showMoreMenu(List<MenuItem> items) {
        // Anchors on the child with id 56 under the bottom bar when it exists, otherwise on the
        // bar itself.
        View anchor = bottomNavigation.findViewById(56);
        PopupMenu popup = new PopupMenu(this, anchor != null ? anchor : bottomNavigation);
        for (int i = 0; i < items.size(); i++) {
            // Each entry takes gotoX as its id and list position as its order. Its icon comes from
            // NavigationMenusUtils by gotoX. A click sends that id to the presenter.
            popup.getMenu().add(0, items.get(i).getGotoX(), i,
                    presenter.getApaTextDefault(items.get(i).getTitle(), items.get(i).getTitle()))
                    .setIcon(NavigationMenusUtils.getIconType(items.get(i).getGotoX()));
        }
        popup.setOnMenuItemClickListener(item -> {
            presenter.redirectMenuItem(item.getItemId());
            return true;
        });
        popup.show();
    }

    @Override
    public void updateBottomNavigationIndex(int gotoX) {
        if (bottomNavigation != null) {
            for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
                android.view.MenuItem item = bottomNavigation.getMenu().getItem(i);
                if (item.getItemId() == gotoX && item.isCheckable()) {
                    item.setChecked(true);
                    break;
                }
            }
        }
    }

    @Override
    public void showDialog(String message) {
        // Skipped while the activity is finishing or destroyed.
        if (!ActivityUtils.isDying(this)) {
            DialogCustom.simpleDialog(this, message, null);
        }
    }

    @Override
    public void showRetryDialog(DialogCustom.CallbackConnection callbackConnection, DialogCustom.CallbackDialogCancel callbackDialog) {
        if (!ActivityUtils.isDying(this)) {
            DialogCustom.getErrorConnectionDialog(this, callbackConnection,
                    callbackDialog).show();
        }
    }

    @Override
    public void showDialogPositive(String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.msg_permission_btn_ok), null)
                .create()
                .show();
    }

    @Override
    public void showEditButton(boolean show) {
        if (btnEdit != null) {
            btnEdit.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showVideoPlayer(Bundle bundle) {
        // The bundle becomes the player's extras. onActivityResult has no case for
        // REQUEST_VIDEO_PLAYER, so its result falls to default.
        Intent playerIntent = new Intent(this, AddonPlayerActivity.class);
        playerIntent.putExtras(bundle);
        startActivityForResult(playerIntent, REQUEST_VIDEO_PLAYER);
    }

    public void setToolbarVisibility(boolean showToolbarAndMenu) {
        toolbar.setVisibility(showToolbarAndMenu ? View.VISIBLE : View.GONE);
    }

    private void loadToolbarConfig() {
        if (lnrToolbarIcons != null) {
            // Old icons are removed first so repeated calls do not stack. With no configured icons
            // the container is left empty but visible.
            lnrToolbarIcons.removeAllViews();
            List<MenuItem> toolbarIcons = presenter.getToolbarIcons();
            if (!Util.isEmpty(toolbarIcons)) {
                int size = toolbarIcons.size();
                for (int i = 0; i < size; i++) {
                    lnrToolbarIcons.addView(getIconMenu(toolbarIcons.get(i)));
                }
            }
            lnrToolbarIcons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one small square toolbar icon with a right margin. The image loads through the same
     * presenter callback as the bottom bar.
     */
    private View getIconMenu(final MenuItem MenuItem) {
        final ImageView iconToolbar = new ImageView(this);
        int widthIcon = Util.getDimensionById(R.dimen.toolbar_icon_size_small, this);
        int heightIcon = Util.getDimensionById(R.dimen.toolbar_icon_size_small, this);
        int marginIcon = Util.getDimensionById(R.dimen.toolbar_icon_margin, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthIcon, heightIcon);
        params.setMargins(0, 0, marginIcon, 0);
        iconToolbar.setLayoutParams(params);
        presenter.getIconBottomNavigation(MenuItem, new ResponsiveUIContract.OnImageBottomNavigationListener() {
            public void onLoader(@DrawableRes int drawableRes) {
                iconToolbar.setImageResource(drawableRes);
            }

            public void onSuccess(Drawable drawable) {
                iconToolbar.setImageDrawable(drawable);
            }
        });
        iconToolbar.setOnClickListener((view) -> {
            // The view stops taking clicks before the presenter runs, so a double tap acts once.
            // loadToolbarConfig creates new clickable icons.
            view.setClickable(false);
            presenter.clickIconToolbar(MenuItem);
        });
        return iconToolbar;
    }

    @Override
    public void loadProfilePicture() {
        UserNameUtil.Companion.loadImageProfile(ivProfile);
    }

    @Override
    public void showBackNavigation(boolean show) {
        setBackMode(show);
    }

    /**
     * Works only when an action bar exists. The up arrow shows with the navigation drawable, or
     * none when hidden. The start inset is 0 px with back shown and 10 px without.
     */
    private void setBackMode(Boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(visible);
            actionBar.setHomeActionContentDescription(R.string.content_description_home_navigation);
            actionBar.setDisplayHomeAsUpEnabled(visible);
            actionBar.setHomeAsUpIndicator(visible ? getResources().getDrawable(R.drawable.ic_navigation_icon) : null);
            toolbar.setContentInsetStartWithNavigation(visible ? 0 : 10);
        }
    }

    /**
     * Deprecated alias that forwards to backNavigation.
     */
    @Deprecated
    public void backNavagation() {
        backNavigation();
    }

    @Override
    public void backNavigation() {
        presenter.backNavigation();
    }

    @Deprecated
    public void setNavigationModeBack() {
        setBackMode(Boolean.TRUE);
    }

    public View getSnackBarContainer() {
        return snackBarContainer;
    }

    @Override
    public void alteraEstadoEExecuta(@NonNull ResponsiveUIState state) {
        // The matching bottom item is checked first. The presenter then validates the state, and
        // the fragment returned by executing it becomes mCurrentFragment.
        updateBottomNavigationPosition(state.gouto);
        mCurrentFragment = presenter.validateNavigation(state).execute(this);
    }

    /**
     * Checks the first checkable bottom item whose id equals gotoX, leaving the selection as is
     * when none matches.
     */
    private void updateBottomNavigationPosition(int gotoX) {
        if (bottomNavigation != null) {
            for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
                android.view.MenuItem item = bottomNavigation.getMenu().getItem(i);
                if (item.getItemId() == gotoX && item.isCheckable()) {
                    item.setChecked(true);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while an ad plays.
        if (isPlayingAd()) {
            return;
        }
        if (isHideHeader) {
            hideHeader();
        }

        // An expanded player takes the back press only when collapsePlayer returns true. Otherwise
        // the presenter handles navigation. super.onBackPressed is never called here.
        if (PlayerSwitcher.getInstance().isEspanded()) {
            if (PlayerSwitcher.getInstance().collapsePlayer()) {
                return;
            }
        }
        backNavigation();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull android.view.MenuItem item) {
        GeneralLog.i(TAG, "options menu item selected");
        // The up arrow maps to back navigation, and super still receives the item.
        if (item.getItemId() == android.R.id.home) {
            backNavigation();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void redirectProfileFragment(String status) {
        // Passes status as the profile id argument, with no bundle.
        redirectProfileFragment(null, status);
    }

    @Override
    public void refreshMergeAccounts() {
        refreshUI();
    }

    @Override
    public void refreshUI() {
        // Steps run in this order: the subscription is refreshed, the ticker closed and the player
        // released before the bar and ad slot are rebuilt. An open snackbar is then dismissed.
        presenter.refreshMySubscription();
        destroyTicker();
        destroyPlayer();
        presenter.updateBottomBar();
        presenter.updateAdViewContainer();
        showToolbarIcons();
        if (isSnackBarShowing()) {
            getCustomSnackBar().dismiss();
        }

    }

    @Override
    public void updateMergeAccount() {
        // Refreshes through refreshUI, shows the merge result with status 1 and returns home. The
        // loading indicator is hidden last.
        refreshMergeAccounts();
        showHeaderEnrichmentMergeResultDialog(1);
        presenter.showHomeFromSubscription();
        refreshUI();
        hideLoading();
    }

    @Override
    public void showHeaderEnrichmentMergeResultDialog(int status) {
        // The same guard as the merge dialog: no show after state is saved, and only one dialog
        // per tag. The type is set after show is called.
        if (!getSupportFragmentManager().isStateSaved()
                && getSupportFragmentManager().findFragmentByTag(HeaderEnrichmentGenericDialogFragment.TAG) == null) {
            HeaderEnrichmentGenericDialogFragment dialog = new HeaderEnrichmentGenericDialogFragment();
            dialog.show(getSupportFragmentManager(), HeaderEnrichmentGenericDialogFragment.TAG);
            dialog.setType(status);
        }
    }

    @Override
    public void openProfileView() {
        Intent intent = new Intent(this, ProfileMenuActivity.class);
        // Uses request code 1000, handled in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void openSettings() {
        try {
            // Opens the system details page for this package in a new cleared task kept out of
            // recents. Any failure to start it is logged.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
            intent.setFlags(flag);
            startActivity(intent);
        } catch (Exception ex) {
            GeneralLog.logException(ex);
        }
    }

    @Override
    public void redirectMenuItem(int gotoX) {
        presenter.redirectMenuItem(gotoX);
    }

    public void redirectProfileFragment(Bundle bundle, String profileId) {
        presenter.validateProfileDetail(bundle, profileId);
    }

    @Override
    public void moveTaskToBackground(boolean endTask) {
        // Passed as moveTaskToBack's nonRoot flag: true moves the task back from any activity,
        // false only when this activity is the task root.
        moveTaskToBack(endTask);
    }

    @Override
    public void redirectUpsell() {
        // If the controller reports no event to show, the generic upsell opens with no arguments.
        // On success nothing more happens here.
        ControllerUpsellMapping.getInstance().atSubscription(this, new ICallbackEventAssigment() {
            @Override
            public void onSuccessEventAssigment() {
            }

            @Override
            public void onEmptyEventAssignment() {
                openUpsell(null, null);
            }
        });
    }

    @Override
    public void redirectOffline() {
        Connectivity.goManualOffline(this);
    }

    @Override
    public void redirectOnline() {
        Connectivity.goManualOnline(this);
    }

    public void setHideHeader(Boolean isHide) {
        isHideHeader = isHide;
    }

    @Override
    public void redirectProfileActivity() {
        startActivityForResult(new Intent(this, ProfileMenuActivity.class),
                1000);
    }

    @Override
    public void initRateUse() {
        // Starts the rate-us timer only when the application is MyApplication.
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).initRateUsTimer();
        }
    }

    /**
     * Shows the toolbar, its icons, the bottom bar and the logo.
     */
    public void showHeader() {
        toolbar.setVisibility(View.VISIBLE);
        lnrToolbarIcons.setVisibility(View.VISIBLE);
        bottomNavigation.setVisibility(View.VISIBLE);
        showToolbarLogo(true);
    }

    public void hideHeader() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (lnrToolbarIcons != null) {
            lnrToolbarIcons.setVisibility(View.GONE);
        }

        if (bottomNavigation != null) {
            bottomNavigation.setVisibility(View.GONE);
        }
    }

    public void showOrHideMenuAndToolbar(boolean showToolbarAndMenu) {
        setToolbarVisibility(showToolbarAndMenu);
    }

    @Override
    public void navigateTo(@NonNull RootNavigation navigation) {
        // Navigates with no bundle; the state path below then uses an empty one.
        navigateTo(navigation, null);
    }

    /**
     * Destinations of the newer screens. The user profile goes through the profile check, the
     * genre filter opens as a pick list whose choice goes back to the asking screen as the
     * fragment result "genre_selected_id", and the rest are states of this container.
     */
    @Override
    public void navigateTo(@NonNull RootNavigation navigation, Bundle bundle) {
        if (navigation == RootNavigation.GENRE_DIALOG) {
            showGenreDialog(bundle);
        } else if (navigation == RootNavigation.PERFIL_USUARIO) {
            redirectProfileFragment(bundle, User.loadSharedPreference(this).getUserId());
        } else {
            // Other destinations map to a container state, given an empty bundle when none is
            // passed. Unmapped destinations are logged as exceptions and nothing opens.
            ResponsiveUIState state = getNavigationState(navigation);
            if (state != null) {
                alteraEstadoEExecuta(state.setBundle(bundle != null ? bundle : new Bundle()));
            } else {
                GeneralLog.logException(new Exception("navigation: " + navigation + " not found"));
            }
        }
    }

    /**
     * Maps three destinations, HOME, PODCAST_DETAIL and SEARCH_DETAIL. Any other returns null.
     */
    @Nullable
    private ResponsiveUIState getNavigationState(@NonNull RootNavigation navigation) {
        if (navigation == RootNavigation.HOME) {
            return ResponsiveUIState.HOME;
        } else if (navigation == RootNavigation.PODCAST_DETAIL) {
            return ResponsiveUIState.PODCAST_DETAIL;
        } else if (navigation == RootNavigation.SEARCH_DETAIL) {
            return ResponsiveUIState.SEARCH_DETAIL;
        }
        return null;
    }

    private void showGenreDialog(@Nullable Bundle bundle) {
        // Needs a bundle with a non-empty "list_genres", and skips while the activity is dying.
        if (bundle == null || ActivityUtils.isDying(this)) {
            return;
        }
        final List<Genre> genres = bundle.getParcelableArrayList("list_genres");
        if (genres == null || genres.isEmpty()) {
            return;
        }
        String selectedAlias = bundle.getString("genre_selected");
        CharSequence[] names = new CharSequence[genres.size()];
        int checked = -1;
        for (int i = 0; i < genres.size(); i++) {
            names[i] = genres.get(i).getGenreName();
            // Preselects the genre whose alias equals "genre_selected", the last match winning.
            // With none, -1 checks nothing. Example: aliases ["rock", "pop"] with "pop" give
            // checked = 1.
            if (selectedAlias != null && selectedAlias.equals(genres.get(i).getGenreAlias())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(ApaManager.getInstance().getMetadata().getString("more_genre"))
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    Bundle result = new Bundle();
                    // The chosen Genre goes out under "new_genre_selected", and the dialog closes
                    // on the first pick.
                    result.putParcelable("new_genre_selected", genres.get(which));
                    getSupportFragmentManager().setFragmentResult("genre_selected_id", result);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * A bottom item's screen starts without the arguments of an earlier visit.
     */
    @Override
    public void navigationToBottomItem(@NotNull RootNavigation navigation) {
        // Passes an empty bundle rather than null.
        navigateTo(navigation, new Bundle());
    }

    @Override
    public void animateToolbarTitleVisibility(boolean display) {
        if (titleView != null) {
            // Cancels the running fade first. A cancelled fade-out does not run its end action, so
            // it cannot hide the title after a fade-in starts.
            titleView.animate().cancel();
            if (display) {
                titleView.setAlpha(0f);
                titleView.setVisibility(View.VISIBLE);
                titleView.animate().alpha(1f).start();
            } else {
                titleView.animate().alpha(0f).withEndAction(() -> titleView.setVisibility(View.GONE)).start();
            }
        }
    }

    @Override
    public void hideBottomNavigation() {
        // Same as hideBottomNavigation(true).
        hideBottomNavigation(true);
    }

    @Override
    public void hideIconsContainer() {
        if (lnrToolbarIcons != null) {
            lnrToolbarIcons.setVisibility(View.GONE);
        }
    }

    /**
     * The banner slot shows only with an ad loaded in it.
     */
    @Override
    public void showAd(boolean isVisible) {
        ViewGroup adViewContainer = findViewById(R.id.adView);
        if (adViewContainer != null) {
            // Example: isVisible true with an empty container still gives GONE.
            adViewContainer.setVisibility(isVisible && adViewContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void redirectToUpsell() {
        // Same as redirectUpsell.
        redirectUpsell();
    }

    @Override
    public void openUpsellOnboarding() {
        Bundle bundle = new Bundle();
        // Marks the upsell screen as opened from onboarding with FROM_ONBOARDING set to true.
        bundle.putBoolean("FROM_ONBOARDING", true);
        NavigationTransactionManager.showFPUpSellerActivity(this, bundle, this);
    }
}
