/*
 * Abstract base activity that hosts a bottom-sheet music player over screen content, which
 * subclasses inflate into a view stub, and keeps that player in step with the shared
 * PlayerMusicManager singleton. A PlayerManagerListener built in onCreate receives playlist,
 * media, progress, playback-state, cast and error callbacks and sends them to helpers that rewrite
 * the bound views. updateUI replays the whole player state after setNewPlayer has rebound the
 * views. The control layout is chosen from the playlist's control type and the offline flag, and
 * the sheet's expanded, collapsed and hidden states drive the mini player, full player, background
 * colour and bottom navigation. The activity also runs a playback timer through persistent storage
 * and AlarmManager, tracks cast and Bluetooth outputs, and shows upsell snackbars and dialogs for
 * event-bus events. On resume it registers the listener, volume observer and Bluetooth receiver
 * that onPause removes again.
 */
package com.alrarix.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.components.RadioPredictiveButton;
import com.alrarix.dialogs.DialogUtils;
import com.alrarix.dialogs.PlaybackSpeedDialogFragment;
import com.alrarix.dialogs.RoamingDialog;
import com.alrarix.dmca.DmcaRulesProvider;
import com.alrarix.dmca.DmcaRulesProviderFactory;
import com.alrarix.events.AtPlayFreePlaylistEvent;
import com.alrarix.events.AtPlayPremiumEvent;
import com.alrarix.events.AtSixFreeSongsEvent;
import com.alrarix.events.AtThreeNonFreeSongsEvent;
import com.alrarix.events.DmcaNotAvailableEvent;
import com.alrarix.events.SelectedStationEvent;
import com.alrarix.events.SinglePlayEvent;
import com.alrarix.events.SnackBarWarningEvent;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.fragments.AddToPlaylistDialogFragment;
import com.alrarix.fragments.CastDeviceConnectionErrorDialog;
import com.alrarix.interfaces.DialogInterface;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.SinglePlayNotificationManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.TrackDownloadStateProvider;
import com.alrarix.managers.player.VolumeSettingsObserver;
import com.alrarix.managers.player.coverArt.CoverArtAdapter;
import com.alrarix.managers.player.coverArt.CoverArtTransformer;
import com.alrarix.managers.player.coverArt.CoverArtViewPager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.DarstationsTask;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.CustomCastDevice;
import com.alrarix.models.Darstations;
import com.alrarix.models.DjSong;
import com.alrarix.models.Episode;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TimerValue;
import com.alrarix.models.TrackVO;
import com.alrarix.models.ViewStatus;
import com.alrarix.models.config.MetricsControllerConfig;
import com.alrarix.monitor.MonitorNetwork;
import com.alrarix.mvp.models.ConnectedDevicesModel;
import com.alrarix.mvp.models.MyRadiosModel;
import com.alrarix.playermanager.PlayerManager;
import com.alrarix.playermanager.controls.BaseControls;
import com.alrarix.playermanager.controls.PodcastControls;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.utils.Utils;
import com.alrarix.service.MediaBrowserHelper;
import com.alrarix.timer_alarm.TimerAlarmReceiver;
import com.alrarix.utils.AlertZeroConfig;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.CustomMediaHelper;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.RadioUtils;
import com.alrarix.utils.UserDataPersistentUtility;
import com.alrarix.utils.UserUtils;
import com.alrarix.utils.WazeUtils;
import com.alrarix.utils.activity.ActivityUtils;
import com.alrarix.utils.activity.AdUtils;
import com.alrarix.utils.ads.AdService;
import com.alrarix.utils.player.CastUtil;
import com.alrarix.utils.player.DMCAUtils;
import com.alrarix.utils.snackbar.CustomSnackBar;
import com.alrarix.workmanager.process.AllMetricsWorker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.activities.PlayerListActivity;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.ControllerUpsellMapping;
import com.draralor.imk.controller.PlayerSwitcher;
import com.draralor.imk.customviews.dialogs.DialogSinglePlay;
import com.draralor.imk.customviews.tutorial.DevicesTooltipPopup;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.CanNotDownloadEvent;
import com.draralor.imk.events.EndedCacheEvent;
import com.draralor.imk.events.FavoriteMediaInfoEvent;
import com.draralor.imk.events.MySubscriptionUpdateEvent;
import com.draralor.imk.events.RadioMetadataChange;
import com.draralor.imk.events.SeekChange;
import com.draralor.imk.events.StartPlay;
import com.draralor.imk.events.StopPlay;
import com.draralor.imk.events.UpdateSnackBarPosition;
import com.draralor.imk.helpers.ConfigNetwork;
import com.draralor.imk.helpers.ConfigNetworkHelper;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.RibbonElement;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;
import com.draralor.imk.utils.phonogramexecution.ExecutionListUtil;
import com.draralor.imk.view.ViewAlert;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses provide their screen through setContentView, which fills the stub inside the player
 * shell layout. The navigation helpers cast this to ResponsiveUIActivity, so those paths work only
 * in subclasses of that type.
 */
@Instrumented
public abstract class PlayerActivity extends BaseActivity {

    /**
     * Request code that openListaReproducao passes to startActivityForResult when it opens
     * PlayerListActivity.
     */
    public static final int OPEN_LISTA_REPRODUCAO_CODE = 1234;
    private static final String TAG = PlayerActivity.class.getSimpleName();
    /**
     * Storage keys for the timer. TIMER_ALERT_CONFIG holds the absolute end time in milliseconds
     * as a string, TIMER_ALERT_CONFIG_END a flag set when the end option is picked, and
     * TIMER_ALERT_SELECTED the chosen minute count as a string. TIMER_ALERT_EMPTY is both the
     * cleared value and the default when reading.
     */
    public static final String TIMER_ALERT_CONFIG = "timer_alert_config";
    public static final String TIMER_ALERT_CONFIG_END = "timer_alert_config_end";
    public static final String TIMER_ALERT_SELECTED = "timer_alert_selected";
    public static final String TIMER_ALERT_EMPTY = "";
    /**
     * Threshold for metricsPlaytime in changeProgress. Each call adds 800, so after a save the
     * next save comes 75 calls later (75 × 800 = 60000).
     */
    public static final int METRICS_UPDATE_TIME = 60000;
    /**
     * Saved-state keys. The device label is written in onSaveInstanceState and restored in
     * setNewPlayer; the single-play image and message let onCreate rebuild the dialog.
     */
    public static final String KEY_DEVICE_NAME = "key_device_name";
    public static final String SINGLE_PLAY_IMAGE = "single_play_image";
    public static final String SINGLE_PLAY_MESSAGE = "single_play_message";
    /**
     * Device name handed to CastDeviceConnectionErrorDialog when a cast session fails to start;
     * this class only reads it.
     */
    public String pairingCastDevice;
    /**
     * Cleared while the user drags the seek bar so that onProgress callbacks don't move the thumb
     * under the finger. updateSeekBar also sets it per control layout, and radio layouts tie it to
     * whether seeking is possible.
     */
    private boolean canUpdateSeek = true;
    public BottomNavigationView bottomNavigation;
    private View collapsedContent;
    private View expandedContent;
    public View background;
    /**
     * Drives the player sheet. expandPlayer and collapsePlayer turn hideable off, and only
     * hidePlayer turns it back on, so the user cannot swipe away a visible player.
     */
    private BottomSheetBehavior<View> mBottomSheetBehavior;
    private ViewGroup container;
    public ViewGroup mainContent;
    /**
     * Media-session link. On connect and in updateListener it sends "command_update_listener", in
     * onStop it asks for the notification, and in onDestroy it clears the session. onCreate starts
     * it and onDestroy stops it.
     */
    private MediaBrowserHelper mediaBrowserHelper;
    /**
     * Single listener instance that is added to and removed from the manager. addPlayerListener
     * checks hasListener so that repeated resumes don't register it twice.
     */
    private PlayerManager.PlayerManagerListener listener;
    /**
     * Registered on the system settings URI in _onResume and removed in onPause, so that volume
     * changes made outside the slider redraw it through updateVolume.
     */
    private final VolumeSettingsObserver mVolumeSettingsObserver = new VolumeSettingsObserver(new Handler(), () -> {
        updateVolume();
    });
    /**
     * Set through setConnectivityMode and read in onDestroy, where it stops the player teardown
     * during a connectivity-mode switch. It is reset at the end of onDestroy.
     */
    private boolean changingConnectivityMode = false;
    public AnalyticsManager analyticsManager;
    /**
     * Set when an EndedCacheEvent arrives while the app is in the background. onResume then runs
     * the connectivity check instead of the normal resume.
     */
    private boolean shouldGoOfflineMode;
    /**
     * When true, the bottom navigation is GONE in every sheet state instead of being faded or
     * translated.
     */
    private boolean hideNavigation = false;
    private CoverArtViewPager pager;
    public TimerTask timerTask;
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;
    /**
     * Inflated once in onCreate and moved back into container by each setNewPlayer call, so
     * rebinding reuses the same player views and the same pager.
     */
    private View newPlayer;
    /**
     * The one single-play dialog that is showing, or null. Its message and image are saved with
     * the instance state and used to recreate it in _onResume.
     */
    private DialogSinglePlay singlePlayDialog;
    private SinglePlayNotificationManager singlePlayNotificationManager;
    private CustomSnackBar customSnackBar;
    private Dialog canNotDownloadDialog;
    private AdService adService;
    private ServiceConnection adServiceConnection;
    /**
     * True when the persisted tooltip check passes and casting is available and enabled. It is
     * cleared after the tooltip is shown once.
     */
    private boolean hasToShowDevicesToolTip;
    /**
     * Milliseconds counted toward the next save of the podcast position. Resetting it to 0 (on a
     * seek drag or an interval jump) makes the next changeProgress call save immediately.
     */
    private int metricsPlaytime;
    private ConstraintLayout pm_add_to_playlist_container;
    private ConstraintLayout pm_more_info_container;
    private ConstraintLayout pm_share_container;
    private AppCompatButton pm_playback_speed;
    private SeekBar pm_volume;
    /**
     * UI Elements
     */
    private AppCompatSeekBar pm_seek;
    private View pm_increase_volume;
    private View pm_decrease_volume;
    private AppCompatTextView pm_time_left;
    private AppCompatTextView pm_time_elapsed;
    private AppCompatImageButton pm_prev_interval;
    private AppCompatImageButton pm_prev;
    private AppCompatImageButton pm_play_pause;
    private AppCompatImageButton pm_next;
    private AppCompatImageButton pm_next_interval;
    private AppCompatImageButton pm_shuffle;
    private AppCompatImageButton pm_repeat;
    private AppCompatImageButton pm_timer;
    private AppCompatImageButton pm_show_playlist;
    private AppCompatImageButton pm_favorite;
    private AppCompatImageButton pm_add_to_playlist;
    private AppCompatImageButton pm_share;
    private AppCompatImageButton pm_more_info;
    private AppCompatTextView pm_subtitle;
    private AppCompatTextView pm_subtitle_2;
    private AppCompatTextView pm_hyphen;
    private AppCompatTextView pm_title;
    private AppCompatTextView pm_mini_title;
    private AppCompatSeekBar pm_mini_seek;
    private AppCompatImageButton pm_mini_play_pause;
    private AppCompatImageButton pm_mini_favorite;
    private AppCompatImageButton pm_devices;
    private AppCompatImageButton pm_mini_devices;
    private TextView pm_device_name;
    private RadioPredictiveButton pm_radio;

    private CoverArtAdapter adapter;

    /**
     * Kept so that setupViewPager can remove the previous listener from the reused pager before
     * adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Drawable resources for the two device buttons. setDeviceIconActive takes one of these three
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceIcon {
        int CHROMECAST = R.drawable.cast_device_chromecast_active;
        int BLUETOOTH = R.drawable.bluetooth_active;
        int DISCONNECTED = R.drawable.pm_devices_svg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is called directly because this class's setContentView override inflates a
        // subclass layout into the stub rather than setting the root layout.
        super.setContentView(R.layout.player_activity_layout);

        /**
         * DMCA code
         */
        DmcaRulesProviderFactory dmcaRulesProviderFactory = new DmcaRulesProviderFactory(this);
        // Installs a rules provider from the factory's default constructor.
        // refreshPlayerSubscription replaces it when a subscription update arrives.
        DmcaRulesProvider rulesProvider = dmcaRulesProviderFactory.getDmcaRulesProvider();
        PlayerMusicManager.getInstance().setDmcaRulesProvider(rulesProvider);

        this.analyticsManager = AnalyticsManager.getInstance(this);

        // Once the session connects, the service is asked to update its listener; updateListener
        // sends the same command later on demand.
        mediaBrowserHelper = new CustomMediaHelper(this) {
            @Override
            public void onConnected(@NonNull MediaControllerCompat mediaController) {
                mediaController.sendCommand("command_update_listener", null, null);
            }
        };
        mediaBrowserHelper.onStart();

        // Read once here. showDevicesTooltipIfNeeded shows the tooltip on the first collapse while
        // this is true, then clears it and persists the user id.
        hasToShowDevicesToolTip = PersistentDataDiskUtility.getInstance().hasShowStreamingTooltip(this, User.loadSharedPreference(this).getUserId()) && com.alrarix.playermanager.utils.CastUtil.isCastApiAvailable(this) && CastUtil.isEnable();
        newPlayer = getLayoutInflater().inflate(R.layout.player_opened_playermanager, container, false);
        // Binds every player view and wires its click handlers before the listener below exists.
        // The listener is registered later by addPlayerListener from updatePlayerSettings on
        // resume.
        setNewPlayer(savedInstanceState);

        // Registers the @Subscribe handlers at the bottom of the class; onDestroy unregisters them
        // first.
        BusProvider.getInstance().register(this);

