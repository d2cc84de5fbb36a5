package com.alrarix.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alrarix.managers.ApaManager;
import com.alrarix.utils.ads.AdService;
import com.draralor.imk.R;

/**
 * Shows the audio ads that AdService plays between tracks, with their video or companion banner,
 * over the app. It ends when the service has no more ads to play; back is ignored until then.
 */
public class AdActivity extends BaseActivity implements AdService.Listener {

    private ViewGroup adContainerView;
    private ViewGroup adSlotView;
    @Nullable
    private AdService adService;
    private boolean isBound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            adService = ((AdService.ServiceBinder) service).getBoundService();
            adService.addListener(AdActivity.this);
            // An ad already in progress is shown as it is instead of being requested again.
            if (!adService.isPlayingAd()) {
                int adDuration = getIntent().getIntExtra("adDuration", 0);
                adService.initializeAds(adDuration, ApaManager.getInstance().getMetadata().getSpotConfig().getAdUrl());
            }
            showAdViews();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            adService = null;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        adContainerView = findViewById(R.id.ad_container);
        adSlotView = findViewById(R.id.ad_slot);
        isBound = bindService(new Intent(this, AdService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        if (adService != null) {
            adService.removeListener(this);
        }
        if (isBound) {
            unbindService(connection);
            isBound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (adService == null || !adService.isPlayingAd()) {
            super.onBackPressed();
        }
    }

    /**
     * The service builds the views of each ad; they are moved into this screen.
     */
    private void showAdViews() {
        if (adService == null) {
            return;
        }
        attach(adService.getAdContainer(), adContainerView);
        attach(adService.getAdSlot(), adSlotView);
    }

    private void attach(@Nullable View view, ViewGroup parent) {
        parent.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            parent.addView(view);
        }
    }

    @Override
    public void onNoMoreAdsToPlay() {
        finish();
    }

    /**
     * A new ad brings new views; the video area keeps the video's proportions.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        showAdViews();
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams params = adContainerView.getLayoutParams();
            params.height = adContainerView.getWidth() * height / width;
            adContainerView.setLayoutParams(params);
        }
    }
}
