/*
 * Shows the user's favourite radios through a presenter, in a list whose recyclerView and loading
 * come from MyMusicLazyFragment. onLazyLoad asks the presenter to load and pull to refresh is
 * passed on to it, while it calls showRadios to set up the list. Favourite events for radios go to
 * the presenter, which answers with notifyRadioInserted or notifyRadioRemoved once its list has
 * changed. Row taps and three-dot taps go straight to presenter methods. The page registers on the
 * bus in onCreate and unregisters in onDestroy.
 */
package com.alrarix.fragments;

import android.os.Bundle;

import com.alrarix.adapters.CoverRadioAdapter;
import com.alrarix.events.FavoriteEvent;
import com.alrarix.interfaces.mvp.MyRadiosMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.Radio;
import com.alrarix.mvp.models.MyRadiosModel;
import com.alrarix.presenter.MyRadiosPresenter;
import com.draralor.imk.events.BusProvider;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "My radios" page of My music: the user's favourite radios. A tap plays the radio; favourite
 * changes made elsewhere add or remove rows. Data loads through onLazyLoad.
 */
public class MyRadiosFragment extends MyMusicLazyFragment implements MyRadiosMVP.View {

    private boolean isVisibleToUser;
    private MyRadiosMVP.Presenter presenter;

    public static MyRadiosFragment newInstance() {
        return new MyRadiosFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MyRadiosPresenter(this, new MyRadiosModel(getContext()));
        // Registered only after the presenter exists, so an early FavoriteEvent finds it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // True only when the activity is being recreated for a configuration change.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Override
    public boolean needsToRequestAd() {
        return false;
    }

    @Override
    public void onLazyLoad() {
        presenter.loadData();
    }

    @Override
    public void onSwipeRefresh() {
        presenter.onSwipeRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume of the visible page sends the screen again. setUserVisibleHint also sends
        // it, but only when uiCallback is set.
        if (isVisibleToUser) {
            sendScreenAnalytics();
            if (uiCallback != null) uiCallback.showToolbarIcons();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && uiCallback != null) {
            sendScreenAnalytics();
            uiCallback.showToolbarIcons();
        }
    }

    /**
     * Only radio favourites concern this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent event) {
        // Favourites of any other media type are ignored.
        if (event.getMediaInfo() instanceof Radio) {
            presenter.onFavoriteEvent((Radio) event.getMediaInfo());
        }
    }

    @Override
    public void showRadios(List<Radio> radios) {
        CoverRadioAdapter adapter = new CoverRadioAdapter(radios);
        // Both listeners are method references bound to the presenter.
        adapter.setClickListener(presenter::onRadioClick);
        adapter.setThreeDotClickListener(presenter::onRadioThreeDotClick);
        recyclerView.setAdapter(adapter);
        restoreLastPositionRecyclerview();
    }

    @Override
    public void notifyRadioInserted(int position) {
        if (recyclerView.getAdapter() != null) {
            // The position must match the adapter's list after the presenter has inserted the
            // radio; before showRadios nothing is reported.
            recyclerView.getAdapter().notifyItemInserted(position);
        }
    }

    @Override
    public void notifyRadioRemoved(int position) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemRemoved(position);
        }
    }

    private void sendScreenAnalytics() {
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        AnalyticsManager.getInstance(context).sendScreen(metadata.getString("ANALYTICS_KEY_MY_MUSIC") + " - "
                + metadata.getString("ANALYTICS_KEY_MY_RADIOS"));
    }
}
