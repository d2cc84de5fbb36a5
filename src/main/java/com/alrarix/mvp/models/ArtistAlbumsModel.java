/*
 * Loads an artist's albums and acts on them for an artist albums screen. The first page of up to
 * 50 albums comes from a static Cache when it holds the same artist, otherwise from an
 * ArtistAlbumsTask whose result fills both this model and the cache; requestMoreAlbums then
 * appends further pages to that same list. The constructor drops a cache that belongs to another
 * artist. Play and download work on an album's tracks and fetch them through albumRepository when
 * the album has none yet.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.ArtistAlbumsMVP;
import com.alrarix.managers.player.AlbumDownloadStateProvider;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.tasks.ArtistAlbumsTask;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.repository.AlbumRepositoryImpl;
import com.alrarix.repository.interfaces.AlbumRepository;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ArtistAlbumsModel extends BaseModel implements ArtistAlbumsMVP.Model {

    /**
     * Page size for every request; canRequestMoreAlbums also uses it to detect a final, partly
     * filled page.
     */
    private static final int ALBUMS_PAGE_SIZE = 50;

    private final AlbumRepository albumRepository;
    private final AlbumDownloadStateProvider albumDownloadStateProvider;
    @NonNull
    private final String artistId;
    /**
     * Null until the first page arrives; it is the same list object the cache holds, so pages
     * appended later also appear in the cache.
     */
    private List<AlbumVO> albums;
    /**
     * Cleared while a page request is in flight and after an empty page; a failed request sets it
     * back to true.
     */
    private boolean canRequestMoreAlbums = true;

    public ArtistAlbumsModel(final Context context, @NonNull final String artistId) {
        super(context);
        this.albumDownloadStateProvider = new AlbumDownloadStateProvider();
        this.artistId = artistId;
        albumRepository = new AlbumRepositoryImpl(context);
        clearCacheIfNeeded();
    }

    private void clearCacheIfNeeded() {
        if (Cache.instance == null) {
            return;
        }
        final String cachedArtistId = Cache.instance.artistId;
        // A cache whose artist id is null also fails this test, so it is cleared as well.
        if (!artistId.equals(cachedArtistId)) {
            clearCache();
        }
    }

    private void requestStartingAlbumsOnline(GenericCallback<List<AlbumVO>> successCallback, ErrorCallback errorCallback) {
        final ArtistAlbumsTask task = new ArtistAlbumsTask(context, artistId, 0, ALBUMS_PAGE_SIZE);
        // The fetched list becomes both this model's list and the cache's, as one shared object.
        task.setOnRequestSuccess(albums -> {
            this.albums = albums;
            Cache.getInstance().albums = this.albums;
            Cache.getInstance().artistId = this.artistId;
            successCallback.onSuccess(albums);
        });
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    private void requestTracks(AlbumVO albumVO, GenericCallback<List<TrackVO>> callback) {
        albumRepository.getAlbumTracks(albumVO, new BaseRepository.OnCallbackRepository<AlbumVO>() {
            @Override
            public void onSuccess(AlbumVO data) {
                // callback runs only when the fetch succeeds; on error the play or download that
                // asked for tracks does not happen.
                callback.onSuccess(data.getTrackList());
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public boolean canRequestMoreAlbums() {
        // More pages are offered only when no request is running, the last page was not empty and
        // the count is a multiple of 50. Example: 100 albums allow another request; 73 mean the
        // last page was short, so none; 0 also passes the modulo test.
        return canRequestMoreAlbums && albums != null && albums.size() % ALBUMS_PAGE_SIZE == 0;
    }

    @Override
    public void cancelPendingDownloads(AlbumVO albumVO) {
        PlayerMusicManager.getInstance().cancelAlbumDownload(albumVO.getAlbumId(), null);
    }

    @Override
    public void cancelPendingRequests() {
        super.cancelPendingRequests();
        if (albumRepository != null) {
            albumRepository.cancelPendingRequests();
        }
    }

    @Override
    public void clearCache() {
        if (Cache.instance == null) {
            return;
        }
        // Fields are nulled before the instance is dropped, so anyone still holding the old Cache
        // object finds it empty.
        Cache.instance.albums = null;
        Cache.instance.artistId = null;
        Cache.instance = null;
    }

    @Override
    public void download(AlbumVO albumVO) {
        if (Util.isNotEmpty(albumVO.getTrackList())) {
            download(albumVO.getTrackList());
        } else {
            // Fetched tracks go straight to the per-track download without being stored on the
            // album, so a later call fetches them again.
            requestTracks(albumVO, tracks -> download(tracks));
        }
    }

    @Override
    public void getDownloadState(AlbumVO albumVO, GenericCallback<Integer> callback) {
        // The state is looked up on a background thread and the result is posted back so callback
        // runs on the UI thread.
        BackgroundUtil.executeLongTaskInBackground(() ->
                albumDownloadStateProvider.getDownloadStateCallback(albumVO, downloadState ->
                        BackgroundUtil.runOnUiThread(() -> callback.onSuccess(downloadState))));
    }

    @Override
    public void play(AlbumVO albumVO) {
        if (Util.isNotEmpty(albumVO.getTrackList())) {
            play(albumVO.getTrackList());
        } else {
            requestTracks(albumVO, this::play);
        }
    }

    @Override
    public void removeDownloads(AlbumVO albumVO) {
        PlayerMusicManager.getInstance().removeDownloadedAlbum(albumVO.getAlbumId());
    }

    @Override
    public void requestMoreAlbums(int skip, GenericCallback<List<AlbumVO>> successCallback, ErrorCallback errorCallback) {
        // skip is passed to the task as the start offset, with the same page size as the first
        // page.
        final ArtistAlbumsTask task = new ArtistAlbumsTask(context, artistId, skip, ALBUMS_PAGE_SIZE);
        task.setOnRequestSuccess(result -> {
            // albums must already be set by requestStartingAlbums, since each page is appended to
            // it.
            albums.addAll(result);
            canRequestMoreAlbums = !result.isEmpty();
            successCallback.onSuccess(result);
        });
        task.setOnRequestFailed(errorObject -> {
            canRequestMoreAlbums = true;
            errorCallback.onError(errorObject);
        });
        // Cleared before sending so canRequestMoreAlbums refuses overlapping page requests until
        // this one succeeds or fails.
        canRequestMoreAlbums = false;
        sendRequest(task);
    }

    @Override
    public void requestStartingAlbums(GenericCallback<List<AlbumVO>> successCallback, ErrorCallback errorCallback) {
        final List<AlbumVO> cachedAlbums = Cache.getInstance().albums;
        // The cache is used only when it has albums for this same artist id; getInstance creates
        // an empty Cache when none exists, which leads to the online request.
        if (cachedAlbums != null && artistId.equals(Cache.getInstance().artistId)) {
            this.albums = cachedAlbums;
            successCallback.onSuccess(cachedAlbums);
        } else {
            requestStartingAlbumsOnline(successCallback, errorCallback);
        }
    }

    private static void download(@NonNull List<TrackVO> trackVOList) {
        for (TrackVO trackVO : trackVOList) {
            PlayerMusicManager.getInstance().downloadTrack(trackVO);
        }
    }

    private void play(List<TrackVO> trackVOList) {
        PlaylistVO playlistVO = new PlaylistVO();
        playlistVO.setTrackList(new ArrayList<>(trackVOList));
        playlistVO.setOriginTrackList(new ArrayList<>(trackVOList));
        playlistVO.setEntityType("album");
        // Shuffle status is set to 0 before the album playlist starts.
        PlayerMusicManager.getInstance().setShuffleStatus(0);
        PlayerMusicManager.getInstance().playPlaylist(playlistVO);
    }

    /**
     * Process-wide holder of the last loaded artist id and its album list. It lives in a static
     * field, so it outlives model instances and is shared by all of them until clearCache sets it
     * to null.
     */
    public static class Cache {

        @Nullable
        public static Cache instance;

        @Nullable
        public String artistId;
        @Nullable
        public List<AlbumVO> albums;

        private Cache() {
        }

        @NonNull
        public static Cache getInstance() {
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }
    }
}
