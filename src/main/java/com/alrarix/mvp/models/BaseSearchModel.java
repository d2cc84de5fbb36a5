/*
 * Extends the base model with search-screen actions: recording and reading search history,
 * toggling favourite artists, resolving radio stations, and starting downloads, removals and
 * playback of tracks, albums and playlists. History goes to one of two stores chosen by isOffline.
 * Offline, records are written through DbInterface as SearchHistoryDownloads entries keyed by an
 * entity string. Online, the SearchHistoryDao is used on a background thread. Album and playlist
 * actions that lack a loaded track list first fetch tracks through the repositories and continue
 * in the callback. The constructor also starts a background migration of predictive search history
 * into the dao.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.downloads.SearchHistoryDownloads;
import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseSearchMVP;
import com.alrarix.managers.SearchHistoryMigrator;
import com.alrarix.managers.SearchPredictiveHistory;
import com.alrarix.managers.player.AlbumDownloadStateProvider;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlaylistDownloadStateProvider;
import com.alrarix.managers.player.TrackDownloadStateProvider;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.DarstationsTask;
import com.alrarix.managers.request.tasks.FavoritesListArtistTask;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.Darstations;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.models.util.UtilModel;
import com.alrarix.playermanager.db.dao.SearchHistoryDao;
import com.alrarix.playermanager.db.dao.SearchHistoryDaoImp;
import com.alrarix.repository.AlbumRepositoryImpl;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.AlbumRepository;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public abstract class BaseSearchModel extends BaseModel implements BaseSearchMVP.Model {

    /**
     * Online search-history store; the migration task holds this object's monitor while it runs.
     */
    private final SearchHistoryDao historyDao;
    private final DbInterface dbInterface;
    /**
     * Also reached by cancelPendingRequests, so the repository's own pending requests are
     * cancelled together with the model's.
     */
    private AlbumRepository albumRepository;
    private final PlaylistDownloadStateProvider playlistDownloadStateProvider;
    private final AlbumDownloadStateProvider albumDownloadStateProvider;

    public BaseSearchModel(Context context) {
        super(context);
        playlistDownloadStateProvider = new PlaylistDownloadStateProvider();
        albumDownloadStateProvider = new AlbumDownloadStateProvider();
        historyDao = new SearchHistoryDaoImp(context);
        dbInterface = DbInterfaceImpl.getInstance();
        albumRepository = new AlbumRepositoryImpl(context);
        // Runs last, so the dao and context it uses are already assigned.
        migrateSearchHistoryInBackground();
    }

    @Override
    public void cancelPendingRequests() {
        super.cancelPendingRequests();
        if (null != albumRepository) {
            albumRepository.cancelPendingRequests();
        }
    }

    private void clearFavoriteArtistsCache() {
        // The cached favourite-artist response is cleared once for the task as constructed and
        // again after setting start 0 and size 2000, covering both parameter sets.
        FavoritesListArtistTask favoritesListArtistTask = new FavoritesListArtistTask(context);
        RequestMusicManager.getInstance().clearCache(favoritesListArtistTask);
        favoritesListArtistTask.setStart(0);
        favoritesListArtistTask.setSize(2000);
        RequestMusicManager.getInstance().clearCache(favoritesListArtistTask);
    }

    @Override
    public void requestFavoriteArtists(GenericCallback<Set<Integer>> callback) {
        // The error callback is empty, so on failure the given callback is never called.
        new UserInteractionsRepositoryImpl(context, requestTag)
                .getFavoriteArtistIds(callback, ignored -> {
                });
    }

    @Override
    public void requestToggleFavorite(
            ArtistVO artist,
            boolean isFavorite,
            GenericCallback<Boolean> completeCallback,
            ErrorCallback errorCallback) {
        // Runs before the update so a following favourites request is not answered from the cache.
        clearFavoriteArtistsCache();
        new UserInteractionsRepositoryImpl(context, requestTag)
                .updateFavoriteArtist(artist.getArtistId(), isFavorite,
                        new UserInteractionsRepository.SetFavoriteCallback() {
                            @Override
                            public void onSuccess() {
                                // Reports the requested state isFavorite back to the caller rather
                                // than a value read from the response.
                                completeCallback.onSuccess(isFavorite);
                            }

                            @Override
                            public void onError(Throwable error) {
                                errorCallback.onError(error);
                            }
                        });
    }

    @Override
    public void getSearchHistory(GenericCallback<List<Object>> completeCallback) {
        // Offline, the DbInterface delivers the list itself; online, the dao is read on a
        // background thread and the result is posted to the callback on the UI thread.
        if (isOffline()) {
            dbInterface.getSearchHistory(completeCallback);
        } else {
            BackgroundUtil.executeLongTaskInBackground(() -> {
                List<Object> list = historyDao.getSearchHistory();
                BackgroundUtil.runOnUiThread(() -> completeCallback.onSuccess(list));
            });
        }
    }

    @Override
    public void clearSearchHistory() {
        if (isOffline()) {
            dbInterface.clearHistory();
        } else {
            // Online clearing runs in the background and gives no completion signal.
            BackgroundUtil.executeLongTaskInBackground(historyDao::clear);
        }
    }

    @Override
    public void addToHistory(TrackVO item) {
        if (!isOffline()) {
            BackgroundUtil.executeLongTaskInBackground(() -> historyDao.add(item));
        } else {
            // An offline entry stores entity "tracks", the current time and the track id; the
            // online branch passes the whole item to the dao instead.
            SearchHistoryDownloads searchHistoryDownloads = new SearchHistoryDownloads();
            searchHistoryDownloads.setEntityId("tracks");
            searchHistoryDownloads.setDate(Calendar.getInstance());
            searchHistoryDownloads.setId(item.getId());
            dbInterface.saveHistory(searchHistoryDownloads);
        }
    }

    @Override
    public void addToHistory(AlbumVO album) {
        if (!isOffline()) {
            BackgroundUtil.executeLongTaskInBackground(() -> historyDao.add(album));
        } else {
            SearchHistoryDownloads searchHistoryDownloads = new SearchHistoryDownloads();
            searchHistoryDownloads.setEntityId("album");
            searchHistoryDownloads.setDate(Calendar.getInstance());
            searchHistoryDownloads.setId(album.getAlbumId());
            dbInterface.saveHistory(searchHistoryDownloads);
        }
    }

    @Override
    public void addToHistory(ArtistVO item) {
        if (!isOffline()) {
            BackgroundUtil.executeLongTaskInBackground(() -> historyDao.add(item));
        } else {
            SearchHistoryDownloads searchHistoryDownloads = new SearchHistoryDownloads();
            searchHistoryDownloads.setEntityId("artist");
            searchHistoryDownloads.setDate(Calendar.getInstance());
            // The artist id is parsed to int with 0 as the fallback and turned back into text, so
            // "57" stays "57" while a non-numeric id is saved as "0".
            searchHistoryDownloads.setId(String.valueOf(Util.toInt(item.getArtistId(), 0)));
            dbInterface.saveHistory(searchHistoryDownloads);
        }
    }

    @Override
    public void addToHistory(UserVO item) {
        // Users and radios always go to the dao, even when offline.
        BackgroundUtil.executeLongTaskInBackground(() -> historyDao.add(item));
    }

    @Override
    public void addToHistory(Radio item) {
        BackgroundUtil.executeLongTaskInBackground(() -> historyDao.add(item));
    }

    @Override
    public void addToHistory(Podcast item) {
        // Podcasts are recorded only offline; online this method does nothing.
        if (isOffline()) {
            try {
                SearchHistoryDownloads searchHistoryDownloads = new SearchHistoryDownloads();
                searchHistoryDownloads.setEntityId("podcast");
                searchHistoryDownloads.setDate(Calendar.getInstance());

                searchHistoryDownloads.setId(item.getShowId());
                dbInterface.saveHistory(searchHistoryDownloads);
            } catch (NumberFormatException e) {
                GeneralLog.e(e);
            }
        }
    }

    @Override
    public void addToHistory(PlaylistVO item) {
        if (isOffline()) {
            SearchHistoryDownloads searchHistoryDownloads = new SearchHistoryDownloads();
            searchHistoryDownloads.setEntityId("playlist");
            searchHistoryDownloads.setDate(Calendar.getInstance());
            searchHistoryDownloads.setId(String.valueOf((item.getId())));
            dbInterface.saveHistory(searchHistoryDownloads);
        } else {
            BackgroundUtil.executeLongTaskInBackground(() -> historyDao.add(item));
        }
    }

    private void migrateSearchHistoryInBackground() {
        // Holding historyDao's lock makes the whole migration one block with respect to any other
        // code that synchronizes on the same dao.
        BackgroundUtil.executeLongTaskInBackground(() -> {
            synchronized (historyDao) {
                SearchPredictiveHistory searchPredictiveHistory
                        = new SearchPredictiveHistory(context);
                SearchHistoryMigrator migrator
                        = new SearchHistoryMigrator(historyDao, searchPredictiveHistory);
                migrator.migrate();
            }
        });
    }

    @Override
    public void removeHistory(AlbumVO removeHistory) {
        // A null album is ignored; the record carries entity "album" and the album id, the same
        // shape addToHistory writes offline.
        if (removeHistory != null) {
            SearchHistoryDownloads searchHistoryDownloads = new SearchHistoryDownloads();
            searchHistoryDownloads.setEntityId("album");
            searchHistoryDownloads.setDate(Calendar.getInstance());
            searchHistoryDownloads.setId(removeHistory.getAlbumId());
            dbInterface.removeHistory(searchHistoryDownloads);
        }
    }

    @Override
    public void removeHistoryPlaylist(int playlistId) {
        SearchHistoryDownloads searchHistoryDownloads = new SearchHistoryDownloads();
        searchHistoryDownloads.setEntityId("playlist");
        searchHistoryDownloads.setDate(Calendar.getInstance());
        // The id is matched as text, so playlist 12 is looked up as "12", as in the offline
        // addToHistory record.
        searchHistoryDownloads.setId(String.valueOf(playlistId));
        dbInterface.removeHistory(searchHistoryDownloads);
    }

    @Nullable
    @Override
    public String getPlayingRadioId() {
        // Stays null when no media info is present or the current media is of another type.
        String id = null;
        // media type 1 is a radio
        if (PlayerMusicManager.getInstance().getCurrentMediaInfo() != null
                && PlayerMusicManager.getInstance().getCurrentMediaInfo().getMediaType()
                == 1) {
            id = PlayerMusicManager.getInstance().getCurrentMediaInfo().getId();
        }
        return id;
    }

    @Override
    public void requestRadio(
            String stationId,
            GenericCallback<Radio> radioCallback,
            @Nullable ErrorCallback errorCallback) {
        DarstationsTask task = new DarstationsTask(context, stationId);
        task.setOnRequestSuccess(darstation -> {
            // A successful response may still lack the requested station; then the error callback
            // gets a "Station not found" exception, and with no error callback neither callback
            // fires.
            Darstations.ResultBean.Station station = RadioUtils.getStation(stationId, darstation);

            if (station != null) {
                radioCallback.onSuccess(RadioUtils.getRadio(station));
            } else if (errorCallback != null) {
                errorCallback.onError(new Exception("Station not found"));
            }
        });
        task.setOnRequestFailed(error -> {
            if (errorCallback != null) {
                errorCallback.onError(error);
            }
        });
        // Sent through sendRequest so this model's cancelPendingRequests also cancels it.
        sendRequest(task);
    }

    @Override
    public void download(TrackVO track) {
        PlayerMusicManager.getInstance().downloadTrack(track);
    }

    @Override
    public void cancelPendingDownloads(AlbumVO album) {
        PlayerMusicManager.getInstance().cancelAlbumDownload(album.getAlbumId(), null);
    }

    @Override
    public void cancelPendingDownloads(PlaylistVO playlist) {
        PlayerMusicManager.getInstance().cancelPlaylistDownload(playlist.getId(), null);
    }

    @Override
    public void removeDownloads(TrackVO track) {
        PlayerMusicManager.getInstance().removeDownloadedTrack(track.getPhonogramId());
    }

    @Override
    public void removeDownloads(AlbumVO album) {
        PlayerMusicManager.getInstance().removeDownloadedAlbum(album.getAlbumId());

        // After deletion, if offline and this album is the one playing, the player is released so
        // playback does not continue on the removed album.
        if (isOffline() && PlayerMusicManager.getInstance().isAlreadyPlayingThisList(album.getAlbumId())) {
            PlayerMusicManager.getInstance().release();
        }
    }

    @Override
    public void removeDownloads(int playlistId, @NonNull CompleteCallback completeCallback) {
        // Here the player is released before the deletion starts.
        if (isOffline() && PlayerMusicManager.getInstance().isAlreadyPlayingThisList(String.valueOf(playlistId))) {
            PlayerMusicManager.getInstance().release();
        }

        PlaylistsRepository playlistsRepository = new PlaylistsRepository(context);
        playlistsRepository.deleteDownloadedPlaylist(playlistId, completeCallback);
    }

    @Override
    public void removeDownloads(AlbumVO album, @NonNull CompleteCallback completeCallback) {
        if (isOffline() && PlayerMusicManager.getInstance().isAlreadyPlayingThisList(album.getAlbumId())) {
            PlayerMusicManager.getInstance().release();
        }

        // Parses the id with -1 as the fallback. "42" deletes album 42, but a non-numeric id gives
        // -1, so nothing is deleted and completeCallback is not called.
        int albumId = Util.toInt(album.getAlbumId(), -1);
        if (albumId > -1) {
            albumRepository.deleteDownloadedAlbum(albumId, completeCallback);
        }
    }

    @Override
    public void removeDownloads(PlaylistVO playlist) {
        PlayerMusicManager.getInstance().removeDownloadedPlaylist(playlist.getId());
    }

    @Override
    public int getDownloadState(TrackVO track) {
        // Unlike albums and playlists, track state is computed synchronously on the calling
        // thread, with a new provider for each call.
        return new TrackDownloadStateProvider().getDownloadState(track);
    }

    @Override
    public void getDownloadState(AlbumVO album, GenericCallback<Integer> completeCallback) {
        // The provider runs on a background thread, and its result is posted back to the UI thread
        // before reaching the callback.
        BackgroundUtil.executeLongTaskInBackground(() ->
                albumDownloadStateProvider.getDownloadStateCallback(
                        album,
                        integer -> BackgroundUtil.runOnUiThread(() -> completeCallback.onSuccess(integer))
                )
        );
    }

    @Override
    public void getDownloadState(PlaylistVO playlist, GenericCallback<Integer> completeCallback) {
        BackgroundUtil.executeLongTaskInBackground(() ->
                playlistDownloadStateProvider.getDownloadStateCallback(
                        playlist,
                        integer -> BackgroundUtil.runOnUiThread(() -> completeCallback.onSuccess(integer))
                )
        );
    }

    @Override
    public void download(PlaylistVO playlist) {
        // With a loaded list, every track is queued and the playlist saved at once. Otherwise
        // tracks are fetched and stored on the playlist first, so the saved playlist includes
        // them.
        if (Util.isNotEmpty(playlist.getTrackList())) {
            download(playlist.getTrackList());
            savePlaylistInDb(context, playlist);
        } else {
            requestTracks(playlist, result -> {
                playlist.setTrackList(result);
                download(result);
                savePlaylistInDb(context, playlist);
            });
        }
    }

    @Override
    public void download(AlbumVO album) {

        // Albums are queued track by track like playlists but are not saved through DataHelper.
        if (Util.isNotEmpty(album.getTrackList())) {
            download(album.getTrackList());
        } else {
            // If fetching fails, requestTracks never calls back, so nothing is queued.
            requestTracks(album, result -> download(result));
        }
    }

    private static void savePlaylistInDb(Context context, @NonNull PlaylistVO playlist) {
        DataHelper.savePlaylistInDb(context, playlist);
    }

    private static void download(@NonNull List<TrackVO> trackList) {
        // Queues each track separately with the player manager; an empty list queues nothing.
        for (TrackVO track : trackList) {
            PlayerMusicManager.getInstance().downloadTrack(track);
        }
    }

    @Override
    public void play(List<TrackVO> trackList, int position, String entityType) {
        PlaylistVO playlistVO = new PlaylistVO();
        playlistVO.setPosition(position);

        // Both lists are fresh copies, so later changes to the caller's list do not reach the
        // playlist handed to the player.
        playlistVO.setTrackList(new ArrayList<>(trackList));
        playlistVO.setOriginTrackList(new ArrayList<>(trackList));

        playlistVO.setEntityType(entityType);

        // Shuffle status is reset to 0 before playback starts.
        PlayerMusicManager.getInstance().setShuffleStatus(0);
        PlayerMusicManager.getInstance().playPlaylist(playlistVO);
    }

    @Override
    public void play(Radio radio) {
        RadioUtils.onStationCoverSelected(radio, false, true);
    }

    @Override
    public void play(AlbumVO album) {

        if (Util.isNotEmpty(album.getTrackList())) {
            // Albums always start at position 0 with entity type "album".
            play(album.getTrackList(), 0, "album");
        } else {
            requestTracks(album, result -> {
                play(result, 0, "album");
            });
        }
    }

    @Override
    public void play(PlaylistVO playlist) {
        if (Util.isNotEmpty(playlist.getTrackList())) {
            cloneAndPlay(playlist);
        } else {
            requestTracks(playlist, result -> {
                cloneAndPlay(playlist);
            });
        }
    }

    private static void cloneAndPlay(@NonNull PlaylistVO playlist) {
        // Plays a copy from clonePlaylistForFreshPlay rather than the passed object; with an empty
        // track list nothing is played.
        if (Util.isNotEmpty(playlist.getTrackList())) {
            PlaylistVO playlistCloned = UtilModel.clonePlaylistForFreshPlay(playlist);

            PlayerMusicManager.getInstance().setShuffleStatus(0);
            PlayerMusicManager.getInstance().playPlaylist(playlistCloned);
        }
    }

    @Override
    public void playShuffle(TrackVO trackVO, int trackPos, List<TrackVO> trackList, String entityType) {
        PlaylistVO playlistVO = new PlaylistVO();
        playlistVO.setPosition(trackPos);

        playlistVO.setTrackList(new ArrayList<>(trackList));
        playlistVO.setOriginTrackList(new ArrayList<>(trackList));

        playlistVO.setEntityType(entityType);

        // The first-free check uses the chosen track's phonogram id with execInfoEnabled true.
        // When it fails, shuffle status is set to 1 and the whole playlist goes to playPlaylist.
        if (canPlayFirstFree(trackVO.getPhonogramId(), true)) {
            //Shuffle the remaining tracks for first play
            PlayerMusicManager.getInstance().playShuffleFromCurrentPosition(playlistVO);
        } else {
            PlayerMusicManager.getInstance().setShuffleStatus(1);
            PlayerMusicManager.getInstance().playPlaylist(playlistVO);
        }
    }

    private void requestTracks(AlbumVO album, GenericCallback<List<TrackVO>> completionCallback) {
        albumRepository.getAlbumTracks(album, new BaseRepository.OnCallbackRepository<AlbumVO>() {
            @Override
            public void onSuccess(AlbumVO data) {
                // Hands on the fetched album's track list; onError is empty, so on failure the
                // completion callback is never called.
                completionCallback.onSuccess(data.getTrackList());
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    private void requestTracks(PlaylistVO playlist, GenericCallback<List<TrackVO>> completeCallback) {
        // The offline flag captured at construction is passed in, so the repository looks up
        // tracks for that connectivity mode.
        PlaylistsRepository repository = new PlaylistsRepository(context, isOffline());
        repository.getTracksByPlaylistId(playlist,
                new PlaylistDataRepository.OnPlaylistCallback() {
                    @Override
                    public void onSuccessPlaylist(PlaylistVO response) {
                        // As with albums, only a successful fetch reaches the callback.
                        completeCallback.onSuccess(response.getTrackList());
                    }

                    @Override
                    public void onError(Throwable response) {
                    }
                }
        );
    }
}
