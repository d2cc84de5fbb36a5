/*
 * Presents the more-options dialog for the one track the model holds. onViewCreated sets which
 * rows show from the queue flag, the view's history flag and the offline state. When online, it
 * also shows the stored favourite flag and then asks for the current one. Each click handler sends
 * an analytics label, acts through the view or the model and then closes the dialog; the favourite
 * handler instead updates the heart and leaves the dialog open.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.TrackMoreOptionsDialogMVP;
import com.alrarix.models.TrackVO;
import com.alrarix.repository.interfaces.UserInteractionsRepository;

import java.util.List;

/**
 * The options of a track: play next or last, add to a playlist, favourite, share, its album and
 * artist, and its credits. Offline only the options that need no connection are shown. Each
 * option closes the dialog, except the favourite, which toggles in place.
 */
public class TrackMoreOptionsDialogPresenter implements TrackMoreOptionsDialogMVP.Presenter {

    private final TrackMoreOptionsDialogMVP.View view;
    private final TrackMoreOptionsDialogMVP.Model model;

    public TrackMoreOptionsDialogPresenter(@NonNull TrackMoreOptionsDialogMVP.View view, @NonNull TrackMoreOptionsDialogMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public boolean isShowNextPrev() {
        return model.isShowNextPrev();
    }

    @Override
    public void onViewCreated() {
        view.setAddNextVisible(model.isShowNextPrev());
        view.setAddLastVisible(model.isShowNextPrev());
        // The delete-from-history row follows the view's own flag, not the model's.
        view.setDeleteHistory(view.isHistoryDialog());
        if (model.isOffline()) {
            view.setAddToPlaylistVisible(false);
            view.setFavoriteVisible(false);
            view.setShareVisible(false);
            view.setInfoVisible(false);
        } else {
            // The stored flag shows at once; a successful check then overwrites both the track and
            // the view with the current one.
            view.setFavorite(model.getTrack().isFavorite());
            model.checkFavorite(model.getTrack().getId(), new UserInteractionsRepository.IsFavoriteCallback() {
                @Override
                public void onSuccess(boolean favorite) {
                    model.getTrack().setFavorite(favorite);
                    view.setFavorite(favorite);
                }

                @Override
                public void onError() {
                    // The stored flag stays shown.
                }
            });
        }
    }

    @Override
    public void onAddToPlaylistClick() {
        model.sendAnalytics("ANALYTICS_KEY_ADD_TO_PLAYLIST");
        // Adding to a playlist needs complete user data; otherwise the incomplete data dialog
        // shows the model's message for 1004. The dialog closes in either case.
        if (model.userHasCompleteData()) {
            view.showAddToPlaylistDialog(model.getTrack());
        } else {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(1004));
        }
        view.dismiss();
    }

    /**
     * The favourite flips at once; a failed request flips it back.
     */
    @Override
    public void onFavoriteClick() {
        model.toggleFavorite(new UserInteractionsRepository.SetFavoriteCallback() {
            @Override
            public void onSuccess() {
                // On success the view shows the flag the model already holds for the track.
                view.setFavorite(model.getTrack().isFavorite());
            }

            @Override
            public void onError(Throwable response) {
                TrackVO track = model.getTrack();
                // The request failed, so the track's flag is flipped back before the view is
                // updated.
                track.setFavorite(!track.isFavorite());
                view.setFavorite(track.isFavorite());
                view.showError(model.getApaText("GENERAL_SERVICE_ERROR"));
            }
        });
        // This runs right after the request starts, so the heart shows the track's current flag
        // before any answer arrives.
        view.setFavorite(model.getTrack().isFavorite());
    }

    @Override
    public void onInfoClick() {
        model.sendAnalytics("ANALYTICS_KEY_INFO");
        view.showInfoAlert();
        view.dismiss();
    }

    @Override
    public void onShareClick() {
        model.sendAnalytics("ANALYTICS_KEY_SHARE");
        if (model.userHasCompleteData()) {
            view.showShareIntent(view.getFragmentManager(), model.getTrack());
        } else {
            // Uses the same data check as adding to a playlist, with the message for 102.
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(102));
        }
        view.dismiss();
    }

    @Override
    public void onAddNextClick() {
        model.sendAnalytics("ANALYTICS_KEY_PLAY_NEXT");
        model.addNext();
        view.dismiss();
    }

    @Override
    public void onAddLastClick() {
        model.sendAnalytics("ANALYTICS_KEY_PLAY_LAST");
        model.addLast();
        view.dismiss();
    }

    @Override
    public void onAlbumClick() {
        model.sendAnalytics("ANALYTICS_KEY_ALBUM");
        view.showAlbumDetail();
        view.dismiss();
    }

    /**
     * A track of several artists lets the user pick one.
     */
    @Override
    public void onArtistClick() {
        model.sendAnalytics("ANALYTICS_KEY_ARTIST");
        List<String> artistIds = model.getTrack().getArtistId();
        // Several artist ids open a chooser with the artist names, and exactly one id opens that
        // artist. A null or empty list opens nothing, but the dialog still closes.
        if (artistIds != null && artistIds.size() > 1) {
            view.showArtistAlert(artistIds, model.getTrack().getArtistName());
        } else if (artistIds != null && !artistIds.isEmpty()) {
            view.showArtistDetail(artistIds.get(0));
        }
        view.dismiss();
    }

    @Override
    public void onCancelClick() {
        view.dismiss();
    }

    @Override
    public void onDestroy() {
        model.cancelPendingRequests();
    }
}
