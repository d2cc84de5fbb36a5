/*
 * Loads a list of tracks, keeps it in the instance field and in a static Cache that outlives model
 * instances, and drives playback, bulk download and bulk cancel of those tracks. The list comes
 * from the local download database when offline, or from a favorites request when online. Bulk
 * download and bulk cancel run on a worker thread. They coordinate through the static volatile
 * isEnqueueing flag, which each loop checks so it can stop early. Results of background work reach
 * callers through runOnUiThread callbacks, and the constructor drops the cache when the offline
 * mode differs from the mode it was filled in.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.DownloadStateProvider;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.MySongsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.TrackDownloadStateProvider;
import com.alrarix.managers.player.TrackListDownloadStateProvider;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.FavoriteTracksTask;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.helpers.ConfigNetworkHelper;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MySongsModel
extends BaseModel
implements MySongsMVP.Model
  {
private static final String TAG = MySongsModel.class.getName();
/**
 * Shared by all instances; set true by downloadAllTracks and false by cancelAllTracksDownload and
 * at the end of a download run. Worker loops read it, so volatile makes UI-thread writes visible
 * to them.
 */
private static volatile boolean isEnqueueing = false;
private final DbInterface db = DbInterfaceImpl.getInstance();
/**
 * Null means the toggle has not yet been read from disk storage; isDownloadAll loads it lazily
 * once.
 */
@Nullable
private Boolean downloadAll = null;
/**
 * Null until requestTracks delivers a list. After that it is the same object as
 * Cache.getInstance().tracks, so insert, remove and clear here also change the cache. The list
 * also serves as the lock in insertTrack, deleteAllDownloadedTracks and downloadAllBackground.
 */
