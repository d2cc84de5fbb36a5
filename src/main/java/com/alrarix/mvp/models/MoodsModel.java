/*
 * Loads the mood list from the "general" tops request and plays a chosen mood as a playlist. A
 * mood becomes a bare PlaylistVO holding only its id, title and cover. Its tracks are then fetched
 * through PlaylistsRepository, and a clone of the playlist is played with shuffle status 0. Mood
 * clicks are reported as analytics events labelled with the mood name.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.MoodsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.GetAppTopsTask;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.util.UtilModel;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.services.ICallBack;
import com.draralor.imk.utils.Util;

import java.util.List;

public class MoodsModel extends BaseModel implements MoodsMVP.Model {

    private final PlaylistsRepository playlistsRepository;

    public MoodsModel(Context context) {
        super(context);
        playlistsRepository = new PlaylistsRepository(context);
    }

    @Override
    public void getMoods(ICallBack<List<GetAppTopsVO.MoodsBean>> success, RequestTask.OnRequestListenerFailed<Throwable> fail){
        GetAppTopsTask task = new GetAppTopsTask(context);
        task.setCategory("general");
        // Both the regular result and the refresh result deliver the moods, so the callback can
        // run more than once for one call to getMoods.
        task.setOnRequestSuccess(getAppTopsVO -> {
            success.onCallBack(getAppTopsVO.getMoods());
        });
        task.setOnRequestRefresh(getAppTopsVO -> {
                success.onCallBack(getAppTopsVO.getMoods());
        });
        task.setOnRequestFailed(fail);
        RequestMusicManager.getInstance().addRequest(task);
    }

    /**
     * The id must be a decimal integer string; otherwise parseInt throws NumberFormatException
     * before anything plays.
     */
    @Override
    public void play(GetAppTopsVO.MoodsBean playlist) {
        // Mood ids come as text; the playlist takes the number.
        playPlaylist(
                Integer.parseInt(playlist.getId()),
                playlist.getTitle(),
                playlist.getPathCover()
        );
    }

    @Override
    public void sendAnalytics(final String moodName) {
        AnalyticsManager.getInstance(context).sendEvent(
                "ANALYTICS_KEY_MOODS",
                "ANALYTICS_KEY_CLICK_CATEGORY",
                moodName
        );
    }

    @Override
    public void play(PlaylistVO playlist) {
        // In preview mode, choosing the list that is already playing returns at once, so the
        // current playback is not restarted.
        if (isPreview() && PlayerMusicManager.getInstance().isAlreadyPlayingThisList(String.valueOf(playlist.getId()))) {
            return;
        }

        // The callback passes the original playlist object, not the returned list, to
        // cloneAndPlay. That method plays only if the object holds tracks by then.
        requestTracks(playlist, tracks -> cloneAndPlay(playlist));
    }

    /**
     * Builds a playlist holding only id, cover and title; the track list is filled in by the
     * repository lookup that play starts.
     */
    private void playPlaylist(int playlistId, String playlistTitle, String playlistImage) {
        PlaylistVO playlist = new PlaylistVO();
        playlist.setId(playlistId);
        playlist.setPathCover(playlistImage);
        playlist.setTitle(playlistTitle);

        play(playlist);
    }

    private void requestTracks(PlaylistVO playlist, GenericCallback<List<TrackVO>> success) {
        playlistsRepository.getTracksByPlaylistId(playlist, new PlaylistDataRepository.OnPlaylistCallback() {
            @Override
            public void onSuccessPlaylist(PlaylistVO data) {
                success.onSuccess(data.getTrackList());
            }

            @Override
            public void onError(Throwable response) {

            }
        });
    }

    /**
     * Plays a clone made by UtilModel rather than the given object, after setting shuffle status
     * 0. A null or empty track list means nothing is played.
     */
    private static void cloneAndPlay(@NonNull PlaylistVO playlist) {
        if (Util.isNotEmpty(playlist.getTrackList())) {
            PlaylistVO clonedPlaylist = UtilModel.clonePlaylistForFreshPlay(playlist);
            PlayerMusicManager.getInstance().setShuffleStatus(0);
            PlayerMusicManager.getInstance().playPlaylist(clonedPlaylist);
        }
    }

}
