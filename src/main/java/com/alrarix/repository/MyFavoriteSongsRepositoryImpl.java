/*
 * Loads the user's favorite songs, from the local download database when offline or from a server
 * request otherwise, keeps them sorted by name in the tracks field, and can download or cancel
 * downloads for all of them in the background. The static isEnqueueing flag is shared by every
 * instance: downloadAllTracks sets it and the download loop stops as soon as it is cleared, while
 * cancelAllTracksDownload clears it and its loop stops if a new download starts. Both bulk
 * operations work on the tracks from the last request that returned any, and do nothing while
 * there are none. The download-all toggle is persisted on disk and cached in a field.
 */
package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.DownloadStateProvider;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.TrackDownloadStateProvider;
import com.alrarix.managers.player.TrackListDownloadStateProvider;
import com.alrarix.managers.request.tasks.FavoriteTracksTask;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.repository.interfaces.MyFavoriteSongsRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFavoriteSongsRepositoryImpl extends BaseRepositoryImpl implements MyFavoriteSongsRepository {
    private static final String TAG = MyFavoriteSongsRepositoryImpl.class.getName();

    /**
     * Static and volatile so every instance and background thread sees the same value; it is the
     * only signal the bulk loops check between tracks.
     */
    private static volatile boolean isEnqueueing = false;

    /**
     * Null until isDownloadAll first reads the stored toggle; after that the field answers without
     * reading storage again.
     */
    private Boolean downloadAll;
    /**
     * Replaced only when a request returns tracks; an offline request that finds no favorite
     * playlist leaves it unchanged.
     */
    private List<TrackVO> tracks;

    public MyFavoriteSongsRepositoryImpl(Context context) {
        super(context);
    }

    /**
     * Removes the virtual favorites playlist, the same id getVirtualFavoritesPlaylist uses, from
     * the database, then removes downloaded tracks in its callback.
     */
    private synchronized void cancelAllBackground() {
        if (Util.isEmpty(tracks))
            return;
        DbInterfaceImpl.getInstance().removePlaylist(Integer.parseInt("-12"), set -> {
            final DownloadStateProvider<TrackVO> downloadStateProvider = new TrackDownloadStateProvider();

            // Iterates over a copy, since tracks can be replaced by a new request while this runs;
            // tracks whose download state is 0 are skipped, as are those the database also links
            // to an album or playlist, so their downloads are kept.
            for (TrackVO trackVO: new ArrayList<>(tracks)) {
                if (isEnqueueing) break;
                if (downloadStateProvider.getDownloadState(trackVO) == 0 ||
                        DbInterfaceImpl.getInstance().isRelatedToAlbumOrPlaylist(trackVO))
                    continue;
                GeneralLog.d(TAG, "Canceling " + trackVO.getName());
                removeDownload(trackVO);
            }

            BusProvider.getInstance().post(new DeletePhonogram(-1));
            GeneralLog.d(TAG, "Canceling in background complete");
        });
    }

    private void download(TrackVO trackVO) {
        PlayerMusicManager.getInstance().downloadTrack(trackVO);
    }

    /**
     * Stores the virtual favorites playlist first, then, holding the list's lock, queues a
     * download for each track whose state is 0, stopping as soon as isEnqueueing is cleared.
     */
    private synchronized void downloadAllBackground() {
        if (Util.isEmpty(tracks)) {
            GeneralLog.w(TAG, "No tracks to download");
            isEnqueueing = false;
            return;
        }

        DbInterfaceImpl.getInstance().insertPlaylist(getVirtualFavoritesPlaylist(tracks));
        synchronized (tracks) {
            // If the whole list already reports state 1, no download is queued and FinishDownload
            // is posted at once so listeners still see completion.
            if (Util.isEmpty(tracks) || isTrackListDownloaded(tracks)) {
                isEnqueueing = false;
                BusProvider.getInstance().post(new FinishDownload(-1L, -1, null));
                return;
            }

            DownloadStateProvider<TrackVO> downloadStateProvider = new TrackDownloadStateProvider();

            for (TrackVO trackVO : tracks) {
                if (!isEnqueueing) break;
                if (downloadStateProvider.getDownloadState(trackVO) == 0) {
                    GeneralLog.d(TAG, "Downloading " + trackVO.getName());
                    download(trackVO);
                }
            }

            GeneralLog.d(TAG, "Downloading in background complete");
            isEnqueueing = false;
        }
    }

    /**
     * Builds a local playlist: favorites entity type, the given tracks, the fixed id also used
     * when removing it, the title from APA metadata, and the stored user as owner.
     */
    private PlaylistVO getVirtualFavoritesPlaylist(List<TrackVO> tracks) {
        PlaylistVO playlist = new PlaylistVO();

        playlist.setEntityType("favorite_list");
        playlist.setTrackList(tracks);
        playlist.setId(Integer.parseInt("-12"));
        playlist.setTitle(ApaManager.getInstance().getMetadata().getString("my_favorite_songs"));

        User user = User.loadSharedPreference(context);
        UserVO userVO = new UserVO();
        userVO.setId(user.getUserId());
        userVO.setFirstName(user.getName());
        userVO.setLastName(user.getSecName());
        playlist.setUser(userVO);
        return playlist;
    }

    private boolean isOffline() {
        return Connectivity.isOfflineMode(context);
    }

    private boolean isPreview() {
        return MySubscription.isPreview(context);
    }

    private static boolean isTrackListDownloaded(List<TrackVO> tracks) {
        return new TrackListDownloadStateProvider().getDownloadState(tracks) == 1;
    }

    private static synchronized void removeDownload(TrackVO trackVO) {
        PlayerMusicManager.getInstance().removeDownloadedTrack(trackVO.getPhonogramId());
    }

    private void requestTracksOffline(GenericCallback<List<TrackVO>>  successCallback) {
        // Only the first downloaded favorite playlist is used; with none, an empty list is
        // returned and tracks keeps its previous value.
        DbInterfaceImpl.getInstance().getDownloadedFavoritePlaylist(list -> {
            if (list.size() > 0) {
                tracks = list.get(0).getTrackList();
                sortByName(tracks);
                successCallback.onSuccess(tracks);
            } else {
                successCallback.onSuccess(Collections.emptyList());
            }
        });
    }

    private void requestTracksOnline(GenericCallback<List<TrackVO>> successCallback,
                                     ErrorCallback errorCallback) {
        FavoriteTracksTask task = new FavoriteTracksTask(context);
        // Tracks are marked favorite before being stored and handed to the caller; the bulk
        // download starts only if the stored toggle is on and the subscription is not a preview.
        task.setOnRequestSuccess(list -> markFavoriteTracks(list, () -> {
            tracks = list;

            sortByName(tracks);
            successCallback.onSuccess(tracks);
            final boolean autoDownload = isDownloadAll() && !isPreview();
            if (autoDownload) {
                downloadAllTracks();
            }
        }));
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    /**
     * Sorts in place by name with String.compareTo, putting tracks without a name first; for names
     * null, "b" and "A" the result is null, "A", "b", because upper-case letters order before
     * lower-case ones.
     */
    private static void sortByName(@NonNull List<TrackVO> tracks) {
        Collections.sort(tracks, (v1, v2) -> {
            if (v1.getName() == null && v2.getName() == null)
                return 0;
            else if (v1.getName() == null)
                return -1;
            else if (v2.getName() == null)
                return 1;
            return v1.getName().compareTo(v2.getName());
        });
    }

    /**
     * Marks every track on the UI thread, then hands the completion to the UI thread again, so it
     * runs only after all tracks are marked.
     */
    private static void markFavoriteTracks(@NonNull List<TrackVO> list, CompleteCallback completeCallback) {
        BackgroundUtil.runOnUiThread(() -> {
            for (TrackVO trackVO : list) {
                trackVO.setFavorite(true);
            }
            BackgroundUtil.runOnUiThread(completeCallback::onComplete);
        });
    }

    /*
     * INTERFACE's METHODS
     */

    @Override
    public void cancelAllTracksDownload() {
        // Cleared before the background task is scheduled, so a running download loop stops at its
        // next track.
        isEnqueueing = false;
        BackgroundUtil.executeLongTaskInBackground(this::cancelAllBackground);
    }

    @Override
    public void downloadAllTracks() {
        // Set before scheduling, since downloadAllBackground ends its loop once the flag is false
        // and a running cancel loop stops when it sees it true.
        isEnqueueing = true;
        BackgroundUtil.executeLongTaskInBackground(this::downloadAllBackground);
    }

    @Override
    public boolean isDownloadAll() {
        if (downloadAll == null) {
            downloadAll = DiskUtility.getInstance().getBooleanValueDataStorage(context, "toggleChecked");
        }
        return downloadAll;
    }

    @Override
    public boolean isEnqueueing() {
        return isEnqueueing;
    }

    @Override
    public void requestTracks(GenericCallback<List<TrackVO>> successCallback,
                              ErrorCallback errorCallback) {
        if (isOffline()) {
            requestTracksOffline(successCallback);
        } else {
            requestTracksOnline(successCallback, errorCallback);
        }
    }

    @Override
    public void setDownloadAll(boolean isChecked) {
        // Persisted and cached together, so the next isDownloadAll call returns this value without
        // reading storage.
        DiskUtility.getInstance().setValueDataStorage(context, "toggleChecked", isChecked);
        downloadAll = isChecked;
    }
}
