package com.alrarix.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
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
import com.alrarix.utils.UserUtils;
import com.alrarix.utils.player.DMCAUtils;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.controller.ControllerUpsellMapping;
import com.draralor.imk.customviews.dialogs.CustomProgressDialog;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.utils.PromotionsUtils;
import com.draralor.imk.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's dialogs. It gives them the default behaviour of the BaseMVP view: a loading
 * dialog, alerts, share and navigation of the main container to detail screens.
 */
public abstract class AbstractDialogFragment extends DialogFragment implements BaseMVP.View {

    private Dialog mLoadingDialog;

    public AbstractDialogFragment() {
    }

    @Override
    public void onDestroy() {
        hideLoadingImmediately();
        super.onDestroy();
    }

    @Nullable
    private ResponsiveUIActivity getUiCallback() {
        return getActivity() instanceof ResponsiveUIActivity ? (ResponsiveUIActivity) getActivity() : null;
    }

    private void showFragment(Fragment fragment) {
        if (isAdded() && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    private void changeState(ResponsiveUIState state, Bundle bundle) {
        ResponsiveUIActivity uiCallback = getUiCallback();
        if (uiCallback != null) {
            uiCallback.alteraEstadoEExecuta(state.setBundle(bundle));
        }
    }

    private void showDialog(DialogFragment dialog, String tag) {
        if (getFragmentManager() != null) {
            dialog.setTargetFragment(getTargetFragment() != null ? getTargetFragment() : this, getTargetRequestCode());
            dialog.show(getFragmentManager(), tag);
        }
    }

    // BaseMVP.View

    @Override
    public void showLoading() {
        // The progress dialog is created once and reused by later calls.
        if (mLoadingDialog == null && getActivity() != null) {
            mLoadingDialog = CustomProgressDialog.newInstance(getActivity());
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void showLoader() {
        showLoading();
    }

    @Override
    public void hideLoader() {
        hideLoadingImmediately();
    }

    @Override
    public void hideLoadingImmediately() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void setTitle(@Nullable String title) {
        if (getDialog() != null) {
            getDialog().setTitle(title);
        }
    }

    @Override
    public void showMoreOptionsDialog(@NonNull AlbumVO dto) {
        showDialog(AlbumMoreOptionsDialogFragment.newInstance(dto), AlbumMoreOptionsDialogFragment.TAG);
    }

    @Override
    public void showMoreOptionsDialog(@NonNull AlbumVO dto, @NonNull AlbumMoreOptionsDialogFragment.OnDeleteAlbumClick listener) {
        AlbumMoreOptionsDialogFragment fragment = AlbumMoreOptionsDialogFragment.newInstance(dto);
        fragment.setDeleteAlbumListener(listener);
        showDialog(fragment, AlbumMoreOptionsDialogFragment.TAG);
    }

    @Override
    public void showMoreOptionsDialog(@NonNull PlaylistVO dto) {
        showDialog(PlaylistMoreOptionsDialogFragment.newInstance(dto), PlaylistMoreOptionsDialogFragment.TAG);
    }

    @Override
    public void showMoreOptionsDialog(@NonNull ArtistVO dto) {
        showDialog(ArtistMoreOptionsDialogFragment.newInstance(dto), ArtistMoreOptionsDialogFragment.TAG);
    }

    @Override
    public void showMoreOptionsDialog(@NonNull TrackVO item) {
        showDialog(TrackMoreOptionsDialogFragment.newInstance(item), TrackMoreOptionsDialogFragment.TAG);
    }

    @Override
    public void showMoreOptionsDialog(@NonNull TrackVO dto, @NonNull String fromModule) {
        showDialog(TrackMoreOptionsDialogFragment.newInstance(dto, fromModule, true), TrackMoreOptionsDialogFragment.TAG);
    }

    @Override
    public void showMoreOptionsDialog(@NonNull Radio item) {
        showDialog(RadioMoreOptionsDialogFragment.newInstance(item), RadioMoreOptionsDialogFragment.TAG);
    }

    @Override
    public void showAddToPlaylistDialog(@NonNull TrackVO dto) {
        showDialog(AddToPlaylistDialogFragment.newInstance(dto), AddToPlaylistDialogFragment.TAG);
    }

    @Override
    public void showAddToPlaylistDialog(@NonNull AlbumVO dto) {
        showDialog(AddToPlaylistDialogFragment.newInstance(dto), AddToPlaylistDialogFragment.TAG);
    }

    @Override
    public void showAddToPlaylistDialog(@NonNull PlaylistVO dto) {
        showDialog(AddToPlaylistDialogFragment.newInstance(dto), AddToPlaylistDialogFragment.TAG);
    }

    @Override
    public void showAddToPlaylistDialog(@NonNull List<TrackVO> dtoList) {
        showDialog(AddToPlaylistDialogFragment.newInstance(dtoList), AddToPlaylistDialogFragment.TAG);
    }

    @Override
    public void showArtistDetail(ArtistVO item) {
        Bundle bundle = new Bundle();
        bundle.putString("artistId", item.getArtistId());
        changeState(ResponsiveUIState.ARTISTA_DETAIL, bundle);
    }

    /**
     * The presenter passes the artist id as the first argument; the list is loaded again by the
     * screen.
     */
    @Override
    public void showArtistDetailRelatedArtist(String title, List<ArtistVO> list) {
        Bundle bundle = new Bundle();
        bundle.putString("artistId", title);
        showFragment(SimilarArtistsFragment.newInstance(bundle));
    }

    @Override
    public void showArtistDetailAlbums(ArtistVO artistVO, List<AlbumVO> list) {
        Bundle bundle = new Bundle();
        bundle.putString("artistId", artistVO.getArtistId());
        showFragment(ArtistAlbumsFragment.newInstance(bundle));
    }

    @Override
    public void showArtistDetailTracks(ArtistVO artistVO, List<TrackVO> list) {
        Bundle bundle = new Bundle();
        bundle.putString("artistId", artistVO.getArtistId());
        bundle.putString("artistName", artistVO.getName());
        bundle.putSerializable("tracks", list instanceof Serializable ? (Serializable) list : new ArrayList<>(list));
        NewArtistTracksFragment fragment = new NewArtistTracksFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    public void showAlbumDetail(AlbumVO item) {
        Bundle bundle = new Bundle();
        bundle.putString("albumId", item.getAlbumId());
        changeState(ResponsiveUIState.ALBUM_DETAIL, bundle);
    }

    @Override
    public void showPlaylistDetail(PlaylistVO item) {
        Bundle bundle = new Bundle();
        bundle.putString("plId", String.valueOf(item.getId()));
        bundle.putInt("type", item.getPlaylistType());
        changeState(ResponsiveUIState.PLAYLIST_DETAIL, bundle);
    }

    @Override
    public void showUserDetail(UserVO item) {
        Bundle bundle = new Bundle();
        bundle.putString("idPerfil", item.getId());
        changeState(ResponsiveUIState.USER_OTHER_PROFILE, bundle);
    }

    @Override
    public void openToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void startNewLanding() {
        if (getActivity() != null) {
            PromotionsUtils.startNewLanding(getActivity());
        }
    }

    @Override
    public void showRetryDialog(DialogCustom.CallbackConnection callback, DialogCustom.CallbackDialogCancel callbackCancel) {
        if (getActivity() != null) {
            DialogCustom.getErrorConnectionDialog(getActivity(), callback, callbackCancel).show();
        }
    }

    @Override
    public void showAtDownloadPremiumAlert() {
        ControllerUpsellMapping.getInstance().atDownloadPremium(getActivity(), null);
    }

    @Override
    public void atStartRadio() {
        ControllerUpsellMapping.getInstance().atStartRadio(getActivity(), null);
    }

    @Override
    public void showIncompleteDataDialog(String message) {
        UserUtils.showIncompleteDataDialog(this, message);
    }

    @Override
    public void showShareIntent(FragmentManager fragmentManager, ShareInfo shareInfo) {
        if (fragmentManager != null) {
            ShareIntent.getInstance().prepareShare(fragmentManager, shareInfo);
        }
    }

    @Override
    public void showDeleteTrackAlert(DialogCustom.CallbackDialog callback, DialogCustom.CallbackDialogCancel callbackCancel) {
        if (getActivity() != null) {
            DialogCustom.showDeleteTrackAlert(getActivity(), callback, callbackCancel);
        }
    }

    @Override
    public void showDeleteAlbumAlert(DialogCustom.CallbackDialog callback, DialogCustom.CallbackDialogCancel callbackCancel) {
        if (getActivity() != null) {
            DialogCustom.showDeleteAlbumAlert(getActivity(), callback, callbackCancel);
        }
    }

    @Override
    public void showDeletePlaylistAlert(DialogCustom.CallbackDialog callback, DialogCustom.CallbackDialogCancel callbackCancel) {
        if (getActivity() != null) {
            DialogCustom.showDeletePlaylistAlert(getActivity(), callback, callbackCancel);
        }
    }

    @Override
    public void showPlayOnlyShuffleAlert() {
        if (getActivity() != null) {
            DMCAUtils.showOnlyShufflePlayingNEDialog(getActivity());
        }
    }

    @Override
    public void goBackNavigation() {
        dismissAllowingStateLoss();
    }

    @Override
    public void showBackNavigation(boolean show) {
        ResponsiveUIActivity uiCallback = getUiCallback();
        if (uiCallback != null) {
            uiCallback.showBackNavigation(show);
        }
    }

    @Override
    public void hideKeyboard() {
        if (getActivity() != null) {
            Util.hideKeyboard(getActivity());
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showSimpleAlert(String message) {
        if (getActivity() != null) {
            DialogCustom.simpleDialog(getActivity(), message, null);
        }
    }
}
