package com.alrarix.utils.ads;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.player.OnAdFinishListener;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.utils.BackgroundUtil;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.draralor.imk.R;
import com.draralor.imk.model.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service which manages the ads and their companion banners over the player. It keeps requesting
 * ads in a row until the expected duration is reached.
 */
public class AdService extends Service implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, VideoAdPlayerImpl.Listener {

    private static final String TAG = AdService.class.getName();

    /**
     * Five seconds, in milliseconds, for an ad to start after a request.
     */
    private static final int TIMEOUT = 1000 * 5; //miliseconds for timeout
    private final List<Listener> listeners = new ArrayList<>();
    private String adTagUrl;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private VideoAdPlayerImpl audioPlayer;
    private ViewGroup adContainer;
    /**
     * Both values are in milliseconds. adDurationCount sums the MediaPlayer durations of completed
     * ads. It is reset only by release(), so it accumulates across ads requested in a row.
     */
    private int adDurationCount;
    private int expectedAdDuration;
    private ViewGroup adSlot;
    private boolean isPlayingAd;
    private TimerTask timeout;
    private Timer timer;

    /**
     * Creates a new {@link FrameLayout} with {@link ViewGroup.LayoutParams#MATCH_PARENT} in both dimensions.
     *
     * @return The create FrameLayout.
     */
    private FrameLayout newFrameLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    /**
     * Creates a request using the initialized {@link AdsLoader}.
     */
    private void requestAd() {
        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        adsLoader.requestAds(request);
    }

    /**
     * Requests the next ad if the duration is smaller to the expected one.
     */
    private void requestNextAdIfNeeded() {
        // Reaching the expected duration exactly is enough to stop. Otherwise the finished player
        // is released first, because initializeAds builds a new player with its own MediaPlayer.
        if (adDurationCount >= expectedAdDuration) {
            release();
        } else {
            audioPlayer.forceRelease();
            initializeAds(expectedAdDuration, adTagUrl);
        }
    }

