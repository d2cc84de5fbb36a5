/*
 * Lists the user's artists as the view for a presenter created in onCreate. Data is requested only
 * when the lazy-load hook fires, and pull-to-refresh is handed to the presenter. showArtists
 * attaches a new adapter whose clicks go back to the presenter. Screen analytics and toolbar icons
 * follow the visibility hint and onResume.
 */
package com.alrarix.fragments;

import android.os.Bundle;

import com.alrarix.adapters.MyArtistsAdapter;
import com.alrarix.interfaces.mvp.MyArtistsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.ArtistVO;
import com.alrarix.mvp.models.MyArtistsModel;
import com.alrarix.presenter.MyArtistsPresenter;

import java.util.List;

public class MyArtistsFragment extends MyMusicLazyFragment implements MyArtistsMVP.View {

    private boolean isVisibleToUser;
    private MyArtistsMVP.Presenter presenter;

    public static MyArtistsFragment newInstance() {
        MyArtistsFragment fragment = new MyArtistsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MyArtistsPresenter(this, new MyArtistsModel(getContext()));
    }

    @Override
    public void onDestroy() {
        // The flag is true only when the activity is being recreated for a configuration change,
        // and false when no activity is attached.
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
    public void onResume() {
        super.onResume();
        // Sends analytics whenever the page resumes while marked visible, even with no uiCallback
        // set. The toolbar step still needs a callback.
        if(isVisibleToUser){
            sendScreenAnalytics();
            if (uiCallback != null) uiCallback.showToolbarIcons();
        }
    }

    @Override
    public void onSwipeRefresh() {
        presenter.onSwipeRefresh();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if(isVisibleToUser) {
            // Here analytics is sent only when a uiCallback is set, so a visible hint that arrives
            // before the callback is assigned sends nothing.
            if (uiCallback != null) {
                sendScreenAnalytics();
                uiCallback.showToolbarIcons();
            }
        }
    }

    @Override
    public void showArtists(List<ArtistVO> artistVOs) {
        MyArtistsAdapter adapter = new MyArtistsAdapter(artistVOs);
        adapter.setClickListener(presenter::onArtistClick);
        // Replaces any earlier adapter, then restores the saved scroll position onto the new
        // items.
        recyclerView.setAdapter(adapter);
        restoreLastPositionRecyclerview();
    }

    private void sendScreenAnalytics(){
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        AnalyticsManager.getInstance(context).sendScreen(metadata.getString("ANALYTICS_KEY_MY_MUSIC") + " - "
                + metadata.getString("ANALYTICS_KEY_MY_ARTISTS"));
    }

}
