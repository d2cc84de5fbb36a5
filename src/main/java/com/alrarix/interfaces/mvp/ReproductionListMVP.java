/*
 * Defines a play-queue screen that shows either a track list or a podcast. The Presenter extends
 * PlayerManager.PlayerManagerListener, so it also receives player events. It forwards clicks,
 * removals, moves and edit-mode changes to the Model, which reads the queue and its position and
 * changes playback, autoplay and track order.
 */
package com.alrarix.interfaces.mvp;

import android.widget.CompoundButton;

import com.alrarix.models.Podcast;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.PlayerManager;

import java.util.List;

public interface ReproductionListMVP {

    interface View extends BaseMVP.View {

        /**
         * Takes the items with an autoplay flag and returns a boolean outcome to the presenter.
         */
        boolean setReproductionListPlaylist(List<TrackVO> items, boolean enableAutoplay);

        void setEditableReproductionList(List<TrackVO> items);

        void setReproductionListPodcast(Podcast podcast);

        void setTitleText(String text);

        void setSubtitleVisible(boolean visible);

        void setSubtitleText(String text);

        void setAddPlaylistEnable(boolean visible);

        void enableAutoplay(boolean enable);

        void showAutoplay(boolean enable);

        void scrollToPosition(int position);

        void setOkButtonVisible(boolean visible);

        void setEditButtonVisible(boolean visible);

        void setBackButtonVisible(boolean visible);

        void setOptionButtonsVisible(boolean visible);

        void setPlayingPosition(int position);

        void updatePodcastPosition(int position);

        void showTickerAutoplay();

        void scrollToBottom();

        boolean isReproductionListInEditMode();

        void finish();

        void finishWithListDeleted();
    }

    interface Presenter extends PlayerManager.PlayerManagerListener {

        void init();

        void onTrackClick(TrackVO track, List<TrackVO> items, int trackPosition);

        void onTrackAddClick(TrackVO track, List<TrackVO> items, int position);

        void onTrackMoreOptionsClick(TrackVO track, List<TrackVO> items, int position);

        void onTrackRadioRefreshClick(TrackVO track, List<TrackVO> items, int position);

        void onClearAllClick();

        void onAddToPlaylistClick();

        /**
         * Returns a listener instead of handling the click itself, so the view attaches it to its
         * autoplay toggle.
         */
        CompoundButton.OnCheckedChangeListener clickAutoplay();

        void onTrackRemoved(TrackVO trackVO, List<TrackVO> items, int position);

        void onOkClick();

        void onEditClick();

        void onBackClick();

        /**
         * Receives the reordered list with the source and target positions, which the Model's
         * moveTrack takes as well.
         */
        void onTrackMoved(List<TrackVO> items, int from, int to);

        void onEpisodeClick(Podcast podcast, int position);
    }

    interface Model extends BaseMVP.Model {

        boolean isPodcastPlaying();

        List<TrackVO> getReproductionList();

        int getReproductionListPosition();

        void setAutoplayStatus(boolean status);

        boolean getAutoplayStatus();

        void releasePlayer();

        void sendAnalyticAutoplay(boolean hasBeenEnabled);

        void setPlayerAutoplay(boolean status);

        boolean isLastSong();

        boolean isRadioPredictive();

        void changeNextSuggestion();

        void playFromPosition(int trackPosition);

        void playFromPositionPodcast(Podcast podcast, int position);

        /**
         * Takes only a start position, not a count or an end position.
         */
        void removeFromPosition(int startPosition);

        void moveTrack(int from, int to);

    }

}
