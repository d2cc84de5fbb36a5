/*
 * Model for a time-machine carousel. It fetches the carousel items through a queued network task,
 * plays a chosen playlist by loading its tracks from the playlists repository, and reports item
 * selections to analytics. Both the item fetch and playback call cancelAllPendingRequests, which
 * cancels requests queued under this class's tag. toPlaylistVO applies the same
 * entity-to-value-object mapping that playPlaylist uses before its lookup.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.TimeMachineMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.TimeMachineTask;
import com.alrarix.models.PlaylistEntity;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TimeMachineItem;
import com.alrarix.models.mapper.PlaylistEntityMapper;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.requestmanager.RequestTask;

import java.util.List;

public class TimeMachineModel implements TimeMachineMVP.Model {

    /**
     * Request tag passed to the request manager; cancelAllPendingRequests cancels by this same
     * value.
     */
    private static final String TAG = TimeMachineModel.class.getSimpleName();

    private final Context context;
    private final PlaylistEntityMapper playlistEntityMapper;
    private final PlaylistsRepository playlistsRepository;

    public TimeMachineModel(Context context) {
        this.context = context;
        playlistsRepository = new PlaylistsRepository(context);
        playlistEntityMapper = new PlaylistEntityMapper();
    }

    @Override
    public void cancelAllPendingRequests() {
        RequestMusicManager.getInstance().cancelPendingRequests(TAG);
    }


    @Override
    public void doAnalytics(TimeMachineItem entity, PlaylistEntity playlistEntity, int position) {
        final AnalyticsManager analyticsManager = AnalyticsManager.getInstance(context);

        // The label joins position and playlist title with a slash, e.g. position 3 and title
        // "Hits" give "3/Hits"; the item name is sent as its own argument.
        analyticsManager.sendEvent(
                "ANALYTICS_KEY_CARRUSEL",
                "ANALYTICS_KEY_TIME_MACHINE",
                entity.getName(),
                position + "/" + playlistEntity.getTitle());
    }

    @Override
    public void playPlaylist(PlaylistEntity playlistEntity) {
        // The entity is mapped back to a PlaylistVO for the lookup; on success the loaded playlist
        // is handed to the player, and errors are dropped without any report.
        playlistsRepository.getTracksByPlaylistId(
                playlistEntityMapper.reverseMap(playlistEntity),
                new PlaylistDataRepository.OnPlaylistCallback() {

                    @Override
                    public void onSuccessPlaylist(PlaylistVO playlist) {
                        PlayerMusicManager.getInstance().playPlaylist(playlist);
                    }

                    @Override
                    public void onError(Throwable response) {}
                });

        // Runs right after the lookup call returns, not from inside its callbacks.
        cancelAllPendingRequests();
    }

    @Override
    public void requestTimeMachineItems(
            GenericCallback<List<TimeMachineItem>> successCallback,
            ErrorCallback errorCallback) {

        final RequestTask<List<TimeMachineItem>> task = new TimeMachineTask(context);

        // The tag is set before queueing so that cancelAllPendingRequests can reach this task.
        task.setTag(TAG);
        task.setOnRequestSuccess(successCallback::onSuccess);
        task.setOnRequestFailed(errorCallback::onError);

        // Earlier requests under the same tag are cancelled before this one is added.
        cancelAllPendingRequests();
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public PlaylistVO toPlaylistVO(PlaylistEntity playlistEntity) {
        // Uses a fresh PlaylistEntityMapper for each conversion.
        return new PlaylistEntityMapper()
                .reverseMap(playlistEntity);
    }
}
