/*
 * Defines an options dialog for a single track. The model holds the TrackVO and performs queueing,
 * download, favorite and analytics actions. The presenter maps each menu tap onto those actions.
 * The view toggles which options are visible, opens artist, album, info or error displays, and
 * dismisses itself. Favorite state is checked and changed asynchronously through repository
 * callbacks.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.models.TrackVO;
import com.alrarix.repository.interfaces.UserInteractionsRepository;

import java.util.List;

public interface TrackMoreOptionsDialogMVP {

    interface Presenter {
        boolean isShowNextPrev();
        void onViewCreated();
        void onAddToPlaylistClick();
        void onFavoriteClick();
        void onInfoClick();
        void onShareClick();
        void onAddNextClick();
        void onAddLastClick();
        void onAlbumClick();
        void onArtistClick();
        void onCancelClick();
        void onDestroy();
    }

    interface View extends BaseMVP.View {
        void dismiss();
        boolean isHistoryDialog();
        void setAddToPlaylistVisible(boolean visible);
        void setFavoriteVisible(boolean visible);
        void setAddNextVisible(boolean visible);
        void setAddLastVisible(boolean visible);
        void setDeleteHistory(boolean visible);
        void setInfoVisible(boolean visible);
        void setShareVisible(boolean visible);
        void showArtistAlert(List<String> names, List<String> ids);
        void showArtistDetail(String artistId);
        void showAlbumDetail();
        void showInfoAlert();
        void setFavorite(boolean isFavotite);
        void showError(String message);
    }

    interface Model extends BaseMVP.Model {
        TrackVO getTrack();
        boolean isShowNextPrev();

        int getDownloadState();
        void download();
        void removeDownload();

        void addNext();
        void addLast();
        boolean hasPreviousPlaylist();

        /**
         * The final modifiers have no effect in an interface declaration; implementations choose
         * their own parameter modifiers.
         */
        void checkFavorite(final String trackId, final UserInteractionsRepository.IsFavoriteCallback callback);
        void toggleFavorite(UserInteractionsRepository.SetFavoriteCallback callback);

        void sendAnalytics(String event);
        void enqueueSingleSong(List<TrackVO> tracks);
    }

}
