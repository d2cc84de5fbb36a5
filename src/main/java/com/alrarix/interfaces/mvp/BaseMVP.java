/*
 * Provides the base view and model contracts that other MVP interfaces in this package extend. The
 * view side covers loaders, titles, navigation to detail screens, more-options and add-to-playlist
 * dialogs for each kind of content, alerts, back navigation and the keyboard. The model side
 * covers connectivity, analytics, account and plan checks, text lookup by key, and cancelling
 * pending requests.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alrarix.fragments.AlbumMoreOptionsDialogFragment;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.models.interfaces.ShareInfo;
import com.draralor.imk.customviews.dialogs.DialogCustom;

import java.util.List;

public interface BaseMVP {

    interface View {

        void showLoading();
        void showLoader();
        void hideLoader();
        void hideLoadingImmediately();
        void setTitle(@Nullable String title);
        void showMoreOptionsDialog(@NonNull AlbumVO dto);
        /**
         * This overload also passes an OnDeleteAlbumClick listener to the album options dialog, so
         * the caller can react to a deletion, while the plain overload passes none.
         */
        void showMoreOptionsDialog(@NonNull AlbumVO dto, @NonNull AlbumMoreOptionsDialogFragment.OnDeleteAlbumClick listener);
        void showMoreOptionsDialog(@NonNull PlaylistVO dto);
        void showMoreOptionsDialog(@NonNull ArtistVO dto);
        void showMoreOptionsDialog(@NonNull TrackVO item);
        /**
         * fromModule is handed to the track options dialog along with the track.
         */
        void showMoreOptionsDialog(@NonNull TrackVO dto, @NonNull String fromModule);
        void showMoreOptionsDialog(@NonNull Radio item);
        void showAddToPlaylistDialog(@NonNull TrackVO dto);
        void showAddToPlaylistDialog(@NonNull AlbumVO dto);
        void showAddToPlaylistDialog(@NonNull PlaylistVO dto);
        void showAddToPlaylistDialog(@NonNull List<TrackVO> dtoList);
        void showArtistDetail(ArtistVO item);
        void showArtistDetailRelatedArtist(String title, List<ArtistVO> list);
        void showArtistDetailAlbums(ArtistVO artistVO, List<AlbumVO> list);
        void showArtistDetailTracks(ArtistVO artistVO, List<TrackVO> list);
        void showAlbumDetail(AlbumVO item);
        void showPlaylistDetail(PlaylistVO item);
        void showUserDetail(UserVO item);
        void openToast(String message);
        void startNewLanding();
        /**
         * Supplies the FragmentManager that showShareIntent takes as its first argument.
         */
        FragmentManager getFragmentManager();
        /**
         * Takes separate callbacks for retrying the connection and for cancelling the dialog.
         */
        void showRetryDialog(DialogCustom.CallbackConnection callback, DialogCustom.CallbackDialogCancel callbackCancel);
        void showAtDownloadPremiumAlert();
        void atStartRadio();
        void showIncompleteDataDialog(String message);
        void showShareIntent(FragmentManager fragmentManager, ShareInfo shareInfo);
        /**
         * Each delete alert takes a confirm callback and a cancel callback, and the deletion
         * itself is left to whoever handles the confirm.
         */
        void showDeleteTrackAlert(DialogCustom.CallbackDialog callback, DialogCustom.CallbackDialogCancel callbackCancel);
        void showDeleteAlbumAlert(DialogCustom.CallbackDialog callback, DialogCustom.CallbackDialogCancel callbackCancel);
        void showDeletePlaylistAlert(DialogCustom.CallbackDialog callback, DialogCustom.CallbackDialogCancel callbackCancel);
        void showPlayOnlyShuffleAlert();
        void goBackNavigation();
        void showBackNavigation(boolean show);
        void hideKeyboard();
        void invalidateOptionsMenu();
        void showSimpleAlert(String message);
    }

    interface Model {

        boolean isOffline();
        void sendScreen(@NonNull String screenName);
        void sendFirstPlayAnalytics(@NonNull TrackVO item);
        /**
         * Category and action are required, and any number of extra params may follow, including
         * none.
         */
        void sendEvent(@NonNull String category, @NonNull String action, @NonNull String... params);
        boolean isPreview();
        boolean hasFamilyPlan();
        boolean canPlayFirstFree(int id, boolean isAlbum);
        boolean isNewFreeExperienceUser();
        boolean isAnonymous();
        boolean userHasCompleteData();
        String getIncompleteDataMessage(int patient);
        void cancelPendingRequests();
        String getApaText(String key);

        boolean hasNewExperience();

        boolean usesGatewayBr();

        String getUserId();
    }
}
