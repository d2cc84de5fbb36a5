/*
 * Provides the user's albums for the my-music screen and plays or deletes them. It uses the server
 * or the downloaded albums depending on isOffline. Album lists are kept in the static Cache, so
 * later calls answer without a request. The constructor drops that cache when the connectivity
 * mode differs from the one recorded when the cache was created. Playing an album uses its track
 * list if present; otherwise the tracks are fetched, from the local database offline or from
 * AlbumRepository online, and then a new album playlist is built for the shared player.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.MyAlbumsMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.FavoriteAlbumsTask;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.parsers.ParserPlaylist;
import com.alrarix.repository.AlbumRepositoryImpl;
import com.alrarix.repository.interfaces.AlbumRepository;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.sql.mQuery;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MyAlbumsModel extends BaseModel implements MyAlbumsMVP.Model {

    private final AlbumRepository albumRepository;

    public MyAlbumsModel(Context context) {
        super(context);
        albumRepository = new AlbumRepositoryImpl(context);

        // Runs during construction, so a list cached in the other connectivity mode is discarded
        // before requestAlbums can return it.
        clearCacheIfNeeded();
    }

    @Override
    public void cancelPendingRequests() {
        // Cancels the base model's requests first, then the repository's own. Downloaded albums
        // and online album tracks are requested through the repository rather than sendRequest.
        super.cancelPendingRequests();
        if (albumRepository != null) albumRepository.cancelPendingRequests();
    }

    @Override
    public void requestAlbums(GenericCallback<List<AlbumVO>> success, ErrorCallback error) {
        // A cached list, even an empty one, is returned synchronously. Only a null cache triggers
        // a load, and both load paths store their result in the cache before calling success.
        List<AlbumVO> albums = Cache.getInstance().albums;
        if (albums != null) {
            success.onSuccess(albums);
        } else if (isOffline()) {
            requestAlbumsOffline(success, error);
        } else {
            requestAlbumsOnline(success,error);
        }
    }

    @Override
    public List<Integer> getAlbumsIdsByTrackId(int trackId) {
        return DbInterfaceImpl.getInstance().getAlbumsIdsByTrackId(trackId);
    }

    @Override
    public void sendAlbumAnalytics(AlbumVO albumVO) {
        sendEvent(
                "ANALYTICS_KEY_MY_MUSIC",
                "ANALYTICS_KEY_ACTION_ALBUMS",
                getArtistIdandName(albumVO) + "/" + albumVO.getAlbumName()
        );
    }

    /**
     * Plays an album by requesting or retrieving its full track list
     * and plays it directly in the shared player.
     *
     * @param album the album to be played.
     */
    @Override
    public void play(@NonNull AlbumVO album) {
        // An album that already holds tracks plays at once. Otherwise its tracks are fetched
        // first, and neither fetch path here reports a failure to the caller.
        if (Util.isNotEmpty(album.getTrackList())) {
            MyAlbumsModel.play(album.getTrackList());
        } else {
            requestTracks(album, tracks -> MyAlbumsModel.play(tracks));
        }
    }

    private void requestAlbumsOffline(GenericCallback<List<AlbumVO>> success, ErrorCallback error) {
        albumRepository.getDownloadedAlbums(new BaseRepository.OnCallbackRepository<List<AlbumVO>>() {
            @Override
            public void onSuccess(List<AlbumVO> listAlbums) {
                Cache.getInstance().albums = listAlbums;
                success.onSuccess(listAlbums);
            }

            @Override
            public void onError(Throwable error1) {
                // The error callback is optional on this path; a null one just drops the failure.
                if (error != null) {
                    error.onError(error1);
                }
            }
        });
    }

    /**
     * Requests to the API a list of favorite albums
     * @param success provides the data needed.
     * @param error triggers when an error occurred.
     */
    private void requestAlbumsOnline(GenericCallback<List<AlbumVO>> success, ErrorCallback error) {
        FavoriteAlbumsTask task = new FavoriteAlbumsTask(context);

        task.setOnRequestSuccess(albums -> {
            // Storing the result lets the next requestAlbums call answer from memory until
            // clearCache runs.
            Cache.getInstance().albums = albums;
            success.onSuccess(albums);
        });

        task.setOnRequestFailed(error::onError);

        sendRequest(task);
    }

    /**
     * Sends a request to retrieve the album tracks data.
     * @see MyAlbumsModel#requestTracksOnline(AlbumVO, GenericCallback, ErrorCallback).
     * @see MyAlbumsModel#requestTracksOffline(AlbumVO, GenericCallback).
     *
     * @param album  the requested album.
     * @param success triggers when the request returns successful.
     */
    private void requestTracks(AlbumVO album, GenericCallback<List<TrackVO>> success) {
        if (isOffline()) {
            requestTracksOffline(album,success);
        } else {
            requestTracksOnline(album,success);
        }
    }

    /**
     * Request the offline to retrieve the album tracks data. Gets a list of tracks that matches
     * the selected Album obtained from the local database.
     *
     * @param album   requested album tracks.
     * @param success triggers when the request returns successful.
     */
    private void requestTracksOffline(AlbumVO album, GenericCallback<List<TrackVO>> success) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            final List<TrackVO> tracks = getTracksFromDb(album.getAlbumId());

            // Each track read from the database is stamped with the album's id, artist ids, name
            // and artist names. The list is then stored on the album, so a later play call skips
            // the lookup.
            for (TrackVO track : tracks) {
                track.setAlbumId(album.getAlbumId());
                track.setArtistId(album.getArtistId());
                track.setAlbumName(album.getAlbumName());
                track.setArtistName(album.getArtistName());
            }

            album.setTrackList(tracks);

            // The query runs off the UI thread, while the success callback is posted back to it.
            BackgroundUtil.runOnUiThread(() -> success.onSuccess(tracks));
        });
    }

    /**
     * Request the API to retrieve the album tracks data.
     * @param album the requested album.
     * @param success triggers when the request returns successful.
     */
    private void requestTracksOnline(@NonNull final AlbumVO album, @NonNull GenericCallback<List<TrackVO>> success) {
        // Passes no error callback, so a failed track request reaches no caller.
        requestTracksOnline(album, success, null);
    }

    /**
     * Request the API to retrieve the album tracks data.
     * @param album the requested album.
     * @param success triggers when the request returns successful.
     * @param error provides when the request returns a failure.
     */
    private void requestTracksOnline(@NonNull final AlbumVO album, @NonNull GenericCallback<List<TrackVO>> success, @Nullable ErrorCallback error) {
        albumRepository.getAlbumTracks(album, new BaseRepository.OnCallbackRepository<AlbumVO>() {
            @Override
            public void onSuccess(AlbumVO data) {
                success.onSuccess(data.getTrackList());
            }

            @Override
            public void onError(Throwable error1) {
                if (error != null) {
                    error.onError(error1);
                }
            }
        });
    }

    private static void play(List<TrackVO> tracks) {
        PlaylistVO playlist = new PlaylistVO();
        // Two separate list copies back the current and the original track lists, so changing one
        // list leaves the other and the caller's list unchanged.
        playlist.setTrackList(new ArrayList<>(tracks));
        playlist.setOriginTrackList(new ArrayList<>(tracks));
        playlist.setEntityType("album");
        // Shuffle status is set to 0 before playback starts, and the entity type marks the
        // playlist as an album.
        PlayerMusicManager.getInstance().setShuffleStatus(0);
        PlayerMusicManager.getInstance().playPlaylist(playlist);
    }

    @Override
    public void clearCache() {
        if (Cache.instance == null) return;
        // Nulling the instance makes the next getInstance create a new Cache that records the
        // current connectivity mode.
        Cache.instance.albums = null;
        Cache.instance = null;
    }

    @Override
    public void clearApiCache() {
        FavoriteAlbumsTask task = new FavoriteAlbumsTask(context);
        // The new task is not run. It only identifies which cached server response
        // RequestMusicManager should drop.
        RequestMusicManager.getInstance().clearCache(task);
    }

    private void clearCacheIfNeeded(){
        if (Cache.instance == null) return;
        boolean changedMode = isOffline() != Cache.instance.isOffline;
        if (changedMode) clearCache();
    }

    /**
     * Joins the first artist id and the first artist name with a spaced dash, e.g. ids ["7"] and
     * names ["Band"] give "7 - Band". Each part is skipped when its list is null or empty.
     */
    private String getArtistIdandName(AlbumVO albumVO) {
        String artistIdandName = "";
        if (albumVO.getArtistId() != null && albumVO.getArtistId().size() > 0) {
            artistIdandName = albumVO.getArtistId().get(0);
        }
        if (albumVO.getArtistName() != null && albumVO.getArtistName().size() > 0) {
            artistIdandName += " - " + albumVO.getArtistName().get(0);
        }
        return artistIdandName;
    }

    @NonNull
    private static List<TrackVO> getTracksFromDb(String albumId) {
        // Each row comes back as a column-name map, and ParserPlaylist turns the rows into the
        // track list.
        final String query = mQuery.QR_SELECT_DOWNLOADED_MUSICS_BY_ALBUM(albumId);
        ArrayList<HashMap<String, String>> elements = DataHelper.getInstance().dtSelectDefault(query, false);
        return new ParserPlaylist().parse(elements).getTrackList();
    }

    @NonNull
    private static List<AlbumVO> getAlbumsFromDb() {
        final List<AlbumVO> albums = new ArrayList<>();

        final String query = mQuery.QR_SELECT_DOWNLOAD_ALBUMS();
        ArrayList<HashMap<String, String>> elements = DataHelper.getInstance().dtSelectDefault(query, false);

        for (HashMap<String, String> element : elements) {
            final AlbumVO album = new AlbumVO();
            // Each row carries one artist, wrapped in single-element lists to fit AlbumVO's list
            // fields.
            album.setArtistName(Collections.singletonList(element.get("artist_name")));
            album.setArtistId(Collections.singletonList(element.get("artist_id")));
            album.setAlbumId(element.get("album_id"));
            album.setAlbumCover(element.get("album_photo"));
            album.setAlbumName(element.get("album_name"));
            try {
                // A missing or non-numeric count is logged, and the album is still added.
                album.setNumTracks(Integer.parseInt(element.get("numTracks")));
            } catch (NumberFormatException e) {
                GeneralLog.e(e);
            }
            albums.add(album);
        }

        return albums;
    }

    @Override
    public void deleteAllDownloadedAlbums(CompleteCallback success) {
        List<AlbumVO> cached = Cache.getInstance().albums;
        // Deletes the cached list if there is one, else the albums read from the database. When
        // the cache is used, the clear below empties that same list object.
        List<AlbumVO> albums = cached != null ? cached : getAlbumsFromDb();
        List<AlbumVO> deleted = new ArrayList<>();
        // With no albums the loop does nothing, so completion is reported here.
        if (albums.isEmpty()) {
            success.onComplete();
        }
        for (AlbumVO albumVO : albums) {
            // If this album is the one currently playing, the player is released before the
            // album's downloads are deleted.
            if (isAlreadyPlayingThisAlbum(albumVO)) PlayerMusicManager.getInstance().release();
            albumRepository.deleteDownloadedAlbum(Integer.parseInt(albumVO.getAlbumId()), () -> {
                deleted.add(albumVO);
                // Completion fires when the last deletion callback arrives: with 3 albums, the
                // third callback brings deleted.size() to 3, matching albums.size(). The emptied
                // list then becomes the cached list, so requestAlbums returns it without
                // reloading.
                if (albums.size() == deleted.size()) {
                    albums.clear();
                    Cache.getInstance().albums = albums;
                    success.onComplete();
                }
            });
        }
    }

    private boolean isAlreadyPlayingThisAlbum(AlbumVO albumVO) {
        return PlayerMusicManager.getInstance().isAlreadyPlayingThisList(albumVO.getAlbumId());
    }

    /**
     * Process-wide holder of the album list that records, when created, whether the app was
     * offline; clearCacheIfNeeded compares that flag with the current mode.
     */
    public static class Cache{
        @Nullable
        public static Cache instance;
        @Nullable
        public List<AlbumVO> albums;
        public boolean isOffline = Connectivity.isOfflineMode(MyApplication.getAppContext());

        @NonNull
        public static Cache getInstance() {
            if (instance == null)
                instance = new Cache();
            return instance;
        }
    }

}
