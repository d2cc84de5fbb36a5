/*
 * Defines a playlist options dialog. The Presenter handles add-next, add-last, add-to-playlist,
 * download, share and cancel clicks. The Model acts on the playlist and reports its download state
 * through a callback, and the View toggles which options are visible, shows the download state and
 * dismisses itself.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PlaylistVO;

public interface PlaylistMoreOptionsDialogMVP {

    interface View extends BaseMVP.View {

        @Override
        void setTitle(String text);

        void setAddNextVisible(boolean visible);

        void setAddLastVisible(boolean visible);

        void setDeleteVisible(boolean visible);

        void setAddToPlaylistVisible(boolean visible);

        void setDownloadVisible(boolean visible);

        void setDownloadState(int state);

        void setShareVisible(boolean visible);

        void dismiss();
    }

    interface Presenter {

        void onViewCreated();

        void onCancelClick();

        void onAddNextClick();

        void onAddLastClick();

        void onAddToPlaylistClick();

        /**
         * The int download state is passed in by the view, and the same int form arrives in
         * onDownloadStateChange.
         */
        void onDownloadClick(int downloadState);

        void onShareClick();

        boolean isShowNextPrev();

        void onDestroy(boolean isChangingConfiguration);

        void onDownloadStateChange(int downloadState);

    }

    /**
     * Unlike the other models, it does not extend BaseMVP.Model, so it declares its own
     * getApaText.
     */
    interface Model {

        void addNext();

        void addLast();

        PlaylistVO getPlaylist();

        void downloadPlaylist();

        void getDownloadState(GenericCallback<Integer> callback);

        void removeDownloadedPlaylist();

        void removePendingDownloads();

        String getIncompleteDataMessage(int positive);

        boolean isOffline();

        boolean isShowNextPrev();

        boolean playlistHasTracks();

        boolean userHasCompleteData();

        boolean isPreview();

        boolean isUserPlaylist();

        String getApaText(String key);
    }

}
