/*
 * Shows a list of spoken radio stations in the recycler view inherited from RadiosParentFragment,
 * driven by two bus events. The fragment registers on the bus in onCreate and unregisters in
 * onDestroy, and handles both events on the main thread. A SpokenRadiosEvent hands its stations to
 * fillRecyclerView, which hides the progress view, toggles the not-found view, installs a new
 * adapter and restores the scroll position. A RadioFilterSelectedEvent switches the progress view
 * or all views by a numeric code. The visibility of the list and the progress view is saved with
 * the instance state and reapplied when the view is recreated.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.adapters.MusicSpokenStationsAdapter;
import com.alrarix.adapters.RadiosHomeAdapter;
import com.alrarix.events.RadioFilterSelectedEvent;
import com.alrarix.events.SpokenRadiosEvent;
import com.alrarix.models.StationModel;
import com.draralor.imk.events.BusProvider;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpokenRadiosFragment extends RadiosParentFragment {

    /**
     * Bundle keys under which onSaveInstanceState stores the visibility ints that onViewCreated
     * reads back.
     */
    private static final String RV_VISIBILITY_KEY = "rvVisibilityKey";
    private static final String PV_VISIBILITY_KEY = "pvVisibilityKey";

    // Variable necessary to know whether fragment is visible to user.
    private boolean isVisibleToUser;
    /**
     * Set only through setUiCallback.
     */
    private RadiosHomeAdapter.UiCallback uiCallback;


    // This method will create the adapter and update the recycler view with it.
    private void fillRecyclerView(@Nullable ArrayList<StationModel> spokenStations) {
        hideProgressView();
        // A null or empty list shows the not-found view, yet an adapter is still built and
        // attached with that same list.
        notFound.setVisibility(spokenStations == null || spokenStations.isEmpty() ? View.VISIBLE : View.GONE);
        MusicSpokenStationsAdapter spokenStationsAdapter = new MusicSpokenStationsAdapter(spokenStations, 1);
        rvRadiosContent.setAdapter(spokenStationsAdapter);
        // Runs after setAdapter so the restored position applies to the new content.
        restoreLastPositionRecyclerview();
    }

    // This method will fill the recycler view with retrieved data when it is available.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpokenRadiosEvent event) {
        fillRecyclerView(event.getSpokenStations());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registration lasts from onCreate to onDestroy, so both events keep arriving while the
        // view is torn down and recreated.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed fragment and keep calling its handlers.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the View visibility constants as ints so onViewCreated can pass them straight
        // back to setVisibility.
        outState.putInt(RV_VISIBILITY_KEY, rvRadiosContent.getVisibility());
        outState.putInt(PV_VISIBILITY_KEY, progressView.getVisibility());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on recreation; a fresh view keeps the visibility it already has.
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
        // Keeps the flag in the field as well as passing it to the superclass.
        this.isVisibleToUser = isVisibleToUser;
    }


    // 0 hides the progress view, 1 shows it, 2 hides all views.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RadioFilterSelectedEvent radioFilterSelectedEvent) {
        // Any code other than 0, 1 or 2 matches no case and changes nothing.
        switch (radioFilterSelectedEvent.getViewEvent()) {
            case 1:
                showProgressView();
                break;
            case 0:
                hideProgressView();
                break;
            case 2:
                hideViews();
                break;

        }
    }
}
