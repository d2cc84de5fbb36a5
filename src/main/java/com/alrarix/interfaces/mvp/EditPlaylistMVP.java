/*
 * Governs editing a playlist. The model loads the tracks, and the presenter handles removals,
 * reordering, renaming and deletion, each sent to the model with success and failure callbacks.
 * The model keeps an order-changed flag and compares a new name with the stored one, so a save can
 * tell which updates to request.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.TrackVO;

import java.util.List;

public interface EditPlaylistMVP {

    interface View extends BaseMVP.View {

        void goBackToMyMusic();
        void isRemovable(int trackId);

        void setTracks(List<TrackVO> tracks);

        String getPlaylistName();

        void showEmptyTitleError();
    }

    interface Presenter {

        void onSaveClick();
        void onViewCreated();
        void onTrackRemoved(TrackVO item, List<TrackVO> list, int position);
        void onTrackMoved(List<TrackVO> list, int fromPosition, int toPosition);
        void onDeletePlaylistClick();
        void onDestroy(boolean isChangingConfigurations);
    }

    interface Model extends BaseMVP.Model {
        void clearCache();

        void requestTracks(GenericCallback<List<TrackVO>> onSuccess, ErrorCallback onFailure);

        /**
         * Compares the name typed in the view with the name the model holds.
         */
        boolean didPlaylistNameChange(String newName);

        void setPlaylistOrderChanged(boolean result);

        boolean getPlaylistOrderChanged();

        void requestTitleUpdate(String newTitle, GenericCallback<String> onPlaylistUpdate, ErrorCallback onFailure);

        void requestOrderUpdate(GenericCallback<Boolean> onSuccess, ErrorCallback onFailure);

        /**
         * Removes one track at a time and reports the result as a Boolean or an error.
         */
        void requestTrackRemoval(TrackVO track, GenericCallback<Boolean> onSuccess, ErrorCallback onFailure);

        void requestPlaylistDeletion(GenericCallback<String> onSuccess, ErrorCallback onFailed);
    }
}