        // onListChange and onProgress switch to the UI thread with runOnUiThread. The other
        // callbacks touch views directly, so they rely on the manager calling them on the main
        // thread.
        listener = new PlayerManager.PlayerManagerListener() {
            @Override
            public void onListChange(List<MediaInfo> playlist, final int controlType) {
                runOnUiThread(() -> {
                    if(pager != null) {
                        // The cover pager shows a banner only for preview subscriptions without
                        // the new experience. The same rule is used in setupViewPager and
                        // refreshPlayerSubscription.
                        boolean showBanner = MySubscription.isPreview(PlayerActivity.this) && !ApaManager.getInstance().getMetadata().hasNewExperience();
                        adapter = new CoverArtAdapter(PlayerActivity.this, playlist, showBanner);
                        pager.setAdapter(adapter);
                        pager.setCurrentItem(PlayerMusicManager.getInstance().getPosition(), true);
                    }

                    // showPlayer acts only when the sheet is hidden, so a new list reveals a
                    // hidden player as the mini player and leaves a collapsed one as it is.
                    if (!isPlayerExpanded()) {
                        showPlayer();
                    }

                    // Swaps the control layout to match the control type of the new list.
                    updateTypePlaylist(controlType);
                });

            }

            @Override
            public void onMediaChange(MediaInfo mediaInfo, int controlType) {
                // Item types are told apart by getMediaType: 0 items are cast to TrackVO
                // elsewhere, and 3 items are cast to Episode here. For type 0 the id is parsed to
                // an int for the StartPlay event.
                PlayerActivity.this.updateTrackInfo(mediaInfo);
                if (mediaInfo.getMediaType() == 0) {
                    BusProvider.getInstance().post(new StartPlay(Integer.parseInt(mediaInfo.getId())));
                    pm_seek.setEnabled(PlayerMusicManager.getInstance().canSeek());
                    updateSongProgress(mediaInfo.getDuration(), PlayerMusicManager.getInstance().getCurrentProgress());
                } else if (mediaInfo.getMediaType() == 3) {
                    Episode episode = (Episode) mediaInfo;
                    BusProvider.getInstance().post(new StartPlay(mediaInfo.getId()));
                    // For an episode, the manager's current progress serves as the total unless it
                    // is 0, in which case the episode duration does. The bar is redrawn at the
                    // saved last position only when that total is greater than it.
                    long progress = PlayerMusicManager.getInstance().getCurrentProgress() == 0 ? episode.getDuration() :
                            PlayerMusicManager.getInstance().getCurrentProgress();
                    if (progress > episode.getLastPosition())
                        updateSongProgress(progress, episode.getLastPosition());
                }
            }

            @Override
            public void onPlaybackSpeedChange(float value) {
                updatePlaybackSpeedButton(value);
            }

            @Override
            public void onPlayerChange(int fullMode, MediaInfo mediaInfo) {
                // Routes shuffle, repeat, favourite, radio-predictive and timer status codes to
                // changeState.
                PlayerActivity.this.changeState(fullMode);
            }

            @Override
            public void onProgress(final long duration, final long progress) {
                runOnUiThread(() -> {
                    // Ticks that arrive during a drag are skipped, and the next tick after release
                    // repaints.
                    if (PlayerActivity.this.canUpdateSeek)
                        updateSongProgress(duration, progress);
                });
            }

            @Override
            public void onIntervalChange(long progress) {
                MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();

                // Only episodes react to an interval jump. The duration is the total, and the bar
                // is redrawn only while the new progress is still below it.
                if (mediaInfo.getMediaType() == 3) {
                    long playtime = ((Episode) mediaInfo).getDuration();
                    if (playtime > progress)
                        updateSongProgress(playtime, progress);
                }
            }

            @Override
            public void onPlaybackStateChange(int playBackState) {
                PlayerActivity.this.changePlaybackState(playBackState);
            }

            @Override
            public void onPauseByException(int errorId, @Nullable PlaylistVO playlist) {
                // Codes 5, 6 and 7 report by item kind: a toast for radios (type 1) or the
                // not-available dialog for tracks (type 0). 8 shows the station-not-found toast, 3
                // offers to change the network setting, and other codes are ignored.
                switch (errorId) {
                    case 5:
                    case 6:
                    case 7:
                        MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
                        if (mediaInfo != null) {
                            if (mediaInfo.getMediaType() == 1) {
                                Util.openToastOnActivity(activity,
                                        ApaManager.getInstance().getMetadata().getString("no_result_radios"));
                            } else if (mediaInfo.getMediaType() == 0) {
                                DMCAUtils.showNotAvailableContentDialog(activity);
                            }
                        }
                        break;
                    case 8:
                        Util.openToastOnActivity(activity, ApaManager.getInstance().getMetadata().getString("radio_erro_not_found"));
                        break;
                    case 3:
                        DialogUtils.getCantListenByConfig(activity, new DialogInterface() {
                            @Override
                            public void onAccept() {
                                ConfigNetwork configNetwork = ConfigNetworkHelper.get(activity);
                                // Accepting writes listen type 2 to the network configuration and
                                // then replays the playlist that failed, when one was passed.
                                configNetwork.setListenType(2);
                                ConfigNetworkHelper.set(activity, configNetwork);

                                if (playlist != null)
                                    PlayerMusicManager.getInstance().playPlaylist(playlist);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                        break;
                }
            }

            @Override
            public void onCastVolumeChanged() {
                updateVolume();
            }

            @Override
            public void onCastSessionAvailable() {
                // Starting or ending a cast session changes which volume applies and which output
                // is active, so both the slider and the device label are refreshed.
                updateVolume();
                checkConnectedDevices();
            }

            @Override
            public void onCastSessionUnavailable() {
                updateVolume();
                checkConnectedDevices();
            }

            @Override
            public void onCastSessionStartFailed() {
                PlayerActivity.this.onCastSessionStartFailed();
            }

            @Override
            public void onRelease() {
                // A released manager has nothing to show, so the sheet is hidden. updateUI calls
                // this too when there are no controls.
                hidePlayer();
            }
        };

        // The sheet callbacks use collapsedContent, expandedContent and bottomNavigation, which
        // setNewPlayer has just bound.
        setupBottomSheet();

        if (MemCacheHelper.getInstance().getMemCache("Waze.fromWaze", false)) {
            WazeUtils.wazeConnect(this);
        }

        setupWazeBanner();

        // Replaces any periodic metrics work with a new request whose period comes from the
        // metadata configuration.
        setupMusicMetricsWorker(AllMetricsWorker.class,
                ApaManager.getInstance().getMetadata().getMetricsControllerConfig());

        bindAdService();

        singlePlayNotificationManager = new SinglePlayNotificationManager(this);

        // Rebuilds a single-play dialog that was showing before the activity was recreated.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SINGLE_PLAY_MESSAGE)) {
                showSinglePlayDialog(savedInstanceState.getString(SINGLE_PLAY_MESSAGE), savedInstanceState.getInt(SINGLE_PLAY_IMAGE));
            }
        }

    }

    /**
     * Returns false and leaves playback alone when a rule blocks the jump, so the pager caller can
     * snap back. Example with the current position at 2 and a target of 5: canPlayNext,
     * canSkipMany(5) and canPlayPosition(5) must all pass. Only the skip-limit and
     * unavailable-content failures show a dialog; canSkipMany and canPlayPrevious fail silently.
     */
    private boolean playByPosition(int position) {
        PlayerMusicManager mPlayerManager = PlayerMusicManager.getInstance();

        if (position > mPlayerManager.getPosition()) {
            if (!mPlayerManager.canPlayNext()) {
                DMCAUtils.showLimitSkipsReachedDialog(PlayerActivity.this);
                return false;
            }
        }

        if (position > (mPlayerManager.getPosition() + 1)) {
            if (!mPlayerManager.canSkipMany(position))
                return false;
        }

        if (position < mPlayerManager.getPosition()) {
            if (!mPlayerManager.canPlayPrevious())
                return false;
        }

        if (!mPlayerManager.canPlayPosition(position)) {
            DMCAUtils.showNotAvailableContentDialog(this);
            return false;
        }

        // All checks passed. The second argument is false on this path.
        mPlayerManager.playByPosition(position, false);
        return true;
    }

