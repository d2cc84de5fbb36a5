/*
 * Serves album details and track lists either from the local download database or from network
 * request tasks, chosen by the isOffline flag fixed at construction. Network tasks go through the
 * inherited sendRequest, which tags them so cancelPendingRequests can drop them. When an album's
 * tracks arrive from the network and that album is already stored with tracks, the stored copy is
 * reconciled: stored tracks absent from the response lose their album relation, and each returned
 * track is passed to the player manager for download. Deleting a downloaded album removes its
 * rows, then each removed track in the background, and completes on the UI thread.
 */
package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AlbumDetailTask;
import com.alrarix.managers.request.tasks.AlbumTracksTask;
import com.alrarix.managers.request.tasks.FavoritesListAlbumTask;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.TrackVO;
import com.alrarix.repository.interfaces.AlbumRepository;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.utils.Util;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AlbumRepositoryImpl extends BaseRepositoryImpl implements AlbumRepository {

    /**
     * Shared download database instance, fetched in both constructors; used for all offline reads,
     * deletions and reconciliation.
     */
    private final DbInterface downloadDB;

    /**
     * Left false by the one-argument constructor, so instances built that way always use network
     * tasks.
     */
    private boolean isOffline;


    public AlbumRepositoryImpl(Context context, boolean isOffline) {
        super(context);
        this.downloadDB = DbInterfaceImpl.getInstance();
        this.isOffline = isOffline;
    }

    public AlbumRepositoryImpl(Context context) {
        super(context);
        this.downloadDB = DbInterfaceImpl.getInstance();
    }

    /**
     * Offline, the string id is converted with Util.toInt and looked up in the download database;
     * a null album is reported as a bare Exception with no message.
     */
    @Override
    public void getAlbumDetail(@NonNull String albumId, @NonNull final BaseRepository.OnCallbackRepository<AlbumVO> callback) {
        if (isOffline) {
            downloadDB.getAlbum(Util.toInt(albumId, 0), albumVO -> {
                if (albumVO == null) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(albumVO);
                }
            });

            // Without this return an offline lookup would also fall through and send a network
            // request.
            return;
        }

        AlbumDetailTask mTask = new AlbumDetailTask(context, albumId);
        mTask.setOnRequestSuccess(callback::onSuccess);
        mTask.setOnRequestFailed(callback::onError);
        sendRequest(mTask);
    }

    /**
     * Delegates to the id-based overload and stores the fetched tracks on the given album object
     * itself, so the caller receives the same, now mutated, instance; errors pass through
     * unchanged.
     */
    @Override
    public void getAlbumTracks(@NonNull AlbumVO parentAlbum, @NonNull BaseRepository.OnCallbackRepository<AlbumVO> callback) {
        getAlbumTracks(
                parentAlbum.getAlbumId(),
                new BaseRepository.OnCallbackRepository<List<TrackVO>>() {
                    @Override
                    public void onSuccess(List<TrackVO> data) {
                        parentAlbum.setTrackList(data);
                        callback.onSuccess(parentAlbum);
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onError(error);
                    }
                });
    }

    /**
     * The trackId argument is used as the album id in both branches: for the database lookup, the
     * network task and the reconciliation step.
     */
    @Override
    public void getAlbumTracks(@NonNull String trackId, @NonNull final BaseRepository.OnCallbackRepository<List<TrackVO>> callback) {
        if (isOffline) {
            downloadDB.getTracksByAlbumId(Util.toInt(trackId, 0), tracks -> {
                if (tracks == null) {
                    callback.onError(new Throwable("Track list is null"));
                } else {
                    callback.onSuccess(tracks);
                }
            });

            return;
        }

        AlbumTracksTask mTask = new AlbumTracksTask(context, trackId);
        // Reconciliation is started before the caller is notified, using the same id and the
        // network track list.
        mTask.setOnRequestSuccess(data -> {
            enqueueDownloads(trackId, data);
            callback.onSuccess(data);
        });
        mTask.setOnRequestFailed(callback::onError);
        sendRequest(mTask);
    }

    /**
     * removeAlbum reports the ids of the tracks it removed; each is then removed from the player
     * manager off the UI thread, and the completion callback is posted back to the UI thread only
     * after the whole loop.
     */
    @Override
    public void deleteDownloadedAlbum(@NonNull int idAlbum, CompleteCallback completeCallback) {
        downloadDB.removeAlbum(idAlbum, trackListRemove -> {
            BackgroundUtil.executeLongTaskInBackground(() -> {
                for (Integer idTrack : trackListRemove) {
                    PlayerMusicManager.getInstance().removeDownloadedTrack(idTrack);
                }

                BackgroundUtil.runOnUiThread(completeCallback::onComplete);
            });
        });
    }

    /**
     * Passes the database result straight to onSuccess; this path never reports an error.
     */
    @Override
    public void getDownloadedAlbum(@NonNull int idAlbum, @NonNull GenericCallback<AlbumVO> callback) {
        downloadDB.getDownloadedAlbum(idAlbum, callback::onSuccess);
    }

    /**
     * Like the single-album lookup, this never calls onError; whatever list the database returns
     * goes to onSuccess.
     */
    @Override
    public void getDownloadedAlbums(@NonNull BaseRepository.OnCallbackRepository<List<AlbumVO>> callback) {
        downloadDB.getDownloadedAlbums(callback::onSuccess);
    }

    /**
     * clearCache runs once for the task as constructed and again after setting start 0 and size
     * 2000, so both request shapes are covered.
     */
    @Override
    public void cleaFavoriteCache() {
        FavoritesListAlbumTask mTaskFavorites = new FavoritesListAlbumTask(context);
        RequestMusicManager.getInstance().clearCache(mTaskFavorites);
        mTaskFavorites.setStart(0);
        mTaskFavorites.setSize(2000);
        RequestMusicManager.getInstance().clearCache(mTaskFavorites);
    }

    /**
     * Does nothing unless the album is already downloaded with at least one track, so albums never
     * downloaded are not queued for download here.
     */
    private void enqueueDownloads(String albumId, List<TrackVO> trackListRequest) {
        int albumIdInt = Util.toInt(albumId, 0);
        downloadDB.getDownloadedAlbum(albumIdInt, (albumDB) -> {
            if (albumDB == null || albumDB.getTrackList() == null || albumDB.getTrackList().size() <= 0) {
                return;
            }

            // Membership is tested with List.contains, so it depends on TrackVO equality; the
            // filter runs on a new thread and toList may yield an empty list.
            Observable.fromIterable(albumDB.getTrackList())
                    .subscribeOn(Schedulers.newThread())
                    .filter(t -> !trackListRequest.contains(t)) //tracks in DB that are not in [trackListRequest] get removed
                    .toList()
                    .subscribe(
                            trackListRemove -> updateAlbumDownload(albumIdInt, trackListRemove, trackListRequest)
                    );
        });
    }

    /**
     * Relations are deleted only for a non-empty removal list, but every track in the network
     * response is still passed to downloadTrack.
     */
    private void updateAlbumDownload(int albumIdInt, List<TrackVO> trackListRemove, List<TrackVO> trackListRequest) {
        if (trackListRemove != null && trackListRemove.size() > 0) {
            downloadDB.deleteRelationAlbum(albumIdInt, trackListRemove);
        }

        for (TrackVO track : trackListRequest) {
            PlayerMusicManager.getInstance().downloadTrack(track);
        }
    }
}
