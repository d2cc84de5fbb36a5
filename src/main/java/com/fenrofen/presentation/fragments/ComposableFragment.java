package com.fenrofen.presentation.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alrarix.interfaces.ResponsiveUICallback;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.fenrofen.presentation.fragments.navigation.RootNavigation;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Base of the fragments that draw their screen with Compose inside the main container. It is a
 * Hilt entry point, so its subclasses get their Hilt view models, and it passes the screen's
 * navigation on to the host.
 */
@AndroidEntryPoint(Fragment.class)
public class ComposableFragment extends Hilt_ComposableFragment {

    /**
     * Asks the host to open navigation with bundle as its arguments. Nothing happens while the
     * fragment is not attached to a host that navigates.
     */
    public void navigateTo(@NonNull RootNavigation navigation, @NonNull Bundle bundle) {
        if (getActivity() instanceof ResponsiveUICallback) {
            ((ResponsiveUICallback) getActivity()).navigateTo(navigation, bundle);
        }
    }

    /**
     * Opens the playlist's detail screen in the main container.
     */
    public void navigate(@NonNull PlaylistVO playlist) {
        if (getActivity() instanceof ResponsiveUIActivity) {
            Bundle args = new Bundle();
            args.putString("plId", String.valueOf(playlist.getId()));
            args.putInt("type", playlist.getPlaylistType());
            ((ResponsiveUIActivity) getActivity())
                    .alteraEstadoEExecuta(ResponsiveUIState.PLAYLIST_DETAIL.setBundle(args));
        }
    }
}
