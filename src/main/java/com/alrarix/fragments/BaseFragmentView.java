/*
 * Supplies default implementations of the presenter-facing view calls for any screen or dialog
 * that implements it. Each implementer then only provides its activity, its added state, the main
 * UI callback and how a dialog is shown. Option and playlist dialogs go through showDialog with
 * each dialog class's tag. Detail screens are reached either by changing the main container's
 * state through changeState, or by pushing the current state to the navigation history and
 * replacing the content frame. Alerts and activity work are skipped when no activity is attached.
 */
package com.alrarix.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alrarix.common.view.ShareIntent;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.models.interfaces.ShareInfo;
import com.draralor.imk.R;
import com.draralor.imk.activities.NavigationController;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.controller.ControllerUpsellMapping;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.utils.PromotionsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The default behaviour of the BaseMVP view that the app's screens (AbstractFragment) and dialogs
 * (AbstractDialogFragment) share: dialogs, alerts, share and navigation of the main container to
 * detail screens. Each of them tells how it shows a dialog and which main container it calls.
 */
interface BaseFragmentView extends BaseMVP.View {

    /**
     * Can be null while detached, so the defaults below that call a method on it check it first.
     */
    @Nullable
    FragmentActivity getActivity();

    boolean isAdded();

    @Nullable
    ResponsiveUIActivity getUiCallback();

    /**
     * Implementers decide how a dialog is shown; the tag passed is each dialog class's TAG
     * constant.
     */
    void showDialog(DialogFragment dialog, String tag);

