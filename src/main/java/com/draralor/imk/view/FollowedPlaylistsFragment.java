/*
 * Shows the followed playlists on top of AbstractPlaylistsFragment, picking an online or an
 * offline adapter for the base class. The model is seeded from FollowedPlaylistsCacheHelper, and
 * onPause writes the online adapter's playlists back there, so the next model starts from the list
 * last shown. When the tab becomes visible, toolbar icons are adjusted according to offline state.
 */
package com.draralor.imk.view;

import android.os.Handler;

import com.alrarix.adapters.MyPlaylistsAdapter;
import com.alrarix.adapters.OfflinePlaylistsAdapter;
import com.alrarix.interfaces.mvp.PlaylistsMVP;
import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.FollowedPlaylistsModel;
import com.alrarix.utils.FollowedPlaylistsCacheHelper;

import java.util.List;

public class FollowedPlaylistsFragment extends AbstractPlaylistsFragment {

    @Override
    public PlaylistsMVP.Model getModel() {
        // Creates the model from whatever list the cache currently holds.
        return new FollowedPlaylistsModel(getContext(), FollowedPlaylistsCacheHelper.getPlaylistVOList());
    }

    @Override
    public OfflinePlaylistsAdapter getOfflineAdapter(List<PlaylistVO> playlistVOList) {
        // Only the offline adapter receives the base class's menu options.
        return new OfflinePlaylistsAdapter(playlistVOList, getOfflineMenuOptions());
    }

    @Override
    public MyPlaylistsAdapter getOnlineAdapter(List<PlaylistVO> playlistVOList) {
        return new MyPlaylistsAdapter(playlistVOList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without arguments the cache is left as it is.
        if (getArguments() == null) return;

        // Only the online adapter's list is cached; while the offline adapter is shown the cache
        // is untouched.
        if (getRecyclerView().getAdapter() instanceof MyPlaylistsAdapter) {
            FollowedPlaylistsCacheHelper.setPlaylistVOList(((MyPlaylistsAdapter) getRecyclerView().getAdapter()).getPlaylists());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A no-argument Handler posts to the calling thread's looper, so the toolbar work runs
        // after the current message finishes; both uiCallback and visibility are checked then.
        new Handler().post(() -> {
            if (isVisibleToUser && uiCallback!=null) {
                if(isOffline()) {
                    uiCallback.hideToolbarIcons(2);
                } else {
                    uiCallback.hideToolbarIcons(1);
                }
                validateToolbarIcons();
            }
        });
    }
}
