/*
 * Shows the player's queue, or the podcast playing, and lets the user edit it. showList rebuilds
 * the normal mode from the model; onEditClick switches to an editable list, and OK returns through
 * showList. Removals and moves change the list shown and the model's queue at the same index.
 * Player callbacks post to the main looper: list changes redraw only outside edit mode, and a
 * release closes the screen.
 */
package com.alrarix.presenter;

import android.os.Handler;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.mvp.ReproductionListMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.utils.Util;

import java.util.List;

/**
 * The play queue: the tracks of the list playing (or the episodes of the podcast playing) with the
 * one playing marked, autoplay, and an edit mode that removes and reorders tracks. It follows the
 * player, so changes made elsewhere show here; the player's callbacks are handled on the main
 * thread.
 */
public class ReproductionListPresenter implements ReproductionListMVP.Presenter {

    private final ReproductionListMVP.View view;
    private final ReproductionListMVP.Model model;
    /**
     * Bound to the main looper, so every posted callback touches the view on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ReproductionListPresenter(@NonNull ReproductionListMVP.View view, @NonNull ReproductionListMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void init() {
        showList();
    }

    /**
     * Normal mode is restored here: option and OK buttons hidden, back shown.
     */
    private void showList() {
        view.setOptionButtonsVisible(false);
        view.setOkButtonVisible(false);
        view.setBackButtonVisible(true);
        // A podcast has no subtitle, autoplay, edit or add-to-playlist.
        if (model.isPodcastPlaying()) {
            Podcast podcast = PlayerMusicManager.getInstance().getLastPodcastFromDB();
            if (podcast != null) {
                view.setReproductionListPodcast(podcast);
            }
            view.setSubtitleVisible(false);
            view.showAutoplay(false);
            view.setEditButtonVisible(false);
            view.setAddPlaylistEnable(false);
        } else {
            List<TrackVO> items = model.getReproductionList();
            // The view reports whether this is the first fill; only then does it scroll, so later
            // redraws keep the user's scroll.
            boolean firstTime = view.setReproductionListPlaylist(items, model.hasNewExperience());
            int position = model.getReproductionListPosition();
            view.setPlayingPosition(position);
            if (firstTime) {
                view.scrollToPosition(position);
            }
            String playlistName = PlayerMusicManager.getInstance().getPlaylistName();
            view.setSubtitleText(playlistName);
            view.setSubtitleVisible(!Util.isEmpty(playlistName));
            // A predictive radio hides autoplay and editing; an empty queue disables editing and
            // adding.
            view.showAutoplay(!model.isRadioPredictive());
            view.enableAutoplay(model.getAutoplayStatus());
            view.setEditButtonVisible(!model.isRadioPredictive() && !items.isEmpty());
            view.setAddPlaylistEnable(!items.isEmpty());
        }
    }

    @Override
    public void onTrackClick(TrackVO track, List<TrackVO> items, int trackPosition) {
        model.playFromPosition(trackPosition);
    }

    @Override
    public void onTrackAddClick(TrackVO track, List<TrackVO> items, int position) {
        view.showAddToPlaylistDialog(track);
    }

    @Override
    public void onTrackMoreOptionsClick(TrackVO track, List<TrackVO> items, int position) {
        view.showMoreOptionsDialog(track);
    }

    /**
     * A predictive radio's next suggestion is replaced.
     */
    @Override
    public void onTrackRadioRefreshClick(TrackVO track, List<TrackVO> items, int position) {
        model.changeNextSuggestion();
    }

    @Override
    public void onClearAllClick() {
        // Clearing the queue releases the player and closes the screen.
        model.releasePlayer();
        view.finishWithListDeleted();
    }

    @Override
    public void onAddToPlaylistClick() {
        view.showAddToPlaylistDialog(model.getReproductionList());
    }

    /**
     * Autoplay is stored and applied to the player; turned on at the last track, a ticker tells
     * that music goes on.
     */
    @Override
    public CompoundButton.OnCheckedChangeListener clickAutoplay() {
        return (button, isChecked) -> {
            model.setAutoplayStatus(isChecked);
            model.setPlayerAutoplay(isChecked);
            model.sendAnalyticAutoplay(isChecked);
            if (isChecked && model.isLastSong()) {
                view.showTickerAutoplay();
            }
        };
    }

    /**
     * The row leaves the list shown as the track leaves the queue. Removing the last track empties
     * the queue and stops the player.
     */
    @Override
    public void onTrackRemoved(TrackVO trackVO, List<TrackVO> items, int position) {
        // The shown list and the queue lose the same index, for example position 1 of three leaves
        // two in each.
        items.remove(position);
        model.removeFromPosition(position);
        // Once the last track goes, the player is released and the screen closes.
        if (model.getReproductionList().isEmpty()) {
            model.releasePlayer();
            view.finishWithListDeleted();
        }
    }

    @Override
    public void onTrackMoved(List<TrackVO> items, int from, int to) {
        // For example, moving from 0 to 2 in [A, B, C] removes A, leaving [B, C], then inserts it
        // at 2, giving [B, C, A]; the model applies the same move.
        items.add(to, items.remove(from));
        model.moveTrack(from, to);
    }

    @Override
    public void onEditClick() {
        // Edit mode replaces the list with an editable copy of the queue, and swaps edit and back
        // for options and OK.
        view.setEditableReproductionList(model.getReproductionList());
        view.setOptionButtonsVisible(true);
        view.setOkButtonVisible(true);
        view.setEditButtonVisible(false);
        view.setBackButtonVisible(false);
    }

    @Override
    public void onOkClick() {
        showList();
    }

    @Override
    public void onBackClick() {
        view.finish();
    }

    @Override
    public void onEpisodeClick(Podcast podcast, int position) {
        model.playFromPositionPodcast(podcast, position);
        // The view marks the tapped episode at once, without waiting for the player's callback.
        view.updatePodcastPosition(position);
    }

    // PlayerManagerListener

    @Override
    public void onListChange(List<MediaInfo> listMedias, int controlType) {
        mainHandler.post(() -> {
            // In edit mode the editable list is left untouched; OK redraws it from the model.
            if (!view.isReproductionListInEditMode()) {
                showList();
            }
        });
    }

    @Override
    public void onMediaChange(MediaInfo poTrackInfo, int controlType) {
        mainHandler.post(() -> {
            if (model.isPodcastPlaying()) {
                // A podcast moves its episode mark; the track mark is not updated during editing.
                view.updatePodcastPosition(model.getReproductionListPosition());
            } else if (!view.isReproductionListInEditMode()) {
                view.setPlayingPosition(model.getReproductionListPosition());
            }
        });
    }

    @Override
    public void onRelease() {
        mainHandler.post(view::finish);
    }

    /**
     * The rest of the player callbacks have no effect on this screen.
     */
    @Override
    public void onPlaybackStateChange(int playbackState) {
    }

    @Override
    public void onProgress(long currentDuration, long totalDuration) {
    }

    @Override
    public void onPauseByException(int error, @Nullable PlaylistVO playlist) {
    }

    @Override
    public void onPlayerChange(int timerStatus, MediaInfo poTrackInfo) {
    }

    @Override
    public void onPlaybackSpeedChange(float playbackSpeed) {
    }

    @Override
    public void onIntervalChange(long progress) {
    }

    @Override
    public void onCastSessionAvailable() {
    }

    @Override
    public void onCastSessionStartFailed() {
    }

    @Override
    public void onCastSessionUnavailable() {
    }

    @Override
    public void onCastVolumeChanged() {
    }
}