    /**
     * Shows the screen in the main container's frame over the current state, which the container's
     * back stack keeps once more: back shows that state again.
     */
    default void showFragment(Fragment fragment) {
        // A screen that is not added, or has no activity, opens nothing and records no history.
        if (isAdded() && getActivity() != null) {
            // The current state and its bundle are pushed before the replace, so the history entry
            // describes the screen being left, not the new one.
            NavigationController.getInstance().push(ResponsiveUIState.getState(), ResponsiveUIState.getState().getBundle());
            // commitAllowingStateLoss does not throw if the activity's state is already saved, but
            // then the change may be lost if the activity is restored.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Opens a detail through the main activity's state machine instead of a fragment transaction;
     * the bundle is attached with setBundle and what that returns is handed to the callback, and
     * with no UI callback the call is dropped silently.
     */
    private void changeState(ResponsiveUIState state, Bundle bundle) {
        ResponsiveUIActivity uiCallback = getUiCallback();
        if (uiCallback != null) {
            uiCallback.alteraEstadoEExecuta(state.setBundle(bundle));
        }
    }

    // BaseMVP.View

    @Override
    default void showLoader() {
        // The presenter's loader calls map onto the view's own loading methods; hiding uses the
        // immediate variant.
        showLoading();
    }

    @Override
    default void hideLoader() {
        hideLoadingImmediately();
    }

    @Override
    default void showMoreOptionsDialog(@NonNull AlbumVO dto) {
        showDialog(AlbumMoreOptionsDialogFragment.newInstance(dto), AlbumMoreOptionsDialogFragment.TAG);
    }

    @Override
    default void showMoreOptionsDialog(@NonNull AlbumVO dto, @NonNull AlbumMoreOptionsDialogFragment.OnDeleteAlbumClick listener) {
        // The delete listener is set on the new instance before it is shown, so it is in place for
        // the first click.
        AlbumMoreOptionsDialogFragment fragment = AlbumMoreOptionsDialogFragment.newInstance(dto);
        fragment.setDeleteAlbumListener(listener);
        showDialog(fragment, AlbumMoreOptionsDialogFragment.TAG);
    }

    @Override
    default void showMoreOptionsDialog(@NonNull PlaylistVO dto) {
        showDialog(PlaylistMoreOptionsDialogFragment.newInstance(dto), PlaylistMoreOptionsDialogFragment.TAG);
    }

    @Override
    default void showMoreOptionsDialog(@NonNull ArtistVO dto) {
        showDialog(ArtistMoreOptionsDialogFragment.newInstance(dto), ArtistMoreOptionsDialogFragment.TAG);
    }

    @Override
    default void showMoreOptionsDialog(@NonNull TrackVO item) {
        showDialog(TrackMoreOptionsDialogFragment.newInstance(item), TrackMoreOptionsDialogFragment.TAG);
    }

    @Override
    default void showMoreOptionsDialog(@NonNull TrackVO dto, @NonNull String fromModule) {
        // The module name and the true flag go to the track sheet's factory; the plain overload
        // above uses the factory without them.
        showDialog(TrackMoreOptionsDialogFragment.newInstance(dto, fromModule, true), TrackMoreOptionsDialogFragment.TAG);
    }

    @Override
    default void showMoreOptionsDialog(@NonNull Radio item) {
        showDialog(RadioMoreOptionsDialogFragment.newInstance(item), RadioMoreOptionsDialogFragment.TAG);
    }

    @Override
    default void showAddToPlaylistDialog(@NonNull TrackVO dto) {
        showDialog(AddToPlaylistDialogFragment.newInstance(dto), AddToPlaylistDialogFragment.TAG);
    }

    @Override
    default void showAddToPlaylistDialog(@NonNull AlbumVO dto) {
        showDialog(AddToPlaylistDialogFragment.newInstance(dto), AddToPlaylistDialogFragment.TAG);
    }

    @Override
    default void showAddToPlaylistDialog(@NonNull PlaylistVO dto) {
        showDialog(AddToPlaylistDialogFragment.newInstance(dto), AddToPlaylistDialogFragment.TAG);
    }

    @Override
    default void showAddToPlaylistDialog(@NonNull List<TrackVO> dtoList) {
        showDialog(AddToPlaylistDialogFragment.newInstance(dtoList), AddToPlaylistDialogFragment.TAG);
    }

    /**
     * Artist and album details change the container's state; related artists, artist albums and
     * artist tracks replace the content frame instead and so also push history.
     */
    @Override
    default void showArtistDetail(ArtistVO item) {
        Bundle bundle = new Bundle();
        bundle.putString("artistId", item.getArtistId());
        changeState(ResponsiveUIState.ARTISTA_DETAIL, bundle);
    }

    /**
     * The presenter passes the artist id as the first argument; the list is loaded again by the
     * screen.
     */
    @Override
    default void showArtistDetailRelatedArtist(String title, List<ArtistVO> list) {
        Bundle bundle = new Bundle();
        bundle.putString("artistId", title);
        showFragment(SimilarArtistsFragment.newInstance(bundle));
    }

    @Override
    default void showArtistDetailAlbums(ArtistVO artistVO, List<AlbumVO> list) {
        Bundle bundle = new Bundle();
        bundle.putString("artistId", artistVO.getArtistId());
        showFragment(ArtistAlbumsFragment.newInstance(bundle));
    }

    @Override
    default void showArtistDetailTracks(ArtistVO artistVO, List<TrackVO> list) {
        Bundle bundle = new Bundle();
        bundle.putString("artistId", artistVO.getArtistId());
        bundle.putString("artistName", artistVO.getName());
        // Bundle.putSerializable needs a Serializable, so a list that is not one, such as a
        // subList view of an ArrayList, is copied into a new ArrayList; a list that already is one
        // goes in as is.
        bundle.putSerializable("tracks", list instanceof Serializable ? (Serializable) list : new ArrayList<>(list));
        // Built with the no-argument constructor and setArguments, so the arguments survive the
        // fragment being recreated by the system.
        NewArtistTracksFragment fragment = new NewArtistTracksFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    default void showAlbumDetail(AlbumVO item) {
        Bundle bundle = new Bundle();
        bundle.putString("albumId", item.getAlbumId());
        changeState(ResponsiveUIState.ALBUM_DETAIL, bundle);
    }

    @Override
    default void showPlaylistDetail(PlaylistVO item) {
        Bundle bundle = new Bundle();
        bundle.putString("plId", String.valueOf(item.getId()));
        bundle.putInt("type", item.getPlaylistType());
        changeState(ResponsiveUIState.PLAYLIST_DETAIL, bundle);
    }

    @Override
    default void showUserDetail(UserVO item) {
        Bundle bundle = new Bundle();
        bundle.putString("idPerfil", item.getId());
        changeState(ResponsiveUIState.USER_OTHER_PROFILE, bundle);
    }

    @Override
    default void startNewLanding() {
        if (getActivity() != null) {
            PromotionsUtils.startNewLanding(getActivity());
        }
    }

    @Override
    default void showAtDownloadPremiumAlert() {
        // Both upsell entries hand the activity and a null second argument to the shared upsell
        // controller.
        ControllerUpsellMapping.getInstance().atDownloadPremium(getActivity(), null);
    }

    @Override
    default void atStartRadio() {
        ControllerUpsellMapping.getInstance().atStartRadio(getActivity(), null);
    }

    @Override
    default void showShareIntent(FragmentManager fragmentManager, ShareInfo shareInfo) {
        // A null fragment manager means no share sheet, and nothing is reported back.
        if (fragmentManager != null) {
            ShareIntent.getInstance().prepareShare(fragmentManager, shareInfo);
        }
    }

    @Override
    default void showDeleteTrackAlert(DialogCustom.CallbackDialog callback, DialogCustom.CallbackDialogCancel callbackCancel) {
        // Without an activity no alert appears, so neither callback is ever invoked.
        if (getActivity() != null) {
            DialogCustom.showDeleteTrackAlert(getActivity(), callback, callbackCancel);
        }
    }

    @Override
    default void showDeleteAlbumAlert(DialogCustom.CallbackDialog callback, DialogCustom.CallbackDialogCancel callbackCancel) {
        if (getActivity() != null) {
            DialogCustom.showDeleteAlbumAlert(getActivity(), callback, callbackCancel);
        }
    }

    @Override
    default void showDeletePlaylistAlert(DialogCustom.CallbackDialog callback, DialogCustom.CallbackDialogCancel callbackCancel) {
        if (getActivity() != null) {
            DialogCustom.showDeletePlaylistAlert(getActivity(), callback, callbackCancel);
        }
    }

    @Override
    default void invalidateOptionsMenu() {
        if (getActivity() != null) {
            // Asks the activity to rebuild its options menu, which lets menu items reflect changed
            // presenter state.
            getActivity().invalidateOptionsMenu();
        }
    }
}