    private void setupPlaybackControls() {

        // The bar works in whole seconds and the manager in milliseconds. Dragging to 90 seeks to
        // 90000 ms on release.
        pm_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // User moves reset the podcast save counter and repaint the labels from the
                    // thumb position. With a max of 245 and progress 60, the labels use 245000 and
                    // 60000 ms.
                    metricsPlaytime = 0;
                    updateSongProgress(seekBar.getMax() * 1000, pm_seek.getProgress() * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Freezes progress updates for the duration of the drag. The flag is restored only
                // after the seek has been sent.
                PlayerActivity.this.canUpdateSeek = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayerMusicManager.getInstance().seekTo(seekBar.getProgress() * 1000);
                PlayerActivity.this.canUpdateSeek = true;
            }
        });
        // Starts the labels at zero until the first progress callback.
        pm_time_left.setText(String.format("-%s", Utils.stringForTime(0)));
        pm_time_elapsed.setText(String.format("%s", Utils.stringForTime(0)));
    }

    /**
     * Runs from the volume observer and the cast callbacks, possibly before the slider is bound,
     * hence the null check. It reads the maximum before the level so the progress is not clamped
     * by a stale maximum, and animates the change on API 24 and later.
     */
    private void updateVolume() {
        if (pm_volume != null) {
            pm_volume.setMax(PlayerMusicManager.getInstance().getAudioUtil().getMaxVolume(PlayerActivity.this));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pm_volume.setProgress(PlayerMusicManager.getInstance().getAudioUtil().getVolume(PlayerActivity.this), true);
            } else {
                pm_volume.setProgress(PlayerMusicManager.getInstance().getAudioUtil().getVolume(PlayerActivity.this));
            }
        }
    }

    private void changePlaybackState(int playBackState) {
        switch (playBackState) {
            // Buffering swaps in animated drawables. Playing dismisses the single-play dialog and
            // brings back a hidden sheet. Paused shows play, and none or stopped also rewinds both
            // bars to 0.
            case PlaybackStateCompat.STATE_BUFFERING:
                setButtonBuffering();
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                //When show player
                dismissSinglePlayDialog();
                if (isPlayerHidden()) {
                    showPlayer();
                }
                setButtonPause();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                setButtonPlay();
                break;
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                setButtonPlay();
                setSeekBarProgress(0);
                break;
        }
    }

    /**
     * Runs from every setNewPlayer call. It installs an empty adapter until onListChange brings
     * the playlist, and reuses the pager found in the reattached player view.
     */
    private void setupViewPager() {
        pager = findViewById(R.id.pm_cover_art);

        // Keeps seven pages on each side alive, so nearby covers don't reload as the user swipes.
        pager.setOffscreenPageLimit(7);

        pager.setPageTransformer(false, new CoverArtTransformer(pager));

        boolean showBanner = MySubscription.isPreview(this) && !ApaManager.getInstance().getMetadata().hasNewExperience();

        adapter = new CoverArtAdapter(this, showBanner);

        pager.setAdapter(adapter);

        // The pager is the same view on every call, so without this removal each rebind would
        // stack another listener and one swipe would trigger several plays.
        if (pageChangeListener != null)
            pager.removeOnPageChangeListener(pageChangeListener);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Compares against the manager's position. A programmatic setCurrentItem to the
                // current item therefore lands in the final branch and plays nothing.
                int currentPosition = PlayerMusicManager.getInstance().getPosition();

                boolean canBeUpdated;

                // A swipe forward by one goes through playNextAvailable, which applies the
                // playlist's skip rules and warnings. Backward swipes and longer jumps go through
                // playByPosition.
                if (position == currentPosition + 1) {
                    canBeUpdated = playNextAvailable();
                } else if (position == currentPosition - 1) {
                    canBeUpdated = playByPosition(position);
                } else if (position != currentPosition) {
                    canBeUpdated = playByPosition(position);
                } else {
                    canBeUpdated = true;
                }

                // Snaps the cover back when the move was refused. The resulting onPageSelected
                // sees position == currentPosition and does nothing, so there is no loop.
                if (!canBeUpdated)
                    pager.setCurrentItem(currentPosition);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Scroll states are only logged; page changes are handled in onPageSelected.
            @Override
            public void onPageScrollStateChanged(int state) {
                /*
                     state - The new scroll state.
                    ViewPager.SCROLL_STATE_IDLE : Indicates that the pager is in an idle,
                    settled state. The current page is fully in view and no animation is in progress.

                    ViewPager.SCROLL_STATE_DRAGGING : Indicates that the pager is currently
                     being dragged by the user.

                    ViewPager.SCROLL_STATE_SETTLING : Indicates that the pager is in the process
                    of settling to a final position.
                 */
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        GeneralLog.i(TAG, "CoverArt IDLE");

                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        GeneralLog.i(TAG, "CoverArt SETTLING");
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        GeneralLog.i(TAG, "CoverArt DRAGGING");
                        break;
                }
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private void setupVolumeControls() {
        // The maximum is set before the level, as in updateVolume, so the first progress is not
        // clamped.
        pm_volume.setMax(PlayerMusicManager.getInstance().getAudioUtil().getMaxVolume(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pm_volume.setProgress(PlayerMusicManager.getInstance().getAudioUtil().getVolume(this), true);
        } else pm_volume.setProgress(PlayerMusicManager.getInstance().getAudioUtil().getVolume(this));

        pm_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags write the volume. Programmatic setProgress calls from updateVolume
                // report fromUser false, so they don't feed back into the audio util.
                if (fromUser) {
                    PlayerMusicManager.getInstance().getAudioUtil().setVolume(PlayerActivity.this, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // These buttons only change the volume. The slider follows when the observer or a cast
        // callback calls updateVolume.
        pm_increase_volume.setOnClickListener(v -> PlayerMusicManager.getInstance().getAudioUtil().increaseVolume(PlayerActivity.this));

        pm_decrease_volume.setOnClickListener(v -> PlayerMusicManager.getInstance().getAudioUtil().decreaseVolume(PlayerActivity.this));
    }

    /**
     * Maps status codes to view states: 0 and 1 are shuffle; 2, 3 and 4 are repeat (clear both,
     * activated, or selected); 5 re-reads the favourite flag; 6, 7 and 8 are radio predictive; 9
     * and 11 select the timer, and 10 deselects it and turns it off. Other codes change nothing.
     */
    private void changeState(int fullMode) {
        switch (fullMode) {
            case 0:
                pm_shuffle.setSelected(false);
                break;
            case 1:
                pm_shuffle.setSelected(true);
                break;
            case 2:
                pm_repeat.setActivated(false);
                pm_repeat.setSelected(false);
                break;
            case 3:
                pm_repeat.setActivated(true);
                break;
            case 4:
                pm_repeat.setActivated(false);
                pm_repeat.setSelected(true);
                break;
            case 5:
                MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
                // With no current item the favourite buttons show as not selected.
                boolean isFavorite = mediaInfo != null && mediaInfo.isFavorite();

                pm_favorite.setSelected(isFavorite);
                pm_mini_favorite.setSelected(isFavorite);

                String tag = mediaInfo != null && mediaInfo.isFavorite() ? getString(R.string.tag_button_favorite) : getString(R.string.tag_button_unfavorite);

                pm_mini_favorite.setTag(tag);
                break;

            case 6:
                // Predictive codes 6, 7 and 8 become button statuses 0, 1 and 2. Only 7 leaves
                // shuffle and repeat enabled.
                pm_radio.setStatus(0);
                statusRadioPredictiveButtons(false);
                break;
            case 7:
                pm_radio.setStatus(1);
                statusRadioPredictiveButtons(true);
                break;
            case 8:
                pm_radio.setStatus(2);
                statusRadioPredictiveButtons(false);
                break;
            case 9:
            case 11:
                pm_timer.setSelected(true);
                break;
            case 10:
                pm_timer.setSelected(false);
                // Status 10 also clears the stored timer and cancels the alarm.
                timerOff();
                break;

        }
    }

    private void statusRadioPredictiveButtons(boolean value) {
        pm_shuffle.setEnabled(value);
        pm_repeat.setEnabled(value);
    }

    /**
     * Writes all three timer keys together, so the end time, the end flag and the selected minutes
     * stay consistent.
     */
    private void changeValueDiskTimer(String value, boolean valueEnd, String valueSelected) {
        DiskUtility.getInstance().setValueDataStorage(PlayerActivity.this, TIMER_ALERT_CONFIG, value);
        DiskUtility.getInstance().setValueDataStorage(PlayerActivity.this, TIMER_ALERT_CONFIG_END, valueEnd);
        DiskUtility.getInstance().setValueDataStorage(PlayerActivity.this, TIMER_ALERT_SELECTED, valueSelected);
    }

    /**
     * Helper method to know if we have Bluetooth connected.
     */
    private boolean isAnyDeviceConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false when the device has no adapter (getDefaultAdapter returns null), when
        // Bluetooth is off, or when neither the A2DP nor the headset profile is connected.
        return bluetoothAdapter != null &&
                bluetoothAdapter.isEnabled() &&
                (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED ||
                        bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED);
    }

    private void setButtonPause() {
        pm_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.pm_btn_pause));
        pm_mini_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.pm_btn_mini_pause));
        String tag = getString(R.string.tag_button_pause);
        // The tag mirrors the mini button's state for code that reads the view tag instead of the
        // drawable.
        pm_mini_play_pause.setTag(tag);
    }

    private void setButtonPlay() {
        pm_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.pm_btn_play));
        pm_mini_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.pm_btn_mini_play));
        String tag = getString(R.string.tag_button_play);
        pm_mini_play_pause.setTag(tag);
    }

    private void setButtonBuffering() {
        AnimationDrawable pm_btn_buffering = (AnimationDrawable) getResources().getDrawable(R.drawable.pm_btn_buffering);
        AnimationDrawable pm_btn_buffering_mini = (AnimationDrawable) getResources().getDrawable(R.drawable.pm_btn_mini_buffering);
        pm_play_pause.setImageDrawable(pm_btn_buffering);
        pm_mini_play_pause.setImageDrawable(pm_btn_buffering_mini);
        String tag = getString(R.string.tag_button_buffering);
        pm_mini_play_pause.setTag(tag);
        // Animation drawables stay on their first frame until started.
        pm_btn_buffering.start();
        pm_btn_buffering_mini.start();
    }

    private void configTimeSelected(TimerValue time) {
        // Picking a duration while the timer is off (10) moves it to 9, and while in end mode (11)
        // also moves it to 9. The stored end time is then rewritten.
        if (PlayerMusicManager.getInstance().getTimerStatus() == 10) {
            changeStatusTimer();
        }

        if (PlayerMusicManager.getInstance().getTimerStatus() == 11) {
            PlayerMusicManager.getInstance().timer(9);
        }

        sendPodcastAnalytic("ANALYTICS_PLAYER_TIMER_LABEL", String.valueOf(time.getTime()));

        // Minutes become an absolute wall-clock end time. For 15 minutes, 15 × 60000 = 900000 ms
        // is added to now. The minute count is stored so that showConfigTimer can tell a repeat
        // choice from a new one.
        long timeInMilliseconds = time.getTime() * 60000L;
        long timeNow = Calendar.getInstance().getTimeInMillis();
        long result = timeNow + timeInMilliseconds;

        changeValueDiskTimer(String.valueOf(result), false, String.valueOf(time.getTime()));

        configAlarmManager(result);
    }

    private void changeStatusTimer() {
        // Toggles between 9 (or 11) and 10. Other statuses are left as they are.
        switch (PlayerMusicManager.getInstance().getTimerStatus()) {
            case 9:
            case 11:
                PlayerMusicManager.getInstance().timer(10);
                break;
            case 10:
                PlayerMusicManager.getInstance().timer(9);
                break;
        }
    }

    private void timerOff() {
        changeValueDiskTimer("", false, "");
        DiskUtility.getInstance().setValueDataStorage(this, TIMER_ALERT_CONFIG_END, TIMER_ALERT_EMPTY);
        // Cancels both the PendingIntent and the alarm holding it, so a stale broadcast cannot
        // fire after the timer is cleared.
        if (alarmIntent != null && alarmMgr != null) {
            alarmIntent.cancel();
            alarmMgr.cancel(alarmIntent);
        }

        // After the stored values are cleared, an active status (9 or 11) is moved to 10 through
        // changeStatusTimer.
        if (PlayerMusicManager.getInstance().getTimerStatus() == 9 ||
                PlayerMusicManager.getInstance().getTimerStatus() == 11) {
            changeStatusTimer();
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void configAlarmManager(long result) {
        // Only one alarm exists at a time: the previous intent is cancelled before a new one is
        // scheduled.
        if (alarmIntent != null && alarmMgr != null) {
            alarmIntent.cancel();
            alarmMgr.cancel(alarmIntent);
        }

        alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, TimerAlarmReceiver.class);
        // Request code 0 and the same receiver intent are used every time.
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // RTC_WAKEUP compares against wall-clock time, which matches how configTimeSelected built
        // the value, and wakes the device to deliver the broadcast.
        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, result, alarmIntent);
    }

    private void configClicksForTrack(TrackVO trackVO) {
        // One artist opens that artist's page directly. Several artists open a chooser built from
        // the parallel id and name lists, which must be the same length. The artist id list must
        // not be null here.
        if (trackVO.getArtistId().size() == 1) {
            String artistId = trackVO.getArtistId().get(0);
            pm_subtitle.setOnClickListener(v -> showArtistDetail(artistId));
        } else {
            List<String> artistIds = trackVO.getArtistId();
            List<String> artistNames = trackVO.getArtistName();
            pm_subtitle.setOnClickListener(v -> showArtistsAlert(artistIds, artistNames));
        }

        String albumId = trackVO.getAlbumId();
        // The title links to the album only when an album id is present. Otherwise
        // updateDefaultMediaInfo has already removed its listener.
        if (Util.isNotEmpty(albumId)) {
            pm_title.setOnClickListener(v -> showAlbumDetail(albumId));
        }

        String playlistName = trackVO.getPlaylistName();
        int playlistId = trackVO.getPlaylistId();
        // The playlist line and hyphen appear only when the track carries both a non-zero playlist
        // id and a name.
        if (playlistId != 0 && Util.isNotEmpty(playlistName)) {
            int playlistType = trackVO.getPlaylistType();
            pm_subtitle_2.setVisibility(View.VISIBLE);
            pm_subtitle_2.setText(Html.fromHtml(trackVO.getPlaylistName()));
            pm_subtitle_2.setOnClickListener(v -> showPlaylistDetail(playlistId, playlistType));

            // The hyphen view can be null when the inflated layout has no such id.
            if (pm_hyphen != null) {
                pm_hyphen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets the text and clears every click target and the playlist line, so links from the
     * previous item don't remain. configClicksForTrack must run after this to add track links
     * back.
     */
    private void updateDefaultMediaInfo(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }

        pm_subtitle.setText(Html.fromHtml(mediaInfo.getSubtitle()));
        pm_subtitle.setOnClickListener(null);
        pm_mini_title.setText(getTitleMiniPlayer(mediaInfo));

        // API 24 and later require a mode argument; the one-argument overload is used on older
        // versions.
        Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(mediaInfo.getTitle(), Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml(mediaInfo.getTitle());
        pm_title.setText(spanned);
        pm_title.setOnClickListener(null);

        pm_subtitle_2.setVisibility(View.GONE);
        pm_subtitle_2.setOnClickListener(null);

        if (pm_hyphen != null) {
            pm_hyphen.setVisibility(View.GONE);
        }
    }

    private String getTitleMiniPlayer(MediaInfo mediaInfo) {
        // Type 1 items show only their title in the mini player; others show "Title - Subtitle",
        // for example "Song - Artist".
        if (mediaInfo.getMediaType() == 1) {
            return mediaInfo.getTitle();
        }
        return mediaInfo.getTitle() + " - " + mediaInfo.getSubtitle();
    }

    private void updateTrackInfo(final MediaInfo trackVO) {
        // Does nothing while the manager has no controls or no item.
        if (PlayerMusicManager.getInstance().getControls() == null || trackVO == null) return;

        updateDefaultMediaInfo(trackVO);
        updateFavoriteInfo(trackVO.isFavorite());

        if (pager != null) {
            // Moving the pager to the manager's position lands in onPageSelected's no-op branch,
            // so this cannot start another track.
            pager.setCurrentItem(PlayerMusicManager.getInstance().getPosition(), true);
        }

        if (trackVO.getMediaType() == 0) {
            // Track items also get their download state checked and their artist, album and
            // playlist links.
            new TrackDownloadStateProvider().getDownloadState((TrackVO) trackVO);
            configClicksForTrack((TrackVO) trackVO);
        }

        if (trackVO.getMediaType() == 3) {
            // For episodes the controls are PodcastControls, and the subtitle opens the podcast's
            // detail page.
            Podcast podcast = ((PodcastControls) PlayerMusicManager.getInstance().getControls()).getPodcast();
            pm_subtitle.setOnClickListener(v -> showPodcastDetail(podcast));
        }
    }

    private void updateSongProgress(final long playTime, final long position) {
        // Skips the update while the full-player views are not bound.
        if (pm_seek == null || pm_time_left == null || pm_time_elapsed == null)
            return;

        // Totals are in milliseconds and bars in whole seconds. For playTime 245300 and position
        // 61900, both bars get a max of 245 and progress 61, and the labels show the time for
        // 183400 ms remaining and 61900 ms elapsed.
        int maxSeek = (int) (playTime / 1000);
        pm_seek.setMax(maxSeek);
        pm_mini_seek.setMax(maxSeek);
        setSeekBarProgress((int) (position / 1000));
        pm_time_left.setText(String.format("-%s", Utils.stringForTime(playTime - position)));
        pm_time_elapsed.setText(String.format("%s", Utils.stringForTime(position)));
        // Every repaint also feeds the podcast position saver.
        changeProgress(playTime, position);
    }

    /**
     * Only the main bar animates; the mini bar jumps straight to the value.
     */
    private void setSeekBarProgress(int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pm_seek.setProgress(value, true);
        } else pm_seek.setProgress(value);

        pm_mini_seek.setProgress(value);
    }

    /**
     * Shows or hides the add-to-playlist, more-info and share containers as a group.
     */
    private void viewMoreControls(int visibility) {
        pm_add_to_playlist_container.setVisibility(visibility);
        pm_more_info_container.setVisibility(visibility);
        pm_share_container.setVisibility(visibility);
    }

    private void changeProgress(long playTime, final long position) {
        MediaInfo trackVO = PlayerMusicManager.getInstance().getCurrentMediaInfo();

        // Only episodes (type 3) have a saved position.
        if (trackVO == null || trackVO.getMediaType() != 3) {
            return;
        }

        // Saves on the first call after a reset and then once every 75 calls. The count goes 0 →
        // save → 800 → … → 60000 → save, with 800 added per call.
        boolean shouldSave = metricsPlaytime == 0 || metricsPlaytime >= METRICS_UPDATE_TIME;

        if (shouldSave) {
            // Stores the position on the manager and announces it with a SeekChange event carrying
            // the id, total and position.
            PlayerMusicManager.getInstance().saveLastPositionPodcast((Episode) trackVO, position);
            BusProvider.getInstance().post(new SeekChange(trackVO.getId(), playTime, position));

            metricsPlaytime = 0;
        }

        metricsPlaytime += 800;
    }

    /**
     * Subclass screens go into the stub declared in the shell layout. Passing the shell layout
     * itself inflates the stub's own layout. Inflating replaces the stub in the hierarchy, so this
     * can run only once per activity.
     */
    @Override
    public void setContentView(int contentView) {
        ViewStub viewStub = findViewById(R.id.main_content_view);
        if (contentView != R.layout.player_activity_layout) {
            viewStub.setLayoutResource(contentView);
        }
        viewStub.inflate();
    }

    public void setConnectivityMode(boolean changingConnectivityMode) {
        // Lets code that recreates the activity for an online/offline switch stop onDestroy from
        // tearing the player down.
        this.changingConnectivityMode = changingConnectivityMode;
    }

    public void setHideNavigation(boolean hideNavigation) {
        // A real change rebinds and replays the whole player through updateUI, so repeated calls
        // with the same value do nothing.
        if (this.hideNavigation == hideNavigation) return;

        this.hideNavigation = hideNavigation;
        updateUI();
    }

    public View getCollapsedContent() {
        return collapsedContent;
    }

    public View getBackground() {
        return background;
    }

    public void sendEvent(String category, String action, String label) {
        this.analyticsManager.sendEvent(category, action, label);
    }

    public void showSinglePlayDialog(String message, int imageRes) {
        // Replaces any dialog already showing, so at most one is visible. Its play button starts
        // playback and closes it.
        dismissSinglePlayDialog();

        singlePlayDialog = new DialogSinglePlay(
                this,
                imageRes,
                message,
                view -> {
                    PlayerMusicManager.getInstance().play();
                    dismissSinglePlayDialog();
                },
                view -> dismissSinglePlayDialog()
        );
        singlePlayDialog.show();
    }

    private void dismissSinglePlayDialog() {
        if (singlePlayDialog != null) {
            // Dismissing can throw when the dialog's window is already gone, so the error is
            // logged. The field is cleared either way.
            try {
                singlePlayDialog.dismiss();
            } catch (Exception e) {
                GeneralLog.e(e);
            }
        }
        singlePlayDialog = null;
    }

    private void setupBottomSheet() {
        // get the bottom sheet view
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.relative_bottom_sheet));
        // Hideable stays on until the first expand or collapse so that hidePlayer can start the
        // sheet hidden.
        mBottomSheetBehavior.setFitToContents(true);
        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setSkipCollapsed(false);

        BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                refreshSliding(newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Offsets run from 0 (collapsed) to 1 (expanded). At 0.25 the mini player has
                // alpha 0.75, the full player 0.25, the navigation bar moves down by a quarter of
                // its height, and the background is a quarter of the way to the expanded colour.
                if (slideOffset >= 0 && slideOffset <= 1) {
                    GeneralLog.d(TAG, "slideOffset:" + slideOffset);
                    if (collapsedContent != null) {
                        collapsedContent.setVisibility(View.VISIBLE);
                        collapsedContent.setAlpha(1 - slideOffset);
                    } else
                        GeneralLog.e(TAG, "collapsedContent is null");
                    if (expandedContent != null) {
                        expandedContent.setVisibility(View.VISIBLE);
                        expandedContent.setAlpha(slideOffset);
                    } else
                        GeneralLog.e(TAG, "expandedContent is null");
                    if (background != null) {
                        int colorFrom = getResources().getColor(R.color.activity_background_color);
                        int colorTo = getResources().getColor(R.color.expanded_player_background_color);
                        int colorEvaluated = (int) new ArgbEvaluator().evaluate(slideOffset, colorFrom, colorTo);
                        background.setBackgroundColor(colorEvaluated);
                    }
                    if (bottomNavigation != null) {
                        bottomNavigation.setVisibility(hideNavigation ? View.GONE : View.VISIBLE);
                        bottomNavigation.setAlpha(1 - slideOffset);
                        bottomNavigation.setTranslationY(bottomNavigation.getHeight() * slideOffset);
                    } else
                        GeneralLog.e(TAG, "bottomNavigation is null");
                } else {
                    // Negative offsets occur between collapsed and hidden and are only logged.
                    GeneralLog.e(TAG, "slideOffset:" + slideOffset);
                }
            }
        };

        mBottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
    }

    /**
     * Label for the state log line; values not listed log as STATE_UNKNOWN.
     */
    @NonNull
    private String getStateName(final int newState) {
        switch (newState) {
            case BottomSheetBehavior.STATE_DRAGGING:
                return "STATE_DRAGGING";
            case BottomSheetBehavior.STATE_SETTLING:
                return "STATE_SETTLING";
            case BottomSheetBehavior.STATE_HIDDEN:
                return "STATE_HIDDEN";
            case BottomSheetBehavior.STATE_EXPANDED:
                return "STATE_EXPANDED";
            case BottomSheetBehavior.STATE_COLLAPSED:
                return "STATE_COLLAPSED";
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
                return "STATE_HALF_EXPANDED";
            default:
                return "STATE_UNKNOWN";
        }
    }

    /**
     * Applies the final layout for each resting state, because onSlide only blends during
     * movement. Hidden drops the content's bottom padding to 0, and collapsed sets it to the peek
     * height so the mini player does not cover content.
     */
    private void refreshSliding(final int newState) {
        GeneralLog.i(TAG, "State: " + getStateName(newState));
        switch (newState) {
            case BottomSheetBehavior.STATE_HIDDEN:
                if (collapsedContent != null) {
                    collapsedContent.setVisibility(View.VISIBLE);
                    collapsedContent.setClickable(true);
                    collapsedContent.setAlpha(1);
                } else
                    GeneralLog.e(TAG, "collapsedContent is null");
                if (expandedContent != null) {
                    expandedContent.setVisibility(View.VISIBLE);
                    expandedContent.setClickable(true);
                    expandedContent.setAlpha(1);
                } else
                    GeneralLog.e(TAG, "expandedContent is null");
                if (background != null) {
                    background.setBackgroundResource(R.color.activity_background_color);
                }
                if (bottomNavigation != null) {
                    bottomNavigation.setVisibility(hideNavigation ? View.GONE : View.VISIBLE);
                    bottomNavigation.setClickable(true);
                    bottomNavigation.setAlpha(1);
                    bottomNavigation.setTranslationY(0);
                }
                mainContent.setPadding(mainContent.getPaddingLeft(), mainContent.getPaddingTop(), mainContent.getPaddingRight(), 0);
                break;
            case BottomSheetBehavior.STATE_EXPANDED:
                // An open snackbar is closed on expansion.
                if (customSnackBar != null && customSnackBar.isShown()) {
                    customSnackBar.dismiss();
                }
                if (collapsedContent != null) {
                    collapsedContent.setVisibility(View.INVISIBLE);
                    collapsedContent.setClickable(false);
                    collapsedContent.setAlpha(0);
                } else
                    GeneralLog.e(TAG, "collapsedContent is null");
                if (expandedContent != null) {
                    expandedContent.setVisibility(View.VISIBLE);
                    expandedContent.setClickable(true);
                    expandedContent.setAlpha(1);
                } else
                    GeneralLog.e(TAG, "expandedContent is null");
                if (background != null) {
                    background.setBackgroundResource(R.color.expanded_player_background_color);
                }
                if (bottomNavigation != null) {
                    // When expanded, the navigation bar is INVISIBLE and moved down by its height,
                    // unless hideNavigation makes it GONE.
                    bottomNavigation.setVisibility(hideNavigation ? View.GONE : View.INVISIBLE);
                    bottomNavigation.setClickable(false);
                    bottomNavigation.setAlpha(0);
                    bottomNavigation.setTranslationY(bottomNavigation.getHeight());
                }
                break;
            case BottomSheetBehavior.STATE_SETTLING:
            // While the sheet moves, the navigation bar stays visible but does not take clicks.
            case BottomSheetBehavior.STATE_DRAGGING:
                if (bottomNavigation != null) {
                    bottomNavigation.setVisibility(hideNavigation ? View.GONE : View.VISIBLE);
                    bottomNavigation.setClickable(false);
                }
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                if (customSnackBar != null && customSnackBar.isShown()) {
                    hideSnackBar();
                }

                // Collapsing is where the devices tooltip first appears; after one showing it
                // never appears again.
                showDevicesTooltipIfNeeded(pm_mini_devices);

                if (collapsedContent != null) {
                    collapsedContent.setVisibility(View.VISIBLE);
                    collapsedContent.setClickable(true);
                    collapsedContent.setAlpha(1);
                } else
                    GeneralLog.e(TAG, "collapsedContent is null");
                if (expandedContent != null) {
                    expandedContent.setVisibility(View.INVISIBLE);
                    expandedContent.setClickable(false);
                    expandedContent.setAlpha(0);
                } else
                    GeneralLog.e(TAG, "expandedContent is null");
                if (background != null) {
                    background.setBackgroundResource(R.color.activity_background_color);
                }
                if (bottomNavigation != null) {
                    bottomNavigation.setVisibility(hideNavigation ? View.GONE : View.VISIBLE);
                    bottomNavigation.setClickable(true);
                    bottomNavigation.setAlpha(1);
                    bottomNavigation.setTranslationY(0);
                }
                mainContent.setPadding(mainContent.getPaddingLeft(), mainContent.getPaddingTop(), mainContent.getPaddingRight(), mBottomSheetBehavior.getPeekHeight());
                break;
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
                // The sheet never rests half-expanded; that state is turned into a collapse.
                collapsePlayer();
                break;
        }
    }

    public void expandPlayer() {
        if (mBottomSheetBehavior != null) {
            GeneralLog.d(TAG, "expandPlayer");
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Hideable is turned off after the state change so that the user cannot drag the
            // expanded player away.
            mBottomSheetBehavior.setHideable(false);
        } else GeneralLog.e(TAG, "can't expand player, mBottomSheetBehavior is null");
    }

    public void collapsePlayer() {
        if (mBottomSheetBehavior != null) {
            GeneralLog.d(TAG, "collapsePlayer");
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mBottomSheetBehavior.setHideable(false);
            // Every collapse, including the one from showPlayer, sends the mini-player analytics
            // event.
            sendEvent(
                    "TAG_CATEGORY_PLAYER",
                    "ANALYTICS_ACTION_CLICK",
                    "ANALYTICS_LABEL_MINI_PLAYER");
        } else
            GeneralLog.e(TAG, "can't collapse player, mBottomSheetBehavior is null");
    }

    public boolean isPlayerExpanded() {
        return mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public boolean isPlayerHidden() {
        return mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN;
    }

    public void hidePlayer() {
        if (mBottomSheetBehavior != null) {
            GeneralLog.d(TAG, "hidePlayer");
            // Hideable must be on first; the sheet does not accept the hidden state otherwise.
            mBottomSheetBehavior.setHideable(true);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else GeneralLog.e(TAG, "can't hide player, mBottomSheetBehavior is null");
    }

    public void showPlayer() {
        if (isPlayerHidden()) {
            GeneralLog.d(TAG, "showPlayer");
            collapsePlayer();
            // A sheet not laid out yet (a queue restored at start) takes the state without telling
            // its callback, so the collapsed layout is applied here too.
            refreshSliding(mBottomSheetBehavior.getState());
        } else
            GeneralLog.w(TAG, "can't show player, mBottomSheetBehavior isn´t hidden");
    }

    /**
     * Rebuilds the content rules for the new subscription. Preview subscriptions force crossfade
     * and autoplay off; for others the stored preferences apply, with true as the default.
     */
    public void refreshPlayerSubscription(MySubscription mySubscription) {
        DmcaRulesProviderFactory dmcaRulesProviderFactory = new DmcaRulesProviderFactory(this,
                mySubscription);
        DmcaRulesProvider provider = dmcaRulesProviderFactory.getDmcaRulesProvider();
        PlayerMusicManager.getInstance().setDmcaRulesProvider(provider);
        PlayerMusicManager.getInstance().setCrossFade(!mySubscription.isPreview() && DiskUtility.getInstance().getValueDataStorage(this, "crossFade", true));
        PlayerMusicManager.getInstance().changeStatusAutoplay(!mySubscription.isPreview() && DiskUtility.getInstance().getValueDataStorage(this, "autoplay", true));

        // The cover banner rule is reapplied to the existing adapter without rebuilding it.
        if (this.adapter != null) {
            boolean showBanner = mySubscription.isPreview() && !ApaManager.getInstance().getMetadata().hasNewExperience();
            adapter.setShowBanner(showBanner);
        }
    }

    /**
     * Sets the device icon and label from the active output. A cast session wins, then Bluetooth,
     * then this device. Work that depends on control type 4 is posted to the handler, so it runs
     * after the current message.
     */
    private void checkConnectedDevices() {
        Handler handler = new Handler();
        if(PlayerMusicManager.getInstance().isCastSessionAvailable()){
            CustomCastDevice device = PlayerMusicManager.getInstance().getCurrentConnectedCastDevice();
            String newDeviceName = device != null ? device.getName() : null;

            // The label text holds the previous device name, so the success alert and event fire
            // only when a different non-empty name appears.
            if (Util.isNotEmpty(newDeviceName) && !newDeviceName.equals(pm_device_name.getText().toString())) {
                sendEvent("TAG_CATEGORY_PLAYER", "ANALYTICS_KEY_TAG_ACTION_CLICK", "ANALYTICS_CHROMECAST_SUCCESS_CONNECTION");
                showSuccessCastConnectionAlert(newDeviceName);
            }

            setDeviceIconActive(DeviceIcon.CHROMECAST);
            pm_device_name.setText(newDeviceName);
            pm_device_name.setTextColor(getResources().getColor(R.color.player_btn_active));

            // With a cast session, control type 4 gets speed 1x with a disabled speed button and
            // the timer turned off and disabled.
            handler.post(() -> {
                if (PlayerMusicManager.getInstance().getControls() != null &&
                        PlayerMusicManager.getInstance().getControls().getControlType() == 4) {
                    castSpeed();
                    castTimer();
                }
            });
        } else {
            // On API 31 and later, device names need BLUETOOTH_CONNECT. Without it, only the
            // adapter-level check is used, and a generic label from metadata is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                int permission = ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.BLUETOOTH_CONNECT);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    checkBluetoothConnectedDevices();
                } else if (isAnyDeviceConnected()) {
                    String bluetoothDefaultDevice = ApaManager.getInstance().getMetadata().getString("label_default_device_connected");
                    pm_device_name.setText(bluetoothDefaultDevice);
                    pm_device_name.setTextColor(getResources().getColor(R.color.player_btn_active));
                    setDeviceIconActive(DeviceIcon.BLUETOOTH);
                } else {
                    String deviceName = ApaManager.getInstance().getMetadata().getString("this_device");
                    pm_device_name.setText(deviceName);
                    pm_device_name.setTextColor(getResources().getColor(R.color.white));
                    setDeviceIconActive(DeviceIcon.DISCONNECTED);
                }
            } else {
                checkBluetoothConnectedDevices();
            }

            // Without cast, control type 4 gets its stored playback speed back and the timer
            // enabled again.
            handler.post(() -> {
                if (PlayerMusicManager.getInstance().getControls() != null &&
                        PlayerMusicManager.getInstance().getControls().getControlType() == 4) {
                    float playbackSpeed = PlayerMusicManager.getInstance().getPlaybackSpeed();
                    PlayerMusicManager.getInstance().setPodcastSpeed(playbackSpeed);
                    updatePlaybackSpeedButton(playbackSpeed);
                    setTimerEnable(true);
                }
            });
        }
    }

    /**
     * The device list arrives in a callback. Zero devices give an empty label and the disconnected
     * icon, one gives its name, and more than one gives the "multiple_devices" text.
     */
    private void checkBluetoothConnectedDevices() {
        new ConnectedDevicesModel(this).requestConnectedBluetoothDevices((bluetoothDevices) -> {
            // A cast session that started or began connecting while the list was loading keeps the
            // label, so this result does not overwrite it.
            if (!PlayerMusicManager.getInstance().isCastSessionAvailable() && !PlayerMusicManager.getInstance().isCastConnecting()) {
                boolean isConnectedDevice = !bluetoothDevices.isEmpty();
                setDeviceIconActive(isConnectedDevice ? DeviceIcon.BLUETOOTH : DeviceIcon.DISCONNECTED);

                String deviceName = "";
                if (isConnectedDevice) {
                    sendEvent("TAG_CATEGORY_PLAYER", "ANALYTICS_KEY_TAG_ACTION_CLICK", "ANALYTICS_BLUETOOTH_SUCCESS_CONNECTION");
                    ApaMetadata apaMetadata = ApaManager.getInstance().getMetadata();
                    deviceName = bluetoothDevices.size() > 1 ? apaMetadata.getString("multiple_devices") : bluetoothDevices.get(0).getName();
                }
                pm_device_name.setText(deviceName);
                pm_device_name.setTextColor(getResources().getColor(R.color.player_btn_active));
            }
        });
    }

    /**
     * Both device buttons always show the same icon.
     */
    private void setDeviceIconActive(@DeviceIcon int deviceIcon) {
        Drawable deviceDrawable = ContextCompat.getDrawable(this, deviceIcon);
        pm_devices.setImageDrawable(deviceDrawable);
        pm_mini_devices.setImageDrawable(deviceDrawable);
    }

    /**
     * Clears the label and icon, then reports the failure with the stored pairing name.
     */
    private void onCastSessionStartFailed() {
        pm_device_name.setText(null);
        setDeviceIconActive(DeviceIcon.DISCONNECTED);
        FragmentManager fragmentManager = getSupportFragmentManager();
        new CastDeviceConnectionErrorDialog(pairingCastDevice)
                .show(fragmentManager, CastDeviceConnectionErrorDialog.class.getName());
    }

    private void enablePreviousButton(boolean enable) {
        pm_prev.setEnabled(enable);
    }

    private void enableNextButton(boolean enable) {
        pm_next.setEnabled(enable);
    }

    /**
     * Add-to-playlist, share and more-info are switched together; the radio layout then turns
     * share back on.
     */
    private void enableMoreControls(boolean enable) {
        pm_add_to_playlist.setEnabled(enable);
        pm_share.setEnabled(enable);
        pm_more_info.setEnabled(enable);
    }

    /**
     * Sets whether progress updates repaint the bar and, separately, whether the user can drag it.
     */
    private void updateSeekBar(boolean canUpdate, boolean canSeek) {
        canUpdateSeek = canUpdate;
        pm_seek.setEnabled(canSeek);
    }

    /**
     * Layout for control types 0 and 1. The interval buttons, timer and speed are hidden, while
     * next, previous, favourite, queue and the extra actions are shown. Shuffle and repeat follow
     * the manager's view statuses.
     */
    private void updatePlaylistControls() {
        // Cancel timer (just in case)
        timerOff();

        pm_next_interval.setVisibility(View.GONE);
        pm_prev_interval.setVisibility(View.GONE);
        pm_timer.setVisibility(View.GONE);
        pm_playback_speed.setVisibility(View.GONE);

        pm_next.setVisibility(View.VISIBLE);
        pm_prev.setVisibility(View.VISIBLE);

        pm_timer.setVisibility(View.GONE);
        pm_favorite.setVisibility(View.VISIBLE);
        pm_mini_favorite.setVisibility(View.VISIBLE);
        pm_show_playlist.setVisibility(View.VISIBLE);

        viewMoreControls(View.VISIBLE);
        ViewStatus shuffleViewStatus = PlayerMusicManager.getInstance().getShuffleViewStatus();
        // INVISIBLE rather than GONE, so the buttons around shuffle keep their positions.
        pm_shuffle.setVisibility(shuffleViewStatus.isVisible() ? View.VISIBLE : View.INVISIBLE);
        pm_shuffle.setEnabled(shuffleViewStatus.isEnable());
        pm_shuffle.setSelected(shuffleViewStatus.getStatus() == 1);

        ViewStatus repeatViewStatus = PlayerMusicManager.getInstance().getRepeatViewStatus();
        pm_repeat.setVisibility(repeatViewStatus.isVisible() ? View.VISIBLE : View.INVISIBLE);
        // The repeat status goes through changeState to set its drawable state.
        changeState(repeatViewStatus.getStatus());
        pm_repeat.setEnabled(repeatViewStatus.isEnable());
        pm_add_to_playlist.setSelected(true);
        enableMoreControls(true);
        updateSeekBar(true, PlayerMusicManager.getInstance().canSeek());
        setSeekBarThumbVisible(true);
        enableNextButton(true);
        enablePreviousButton(PlayerMusicManager.getInstance().canPlayPrevious());

        int radioPredictiveStatus = PlayerMusicManager.getInstance().getRadioPredictiveStatus();
        // When repeat is enabled, predictive codes 6 and 8 disable shuffle and repeat and other
        // codes enable them, matching changeState.
        if (repeatViewStatus.isEnable())
            statusRadioPredictiveButtons(radioPredictiveStatus != 8 && radioPredictiveStatus != 6);

        pm_radio.setStatus(RadioPredictiveButton.fromPlayerManagerStatus(radioPredictiveStatus));
        pm_radio.setVisibility(View.VISIBLE);
    }

    /**
     * Layout for control type 2. Repeat is forced off and disabled, shuffle is disabled, and only
     * share stays enabled among the extra actions. The bar stays at 0 with no thumb.
     */
    private void updateRadioControls() {
        timerOff();

        pm_next_interval.setVisibility(View.GONE);
        pm_prev_interval.setVisibility(View.GONE);
        pm_timer.setVisibility(View.GONE);
        pm_playback_speed.setVisibility(View.GONE);

        pm_next.setVisibility(View.VISIBLE);
        pm_prev.setVisibility(View.VISIBLE);

        pm_radio.setStatus(0);
        pm_radio.setVisibility(View.VISIBLE);

        pm_shuffle.setEnabled(false);
        pm_favorite.setVisibility(View.VISIBLE);
        pm_mini_favorite.setVisibility(View.VISIBLE);
        pm_show_playlist.setVisibility(View.VISIBLE);

        viewMoreControls(View.VISIBLE);

        PlayerMusicManager.getInstance().repeat(PlayerManager.REPEAT_OFF);
        pm_repeat.setEnabled(false);
        enableMoreControls(false);
        pm_share.setEnabled(true);
        boolean canSeek = PlayerMusicManager.getInstance().canSeek();
        // Progress repaint and dragging both follow whether the manager can seek.
        updateSeekBar(canSeek, canSeek);
        setSeekBarThumbVisible(false);

        updateSongProgress(0, 0);

        enableNextButton(PlayerMusicManager.getInstance().canPlayNext());
        enablePreviousButton(PlayerMusicManager.getInstance().canPlayPrevious());
    }

    /**
     * Layout for control type 3, which hides favourites, the queue and the radio button. Repeat is
     * forced off. The bar repaints but cannot be dragged, and only a type 2 item shows its
     * duration and progress.
     */
    private void updateDjControls() {
        //Cancel timer (just in case)
        timerOff();

        pm_next_interval.setVisibility(View.GONE);
        pm_prev_interval.setVisibility(View.GONE);

        pm_timer.setVisibility(View.GONE);
        pm_playback_speed.setVisibility(View.GONE);

        pm_next.setVisibility(View.VISIBLE);
        pm_prev.setVisibility(View.VISIBLE);

        pm_radio.setStatus(3);
        pm_radio.setVisibility(View.GONE);

        pm_shuffle.setEnabled(false);

        PlayerMusicManager.getInstance().repeat(PlayerManager.REPEAT_OFF);

        pm_repeat.setEnabled(false);

        pm_favorite.setVisibility(View.GONE);
        pm_mini_favorite.setVisibility(View.GONE);
        pm_show_playlist.setVisibility(View.GONE);

        viewMoreControls(View.VISIBLE);
        enableMoreControls(false);

        updateSeekBar(true, false);
        setSeekBarThumbVisible(false);

        MediaInfo currentTrack = PlayerMusicManager.getInstance().getCurrentMediaInfo();

        if (currentTrack.getMediaType() == 2)
            updateSongProgress(currentTrack.getDuration(), PlayerMusicManager.getInstance().getCurrentProgress());
        else updateSongProgress(0, 0);

        enableNextButton(PlayerMusicManager.getInstance().canPlayNext());
        enablePreviousButton(PlayerMusicManager.getInstance().canPlayPrevious());
    }

    /**
     * Any A2DP playing-state or connection change re-runs the device check.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkConnectedDevices();
        }
    };

    private void startBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws, which can happen when onPause
     * follows a resume that did not register it. The error is logged.
     */
    private void stopBluetoothReceiver() {
        try {
            unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            GeneralLog.e(e);
        }
    }

    /**
     * Offline layout for everything except podcasts. The online extras (share, favourites, more
     * info, add to playlist, radio) are removed, and navigation, queue, repeat and shuffle remain.
     */
    private void updatePlaylistOffline() {

        timerOff();

        viewMoreControls(View.VISIBLE);

        pm_next_interval.setVisibility(View.GONE);
        pm_prev_interval.setVisibility(View.GONE);
        pm_timer.setVisibility(View.GONE);
        pm_playback_speed.setVisibility(View.GONE);
        pm_radio.setVisibility(View.GONE);

        pm_share.setVisibility(View.GONE);
        pm_mini_favorite.setVisibility(View.GONE);
        pm_more_info.setVisibility(View.GONE);
        pm_add_to_playlist.setVisibility(View.GONE);
        pm_favorite.setVisibility(View.GONE);

        pm_next.setVisibility(View.VISIBLE);
        pm_prev.setVisibility(View.VISIBLE);

        pm_show_playlist.setVisibility(View.VISIBLE);
        pm_repeat.setVisibility(View.VISIBLE);
        pm_shuffle.setVisibility(View.VISIBLE);

        setSeekBarThumbVisible(true);
    }

    private void updateTypePlaylist(int type) {
        // When offline, control type 4 keeps the podcast layout and every other type gets the
        // offline layout. When online, types 0 to 4 have their own layouts, and any other value
        // leaves the controls unchanged.
        if (isOffline()) {
            if (type == 4) {
                updatePodcastsControls();
            } else updatePlaylistOffline();
        } else
            switch (type) {
                case 0:
                case 1:
                    updatePlaylistControls();
                    break;
                case 2:
                    updateRadioControls();
                    break;
                case 3:
                    updateDjControls();
                    break;
                case 4:
                    updatePodcastsControls();
                    break;
            }
    }

    /**
     * Layout for control type 4. It shows the interval buttons, timer and speed and hides shuffle,
     * repeat, favourites, next and previous. Under cast, speed is held at 1x and the timer is
     * disabled; otherwise the stored podcast speed and the timer view status apply.
     */
    private void updatePodcastsControls() {
        boolean castSessionAvailable = PlayerMusicManager.getInstance().isCastSessionAvailable();

        // A status 11 timer is not carried into a newly built podcast layout; timerOff clears it.
        if (PlayerMusicManager.getInstance().getTimerStatus() == 11) {
            timerOff();
        }

        pm_radio.setStatus(3);
        pm_radio.setVisibility(View.GONE);

        pm_shuffle.setVisibility(View.GONE);

        PlayerMusicManager.getInstance().repeat(PlayerManager.REPEAT_OFF);

        pm_repeat.setVisibility(View.GONE);

        pm_favorite.setVisibility(View.GONE);
        pm_mini_favorite.setVisibility(View.GONE);
        pm_show_playlist.setVisibility(View.VISIBLE);

        pm_next.setVisibility(View.GONE);
        pm_prev.setVisibility(View.GONE);

        // In landscape the extra actions keep their space (INVISIBLE); in portrait they collapse
        // (GONE).
        if (isLandscape()) {
            viewMoreControls(View.INVISIBLE);
        } else
            viewMoreControls(View.GONE);

        pm_next_interval.setVisibility(View.VISIBLE);
        pm_prev_interval.setVisibility(View.VISIBLE);
        pm_timer.setVisibility(View.VISIBLE);
        pm_playback_speed.setVisibility(View.VISIBLE);

        if (castSessionAvailable) {
            castSpeed();
            castTimer();
        } else {
            float speed = new UserDataPersistentUtility(mContext).getPodcastSpeed();
            PlayerMusicManager.getInstance().setPodcastSpeed(speed);
            updatePlaybackSpeedButton(speed);

            ViewStatus timerViewStatus = PlayerMusicManager.getInstance().getTimerViewStatus();
            pm_timer.setVisibility(timerViewStatus.isVisible() ? View.VISIBLE : View.INVISIBLE);
            changeState(timerViewStatus.getStatus());
            pm_timer.setEnabled(timerViewStatus.isEnable());

            setTimerEnable(true);
        }

        updateSeekBar(true, true);
        // The thumb shows without the subscription check, unlike in the other layouts.
        setSeekBarThumbVisible(true, false);
    }

    /**
     * Rebinds the views and then replays the full state: list and layout, current item, shuffle
     * and repeat codes, playback state, and the sheet layout. With no controls, the listener's
     * onRelease hides the sheet.
     */
    private void updateUI() {
        setNewPlayer(null);

        PlayerManager playerManager = PlayerMusicManager.getInstance();
        BaseControls playlist = playerManager.getControls();

        if (playlist == null) {
            if (listener != null)
                listener.onRelease();
        } else {
            List<MediaInfo> mediaInfoList = playlist.getListMediaInfo();

            if (listener != null) {
                listener.onListChange(mediaInfoList, playlist.getControlType());
            }

            updateTypePlaylist(playlist.getControlType());

            updateTrackInfo(playlist.getCurrent());

            changeState(playerManager.getShuffleStatus());
            changeState(playerManager.getRepeatStatus());
            changePlaybackState(playerManager.getPlayBackState());
        }

        // The sheet layout is reapplied for the current state because the rebound views start
        // without the alpha and visibility settings.
        refreshSliding(mBottomSheetBehavior.getState());
    }

    public void updateListener() {
        // Asks the media service to update its listener, as onConnected does, once the controller
        // exists.
        if (mediaBrowserHelper != null && mediaBrowserHelper.getMediaController() != null)
            mediaBrowserHelper.getMediaController().sendCommand("command_update_listener", null, null);
    }

    /**
     * Shows a cast-connected dialog with the device name that the user cannot cancel, and closes
     * it after 3000 ms.
     */
    public void showSuccessCastConnectionAlert(String deviceName) {
        View customViewDialog = getLayoutInflater().inflate(R.layout.dialog_connected_chromecast, null);
        TextView deviceNameTextView = customViewDialog.findViewById(R.id.device_name);
        deviceNameTextView.setText(deviceName);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        dialog.setContentView(customViewDialog);
        dialog.setCancelable(false);
        dialog.show();

        customViewDialog.postDelayed(() -> {
            // The delayed dismiss is skipped when the activity is finishing or destroyed.
            if (!ActivityUtils.isDying(PlayerActivity.this))
                dialog.dismiss();
        }, 3000);
    }

    /**
     * Stores the device label and, if one is open, the single-play dialog's message and image, so
     * that the recreated activity can restore both.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_DEVICE_NAME, pm_device_name.getText().toString());

        if (singlePlayDialog != null) {
            outState.putInt(SINGLE_PLAY_IMAGE, singlePlayDialog.getImageId());
            outState.putString(SINGLE_PLAY_MESSAGE, singlePlayDialog.getMsg());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public CustomSnackBar getCustomSnackBar() {
        return customSnackBar;
    }

    public boolean isSnackBarShowing() {
        return getCustomSnackBar() != null && getCustomSnackBar().isShown();
    }

    /**
     * Only one snackbar at a time: a new request is dropped while one is visible. Tapping the
     * action starts the upsell flow for the type, logs it and closes the bar. An appearance event
     * is sent once it is shown.
     */
    public void showCustomSnackBar(View view, String msg, int maxMargin, @CustomSnackBar.Type int type) {
        if (isSnackBarShowing()) return;

        customSnackBar = CustomSnackBar.make(view, msg, v -> {
            doDMCAEventByType(type);
            sendEvent("ANALYTICS_KEY_CATEGORY_ALERT", getAlertDMCAActionAnalytics(type), "ANALYTICS_KEY_LABEL_GET_UNLIMITED");
            customSnackBar.dismiss();
        });

        // The margin is patched before show, while the layout has not yet used the original
        // margins.
        fixSnackBarMarginBottom(customSnackBar, maxMargin);

        customSnackBar.show();
        sendEvent("ANALYTICS_KEY_CATEGORY_ALERT", getAlertDMCAActionAnalytics(type), "ANALYTICS_KEY_LABEL_APPEARS_ALERT");
    }

    /**
     * Types 0, 1 and 2 append " - 1", " - 5" and " - 7" to the metadata label. Types 3 and 4 use
     * fixed labels, and any other type gives an empty string.
     */
    private String getAlertDMCAActionAnalytics(@CustomSnackBar.Type int type) {
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        switch (type) {
            case 0:
                return metadata.getString("ANALYTICS_KEY_ACTION_ONLY_SIX_SKIPS") + " - 1";
            case 1:
                return metadata.getString("ANALYTICS_KEY_ACTION_ONLY_SIX_SKIPS") + " - 5";
            case 2:
                return metadata.getString("ANALYTICS_KEY_ACTION_ONLY_SIX_SKIPS") + " - 7";
            case 3:
                return "ANALYTICS_KEY_ACTION_DECIDE_SONG_TO_START";
            case 4:
                return "ANALYTICS_KEY_ACTION_NO_LISTEN_SAME_SONG";
            default:
                return "";
        }
    }

    /**
     * Callers check that the snackbar exists and is shown first.
     */
    private void hideSnackBar() {
        customSnackBar.dismiss();
    }

    /**
     * Only type 5 has a message; other types show nothing.
     */
    public void showSnackBar(View view, @CustomSnackBar.Type int type, int maxMargin) {
        //Create a case each type you have / Crear un case por cada type que tengas
        if (type == 5) {
            String msg = ApaManager.getInstance().getMetadata().getString("ticker_autoplay");
            showCustomSnackBar(view, msg, maxMargin, type);
        }
    }

    private void setSeekBarThumbVisible(boolean show) {
        // Preview subscriptions never show the seek thumb, whatever show is. A transparent colour
        // drawable takes the thumb's place.
        boolean showThumb = show && !MySubscription.isPreview(this);

        Drawable thumb = ContextCompat.getDrawable(this,
                (showThumb ? R.drawable.pm_thumb_small : R.color.transparent));
        pm_seek.setThumb(thumb);
    }

    /**
     * Passing false for validateSubscription skips the preview rule. The podcast layout uses this
     * so that preview users still see the thumb.
     */
    private void setSeekBarThumbVisible(boolean show, boolean validateSubscription) {
        if (validateSubscription) {
            setSeekBarThumbVisible(show);
        } else {
            Drawable thumb = ContextCompat.getDrawable(this,
                    (show ? R.drawable.pm_thumb_small : R.color.transparent));
            pm_seek.setThumb(thumb);
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE. Until the connection callback runs, adService is null and
     * isPlayingAd reports false.
     */
    private void bindAdService() {
        adServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                adService = ((AdService.ServiceBinder) service).getBoundService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                adService = null;
            }
        };

        bindService(new Intent(this, AdService.class), adServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean isPlayingAd() {
        return adService != null && adService.isPlayingAd();
    }

    /**
     * Loads the stored playlist and then the stored player status. Any exception, including one
     * from a corrupted playlist, releases the manager instead of leaving it half prepared.
     */
    public static void preparePlaylistOrRelease(@Nullable PlaylistVO playlistVO) {
        GeneralLog.d(TAG, "Playlist found in AsyncDbManager");
        try {
            PlayerMusicManager.getInstance().preparePlaylist(playlistVO);
            PlayerMusicManager.getInstance().loadPlayerStatusFromDb(
                    status -> PlayerMusicManager.getInstance().setCurrentPlayerStatus(status));
        } catch (Exception e) {
            GeneralLog.e(TAG, "Playlist corrupted", new Object[]{e});
            PlayerMusicManager.getInstance().release();
        }
    }

    private void setupMusicMetricsWorker(Class<? extends Worker> tClass, MetricsControllerConfig metricsControllerConfig) {
        // Cancels earlier work with the class's tag, so there is only one periodic request per
        // worker class.
        WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag(tClass.getSimpleName());

        int minutes = metricsControllerConfig.getReportTime();

        GeneralLog.d(tClass.getSimpleName(), "Init worker - Time: " + minutes);

        // The period is the config's report time in minutes. WorkManager enforces a minimum period
        // for periodic work, so shorter values are raised to that minimum.
        PeriodicWorkRequest mWorkRequest = new PeriodicWorkRequest
                .Builder(tClass, minutes, TimeUnit.MINUTES)
                .addTag(tClass.getSimpleName())
                .build();

        WorkManager.getInstance(getApplicationContext()).enqueue(mWorkRequest);
    }

    /**
     * The tag is looked up in the metadata strings before it is sent with the label.
     */
    private void sendPodcastAnalytic(String tag, String label) {
        PlayerMusicManager.getInstance().sendEventPodcast(ApaManager.getInstance().getMetadata().getString(tag), label);
    }

    /**
     * Types 0 to 5 each start their own upsell flow; other values do nothing.
     */
    public void doDMCAEventByType(@CustomSnackBar.Type int type) {
        ControllerUpsellMapping controller = ControllerUpsellMapping.getInstance();
        switch (type) {
            case 0:
                controller.atDMCA1Skip(this, null);
                break;
            case 1:
                controller.atDMCA5Skip(this, null);
                break;
            case 2:
                controller.atDMCA7Skip(this, null);
                break;
            case 3:
                controller.atDMCAFirstPlay(this, null);
                break;
            case 4:
                controller.atDMCARepeatTrack(this, null);
                break;
            case 5:
                controller.atAutoplay(this, null);
                break;
        }
    }

    /**
     * Sets the bottom of the snackbar's original margins through reflection.
     */
    private void fixSnackBarMarginBottom(Object instance, int maxMargin) {
        // Writes into the private originalMargins field of the snackbar's view (Material's
        // SnackbarBaseLayout, its layout's superclass), so the bottom margin becomes maxMargin and
        // the other sides 0. If the field is missing, the failure is ignored and the default
        // margins stay. It must run before show.
        try {
            View view = ((CustomSnackBar) instance).getView();
            Field originalMarginsField = view.getClass().getSuperclass().getDeclaredField("originalMargins");
            originalMarginsField.setAccessible(true);
            Rect rect = new Rect();
            rect.bottom = maxMargin;
            originalMarginsField.set(view, rect);
        } catch (IllegalAccessException | NoSuchFieldException ignored) {

        }
    }


    /**
     * The stored value is an absolute end time, so the result is what is left. Twelve minutes into
     * a 15-minute timer, it is about 180000 ms.
     */
    private Long getRemainingTime(String timerConfig) {
        return Long.parseLong(timerConfig) -
                Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Builds the timer choices and opens the picker with the time remaining. Nothing opens while
     * the manager has no controls.
     */
    private void showConfigTimer() {
        BaseControls mPlaylist = PlayerMusicManager.getInstance().getControls();

        if (mPlaylist != null) {
            String titleItem = mPlaylist.getCurrent().getTitle();
            String subtitle = mPlaylist.getCurrent().getSubtitle();

            // The configured durations come first, then the end option (value 1) and the off
            // option (value 0). Those two values are therefore reserved.
            List<TimerValue> values = new ArrayList<>(ApaManager.getInstance().getMetadata().getPlayerConfig().getTimerValues());
            values.add(new TimerValue(1L, ApaManager.getInstance().getMetadata().getString("timer_end")));
            values.add(new TimerValue(0L, ApaManager.getInstance().getMetadata().getString("timer_off")));

            String timerConfig = DiskUtility.getInstance().getValueDataStorage(PlayerActivity.this, TIMER_ALERT_CONFIG, TIMER_ALERT_EMPTY);
            boolean timerConfigEnd = DiskUtility.getInstance().getValueDataStorage(PlayerActivity.this, TIMER_ALERT_CONFIG_END, false);

            // An empty stored end time means no timer, so 0 is shown.
            long remainingTime = (timerConfig != null && !timerConfig.isEmpty()) ? getRemainingTime(timerConfig) : 0;

            // In end mode, an episode's remaining time is its duration minus the current progress.
            if (timerConfigEnd) {
                MediaInfo podcastPlaying = PlayerMusicManager.getInstance().getCurrentMediaInfo();
                if (podcastPlaying != null && podcastPlaying.getMediaType() == 3)
                    remainingTime = podcastPlaying.getDuration() - PlayerMusicManager.getInstance().getCurrentProgress();
            }

            String timerSelected = DiskUtility.getInstance().getValueDataStorage(PlayerActivity.this, TIMER_ALERT_SELECTED, TIMER_ALERT_EMPTY);

            ViewAlert.showDialogTimer(remainingTime, this, values, titleItem, subtitle, (timerValue, adapter, position) -> {

                // 0 turns the timer off. 1 switches to end mode (status 11) from 9 or 10 and
                // clears the stored end time. Any other value schedules a new end time.
                if (timerValue.getTime() == 0) {
                    timerOff();
                } else if (timerValue.getTime() == 1) {
                    if (PlayerMusicManager.getInstance().getTimerStatus() == 10 ||
                            PlayerMusicManager.getInstance().getTimerStatus() == 9) {
                        changeValueDiskTimer("", true, "");
                        PlayerMusicManager.getInstance().timer(11);
                    }
                    sendPodcastAnalytic("ANALYTICS_PLAYER_TIMER_LABEL",
                            ApaManager.getInstance().getMetadata().getString("ANALYTICS_PLAYER_TIMER_END_EPISODIE"));
                } else if (timerSelected != null && !timerSelected.isEmpty()) {
                    if (timerValue.getTime() != Long.parseLong(timerSelected))
                        configTimeSelected(timerValue);
                } else {
                    configTimeSelected(timerValue);
                }
            });
        }
    }

    private void goToConnectedDevicesActivity(View view) {

        // The analytics category depends on which of the two device buttons was tapped.
        sendEvent(view.getId() == pm_devices.getId() ? "TAG_CATEGORY_PLAYER" : "TAG_CATEGORY_MINI_PLAYER",
                "ANALYTICS_ACTION_CLICK",
                "ANALYTICS_DEVICE_CONNECTION");

        Intent intent = new Intent(this, ConnectedDevicesActivity.class);
        startActivityForResult(intent, 15530);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * The chooser is shown only when DialogUtils returns a dialog.
     */
    private void showArtistsAlert(List<String> idsArtist, List<String> nombresArtist) {
        Dialog dialog = DialogUtils.getArtistDialog(this, idsArtist.toArray(new String[]{}), nombresArtist.toArray(new String[]{}));
        if (dialog != null)
            dialog.show();
    }

    /**
     * Collapses the player before switching state so that the detail page is visible.
     */
    private void showAlbumDetail(String albumId) {
        collapsePlayer();

        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);

        // This cast throws ClassCastException unless the concrete activity is a
        // ResponsiveUIActivity; the same holds for the other detail helpers.
        ResponsiveUIActivity activity = (ResponsiveUIActivity) this;

        activity.alteraEstadoEExecuta(ResponsiveUIState.ALBUM_DETAIL.setBundle(bundle));
    }

    private void showArtistDetail(String artistId) {
        collapsePlayer();

        Bundle bundle = new Bundle();
        bundle.putString("artistId", artistId);

        ResponsiveUIActivity activity = (ResponsiveUIActivity) this;

        activity.alteraEstadoEExecuta(ResponsiveUIState.ARTISTA_DETAIL.setBundle(bundle));
    }

    private void showPodcastDetail(Podcast podcast) {
        collapsePlayer();

        Bundle bundle = new Bundle();
        // Passes the podcast as a parcelable under its id key, together with the cachePSort flag.
        bundle.putParcelable(Podcast.getID(), podcast);
        bundle.putBoolean("cachePSort", true);

        ResponsiveUIActivity activity = (ResponsiveUIActivity) this;

        activity.alteraEstadoEExecuta(ResponsiveUIState.PODCAST_DETAIL.setBundle(bundle));
    }

    private void showPlaylistDetail(int playlistId, int playlistType) {
        collapsePlayer();

        Bundle bundle = new Bundle();
        bundle.putString("plId", String.valueOf(playlistId));
        bundle.putInt("type", playlistType);

        ResponsiveUIActivity activity = (ResponsiveUIActivity) this;

        activity.alteraEstadoEExecuta(ResponsiveUIState.PLAYLIST_DETAIL.setBundle(bundle));
    }

    /**
     * Opens the composers dialog keyed by the track's phonogram id.
     */
    private void showMoreInfoAlert(TrackVO trackVO) {
        ViewAlert.showDialogInfoComposers(this, String.valueOf(trackVO.getPhonogramId()));
    }

    /**
     * Shows the pairing label and starts the connecting animation on both device buttons. The cast
     * drawables must be AnimationDrawables for the casts below to succeed.
     */
    public void setParingCastDevice() {
        pm_device_name.setText(ApaManager.getInstance().getMetadata().getString("pairing"));
        pm_device_name.setTextColor(getResources().getColor(R.color.white));
        pm_devices.setImageResource(R.drawable.mr_ic_media_route_connecting_mono_dark);
        pm_mini_devices.setImageResource(R.drawable.mr_ic_media_route_connecting_mono_dark);
        ((AnimationDrawable) pm_devices.getDrawable()).start();
        ((AnimationDrawable) pm_mini_devices.getDrawable()).start();
    }

    /**
     * Clickable, enabled and activated are set together, so the timer looks and behaves the same.
     */
    private void setTimerEnable(boolean enable) {
        pm_timer.setClickable(enable);
        pm_timer.setEnabled(enable);
        pm_timer.setActivated(enable);
    }

    /**
     * Runs the check on the UI thread with a 500 ms delay and posts the popup. The flag is cleared
     * and the user id saved right away, so the tooltip appears at most once.
     */
    private void showDevicesTooltipIfNeeded(@NonNull View targetView) {
        BackgroundUtil.runOnUiThread(() -> {
            if (hasToShowDevicesToolTip) {
                new Handler().post(() -> {
                    try {
                        DevicesTooltipPopup dialog = new DevicesTooltipPopup();
                        dialog.setContext(PlayerActivity.this);
                        dialog.setTargetView(targetView);
                        dialog.show();
                    } catch (Exception ex) {
                        GeneralLog.e(ex);
                    }
                });
                hasToShowDevicesToolTip = false;
                PersistentDataDiskUtility.getInstance().saveUserIDStreamingTooltip(PlayerActivity.this,
                        User.loadSharedPreference(PlayerActivity.this)
                                .getUserId()
                );
            }
        }, 500L);
    }

    private void updatePlaybackSpeedButton(final float playbackSpeed) {
        updatePlaybackSpeedButton(playbackSpeed, true);
    }

    /**
     * Labels the speed as, for example, "1.5x". A speed of 1.0 is white and others use the accent
     * colour. The disabled form is grey and ignores taps.
     */
    private void updatePlaybackSpeedButton(final float podcastSpeed, boolean enableTextColor) {
        pm_playback_speed.setText(String.format("%sx", podcastSpeed));
        if (enableTextColor)
            pm_playback_speed.setTextColor(getResources().getColor(
                    podcastSpeed == 1f ? R.color.white : R.color.colorAccent, getTheme()));
        else pm_playback_speed.setTextColor(getResources().getColor(R.color.gray));

        pm_playback_speed.setClickable(enableTextColor);
    }

    /**
     * Applies the favourite flag to both buttons and sets the mini button's tag to match.
     */
    private void updateFavoriteInfo(boolean isFavorite) {
        pm_favorite.setSelected(isFavorite);
        pm_mini_favorite.setSelected(isFavorite);

        String tag = isFavorite ? getString(R.string.tag_button_favorite) : getString(R.string.tag_button_unfavorite);

        pm_mini_favorite.setTag(tag);
    }

    /**
     * Builds an attribution request typed with the metadata track label and lets the presenter
     * decide whether it is sent.
     */
    private void saveTrackAttribution(String trackId, String trackTitle, String action) {
        ApaMetadata rf = ApaManager.getInstance().getMetadata();
        String type = rf.getString("linkfire_type_track");
        Linkfire request = new Linkfire(trackId, trackTitle, type, action);
        new LinkfirePresenter(this).validateIsLinkfireEnabled(request);
    }

    private void onAddToPlaylistClick(TrackVO trackVO) {
        // The dialog opens only when a fragment is current and the user-data check passes; the
        // check may show its own dialog.
        if (getCurrentFragment() != null && UserUtils.userHasCompleteDataWithDialog(getCurrentFragment(), 1004)) {
            AddToPlaylistDialogFragment.newInstance(trackVO)
                    .show(getSupportFragmentManager(), AddToPlaylistDialogFragment.TAG);
        }
    }

    /**
     * Moves the single player view into the sheet and looks up every control again. Click handlers
     * call the manager for the current item at click time. The method ends by setting up volume,
     * seek, the pager and the listener.
     */
    public void setNewPlayer(@Nullable Bundle savedInstanceState) {
        container = findViewById(R.id.relative_bottom_sheet);

        // removeAllViews also detaches newPlayer from this container on a rebind; addView would
        // throw if the view still had a parent.
        container.removeAllViews();
        container.addView(newPlayer);

        collapsedContent = findViewById(R.id.pm_condensedContent);
        expandedContent = findViewById(R.id.pm_openedContent);

        findViewById(R.id.pm_open_close_player).setOnClickListener(view -> collapsePlayer());
        collapsedContent.setOnClickListener(view -> expandPlayer());

        pm_seek = findViewById(R.id.pm_seek);
        pm_add_to_playlist = findViewById(R.id.pm_add_to_playlist);
        pm_devices = findViewById(R.id.pm_devices);
        pm_mini_devices = findViewById(R.id.pm_mini_devices);
        pm_device_name = findViewById(R.id.pm_device_name);
        pm_more_info = findViewById(R.id.pm_more_info);
        pm_radio = findViewById(R.id.pm_radio);

        pm_subtitle = findViewById(R.id.pm_subtitle);
        pm_subtitle_2 = findViewById(R.id.pm_subtitle_2);
        pm_hyphen = findViewById(R.id.pm_hyphen);
        pm_title = findViewById(R.id.pm_title);
        pm_play_pause = findViewById(R.id.pm_play_pause);
        pm_repeat = findViewById(R.id.pm_repeat);
        pm_timer = findViewById(R.id.pm_timer);
        pm_shuffle = findViewById(R.id.pm_shuffle);

        pm_playback_speed = findViewById(R.id.pm_speed_change);

        pm_time_elapsed = findViewById(R.id.pm_time_elapsed);
        pm_time_left = findViewById(R.id.pm_time_left);
        pm_volume = findViewById(R.id.pm_volume);
        pm_increase_volume = findViewById(R.id.pm_increase_volume);
        pm_decrease_volume = findViewById(R.id.pm_decrease_volume);

        pm_add_to_playlist_container = findViewById(R.id.pm_add_to_playlist_container);
        pm_more_info_container = findViewById(R.id.pm_more_info_container);
        pm_share_container = findViewById(R.id.pm_share_container);
        pm_mini_title = findViewById(R.id.pm_mini_title);
        pm_mini_seek = findViewById(R.id.pm_mini_seek);
        // The mini bar only shows progress and does not accept touches.
        pm_mini_seek.setEnabled(false);
        pm_mini_play_pause = findViewById(R.id.pm_mini_play_pause);

        if (savedInstanceState != null)
            pm_device_name.setText(savedInstanceState.getString(KEY_DEVICE_NAME));

        // Playing pauses and records a user pause in the memory cache, and paused resumes. Any
        // other state asks the manager to start the cast player if it is idle.
        View.OnClickListener playPause = (v) -> {
            if (PlayerMusicManager.getInstance().isPlaying()) {
                MemCacheHelper.getInstance().addMemCache("user_pause_action", true);
                PlayerMusicManager.getInstance().pause();
            } else if (PlayerMusicManager.getInstance().isPaused()) {
                PlayerMusicManager.getInstance().play();
            } else {
                PlayerMusicManager.getInstance().playCastPlayerIfIdle();
            }
        };

        pm_prev = findViewById(R.id.pm_prev);
        pm_prev.setOnClickListener(v -> PlayerMusicManager.getInstance().previous());

        pm_prev_interval = findViewById(R.id.pm_prev_interval);
        pm_prev_interval.setOnClickListener(v -> playBackInterval());

        // Next goes through playNextAvailable so that skip limits and warnings apply, as with a
        // forward swipe.
        View.OnClickListener next = (v) -> playNextAvailable();
        View.OnClickListener nextInterval = (v) -> playNextInterval();

        pm_next = findViewById(R.id.pm_next);
        pm_next.setOnClickListener(next);

        pm_next_interval = findViewById(R.id.pm_next_interval);
        pm_next_interval.setOnClickListener(nextInterval);

        pm_play_pause.setOnClickListener(playPause);
        pm_mini_play_pause.setOnClickListener(playPause);

        pm_repeat.setOnClickListener(v -> {
            int repeat = PlayerMusicManager.getInstance().getRepeatStatus();
            // Each click cycles repeat off → one → all → off. Other statuses ignore the click.
            switch (repeat) {
                case PlayerManager.REPEAT_ALL:
                    PlayerMusicManager.getInstance().repeat(PlayerManager.REPEAT_OFF);
                    break;
                case PlayerManager.REPEAT_ONE:
                    PlayerMusicManager.getInstance().repeat(PlayerManager.REPEAT_ALL);
                    break;
                case PlayerManager.REPEAT_OFF:
                    PlayerMusicManager.getInstance().repeat(PlayerManager.REPEAT_ONE);
                    break;
            }
        });

        pm_timer.setOnClickListener(v -> showConfigTimer());

        // Shuffle is toggled on the manager; the button state is updated through changeState.
        pm_shuffle.setOnClickListener(v -> {
            boolean value = !PlayerMusicManager.getInstance().isShuffle();
            PlayerMusicManager.getInstance().setShuffle(value);
        });

        pm_playback_speed.setOnClickListener(view -> openPlaybackSpeedDialog());

        pm_show_playlist = findViewById(R.id.pm_show_playlist);
        pm_show_playlist.setOnClickListener(v -> {
            // Only type 0 and type 3 items open the queue; other items show the metadata message
            // instead.
            MediaInfo currentTrack = PlayerMusicManager.getInstance().getCurrentMediaInfo();
            if (currentTrack != null) {
                if (currentTrack.getMediaType() == 0 ||
                        currentTrack.getMediaType() == 3)
                    openListaReproducao();
                else
                    Toast.makeText(
                            getApplicationContext(),
                            ApaManager.getInstance().getMetadata().getString("imu_msg_lista_reproducao_bloqueada"),
                            Toast.LENGTH_LONG
                    ).show();
            }
        });

        pm_favorite = findViewById(R.id.pm_favorite);
        pm_mini_favorite = findViewById(R.id.pm_mini_favorite);
        // Adding a track (type 0) that is not yet a favourite first records a follow attribution;
        // then the favourite is toggled for any item.
        View.OnClickListener goFavorite = v -> {
            MediaInfo currentTrack = PlayerMusicManager.getInstance().getCurrentMediaInfo();
            if (currentTrack.getMediaType() == 0 && !currentTrack.isFavorite()) {
                TrackVO trackVO = (TrackVO) currentTrack;
                String action = ApaManager.getInstance()
                        .getMetadata()
                        .getString("linkfire_action_follow");
                saveTrackAttribution(trackVO.getId(), trackVO.getName(), action);
            }
            PlayerMusicManager.getInstance().toggleFavorite();
        };

        pm_favorite.setOnClickListener(goFavorite);
        pm_mini_favorite.setOnClickListener(goFavorite);

        pm_add_to_playlist.setOnClickListener(v -> {
            MediaInfo currentTrack = PlayerMusicManager.getInstance().getCurrentMediaInfo();
            // The instanceof check guards the cast for type 0 items.
            if (currentTrack.getMediaType() == 0
                    && currentTrack instanceof TrackVO)
                onAddToPlaylistClick((TrackVO) currentTrack);
        });

        pm_share = findViewById(R.id.pm_share);
        pm_share.setOnClickListener(v -> {
            MediaInfo currentTrack = PlayerMusicManager.getInstance().getCurrentMediaInfo();
            // Tracks share only after the user-data check passes, with share type 0. Radios (type
            // 1) share with type 21 and no check.
            if (currentTrack.getMediaType() == 0) {
                if (getCurrentFragment() != null && UserUtils.userHasCompleteDataWithDialog(getCurrentFragment(), 102)) {
                    TrackVO trackVO = (TrackVO) currentTrack;
                    ((AbstractFragment) getCurrentFragment()).openAlertShare(0, trackVO);
                }
            } else if (currentTrack.getMediaType() == 1) {
                Radio radio = (Radio) currentTrack;
                ((AbstractFragment) getCurrentFragment()).openAlertShare(21, radio);
            }
        });

        pm_more_info.setOnClickListener(v -> {
            MediaInfo currentTrack = PlayerMusicManager.getInstance().getCurrentMediaInfo();
            // More info opens only for TrackVO items.
            if (currentTrack instanceof TrackVO) {
                showMoreInfoAlert((TrackVO) currentTrack);
            }
        });

        pm_radio.setOnClickListener((v) -> {
            // Preview users get the upsell. For a track, predictive radio is turned off when
            // active, or started from the first artist id. For a radio item, the radio button
            // releases the manager and hides the player.
            if (MySubscription.isPreview(this)) {
                ControllerUpsellMapping.getInstance().atStartRadio(this, null);
            } else {
                MediaInfo currentTrack = PlayerMusicManager.getInstance().getCurrentMediaInfo();
                if (currentTrack != null)
                    switch (currentTrack.getMediaType()) {
                        case 0:
                            if (PlayerMusicManager.getInstance().isRadioPredictive()) {
                                PlayerMusicManager.getInstance().disableRadioPredictive();
                            } else if (currentTrack instanceof TrackVO) {
                                TrackVO trackVO = (TrackVO) currentTrack;
                                if (trackVO.getArtistId() != null && trackVO.getArtistId().size() > 0) {
                                    PlayerMusicManager.getInstance().toggleRadioPredictive(trackVO.getArtistId().get(0));
                                } else {
                                    GeneralLog.e(TAG, "Artist not found");
                                }
                            }
                            break;
                        case 1:
                            PlayerMusicManager.getInstance().release();
                            hidePlayer();
                            break;
                    }
            }
        });

        pm_devices.setOnClickListener(this::goToConnectedDevicesActivity);
        pm_mini_devices.setOnClickListener(this::goToConnectedDevicesActivity);

        // Sets the device label and icon right away; cast and Bluetooth callbacks keep them
        // current afterwards.
        checkConnectedDevices();

        setupVolumeControls();
        setupPlaybackControls();
        setupViewPager();
        addPlayerListener();
        setupWazeBanner();
    }

    public void openListaReproducao() {
        startActivityForResult(new Intent(this, PlayerListActivity.class), OPEN_LISTA_REPRODUCAO_CODE);
    }

    /**
     * Restores the last session when the manager is empty. A stored playlist is used first,
     * filtered when offline. Otherwise the last radio, DJ song or podcast is used, in that order,
     * each only if nothing has filled the controls by then. When offline, the fallback is skipped.
     */
    @Override
    public void onStart() {
        super.onStart();
        GeneralLog.d(TAG, "onStart");
        if (PlayerMusicManager.getInstance().getControls() == null) {
            PlayerMusicManager.getInstance().loadCurrentPlaylistFromDbIfAny(playlistVO -> {
                if (isOffline()) {
                    PlayerMusicManager.getInstance().filterOfflinePlaylist(playlistVO, PlayerActivity::preparePlaylistOrRelease);
                } else {
                    preparePlaylistOrRelease(playlistVO);
                }
            }, () -> {
                if (isOffline()) return;

                Radio lastRadio = PlayerMusicManager.getInstance().getLastRadioFromDb();
                if (lastRadio != null && PlayerMusicManager.getInstance().getControls() == null) {
                    PlayerMusicManager.getInstance().prepareRadio(lastRadio);
                } else {
                    DjSong lastDjSong = PlayerMusicManager.getInstance().getLastDjSongFromDb();
                    if (lastDjSong != null && PlayerMusicManager.getInstance().getControls() == null) {
                        PlayerMusicManager.getInstance().prepareDjSong(lastDjSong);
                    } else {
                        Podcast lastPodcast = PlayerMusicManager.getInstance().getLastPodcastFromDB();
                        if (lastPodcast != null && PlayerMusicManager.getInstance().getControls() == null) {
                            PlayerMusicManager.getInstance().preparePodcast(lastPodcast);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hands playback to the notification when the activity leaves the screen, unless the
        // player is hidden or an ad is playing.
        if (!PlayerSwitcher.getInstance().isPlayerHidden() && mediaBrowserHelper.getMediaController() != null
                && !PlayerSwitcher.isAdPlaying()) {
            mediaBrowserHelper.getMediaController().sendCommand("command_show_notification", null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GeneralLog.d("PlayerActivity", "isPaused");
        // Undoes the registrations made by _onResume and updatePlayerSettings: volume observer,
        // player listener and Bluetooth receiver.
        getContentResolver().unregisterContentObserver(mVolumeSettingsObserver);
        PlayerMusicManager.getInstance().removeListener(listener);
        stopBluetoothReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        GeneralLog.d(TAG, "onResume");
        // A pending offline switch from a background EndedCacheEvent runs the connectivity check
        // first; that check calls _onResume when the network is back.
        if (shouldGoOfflineMode) {
            goOfflineByEndedCache();
        } else {
            _onResume();
        }
    }

    private void _onResume() {
        // An ad that is still playing is launched again.
        if (isPlayingAd()) {
            AdUtils.launchAd(-1);
        }

        if (PlayerMusicManager.getInstance().isCastSessionAvailable()) {
            // A cast session is not allowed while casting is disabled or the subscription is a
            // preview. It is closed, and after 3700 ms playback resumes locally and the settings
            // are refreshed again.
            if (disableCast()) {
                PlayerMusicManager.getInstance().forceCloseCast();
                new Handler().postDelayed(() -> {
                    PlayerMusicManager.getInstance().play();
                    updatePlayerSettings();
                }, 3700);
            }
        }

        // Rebuilds the UI and registers the receiver and listener.
        updatePlayerSettings();

        if (!PlayerMusicManager.getInstance().areDownloadServicesStarted()) {
            PlayerMusicManager.getInstance().startDownloadServices();
        }

        // After 1500 ms, StartPlay is posted with the current phonogram id, or StopPlay if the id
        // is not a number. With no id, StopPlay is posted after 500 ms. Both run on timer threads,
        // not the UI thread.
        if (!TextUtils.isEmpty(PlayerSwitcher.getInstance().getCurrentPhonogramId())) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        String id = PlayerSwitcher.getInstance().getCurrentPhonogramId();
                        BusProvider.getInstance().post(new StartPlay(Integer.parseInt(id)));
                    } catch (NumberFormatException e) {
                        GeneralLog.i(TAG, e.getMessage());
                        BusProvider.getInstance().post(new StopPlay());
                    }
                }
            }, 1500);
        } else {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new StopPlay());
                }
            }, 500);
        }

        setupWazeBanner();

        // Hardware volume keys control the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                mVolumeSettingsObserver);

        // Coming back to the foreground removes the single-play notification and recreates any
        // dialog that was showing.
        singlePlayNotificationManager.removeNotification();
        if (singlePlayDialog != null)
            showSinglePlayDialog(singlePlayDialog.getMsg(), singlePlayDialog.getImageId());
    }

    /**
     * A NullPointerException from the station selection is reported to the user as the no-results
     * toast.
     */
    public void playRadio(Radio radio) {
        try {
            RadioUtils.onStationCoverSelected(radio, true, false);
        } catch (NullPointerException e) {
            Util.openToastOnActivity(
                    activity,
                    ApaManager.getInstance().getMetadata().getString("no_result_radios"));
        }
    }

    /**
     * Copies each ribbon element into a string map under the keys the player switcher reads.
     * Booleans become "true" or "false".
     */
    private ArrayList<HashMap<String, String>> arrayToArrayOfHashMap(List<RibbonElement> array) {
        ArrayList<HashMap<String, String>> arrayOfHashMap = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {
            HashMap<String, String> mapHash = new HashMap<>();
            mapHash.put("artistId", array.get(i).getArtistId());
            mapHash.put("fonogramaNome", array.get(i).getFonogramaNome());
            mapHash.put("fonogramaNome_original", array.get(i).getFonogramaNombreoriginal());
            mapHash.put("artistaNome", array.get(i).getArtistName());
            mapHash.put("position", array.get(i).getPosition());
            mapHash.put("artistaFoto", array.get(i).getArtistaFoto());
            mapHash.put("isAvailable", array.get(i).isAvailable() ? "true" : "false");
            mapHash.put("albumNome", array.get(i).getAlbumName());
            mapHash.put("isFavorite", array.get(i).isFavorite() ? "true" : "false");
            mapHash.put("path_capa", array.get(i).getPathCapa());
            mapHash.put("trackNumber", array.get(i).getTrackNumber());
            mapHash.put("albumId", array.get(i).getAlbumID());
            mapHash.put("idFonograma", array.get(i).getIdFonograma());
            mapHash.put("numTracks", array.get(i).getNumTracks());
            arrayOfHashMap.add(mapHash);
        }

        return arrayOfHashMap;
    }

    public void playSimples(final HashMap<String, String> songInfo, List<RibbonElement> array) {
        HashMap<String, String> currentSong = songInfo;
        // Phonograms that are unavailable stop here; the util handles them.
        boolean isUnavailable = ExecutionListUtil.treatUnavailablePhonogram(currentSong);

        if (!isUnavailable) {
            // A non-empty position becomes a query fragment; for example, "3" gives
            // "&firstPosition=3". A null or empty position adds nothing.
            String posicion = currentSong.get("position");

            String firstPosition = "";
            if (posicion != null) {
                if (posicion.compareTo("") != 0)
                    firstPosition = "&firstPosition=" + posicion;
            }

            ArrayList<HashMap<String, String>> arrayList = arrayToArrayOfHashMap(array);
            ArrayList<HashMap<String, String>> cloned = new ArrayList<>(arrayList);

            // Hands the mapped list with source code 7 to the player switcher and then shows the
            // player.
            PlayerSwitcher.getInstance().addMusicsList(
                    7,
                    cloned,
                    true,
                    PlayerSwitcher.ADD_TYPE_UNKNOWN,
                    firstPosition);

            PlayerSwitcher.getInstance().showPlayer();
        }
    }

    private void playNextInterval() {
        // Jumping resets the podcast save counter, so the new position is saved on the next
        // progress update.
        metricsPlaytime = 0;
        PlayerMusicManager.getInstance().playNextInterval();
        sendPodcastAnalytic("ANALYTICS_PLAYER_NEXT_INTERVAL_LABEL", "");
    }

    private void playBackInterval() {
        metricsPlaytime = 0;
        PlayerMusicManager.getInstance().backInterval();
        sendPodcastAnalytic("ANALYTICS_PLAYER_PREV_INTERVAL_LABEL", "");
    }

    /**
     * Returns whether a move to the next item started; the pager uses false to snap back. Network
     * restrictions report error 3 through the listener. Control type 0 also checks the last song,
     * the skip limit and preview warnings. Other types just need hasNext.
     */
    private boolean playNextAvailable() {
        PlayerMusicManager playerManager = PlayerMusicManager.getInstance();
        if (playerManager.isNetworkListenForbidden()) {
            playerManager.setErrorListener(3);
            return false;
        }

        if (playerManager.getControls() != null) {
            if (playerManager.getControls().getControlType() == 0) {
                if (playerManager.isLastSongByPlaylist()) {
                    DialogUtils.getDialogLastSong(this).show();
                    return false;
                }

                if (!playerManager.canPlayNext()) {
                    DMCAUtils.showLimitSkipsReachedDialog(PlayerActivity.this);
                    return false;
                }

                // Preview users see a warning snackbar when the skip count is 0 (type 0) or 4
                // (type 1), before the skip is made.
                if (MySubscription.isPreview(this)) {
                    int skipsCount = playerManager.getSkipsCount();

                    boolean isFirstWarning = skipsCount == 0;
                    boolean isSecondWarning = skipsCount == 4;

                    if (isFirstWarning || isSecondWarning) {
                        String msg = ApaManager.getInstance().getMetadata().getString("playlist_skip_warning");
                        showCustomSnackBar(background, msg, 0, isFirstWarning ? 0 : 1);
                    }
                }

                boolean canBeUpdated = playerManager.playNextAvailable();
                if (!canBeUpdated)
                    DMCAUtils.showNotAvailableContentDialog(PlayerActivity.this);
                return canBeUpdated;
            }

            if (playerManager.getControls().hasNext()) {
                playerManager.playNextAvailable();
                return true;
            }

            // Other control types with no next item show the last-song dialog.
            DialogUtils.getDialogLastSong(this).show();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);

        // The player stops only on a real exit. A configuration change, a connectivity-mode
        // switch, a playing ad or a pending deep link keep it running. On a real exit the manager
        // is stopped and cleared, the session is emptied and its notification hidden, and the
        // activities of this affinity finish.
        if (!isChangingConfigurations() && !changingConnectivityMode && !isPlayingAd() && !((MyApplication) getApplication()).hasDeeplink()) {
            if (PlayerMusicManager.ourInstance != null) {
                PlayerMusicManager.ourInstance.killActivity();
                PlayerMusicManager.ourInstance.stopDownloads();
                PlayerMusicManager.ourInstance.stop();

                PlayerMusicManager.killInstance();
            }

            if (mediaBrowserHelper.getMediaController() != null) {
                mediaBrowserHelper.getMediaController().sendCommand("command_clear", null, null);
                mediaBrowserHelper.getMediaController().sendCommand("command_hide_notification", null, null);
            }

            ActivityCompat.finishAffinity(this);
        }

        AdService adService = this.adService;
        // Released only if the ad service connected. Copied to a local because
        // onServiceDisconnected can null the field. The connection is always unbound.
        if (adService != null) {
            adService.release();
        }
        if (adServiceConnection != null) {
            unbindService(adServiceConnection);
        }

        // Reset so that the next activity instance starts with normal teardown.
        changingConnectivityMode = false;
        mediaBrowserHelper.onStop();
        super.onDestroy();
    }

    /**
     * Casting is refused when cast is disabled or the subscription is a preview.
     */
    private boolean disableCast() {
        return !CastUtil.isEnable() ||
                MySubscription.isPreview(this);
    }

    private void updatePlayerSettings() {
        updateUI();
        startBluetoothReceiver();
        addPlayerListener();
        // With no controls after the refresh, the sheet is hidden.
        if (PlayerMusicManager.getInstance().getControls() == null) hidePlayer();
    }

    private void addPlayerListener() {
        // hasListener prevents duplicate registrations across repeated resumes.
        if (!PlayerMusicManager.getInstance().hasListener(listener))
            PlayerMusicManager.getInstance().addListener(listener);
    }

    public void showRoamingAlert(String json, boolean expand) {
        // The station travels as JSON and is decoded again when the user accepts. Declining plays
        // nothing.
        RoamingDialog.Companion.newInstance("selectedRadioKey", (shouldDismiss) -> {
            if (shouldDismiss) {
                onRoamingMsgAccepted(json, expand);
            }
        })
                .show(getSupportFragmentManager(), RoamingDialog.class.getSimpleName());
    }

    public void onRoamingMsgAccepted(String json, Boolean expand) {
        Radio station = GsonInstrumentation.fromJson(new Gson(), json, Radio.class);
        if (Util.isNotEmpty(station.getUrlStreaming())) {
            PlayerSwitcher.getInstance().playRTSP(station);
        } else {
            // A station without an address (the widget's) is looked up first, as the path without
            // the question does, and played without asking again.
            DarstationsTask task = new DarstationsTask(this, station.getId());
            task.setOnRequestSuccess(darstations -> {
                Darstations.ResultBean.Station found = RadioUtils.getStation(station.getId(), darstations);
                if (found != null) {
                    PlayerSwitcher.getInstance().playRTSP(RadioUtils.getRadio(found));
                }
            });
            RequestMusicManager.getInstance().addRequest(task);
        }

        if (expand)
            PlayerSwitcher.getInstance().expandPlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectedStationEvent event) {
        Radio selectedStation = event.getSelectedStation();

        // Only option 0 is handled. The roaming question is asked when the event was not already
        // shown that dialog and the alert config allows it. Otherwise a station with a streaming
        // URL plays directly, and one without goes through MyRadiosModel.
        if (event.getEventOption() == 0) {
            boolean showStationZero = !event.isDialogZeroPreviuosly() &&
                    AlertZeroConfig.Companion.shouldShowRoamingAlert("selectedRadioTimestamp", this);

            if (showStationZero) {
                String json = GsonInstrumentation.toJson(new Gson(), selectedStation);
                showRoamingAlert(json, event.isExpandPlayer());
            } else {
                if (Util.isNotEmpty(selectedStation.getUrlStreaming())) {
                    PlayerSwitcher.getInstance().playRTSP(selectedStation);
                } else {
                    new MyRadiosModel(this).play(selectedStation);
                }

                if (event.isExpandPlayer()) {
                    PlayerSwitcher.getInstance().expandPlayer();
                }
            }
        }

    }

    private void goOfflineByEndedCache() {
        // Starts network monitoring and then checks connectivity. Without a connection the app
        // goes offline; with one, the normal resume runs.
        MonitorNetwork.getInstance().onAcceptStartMonitoring();

        Connectivity.validConnectivity(
                mContext,
                hasInternet -> {
                    shouldGoOfflineMode = false;
                    if (!hasInternet) {
                        _goOfflineByEndedCache();
                    } else {
                        _onResume();
                    }
                });
    }

    private void _goOfflineByEndedCache() {
        // Only non-preview users can switch to offline mode; preview users get the
        // connection-error dialog.
        if (!MySubscription.isPreview(mContext)) {
            Connectivity._goOfflineMode(this, true);
        } else {
            showErrorConnectionDialog();
        }
    }

    //Region EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SinglePlayEvent event) {
        // An empty message dismisses the dialog. Otherwise the dialog is shown, and when the app
        // is in the background a notification is posted as well.
        if (Util.isNotEmpty(event.message)) {
            showSinglePlayDialog(event.message, event.imageRes);

            if (!ActivityUtils.isAppOnForeground(this))
                singlePlayNotificationManager.showNotification();
        } else
            dismissSinglePlayDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FavoriteMediaInfoEvent event) {
        MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();

        // Applies only to the current item and only when the event is of its kind: a track (media
        // type 0) for "phonograms", a radio (media type 1) for "radios". The item's favourite flag
        // is updated in place.
        if (mediaInfo != null && mediaInfo.getId().equals(event.getId()) &&
                ((mediaInfo.getMediaType() == 0 && "phonograms".equals(event.getType()))
                        || (mediaInfo.getMediaType() == 1 && "radios".equals(event.getType())))) {

            mediaInfo.setFavorite(event.isFavorite());

            pm_mini_favorite.setSelected(event.isFavorite());
            pm_favorite.setSelected(event.isFavorite());

            String tag = event.isFavorite() ? getString(R.string.tag_button_favorite) : getString(R.string.tag_button_unfavorite);

            pm_mini_favorite.setTag(tag);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MySubscriptionUpdateEvent event) {
        // Reapplies the content rules, crossfade, autoplay and cover banner for the new
        // subscription.
        refreshPlayerSubscription(event.getMySubscription());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AtThreeNonFreeSongsEvent event) {
        ControllerUpsellMapping.getInstance().at3PlaylistAlbum(this, null);
    }
    //endregion

    //Region Cast
    private void castTimer() {
        // Under cast the timer is cleared and disabled until the session ends.
        timerOff();
        setTimerEnable(false);
    }

    private void openPlaybackSpeedDialog() {
        PlaybackSpeedDialogFragment playbackSpeedDialog = new PlaybackSpeedDialogFragment();
        playbackSpeedDialog.show(getSupportFragmentManager(),
                PlaybackSpeedDialogFragment.class.getSimpleName());
    }

    private void castSpeed() {
        // Cast sessions always run at 1x with the speed button greyed out.
        PlayerMusicManager.getInstance().setCastSpeed(1f);
        updatePlaybackSpeedButton(1f, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SnackBarWarningEvent event) {
        DMCAUtils.showSkipsWarningSnackBar(activity, event.isFirstWarning());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AtPlayPremiumEvent event) {
        ControllerUpsellMapping.getInstance().atPlayPremium(this, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AtSixFreeSongsEvent event) {
        ControllerUpsellMapping.getInstance().at6FreeSongs(this, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AtPlayFreePlaylistEvent event) {
        ControllerUpsellMapping.getInstance().atPlayFreePlaylist(this, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CanNotDownloadEvent event) {
        // A new dialog is built only when none is showing, so repeated events don't stack dialogs.
        // Accepting sets download type 2 and resumes queued downloads.
        if (canNotDownloadDialog == null || !canNotDownloadDialog.isShowing()) {
            canNotDownloadDialog = DialogUtils.getCantDownloadByConfig(this, new DialogInterface() {
                @Override
                public void onAccept() {
                    ConfigNetwork configNetwork = ConfigNetworkHelper.get(PlayerActivity.this);
                    configNetwork.setDownloadType(2);
                    ConfigNetworkHelper.set(PlayerActivity.this, configNetwork);

                    PlayerMusicManager.getInstance().resumeEnqueuedDownloads();
                }

                @Override
                public void onCancel() {
                    canNotDownloadDialog.dismiss();
                }
            });

            canNotDownloadDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DmcaNotAvailableEvent event) {
        // The not-available dialog appears only while the app is in the foreground.
        if (ActivityUtils.isAppOnForeground(getApplicationContext())) {
            DMCAUtils.showNotAvailableContentDialog(PlayerActivity.this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RadioMetadataChange event) {
        runOnUiThread(() -> {
            // Radio metadata replaces only the subtitle, once that view is bound.
            if (pm_subtitle != null) {
                pm_subtitle.setText(Html.fromHtml(event.getTitle()));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EndedCacheEvent event) {
        // In the background the switch is deferred to onResume through shouldGoOfflineMode.
        if (!ActivityUtils.isAppOnForeground(this)) {
            shouldGoOfflineMode = true;
        } else {
            goOfflineByEndedCache();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSnackBarPosition event) {
        if (isSnackBarShowing()) {
            // Moves a visible snackbar by the ticker height over 500 ms.
            ObjectAnimator animation = ObjectAnimator.ofFloat(customSnackBar.getView(), "translationY", event.getTickerHeight());
            animation.setDuration(500);
            animation.start();
        }
    }

    //endregion
}
