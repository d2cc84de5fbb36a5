/*
 * Gives the play-queue screen access to the PlayerMusicManager singleton: reading the track list
 * and position, and moving, removing or playing tracks. Autoplay lives in two places.
 * setAutoplayStatus only persists the preference under "autoplay", which defaults to true, while
 * setPlayerAutoplay changes the player itself, so a caller changing the setting needs both calls.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.ReproductionListMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.TrackVO;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReproductionListModel extends BaseModel implements ReproductionListMVP.Model {
    public ReproductionListModel(Context context) {
        super(context);
    }

    @Override
    public void changeNextSuggestion() {
        PlayerMusicManager.getInstance().changeNextSuggest();
    }

    @Override
    public boolean getAutoplayStatus() {
        return DiskUtility.getInstance().getValueDataStorage(MyApplication.getAppContext(), "autoplay", true);
    }

    @Override
    public List<TrackVO> getReproductionList() {
        // Copies the player's tracks in order. In predictive-radio mode the copy stops after the
        // first predictive track, which is included; otherwise every copied track has its
        // predictive flag cleared on the player's own objects. For example, A, B(predictive), C
        // gives [A, B] in predictive mode, and [A, B, C] with all flags cleared otherwise.
        PlaylistVO playlistVO = PlayerMusicManager.getInstance().getPlaylist();

        if (playlistVO != null) {
            List<TrackVO> reproductionList = new ArrayList<>();

            for (TrackVO trackVO : playlistVO.getTrackList()) {
                reproductionList.add(trackVO);

                if (isRadioPredictive() && trackVO.isPredictive()) {
                    break;
                } else {
                    trackVO.setPredictive(false);
                }
            }

            return reproductionList;
        } else {
            // Collections.emptyList is immutable, so callers must not add to the list returned
            // when no playlist exists.
            return Collections.emptyList();
        }
    }

    @Override
    public int getReproductionListPosition() {
        return PlayerMusicManager.getInstance().getPosition();
    }

    @Override
    public boolean isLastSong() {
        return PlayerMusicManager.getInstance().getControls().isLastItem();
    }

    /**
     * Checks ourInstance and the controls for null before reading the control type, so the result
     * is false when there is no player or no controls.
     */
    @Override
    public boolean isPodcastPlaying() {
        // control type 4 is the podcast mode
        return PlayerMusicManager.ourInstance != null && PlayerMusicManager.getInstance().getControls() != null && PlayerMusicManager.getInstance().getControls().getControlType() == 4;
    }

    @Override
    public boolean isRadioPredictive() {
        return PlayerMusicManager.getInstance().isRadioPredictive();
    }

    @Override
    public void moveTrack(int fromPosition, int toPosition) {
        PlayerMusicManager.getInstance().movedItemFromPosition(fromPosition, toPosition);
    }

    @Override
    public void playFromPosition(int position) {
        PlayerMusicManager.getInstance().playByPosition(position);
    }

    @Override
    public void playFromPositionPodcast(Podcast podcast, int position) {
        PlayerMusicManager.getInstance().playByPositionPodcast(podcast, position);
    }

    @Override
    public void releasePlayer() {
        PlayerMusicManager.getInstance().release();
    }

    @Override
    public void removeFromPosition(int position) {
        PlayerMusicManager.getInstance().removedFromPosition(position);
    }

    @Override
    public void sendAnalyticAutoplay(boolean isAutoplayEnabled) {
        // The enable or disable key is sent as the third argument, under the player category and
        // the reproduction-list key.
        String action = isAutoplayEnabled ? "ANALYTICS_KEY_AUTOPLAY_ENABLE" : "ANALYTICS_KEY_AUTOPLAY_DISABLE";
        AnalyticsManager.getInstance(context).sendEvent("TAG_CATEGORY_PLAYER", "ANALYTICS_KEY_REPRODUCTION_LIST", action);
    }

    @Override
    public void setAutoplayStatus(boolean autoplayStatus) {
        DiskUtility.getInstance().setValueDataStorage(MyApplication.getAppContext(), "autoplay", autoplayStatus);
    }

    @Override
    public void setPlayerAutoplay(boolean isAutoplayEnabled) {
        PlayerMusicManager.getInstance().changeStatusAutoplay(isAutoplayEnabled);
    }
}
