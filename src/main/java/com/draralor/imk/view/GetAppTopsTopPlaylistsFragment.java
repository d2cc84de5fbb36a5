/*
 * Shows a top-playlists screen whose model is built from a playlist list passed in the arguments
 * under PLAYLISTS. It turns off its options menu and, on each resume, sets the toolbar title from
 * metadata, shows back navigation and toolbar icons. An analytics screen event is sent once the
 * view exists, and the screen always asks for an ad.
 */
package com.draralor.imk.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.mvp.PlaylistsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.GetAppTopsTopPlaylistsModel;

import java.io.Serializable;
import java.util.List;

public class GetAppTopsTopPlaylistsFragment extends TopPlaylistsFragment {

    /**
     * Argument key; the value is expected to be a Serializable List of PlaylistVO.
     */
    public static final String PLAYLISTS = "playlists";
    private List<PlaylistVO> playlists;

    @Override
    public PlaylistsMVP.Model getModel() {
        return new GetAppTopsTopPlaylistsModel(getContext(), playlists);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // playlists is assigned before super.onCreate runs; when the argument is missing or not a
        // List it stays null and getModel passes null to the model.
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable(PLAYLISTS);
            if (serializable instanceof List)
                playlists = (List<PlaylistVO>) serializable;
        }
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so it overrides any options-menu setting made there.
        setHasOptionsMenu(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) {
            uiCallback.setToolbarTitle(mApaManager.getMetadata().getString("carrousel_top_playlists_title"));
            uiCallback.showBackNavigation(true);
            uiCallback.showToolbarIcons();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsManager.getInstance(getContext()).sendScreen("ANALYTICS_SCREEN_TOP_PLAYLIST");
    }

    @Override
    public boolean needsToRequestAd() {
        // Always true, so an ad is requested regardless of state.
        return true;
    }


}