@Nullable
private List<TrackVO> tracks;
  public MySongsModel(Context context) {
    super(context);
    clearCacheIfNeeded();
  }
  @Override
  public boolean canDownload() {
    return ConfigNetworkHelper.canNetworkDownload(context);
  }
  @Override
  public void cancelAllTracksDownload() {
    // The flag is cleared before scheduling the job so a running downloadAllBackground loop stops.
    // cancelAllBackground in turn stops if a later downloadAllTracks sets the flag back to true.
    isEnqueueing = false;
    BackgroundUtil.executeLongTaskInBackground(this::cancelAllBackground);
  }
  @Override
  public void clearApiCache() {
    FavoriteTracksTask task = new FavoriteTracksTask(context);
    RequestMusicManager.getInstance().clearCache(task);
  }
  @Override
  public void clearCache() {
    if (Cache.instance == null) {
      return;
    }
    Cache.instance.tracks = null;
    // Dropping the static reference makes the next getInstance build a fresh Cache, which re-reads
    // the offline mode.
    Cache.instance = null;
  }
  @Override
  public void deleteAllDownloadedTracks(CompleteCallback callback) {
    BackgroundUtil.executeLongTaskInBackground(() -> {
      if (tracks != null) {
        List<TrackVO> tracksCopy;
        // The list is copied and cleared under its lock, and the cleared list stays the cached
        // one. Download removal then runs on the copy outside the lock.
        synchronized (tracks) {
          tracksCopy = new ArrayList<>(tracks);
          tracks.clear();
          Cache.getInstance().tracks = tracks;
        }
        for (TrackVO trackVO : tracksCopy) {
          removeDownload(trackVO);
        }
      }
      // The callback runs on the UI thread even when no list was loaded.
      BackgroundUtil.runOnUiThread(callback::onComplete);
    });
  }
  @Override
  public void download(TrackVO track) {
    PlayerMusicManager.getInstance().downloadTrack(track);
  }
  @Override
  public void downloadAllTracks() {
    isEnqueueing = true;
    BackgroundUtil.executeLongTaskInBackground(this::downloadAllBackground);
  }
  @Override
  public void findTrack(int phonogramId, MySongsMVP.FindTrackCallback callback) {
    // With no loaded list the answer (null, -1) is given synchronously on the calling thread.
    // Otherwise it arrives later on the UI thread.
    if (tracks == null) {
      callback.onTrackFound(null, -1);
      return;
    }
    BackgroundUtil.executeLongTaskInBackground(() -> {
      boolean foundTrack = false;
      // The first matching id wins; a match at index 3 reports (track, 3).
      for (int i = 0; i < tracks.size(); i++) {
        if (tracks.get(i).getPhonogramId() == phonogramId) {
          TrackVO trackVO = tracks.get(i);
          int trackVoPosition = i;
          BackgroundUtil.runOnUiThread(() -> callback.onTrackFound(trackVO, trackVoPosition));
          foundTrack = true;
          break;
        }
      }
      if (!foundTrack) {
        BackgroundUtil.runOnUiThread(() -> callback.onTrackFound(null, -1));
      }
    });
  }
  @Override
  public int getDownloadState(TrackVO track) {
    return new TrackDownloadStateProvider().getDownloadState(track);
  }
  @Override
  public void getDownloadStateText(GenericCallback<String> callback) {
    // The enqueueing text takes priority. Next, when the download-all toggle is on, the text
    // depends on whether the whole list is downloaded, which is checked in the background.
    if (isEnqueueing) {
      callback.onSuccess(getApaText("mi_musica_toogle_download"));
    }
    else if (isDownloadAll()) {
      getTrackListDownloadStateText(callback);
    }
    else {
      callback.onSuccess(getApaText("mi_musica_toogle_text"));
    }
  }
  @Override
  public int getPlayingPhonogramId() {
    if (PlayerMusicManager.getInstance().getCurrentMediaInfo() instanceof TrackVO) {
      TrackVO trackToPlay = (TrackVO) PlayerMusicManager.getInstance().getCurrentMediaInfo();
      return trackToPlay.getPhonogramId();
    }
    // Also reached when nothing is playing, since instanceof is false for null.
    return -1;
  }
  @Override
  public void insertTrack(@NonNull TrackVO trackVO, GenericCallback<Integer> callback) {
    // The position is -1 when no list is loaded, when a track with the same phonogram id exists,
    // or when the position lookup throws.
    if (tracks == null) {
      callback.onSuccess(-1);
    }
    else {
      BackgroundUtil.executeLongTaskInBackground(() -> {
        synchronized (tracks) {
          if (hasPhonogramWithSameId(tracks, trackVO)) {
            BackgroundUtil.runOnUiThread(() -> callback.onSuccess(-1));
          }
          else {
            tracks.add(trackVO);
            // Re-sorting before the lookup makes the position an index in name order; inserting
            // "B" into [A, C] gives [A, B, C] and position 1.
            sortByName(tracks);
            try {
              int position = Util.findPosition(trackVO, tracks);
              BackgroundUtil.runOnUiThread(() -> callback.onSuccess(position));
            }
            catch (ArrayIndexOutOfBoundsException exception) {
              GeneralLog.e(exception);
              BackgroundUtil.runOnUiThread(() -> callback.onSuccess(-1));
            }
          }
        }
      });
    }
  }
  @Override
  public boolean isDownloadAll() {
    if (downloadAll == null) {
      // setDownloadAll writes both storage and this field, so they stay in step after the first
      // read.
      downloadAll = DiskUtility.getInstance().getBooleanValueDataStorage(context, "toggleChecked");
    }
    return downloadAll;
  }
  @Override
  public void play(int initiatePosition, boolean shuffleFromCurrentPosition) {
    // When no list is loaded, the static play ignores the call.
    play(tracks, initiatePosition, false, shuffleFromCurrentPosition);
  }
  @Override
  public void playShuffle() {
    play(tracks, 0, true, false);
  }
  @Override
  public synchronized void removeDownload(TrackVO track) {
    PlayerMusicManager.getInstance().removeDownloadedTrack(track.getPhonogramId());
  }
  @Override
  public boolean removeTrack(int position) {
    if (tracks != null) {
      // An out-of-range position or an unloaded list returns false and changes nothing. On success
      // the download is removed before the list entry.
      if ((position >= 0) && (position < tracks.size())) {
        try {
          int phonogramId = tracks.get(position).getPhonogramId();
          PlayerMusicManager.getInstance().safeRemoveDownloadedTrack(phonogramId);
          tracks.remove(position);
          return true;
        }
        catch (Exception exception) {
          GeneralLog.e(TAG, exception);
        }
      }
    }
    return false;
  }
  @Override
  public void requestTracks(GenericCallback<List<TrackVO>> successCallback, ErrorCallback errorCallback) {
    // A cached list is delivered synchronously. Only a cache miss chooses the offline or online
    // source.
    List<TrackVO> cachedTracks = Cache.getInstance().tracks;
    if (cachedTracks != null) {
      tracks = cachedTracks;
      successCallback.onSuccess(tracks);
    }
    else {
      if (isOffline()) {
        requestTracksOffline(successCallback, errorCallback);
      }
      else {
        requestTracksOnline(successCallback, errorCallback);
      }
    }
  }
  @Override
  public void sendDownloadAnalytics() {
    AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_MY_MUSIC", "ANALYTICS_ACTION_DOWNLOAD", "ANALYTICS_KEY_LABEL_MUSIC");
  }
  @Override
  public void setDownloadAll(boolean checked) {
    DiskUtility.getInstance().setValueDataStorage(context, "toggleChecked", checked);
    downloadAll = checked;
  }
  private static boolean hasPhonogramWithSameId(List<TrackVO> listToSearch, TrackVO valueToFind) {
    for (TrackVO currentChannel : listToSearch) {
      if (currentChannel.getPhonogramId() == valueToFind.getPhonogramId()) {
        return true;
      }
    }
    return false;
  }
  private static void sortByName(@NonNull List<TrackVO> tracks) {
    // Sorts in place by the natural ordering of getName values.
    Collections.sort(tracks, (o1, o2) -> o1.getName().compareTo(o2.getName()));
  }
  private static void markFavoriteTracks(@NonNull List<TrackVO> tracks, CompleteCallback completeCallback) {
    // The favorite flags are set on the UI thread. Completion is posted again, so it runs on a
    // later UI-thread turn.
    BackgroundUtil.runOnUiThread(() -> {
      for (TrackVO track : tracks) {
        track.setFavorite(true);
      }
      BackgroundUtil.runOnUiThread(completeCallback::onComplete);
    });
  }
  /**
   * Two separate copies keep the playlist's current and origin lists independent of the model's
   * list and of each other. shuffleFromCurrentPosition takes precedence, and shuffleNeeded is then
   * ignored.
   */
  private static void play(List<TrackVO> tracksToPlay, int initiatePosition, boolean shuffleNeeded, boolean shuffleFromCurrentPosition) {
    if (tracksToPlay != null) {
      PlaylistVO playlistVO = new PlaylistVO();
      playlistVO.setPosition(initiatePosition);
      playlistVO.setTrackList(new ArrayList<>(tracksToPlay));
      playlistVO.setEntityType("tracks");
      playlistVO.setOriginTrackList(new ArrayList<>(tracksToPlay));
      if (shuffleFromCurrentPosition) {
        PlayerMusicManager.getInstance().playShuffleFromCurrentPosition(playlistVO);
      }
      else {
        PlayerMusicManager.getInstance().setShuffleStatus(shuffleNeeded ? 1 : 0);
        PlayerMusicManager.getInstance().playPlaylist(playlistVO);
      }
    }
  }
  private static void checkNotMain() {
    // Both bulk background jobs call this, so running them on the main looper throws.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      throw new IllegalStateException("Don't run in main thread");
    }
  }
  private static boolean isTrackListDownloaded(List<TrackVO> tracks) {
    // The list counts as downloaded only when the provider returns 1.
    return new TrackListDownloadStateProvider().getDownloadState(tracks) == 1;
  }
  private void clearCacheIfNeeded() {
    if (Cache.instance == null) {
      return;
    }
    // The Cache records the offline mode when it is created. A changed mode drops it so
    // requestTracks reloads from the matching source.
    if (isOffline() != Cache.instance.isOffline) {
      clearCache();
    }
  }
  /**
   * Synchronized on this like downloadAllBackground, so one instance never runs both bulk jobs at
   * once. removeDownload is also synchronized on this and re-enters the held lock. Iterating over
   * a copy keeps other threads' list edits from disturbing the loop.
   */
  private synchronized void cancelAllBackground() {
    checkNotMain();
    if (Util.isEmpty(tracks)) {
      return;
    }
    DownloadStateProvider<TrackVO> trackDownloadStateProvider = new TrackDownloadStateProvider();
    for (TrackVO track : new ArrayList<>(tracks)) {
      // Stops as soon as a new download-all has been requested.
      if (isEnqueueing) {
        break;
      }
      // Tracks in state 0 are left alone, as are tracks tied to an album or playlist.
      if (trackDownloadStateProvider.getDownloadState(track) != 0) {
        if (!DbInterfaceImpl.getInstance().isRelatedToAlbumOrPlaylist(track)) {
          GeneralLog.d(TAG, "Canceling " + track.getName());
          removeDownload(track);
        }
      }
    }
    GeneralLog.d(TAG, "Canceling in background complete");
  }
  private void getTrackListDownloadStateText(GenericCallback<String> callback) {
    BackgroundUtil.executeLongTaskInBackground(() -> {
      String text = getApaText((isTrackListDownloaded(tracks)) ? "mi_musica_toogle_finish_download_music" : "mi_musica_toogle_download");
      BackgroundUtil.runOnUiThread(() -> callback.onSuccess(text));
    });
  }
  private synchronized void downloadAllBackground() {
    checkNotMain();
    // Even with nothing to do, the flag is reset and a FinishDownload with -1 values is posted, so
    // listeners learn the run ended.
    if (Util.isEmpty(tracks)) {
      isEnqueueing = false;
      BusProvider.getInstance().post(new FinishDownload(-1L, -1, null));
      return;
    }
    // The list lock is held for the whole enqueue loop, so insertTrack and
    // deleteAllDownloadedTracks wait until it finishes.
    synchronized (tracks) {
      if (Util.isEmpty(tracks) || isTrackListDownloaded(tracks)) {
        isEnqueueing = false;

        BusProvider.getInstance().post(new FinishDownload(-1L, -1, null));

        return;
      }
      DownloadStateProvider<TrackVO> trackDownloadStateProvider = new TrackDownloadStateProvider();
      for (TrackVO track : tracks) {
        if (!isEnqueueing) {
          break;
        }
        // Only tracks whose state is 0 are enqueued; a second run skips tracks that already have
        // another state.
        if (trackDownloadStateProvider.getDownloadState(track) == 0) {
          GeneralLog.d(TAG, "Downloading " + track.getName());
          download(track);
        }
      }
    }
    GeneralLog.d(TAG, "Downloading in background complete");
    isEnqueueing = false;
  }
  private void requestTracksOffline(GenericCallback<List<TrackVO>> successCallback, ErrorCallback errorCallback) {
    // This path never calls errorCallback.
    db.getDownloadedTracks(downloadedTracks -> {
      tracks = downloadedTracks;
      Cache.getInstance().tracks = tracks;
      successCallback.onSuccess(tracks);
    });
  }
  private void requestTracksOnline(GenericCallback<List<TrackVO>> successCallback, ErrorCallback errorCallback) {
    FavoriteTracksTask task = new FavoriteTracksTask(context);
    task.setOnRequestSuccess(favoriteTracks -> {
      // The list is published to the field, the cache and the caller only after every track has
      // been marked favorite.
      markFavoriteTracks(favoriteTracks, () -> {
        tracks = favoriteTracks;
        Cache.getInstance().tracks = tracks;
        successCallback.onSuccess(tracks);
      });
    });
    task.setOnRequestFailed(errorCallback::onError);
    sendRequest(task);
  }
  /**
   * A static holder that survives model instances, so a new model reuses the loaded list.
   */
  public static class Cache {
    @NonNull
    public static Cache getInstance() {
      if (instance == null) {
        instance = new Cache();
      }
      return instance;
    }
    @Nullable
    public static Cache instance;
    /**
     * Evaluated once when a Cache is created; clearCacheIfNeeded compares it with the current
     * mode.
     */
    public boolean isOffline = Connectivity.isOfflineMode(MyApplication.getAppContext());
    @Nullable
    public List<TrackVO> tracks;
  }
}