    /**
     * Starts the timer thread for the ads response. Releases the ads when no ad is
     * playing by then.
     */
    private void startTimeout() {
        final Timer timeoutTimer = new Timer();
        timeout = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread. release() touches views and listeners, so it is
                // posted to the UI thread. If an ad started within the window, nothing is
                // released.
                timeoutTimer.cancel();
                stopTimeOut();
                if (!isPlayingAd) {
                    BackgroundUtil.runOnUiThread(() -> release());
                }
            }
        };
        // A new Timer is created per request, and it is kept with the TimerTask for cancelling.
        timer = timeoutTimer;
        timer.schedule(timeout, TIMEOUT);
    }

    /**
     * Stops the timer thread of the ads response.
     */
    private void stopTimeOut() {
        // Cancelling a task that already ran is harmless, so this can be called from release() at
        // any time.
        if (timeout != null) {
            timeout.cancel();
        }
        timeout = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Adds a listener to the list.
     *
     * @param listener listener for the service;
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }


    /**
     * Returns the container for the ads view.
     *
     * @return Ads view container.
     */
    public ViewGroup getAdContainer() {
        return adContainer;
    }


    /**
     * Returns the container for the ads companion view.
     *
     * @return Ads companion view container.
     */
    public ViewGroup getAdSlot() {
        return adSlot;
    }

    /**
     * Returns the current mediaPlayer.
     *
     * @return mediaPlayer for ads
     */
    @Nullable
    public MediaPlayer getMediaPlayer() {
        // Null after release() or before the first initializeAds call.
        return audioPlayer != null ? audioPlayer.getMediaPlayer() : null;
    }

    /**
     * Initializes the ad system. Request the ad set at a specific ad tag url with a specific duration.
     *
     * @param expectedAdDuration duration for sum of ads
     * @param adTagUrl           ad tag url
     */
    public void initializeAds(int expectedAdDuration, @NonNull String adTagUrl) {
        this.adTagUrl = adTagUrl;
        // Seconds become milliseconds to match MediaPlayer durations. For example, 30 becomes
        // 30000, and two completed 15 s ads reporting 15000 each reach that total.
        this.expectedAdDuration = expectedAdDuration * 1000;

        //Creating the container layouts
        adContainer = newFrameLayout();
        adSlot = newFrameLayout();

        //Initializing our media player class
        audioPlayer = new VideoAdPlayerImpl(this);

        // Get a Sdk.
        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
        ImaSdkSettings settings = sdkFactory.createImaSdkSettings();

        //Configure the language to the one in the store
        settings.setLanguage(Store.getLocaleCode(Store.getCountryCode(this)));

        // Wrap the app specified view in an AdContainer so the SDK knows how to display the ad.
        AdDisplayContainer displayContainer = ImaSdkFactory.createAdDisplayContainer(adContainer, audioPlayer);

        //Create the companion ad slots
        CompanionAdSlot companionAdSlot = ImaSdkFactory.getInstance().createCompanionAdSlot();

        //Configure the companion ad sizes
        int companionAdWidth = getResources().getInteger(R.integer.ad_companion_width);
        int companionAdHeight = getResources().getInteger(R.integer.ad_companion_height);

        companionAdSlot.setSize(companionAdWidth, companionAdHeight);
        companionAdSlot.setContainer(adSlot);

        //Let the view container know about our companion ad slots
        displayContainer.setCompanionSlots(Collections.singletonList(companionAdSlot));

        // Create an AdsLoader.
        adsLoader = sdkFactory.createAdsLoader(this, settings, displayContainer);

        // Listen for ads loaded and starts the ad request.
        adsLoader.addAdsLoadedListener(adsManagerLoadedEvent -> {
            GeneralLog.d(TAG, "Ads loaded");
            // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
            // events for ad playback and errors.
            adsManager = adsManagerLoadedEvent.getAdsManager();

            // Attach event and error event listeners.
            adsManager.addAdErrorListener(this);
            adsManager.addAdEventListener(this);

            // After init the manager fires LOADED, and onAdEvent then starts playback.
            adsManager.init();
        });

        adsLoader.addAdErrorListener(event -> {
            GeneralLog.e(TAG, "Error loading ads: " + event.getError());
            // A loader error ends the whole sequence of ads and notifies all listeners.
            release();
        });

        //Start the ad request
        requestAd();

        //Starts the timeout for the ad to respond
        startTimeout();
    }

    /**
     * Is currently reproducing ad.
     *
     * @return boolean for ad reproduction value.
     */
    public boolean isPlayingAd() {
        return isPlayingAd;
    }

    @Override
    public void onAdCompleted(String url, int duration) {
        //Ad complete analytics event
        AnalyticsManager.getInstance(this).sendEvent("ANALYTICS_KEY_CATEGORY_AD_SERVER",
                "ANALYTICS_KEY_ACTION_SPOT",
                "ANALYTICS_KEY_LABEL_COMPLETE_PLAY");
        // The duration is added before the check in requestNextAdIfNeeded, which compares the
        // running total.
        isPlayingAd = false;
        adDurationCount += duration;
        requestNextAdIfNeeded();
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        GeneralLog.d(TAG, "Ad Error: " + adErrorEvent.getError().getErrorCode() + " - " + adErrorEvent.getError().getMessage());

        int errorNumber = adErrorEvent.getError().getErrorCodeNumber();

        //Not all errors are an exception
        boolean isOtherError = (errorNumber >= 200 && errorNumber <= 203)
                || errorNumber == 600
                || errorNumber == 601
                || errorNumber == 603
                || errorNumber == 604
                || errorNumber == AdError.AdErrorCode.VIDEO_PLAY_ERROR.getErrorNumber()
                || errorNumber == AdError.AdErrorCode.VAST_MEDIA_LOAD_TIMEOUT.getErrorNumber();

        if (isOtherError) {
            GeneralLog.d(TAG, "Ignoring " + adErrorEvent.getError().getErrorCode());
        } else {
            GeneralLog.logException(adErrorEvent.getError());
            release();
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        GeneralLog.i(TAG, "AD Event: " + adEvent.getType());

        // Events arriving after release(), when adsManager is null, are ignored.
        if (adsManager == null) {
            return;
        }

        switch (adEvent.getType()) {
            case LOADED:
                // Ads are ready to be played, start the playback.
                adsManager.start();
                break;
            case ALL_ADS_COMPLETED:
                release();
                break;
            case AD_BREAK_FETCH_ERROR:
                //On an ad fetching error the ads manager discards the current ad break
                adsManager.discardAdBreak();
                break;
            default:
                //No response needed
        }

    }

    @Override
    public void onAdPlayerError(String url, int what, int extra) {
        // Any player error ends the sequence, and no further ad is requested.
        release();
    }

    @Override
    public void onAdStarted(String url, int duration) {
        // Once set, the response timeout no longer releases the ads.
        isPlayingAd = true;

        PlayerMusicManager playerMusicManager = PlayerMusicManager.getInstance();
        playerMusicManager.setErrorListener(PlayerMusicManager.ERROR_PLAYING_AD);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is created per bind, and each one holds this service directly.
        return new ServiceBinder(this);
    }

    /**
     * Callback to alert the listeners about the media player video size change
     *
     * @param mp     Audio Player (VideoAdPlayer)
     * @param width  video width
     * @param height video height
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (Listener listener : listeners) {
            listener.onVideoSizeChanged(mp, width, height);
        }
    }

    /**
     * Release all the ads related stuff.
     */
    public void release() {

        // Stopping the timer first keeps it from firing a second release(). release() resets all
        // state, so a later initializeAds starts counting from zero. Listeners are notified on
        // every call, even when nothing was playing.
        stopTimeOut();

        if (audioPlayer != null) {
            audioPlayer.forceRelease();
        }
        isPlayingAd = false;
        adTagUrl = null;
        adsLoader = null;
        adsManager = null;
        audioPlayer = null;
        adContainer = null;
        adDurationCount = 0;
        expectedAdDuration = 0;
        adSlot = null;

        for (Listener listener : listeners) {
            listener.onNoMoreAdsToPlay();
        }

        // Notify the player, if it exists, that the ads finished
        if (PlayerMusicManager.ourInstance != null) {
            OnAdFinishListener adFinishListener = PlayerMusicManager.getInstance().getOnAdFinishListener();
            if (adFinishListener != null) {
                adFinishListener.onAdFinish();
            }
        }
    }

    /**
     * Removes a listener from the list.
     *
     * @param listener listener to remove
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Listener for the ad responses.
     */
    public interface Listener {

        /**
         * Callback for no more ads to play of the list append a listener.
         */
        void onNoMoreAdsToPlay();

        /**
         * Callback for a change of the ad video size.
         */
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    /**
     * Media binder to get the instance from the view.
     */
    public static class ServiceBinder extends Binder {

        private final AdService boundService;

        public ServiceBinder(AdService boundService) {
            this.boundService = boundService;
        }

        public AdService getBoundService() {
            return boundService;
        }
    }
}
