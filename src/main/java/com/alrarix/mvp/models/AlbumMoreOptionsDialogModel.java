/*
 * Backs an album's more-options dialog. It queues, plays, downloads or deletes the album through
 * the PlayerMusicManager singleton, reports its download state, looks up its first artist, reads
 * and toggles its favorite flag and records attribution events. Queue and download actions use the
 * album's own track list when it has one; otherwise they first fetch tracks through
 * albumRepository and continue in the callback. The one albumVO given to the constructor is shared
 * by every method, and favorite and download results are written back into it.
 * cancelPendingRequests stops both the base model's requests and the repository's.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.AlbumMoreOptionsDialogMVP;
import com.alrarix.linkfire.contract.LinkfireContract;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.AlbumDownloadStateProvider;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.repository.AlbumRepositoryImpl;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.AlbumRepository;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AlbumMoreOptionsDialogModel extends BaseModel implements AlbumMoreOptionsDialogMVP.Model {

    /**
     * The album every action works on; its favorite flag, and its track list after downloadAlbum
     * fetches one, are set on this same object, so other holders of it see the changes.
     */
    private final AlbumVO albumVO;
    private final AlbumRepository albumRepository;
    private final AlbumDownloadStateProvider downloadStateProvider;
    /**
     * Shared by every attribution task; saveAttributions locks on it so that background
     * validations use the presenter one at a time.
     */
    private final LinkfireContract.Presenter linkfirePresenter;

    public AlbumMoreOptionsDialogModel(final Context context, final AlbumVO albumVO) {
        super(context);
        this.albumVO = albumVO;
        albumRepository = new AlbumRepositoryImpl(context);
        downloadStateProvider = new AlbumDownloadStateProvider();
        linkfirePresenter = new LinkfirePresenter(context);
    }

    private void clearFavoriteCache() {
        // Runs before each favorite toggle so that any cached favorites result is dropped before
        // the state changes.
        albumRepository.cleaFavoriteCache();
    }

    private static void download(AlbumVO albumVO) {
        PlayerMusicManager.getInstance().downloadAlbum(albumVO);
    }

    private static boolean isShowMoreOptions() {
        boolean should = false;
        final MediaInfo currentMediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
        // True only when something is current and its media type is 1, 2 or 3; with no current
        // media the result is false.
        if (currentMediaInfo != null
                && (currentMediaInfo.getMediaType() == 3
                || currentMediaInfo.getMediaType() == 1
                || currentMediaInfo.getMediaType() == 2)) {
            should = true;
        }
        return should;
    }

    private void requestTracks(GenericCallback<List<TrackVO>> callback) {
        // The fetched album's track list goes to callback, which runs only on success, so the
        // follow-up action happens only when the fetch works.
        albumRepository.getAlbumTracks(albumVO, new BaseRepository.OnCallbackRepository<AlbumVO>() {
            @Override
            public void onSuccess(AlbumVO data) {
                callback.onSuccess(data.getTrackList());
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void saveAttributions(String docId, String docTitle, String docType, String action) {
        // The Linkfire record is built and validated off the main thread; the lock keeps two such
        // tasks from using the presenter at the same time.
        BackgroundUtil.executeLongTaskInBackground(() -> {
            synchronized (linkfirePresenter) {
                final Linkfire linkfire = new Linkfire(docId, docTitle, docType, action);
                linkfirePresenter.validateIsLinkfireEnabled(linkfire);
            }
        });
    }

    @Override
    public void addLast() {
        // Tracks already on the album are queued at once; otherwise queuing waits in the fetch
        // callback until the request returns.
        if (Util.isNotEmpty(albumVO.getTrackList())) {
            addLast(albumVO);
        } else {
            requestTracks(tracks -> addLast(albumVO));
        }
    }

    @Override
    public void addNext() {
        // Same split as addLast: immediate when tracks are present, deferred to the fetch callback
        // when they are not.
        if (Util.isNotEmpty(albumVO.getTrackList())) {
            addNext(albumVO);
        } else {
            requestTracks(tracks -> addNext(albumVO));
        }
    }

    @Override
    public void cancelPendingRequests() {
        super.cancelPendingRequests();
        if (albumRepository != null) {
            albumRepository.cancelPendingRequests();
        }
    }

    @Override
    public void deleteDownloadedAlbum() {
        PlayerMusicManager.getInstance().removeDownloadedAlbum(albumVO.getAlbumId());
        // When offline and this album is the one playing, the player is released as well, so
        // playback of the album stops once its downloads are removed.
        if (isOffline()
                && PlayerMusicManager.getInstance().isAlreadyPlayingThisList(albumVO.getAlbumId())) {
            PlayerMusicManager.getInstance().release();
        }
    }

    @Override
    public void downloadAlbum() {
        if (Util.isNotEmpty(albumVO.getTrackList())) {
            download(albumVO);
        } else {
            requestTracks(tracks -> {
                // The fetched tracks are stored on albumVO before downloading, so the album handed
                // to the player manager carries its tracks and later calls on this model find them
                // without another fetch.
                albumVO.setTrackList(tracks);
                download(albumVO);
            });
        }
    }

    @Override
    @NonNull
    public AlbumVO getAlbum() {
        return albumVO;
    }

    @Override
    public void getDownloadState(GenericCallback<Integer> callback) {
        // The state lookup runs on a background thread and its result is posted back, so callback
        // always runs on the UI thread.
        BackgroundUtil.executeLongTaskInBackground(() -> {
            downloadStateProvider.getDownloadStateCallback(albumVO, downloadState ->
                    BackgroundUtil.runOnUiThread(() -> callback.onSuccess(downloadState)));
        });
    }

    @Override
    public boolean isShowNextPrev() {
        return AlbumMoreOptionsDialogModel.isShowMoreOptions();
    }

    @Override
    public void removePendingDownloads() {
        PlayerMusicManager.getInstance().cancelAlbumDownload(albumVO.getAlbumId(), null);
    }

    @Override
    public void requestArtistDetail(GenericCallback<ArtistVO> successCallback, ErrorCallback errorCallback) {
        // Only the first artist id is used, parsed as an int; with no ids the lookup uses 0, and a
        // non-numeric id makes Integer.parseInt throw NumberFormatException. Example: ids ["42",
        // "7"] look up artist 42.
        final int artistId = Util.isNotEmpty(albumVO.getArtistId()) ? Integer.parseInt(albumVO.getArtistId().get(0)) : 0;
        DbInterfaceImpl.getInstance().getArtist(artistId, artistVO -> {
            // A null artist from the local database becomes an error callback rather than a
            // success carrying null.
            if (artistVO != null) {
                successCallback.onSuccess(artistVO);
            } else {
                errorCallback.onError(new Exception("Artist not found"));
            }
        });
    }

    @Override
    public void requestIsFavorite(GenericCallback<Boolean> successCallback, @Nullable ErrorCallback errorCallback) {
        // errorCallback may be null here; when it is, a null album or a repository error is not
        // reported to anyone.
        if (albumVO == null) {
            if (errorCallback != null) {
                errorCallback.onError(new NullPointerException("Null album"));
            }
        } else {
            final UserInteractionsRepository repository = new UserInteractionsRepositoryImpl(context, requestTag);
            repository.isAlbumFavorite(albumVO.getAlbumId(), new UserInteractionsRepository.IsFavoriteCallback() {
                @Override
                public void onSuccess(boolean isFavorite) {
                    // Stored on the album so that a later requestToggleFavorite computes its
                    // target from this value.
                    albumVO.setFavorite(isFavorite);
                    successCallback.onSuccess(isFavorite);
                }

                @Override
                public void onError() {
                    if (errorCallback != null) {
                        errorCallback.onError(new Exception("Repo error"));
                    }
                }
            });
        }
    }

    @Override
    public void requestToggleFavorite(GenericCallback<Boolean> successCallback, ErrorCallback errorCallback) {
        if (albumVO == null) {
            // errorCallback must be non-null here, since it is called without a check.
            errorCallback.onError(new NullPointerException("Null album"));
        } else {
            clearFavoriteCache();
            // The requested state is the inverse of the local flag: an album marked favorite is
            // asked to become not favorite, so expectedResult is false.
            final boolean expectedResult = !albumVO.isFavorite();
            final UserInteractionsRepository repository = new UserInteractionsRepositoryImpl(context, requestTag);
            repository.updateFavoriteAlbum(albumVO.getAlbumId(), expectedResult, new UserInteractionsRepository.SetFavoriteCallback() {
                @Override
                public void onError(Throwable throwable) {
                    // The value should be reverted
                    albumVO.setFavorite(!expectedResult);

                    // DifferentExpectedResponse is reported as a success carrying the old state,
                    // so the caller shows the unchanged value; any other throwable goes to
                    // errorCallback.
                    if (throwable instanceof UserInteractionsRepositoryImpl.DifferentExpectedResponse) {
                        successCallback.onSuccess(!expectedResult);
                    } else {
                        errorCallback.onError(throwable);
                    }
                }

                @Override
                public void onSuccess() {
                    albumVO.setFavorite(expectedResult);
                    successCallback.onSuccess(expectedResult);
                }
            });
        }
    }

    @Override
    public void saveAlbumAttributions(String action) {
        if (albumVO != null) {
            // Both the type and the action are looked up as keys in ApaManager's metadata, so
            // action must be a metadata key, not the final action text.
            String type = ApaManager.getInstance().getMetadata().getString("linkfire_type_album");
            String albumAction = ApaManager.getInstance().getMetadata().getString(action);
            saveAttributions(albumVO.getAlbumId(), albumVO.getAlbumName(), type,
                    albumAction);
        }
    }

    private static void addLast(AlbumVO albumVO) {
        // With no player controls, the album starts as a new album playlist built from copies of
        // its track list; otherwise copies of the tracks are appended to the current queue.
        if (PlayerMusicManager.getInstance().getControls() == null) {
            PlaylistVO playlistVO = new PlaylistVO();
            playlistVO.setTrackList(new ArrayList<>(albumVO.getTrackList()));
            playlistVO.setEntityType("album");
            playlistVO.setOriginTrackList(new ArrayList<>(albumVO.getTrackList()));
            PlayerMusicManager.getInstance().playPlaylist(playlistVO);
        } else {
            PlayerMusicManager.getInstance().addLast(new ArrayList<>(albumVO.getTrackList()));
        }
    }

    private static void addNext(AlbumVO albumVO) {
        // Same start-up path as addLast when there are no controls; otherwise the copied tracks go
        // to the player's addNext.
        if (PlayerMusicManager.getInstance().getControls() == null) {
            PlaylistVO playlistVO = new PlaylistVO();
            playlistVO.setTrackList(new ArrayList<>(albumVO.getTrackList()));
            playlistVO.setEntityType("album");
            playlistVO.setOriginTrackList(new ArrayList<>(albumVO.getTrackList()));
            PlayerMusicManager.getInstance().playPlaylist(playlistVO);
        } else {
            PlayerMusicManager.getInstance().addNext(new ArrayList<>(albumVO.getTrackList()));
        }
    }
}
