/*
 * Shows top playlists by reusing the parent playlists fragment. It supplies a model seeded from a
 * static playlist cache, plus separate adapters for online and offline use. On pause, the
 * adapter's playlists are written back to that cache, so a later model starts from them. Genre
 * events from the event bus (registered in onCreate, unregistered in onDestroy) go to the
 * presenter. Online, the options menu shows the genre filter and hides the new-playlist item.
 */
package com.draralor.imk.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrarix.adapters.MyPlaylistsAdapter;
import com.alrarix.adapters.OfflinePlaylistsAdapter;
import com.alrarix.adapters.TopPlaylistsAdapter;
import com.alrarix.interfaces.mvp.PlaylistsMVP;
import com.alrarix.models.Genre;
import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.TopPlaylistsModel;
import com.alrarix.utils.TopPlaylistCacheHelper;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopPlaylistsFragment extends AbstractPlaylistsFragment {

    /**
     * Holds the latest value from setUserVisibleHint; hideToolbarIcons acts only while it is true
     * and a UI callback exists.
     */
    private boolean isVisibleToUser;

    private void hideToolbarIcons() {
        if (isVisibleToUser && uiCallback != null) {
            uiCallback.hideToolbarIcons(isOffline() ? 2 : 3);
            validateToolbarIcons();
        }
    }

    @Override
    public PlaylistsMVP.Model getModel() {
        return new TopPlaylistsModel(getContext(), TopPlaylistCacheHelper.getPlaylistVOList());
    }

    @Override
    public OfflinePlaylistsAdapter getOfflineAdapter(List<PlaylistVO> list) {
        return new OfflinePlaylistsAdapter(list, getOfflineMenuOptions());
    }

    @Override
    public MyPlaylistsAdapter getOnlineAdapter(List<PlaylistVO> list) {
        return new TopPlaylistsAdapter(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is requested only online, so the menu callbacks below do not run when offline.
        setHasOptionsMenu(!isOffline());
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.view_user_playlist_options_menu, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGenreEvent(Genre genre) {
        presenter.onGenreSelected(genre);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exact-class check keeps subclasses from overwriting the shared top-playlists cache
        // with their own lists.
        if (getRecyclerView().getAdapter() instanceof MyPlaylistsAdapter && getClass().equals(TopPlaylistsFragment.class)) {
            TopPlaylistCacheHelper.setPlaylistVOList(((MyPlaylistsAdapter) getRecyclerView().getAdapter()).getPlaylists());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.imu_action_genre);
        if (item != null) {
            item.setVisible(true);
            // The action view is cast to the LinearLayout that holds the filter text; its click
            // listener is set again each time the menu is prepared.
            LinearLayout filter = (LinearLayout) item.getActionView();
            TextView filterView = filter.findViewById(R.id.textview_playlist_filter);
            filterView.setOnClickListener(view -> presenter.onFilterClick());
        }

        item = menu.findItem(R.id.imu_action_new_playlist);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Posted instead of run inline, so the visibility check happens on a later turn of the
        // main loop and reads the latest hint.
        new Handler().post(this::hideToolbarIcons);
    }
}
