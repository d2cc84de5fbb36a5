/*
 * Fills the shared playlists screen of AbstractPlaylistsFragment with the user's own playlists.
 * getModel seeds the model from the list held by UserPlaylistsCacheHelper, and the two factory
 * methods choose the adapter for offline and online lists. onPause writes the online adapter's
 * current playlists back to the helper, so a later getModel starts from them.
 */
package com.draralor.imk.view;

import com.alrarix.adapters.MyPlaylistsAdapter;
import com.alrarix.adapters.OfflinePlaylistsAdapter;
import com.alrarix.adapters.UserPlaylistsAdapter;
import com.alrarix.interfaces.mvp.PlaylistsMVP;
import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.UserPlaylistsModel;
import com.alrarix.utils.UserPlaylistsCacheHelper;

import java.util.List;

/**
 * The user's own playlists. The model starts from the UserPlaylistsCacheHelper list, which onPause
 * refills from the online adapter.
 */
public class UserPlaylistsFragment extends AbstractPlaylistsFragment {

    @Override
    public PlaylistsMVP.Model getModel() {
        // The model is built on whatever list the helper holds at the time of this call.
        return new UserPlaylistsModel(getContext(), UserPlaylistsCacheHelper.getPlaylistVOList());
    }

    @Override
    public OfflinePlaylistsAdapter getOfflineAdapter(List<PlaylistVO> playlistVOList) {
        return new OfflinePlaylistsAdapter(playlistVOList, getOfflineMenuOptions());
    }

    @Override
    public MyPlaylistsAdapter getOnlineAdapter(List<PlaylistVO> playlistVOList) {
        return new UserPlaylistsAdapter(playlistVOList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper is left untouched when there is no recycler view, no adapter, or an adapter
        // that is not a MyPlaylistsAdapter, because instanceof is false for null.
        if (getRecyclerView() != null && getRecyclerView().getAdapter() instanceof MyPlaylistsAdapter) {
            UserPlaylistsCacheHelper.setPlaylistVOList(((MyPlaylistsAdapter) getRecyclerView().getAdapter()).getPlaylists());
        }
    }
}
