/*
 * Shows a list of music stations and reacts to two bus events: a station result fills the list and
 * closes the RadioScreen interaction as a success, while a filter event switches between content,
 * progress and an error state that closes it as a failure. Bus registration lasts from onCreate to
 * onDestroy. The visibility of the progress view and of the list is saved with the instance state
 * and put back once the view exists again.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.adapters.MusicSpokenStationsAdapter;
import com.alrarix.adapters.RadiosHomeAdapter;
import com.alrarix.events.MusicRadiosEvent;
import com.alrarix.events.RadioFilterSelectedEvent;
import com.alrarix.models.StationModel;
import com.alrarix.newrelic.InteractionsManager;
import com.draralor.imk.events.BusProvider;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicRadiosFragment extends RadiosParentFragment {

    private static final String RV_VISIBILITY_KEY = "rvVisibilityKey";
    private static final String PV_VISIBILITY_KEY = "pvVisibilityKey";

    private RadiosHomeAdapter.UiCallback uiCallback;

    private boolean isVisibleToUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate. EventBus keeps a reference to each registered
        // subscriber, so without this call events would still reach a destroyed fragment.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicRadiosEvent event) {
        fillRecyclerView(event.getMusicStations());
        // Both attributes are added before endInteraction so that they are recorded on the
        // interaction it closes.
        InteractionsManager.getInstance(getContext()).addInteractionAttribute(InteractionsManager.Interaction.RadioScreen, InteractionsManager.Attribute.UsedCache, event.isCachedResponse());
        InteractionsManager.getInstance(getContext()).addInteractionAttribute(InteractionsManager.Interaction.RadioScreen, InteractionsManager.Attribute.Success, true);
        InteractionsManager.getInstance(getContext()).endInteraction(InteractionsManager.Interaction.RadioScreen);
    }

    private void fillRecyclerView(@Nullable ArrayList<StationModel> spokenStations) {
        hideProgressView();
        // The not-found view shows for both a null and an empty list. The adapter is attached in
        // either case, so an earlier list is always replaced.
        notFound.setVisibility(spokenStations != null && !spokenStations.isEmpty() ? View.GONE : View.VISIBLE);
        rvRadiosContent.setAdapter(new MusicSpokenStationsAdapter(spokenStations, 0));
        restoreLastPositionRecyclerview();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the raw View visibility constant (VISIBLE, INVISIBLE or GONE), which
        // onViewCreated passes straight back to setVisibility.
        outState.putInt(RV_VISIBILITY_KEY, rvRadiosContent.getVisibility());
        outState.putInt(PV_VISIBILITY_KEY, progressView.getVisibility());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, which must already have bound progressView and
        // rvRadiosContent because both are used here. On a first creation the bundle is null and
        // the views are left as they are.
        if (savedInstanceState != null) {
            progressView.setVisibility(savedInstanceState.getInt(PV_VISIBILITY_KEY));
            rvRadiosContent.setVisibility(savedInstanceState.getInt(RV_VISIBILITY_KEY));
        }
    }


    public void setUiCallback(RadiosHomeAdapter.UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RadioFilterSelectedEvent event) {
        // 0: show content, 1: show progress, 2: error
        switch (event.getViewEvent()) {
            // Any value other than 0, 1 or 2 matches no case and leaves the views and the
            // interaction unchanged.
            case 0:
                hideProgressView();
                break;
            case 1:
                showProgressView();
                break;
            case 2:
                hideViews();
                InteractionsManager.getInstance(getContext()).endInteractionWithAttribute(
                        InteractionsManager.Interaction.RadioScreen, InteractionsManager.Attribute.Success, false
                );
                break;
        }
    }
}
