/*
 * Reuses TopPlaylistsFragment unchanged except for supplying a FreePlaylistsModel as data.
 */
package com.draralor.imk.view;

import com.alrarix.interfaces.mvp.PlaylistsMVP;
import com.alrarix.mvp.models.FreePlaylistsModel;

public class FreePlaylistsFragment extends TopPlaylistsFragment {

    @Override
    public PlaylistsMVP.Model getModel() {
        return new FreePlaylistsModel(getContext());
    }

}
