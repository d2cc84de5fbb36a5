/*
 * Keeps the offline catalogue of tracks, albums, playlists, artists, license keys, download
 * errors, podcast episodes and search history in the downloads database, converting between view
 * objects and database entities through Util. Most public methods either work on the caller's
 * thread or queue the work with BackgroundUtil.executeLongTaskInBackground and return at once.
 * Queued results usually reach a GenericCallback through deliverResponse, although several podcast
 * and episode methods call their callback straight from the worker thread or post it to the UI
 * thread themselves. The underscore helpers are mostly synchronized on this instance, so a
 * multi-step write does not interleave with another such helper. getInstance builds one shared
 * instance and queues a one-time copy of the legacy download stores into the new tables, after
 * which the legacy records are deleted.
 */
package com.alrarix.downloads;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.os.Looper;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.downloads.AlbumEntity;
import com.alrarix.databasemanager.downloads.AlbumTracksEntity;
import com.alrarix.databasemanager.downloads.ArtistEntity;
import com.alrarix.databasemanager.downloads.DownloadDatabaseInterface;
import com.alrarix.databasemanager.downloads.DownloadErrorEntity;
import com.alrarix.databasemanager.downloads.DownloadsDatabase;
import com.alrarix.databasemanager.downloads.EnqueuedEpisodesEntity;
import com.alrarix.databasemanager.downloads.EnqueuedTrackEntity;
import com.alrarix.databasemanager.downloads.EpisodeEntity;
import com.alrarix.databasemanager.downloads.OfflineKeysEntity;
import com.alrarix.databasemanager.downloads.PlaylistEntity;
import com.alrarix.databasemanager.downloads.PlaylistTracksEntity;
import com.alrarix.databasemanager.downloads.PodcastEntity;
import com.alrarix.databasemanager.downloads.PodcastEpisodeEntity;
import com.alrarix.databasemanager.downloads.SearchHistoryDownloads;
import com.alrarix.databasemanager.downloads.SecurityEntity;
import com.alrarix.databasemanager.downloads.TrackArtistsEntity;
import com.alrarix.databasemanager.downloads.TrackEntity;
import com.alrarix.extensionfunctions.PodcastExtensionKt;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.LegacyDownloadManagerImp;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.Episode;
import com.alrarix.models.NewSearchPredictiveResults;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.SearchConfig;
import com.alrarix.models.TrackVO;
import com.alrarix.models.parsers.ParserPlaylist;
import com.alrarix.models.util.EpisodeDownload;
import com.alrarix.playermanager.db.AsyncDbManager;
import com.alrarix.playermanager.db.dao.DownloadErrorDaoImpl;
import com.alrarix.playermanager.db.dao.DownloadedTracksDaoImpl;
import com.alrarix.playermanager.db.model.DownloadError;
import com.alrarix.playermanager.offline.LegacyDownloadManager;
import com.alrarix.playermanager.offline.LicenseDownloader;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.PlaylistUtils;
import com.alrarix.workmanager.process.LicenseRenovatorWorker;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.sql.mQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Implements both the app-facing DbInterface and the DownloadDatabaseInterface, which lets the
 * single-argument constructor pass itself to DownloadsDatabase.getInstance.
 */
public class DbInterfaceImpl implements DbInterface, DownloadDatabaseInterface {

    private static final String TAG = DbInterfaceImpl.class.getName();
    /**
     * Shared instance created lazily by getInstance; the constructors can also be called directly,
     * and those instances are not stored here.
     */
    private static DbInterfaceImpl instance;
    /**
     * Pattern used by getTimestamp for security rows: four-digit year, month, day, then 24-hour
     * hours, minutes and seconds. It is public and non-final, so any change to it alters every
     * timestamp written afterwards.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final DownloadsDatabase db;
    private final LicenseDownloader licenseDownloader;

    /**
     * Chooses where deliverResponse runs callbacks: true means posting to the UI thread, false
     * means running them on the worker thread that produced the result. Callbacks that bypass
     * deliverResponse ignore this flag.
     */
    private final boolean deliverInUiThread;

    /**
     * Synchronized so concurrent first calls build a single instance. Only the call that creates
     * the instance queues migrateDownloads; that call runs in the background, so the returned
     * instance can be used before the migration finishes.
     */
    public static synchronized DbInterface getInstance() {
        if (instance == null) {
            instance = new DbInterfaceImpl(MyApplication.getAppContext());
            instance.migrateDownloads(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Uses the injected database and delivery mode and does not start any migration; the license
     * downloader is built from the player configuration for the given context.
     */
    public DbInterfaceImpl(Context applicationContext, DownloadsDatabase database, boolean deliverInUiThread) {
        db = database;
        this.deliverInUiThread = deliverInUiThread;
        licenseDownloader = new LicenseDownloader(applicationContext, PlayerMusicManager.getConfigPlayer(applicationContext));
    }

    /**
     * Gets the database from DownloadsDatabase.getInstance and passes this object to it, then
     * fixes callback delivery to the UI thread.
     */
    public DbInterfaceImpl(Context applicationContext) {
        licenseDownloader = new LicenseDownloader(applicationContext, PlayerMusicManager.getConfigPlayer(applicationContext));
        db = DownloadsDatabase.getInstance(applicationContext, this);
        deliverInUiThread = true;
    }

    @Override
    public void clearAllTables() {
        // Fire-and-forget: returns before the tables are cleared, and there is no callback to say
        // when the clear is done.
        BackgroundUtil.executeLongTaskInBackground(() -> _clearAllTables());
    }

    /**
     * Holding the instance lock makes the clear wait for any synchronized read or write already
     * running, and keeps new ones from starting until it ends.
     */
    private synchronized void _clearAllTables() {
        db.clearAllTables();
    }

    /**
     * Collects the phonogram id of each track, in list order with any duplicates kept, and lets
     * the track DAO count matches. An empty input list sends an empty id list to the DAO.
     */
    private synchronized int _countDownloaded(List<TrackVO> trackVOS) {
        List<Integer> ids = new ArrayList<>();
        for (TrackVO trackVO : trackVOS) {
            ids.add(trackVO.getPhonogramId());
        }
        return db.getTrackDao().countDownloaded(ids);
    }

    @Override
    public int countDownloaded(List<TrackVO> trackVOS) {
        return _countDownloaded(trackVOS);
    }

    @Override
    public int countEnqueued(List<TrackVO> trackVOS) {
        return _countEnqueued(trackVOS);
    }

    /**
     * Same id collection as _countDownloaded, but counted against the enqueued-track table.
     */
    private synchronized int _countEnqueued(List<TrackVO> trackVOS) {
        List<Integer> ids = new ArrayList<>();
        for (TrackVO trackVO : trackVOS) {
            ids.add(trackVO.getPhonogramId());
        }
        return db.getTrackDao().countEnqueued(ids);
    }

    /**
     * Builds an enqueued entity with only the track id filled in and hands it to the DAO's delete.
     */
    private synchronized void _deleteEnqueuedTrack(int phonogramId) {
        EnqueuedTrackEntity enqueuedEntity = new EnqueuedTrackEntity();
        enqueuedEntity.setTrackId(phonogramId);
        db.getTrackDao().deleteEnqueuedTrack(enqueuedEntity);
    }

    /**
     * Clears the legacy stores once their data has been copied. SQLiteFullException from the two
     * legacy DAOs is only logged, so a full disk does not abort the migration. The DataHelper call
     * sits outside the try block, so its failures are not caught here.
     */
    private synchronized void _deleteOldDatabaseRecords(Context context) {
        DataHelper.getInstance().deleteDownloadedMusics();
        try {
            DownloadErrorDaoImpl oldDownloadErrorDao = new DownloadErrorDaoImpl(context);
            oldDownloadErrorDao.deleteAll();
            DownloadedTracksDaoImpl oldDownloadedTracksDao = new DownloadedTracksDaoImpl(context);
            oldDownloadedTracksDao.deleteAll();
        } catch (SQLiteFullException e) {
            GeneralLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes the track row by phonogram id; what else goes with it depends on the DAO and the
     * database schema.
     */
    private synchronized void _deleteTrackById(int phonogramId) {
        db.getTrackDao().deleteById(phonogramId);
    }

    /**
     * Returns null when no album row exists. Otherwise it loads every track linked to the album,
     * downloaded or not, and stamps the album's id, name and cover onto each one. The album's
     * artists are copied from the first track. For example, tracks [A, B], where A lists artist
     * 10, give the album artist 10.
     */
    private synchronized AlbumVO _getAlbum(int id) {
        AlbumEntity albumEntity = db.getAlbumDao().getById(id);
        if (albumEntity == null) {
            return null;
        }

        AlbumVO albumVO = Util.getAlbumVO(albumEntity);
        List<TrackEntity.WithMetadata> tracks = db.getTrackDao().getTracksByAlbumId(id);
        List<TrackVO> trackVOS = new ArrayList<>();
        for (TrackEntity.WithMetadata trackEntity : tracks) {
            TrackVO trackVO = Util.getTrackVO(trackEntity);
            // TrackVO holds the album id as a string, so the integer id from AlbumVO is converted
            // here.
            trackVO.setAlbumId(String.valueOf(albumVO.getAlbumId()));
            trackVO.setAlbumName(albumVO.getAlbumName());
            trackVO.setAlbumCover(albumVO.getAlbumCover());
            trackVOS.add(trackVO);
        }

        // With no tracks, the album keeps whatever artist fields Util.getAlbumVO produced from the
        // entity.
        if (trackVOS.size() > 0) {
            albumVO.setArtistId(trackVOS.get(0).getArtistId());
            albumVO.setArtistName(trackVOS.get(0).getArtistName());
        }
        albumVO.setTrackList(trackVOS);
        return albumVO;
    }

    /**
     * Synchronous lookup of every album id related to the given track, on the caller's thread.
     */
    private synchronized List<Integer> _getAlbumsIdsByTrackId(int trackId) {
        List<Integer> ids = new ArrayList<>();
        ids = db.getTrackDao().getAlbumsIdsByTrackId(trackId);
        return ids;
    }

    /**
     * Returns every downloaded track, whatever album or playlist it belongs to, unlike
     * _getDownloadedTracks, which keeps only loose tracks.
     */
    private synchronized List<TrackVO> _getAllDownloadedTracks() {
        List<TrackVO> tracks = new ArrayList<>();
        for (TrackEntity.WithMetadata entity : db.getTrackDao().getDownloadedTracks()) {
            tracks.add(Util.getTrackVO(entity));
        }
        return tracks;
    }

    /**
     * Null when the artist row is missing; otherwise a straight entity-to-view conversion.
     */
    private synchronized ArtistVO _getArtist(int id) {
        ArtistEntity artistEntity = db.getArtistDao().getById(id);
        return artistEntity == null ? null : Util.getArtistVO(artistEntity);
    }

    private synchronized DownloadErrorEntity _getDownloadError(int phonogramId) {
        return db.getDownloadErrorDao().getById(phonogramId);
    }

    /**
     * Null when the album is missing or its downloaded flag is false. Only downloaded tracks are
     * attached. Unlike _getAlbum, the album fields are not copied onto the tracks and the album
     * artist is not derived from them.
     */
    private synchronized AlbumVO _getDownloadedAlbum(int id) {
        AlbumEntity albumEntity = db.getAlbumDao().getById(id);
        if (albumEntity == null || !albumEntity.isDownloaded()) {
            return null;
        } else {
            AlbumVO album = Util.getAlbumVO(albumEntity);
            List<TrackEntity.WithMetadata> tracks = db.getTrackDao().getDownloadedTracksByAlbumId(id);
            List<TrackVO> trackVOS = new ArrayList<>();
            for (TrackEntity.WithMetadata track : tracks) {
                trackVOS.add(Util.getTrackVO(track));
            }
            album.setTrackList(trackVOS);
            return album;
        }
    }

    private synchronized List<AlbumVO> _getDownloadedAlbums() {
        List<AlbumEntity> allDownloaded = db.getAlbumDao().getDownloadedAlbums();
        return _parseAlbumEntities(allDownloaded);
    }

    /**
     * Null when the playlist is missing or not flagged as downloaded. Each downloaded track is
     * stamped with the playlist's fields. The origin list is a separate copy, so later changes to
     * the order or membership of the track list do not show up in it.
     */
    private synchronized PlaylistVO _getDownloadedPlaylist(int id) {
        PlaylistEntity playlistEntity = db.getPlaylistDao().getById(id);
        if (playlistEntity == null || !playlistEntity.isDownloaded()) {
            return null;
        } else {
            PlaylistVO playlist = Util.getPlaylistVO(playlistEntity);
            List<TrackEntity.WithMetadata> tracks = db.getTrackDao().getDownloadedTracksByPlaylistId(id);
            List<TrackVO> trackVOS = _parseTrackEntities(tracks, playlist);

            playlist.setTrackList(trackVOS);
            playlist.setOriginTrackList(new ArrayList<>(trackVOS));
            return playlist;
        }
    }

    /**
     * Playlists with no downloaded tracks are dropped by _parsePlaylistsEntities, so the result
     * can be shorter than the DAO's list.
     */
    private synchronized List<PlaylistVO> _getDownloadedPlaylists() {
        List<PlaylistEntity> allDownloaded = db.getPlaylistDao().getDownloadedPlaylists();
        return _parsePlaylistsEntities(allDownloaded);
    }

    /**
     * The type value is passed to the DAO unchanged, and the same empty-playlist filtering
     * applies.
     */
    private synchronized List<PlaylistVO> _getDownloadedPlaylistsByType(int playlistType) {
        List<PlaylistEntity> allDownloaded = db.getPlaylistDao().getDownloadedPlaylistsByType(playlistType);
        return _parsePlaylistsEntities(allDownloaded);
    }

    /**
     * A track only counts as downloaded here when both the row and its offline keys exist. A row
     * whose keys were removed yields null.
     */
    private synchronized TrackVO _getDownloadedTrack(int phonogramId) {
        TrackEntity.WithMetadata downloadedTrackById = db.getTrackDao().getDownloadedTrackById(phonogramId);
        return downloadedTrackById == null || downloadedTrackById.getOfflineKeys() == null
                ? null
                : Util.getTrackVO(downloadedTrackById);
    }

    /**
     * Returns the loose downloaded tracks: those with no album relation and no playlist relation.
     * Example: tracks 1, 2 and 3 are downloaded, 2 belongs to an album and 3 to a playlist, so
     * only track 1 is returned. The relation lookups are batched by id, and membership is then
     * checked with List.contains.
     */
    private synchronized List<TrackVO> _getDownloadedTracks() {
        List<TrackVO> result = new ArrayList<>();
        List<TrackEntity.WithMetadata> trackEntities = db.getTrackDao().getDownloadedTracks();

        List<Integer> trackIds = new ArrayList<>();
        for (TrackEntity.WithMetadata entity : trackEntities) {
            trackIds.add(entity.getTrack().getId());
        }

        List<AlbumTracksEntity> albumEntities = db.getAlbumDao().getRelatedTracks(trackIds);
        List<Integer> albumTracks = Util.getAlbumTrackIds(albumEntities);

        List<PlaylistTracksEntity> playlistEntities = db.getPlaylistDao().getRelatedTracks(trackIds);
        List<Integer> playlistTracks = Util.getPlaylistTrackIds(playlistEntities);

        for (TrackEntity.WithMetadata entity : trackEntities) {
            int id = entity.getTrack().getId();
            if (!albumTracks.contains(id) && !playlistTracks.contains(id)) {
                result.add(Util.getTrackVO(entity));
            }
        }

        return result;
    }

    /**
     * The position passed to each episode is its index in the DAO's result order.
     */
    private synchronized List<Episode> _getEnqueuedEpisodes() {
        return _parseEpisodeEntity(db.getEpisodesDao().getEnqueuedEpisodes());
    }

    /**
     * Null when the track is not in the enqueued table.
     */
    private synchronized TrackVO _getEnqueuedTrackById(int phonogramId) {
        TrackEntity.WithMetadata enqueuedTrackEntity = db.getTrackDao().getEnqueuedTrackById(phonogramId);
        return enqueuedTrackEntity == null ? null : Util.getTrackVO(enqueuedTrackEntity);
    }

    private synchronized List<TrackVO> _getEnqueuedTracks() {
        List<TrackVO> result = new ArrayList<>();
        List<TrackEntity.WithMetadata> trackEntities = db.getTrackDao().getEnqueuedTracks();
        for (TrackEntity.WithMetadata enqueuedTrack : trackEntities) {
            result.add(Util.getTrackVO(enqueuedTrack));
        }
        return result;
    }

    /**
     * Gets the favourites playlist rows from the DAO, then drops any that have no downloaded
     * tracks, so the list may come back empty.
     */
    private synchronized List<PlaylistVO> _getFavoritesDownloadPlaylist() {
        List<PlaylistEntity> allDownloaded = db.getPlaylistDao().getFavoritesDownloadPlaylist();
        return _parsePlaylistsEntities(allDownloaded);
    }

    private synchronized List<Integer> _getPlaylistsIdsByTrackId(int trackId) {
        List<Integer> ids = new ArrayList<>();
        ids = db.getTrackDao().getPlaylistsIdsByTrackId(trackId);
        return ids;
    }

    /**
     * Only downloaded tracks of the album, with none of the album fields copied onto them.
     */
    private synchronized List<TrackVO> _getTracksByAlbumId(int albumId) {
        List<TrackVO> result = new ArrayList<>();
        List<TrackEntity.WithMetadata> tracks = db.getTrackDao().getDownloadedTracksByAlbumId(albumId);
        for (TrackEntity.WithMetadata track : tracks) {
            result.add(Util.getTrackVO(track));
        }
        return result;
    }

    /**
     * Downloaded tracks linked to the artist, in the DAO's order.
     */
    private synchronized List<TrackVO> _getTracksByArtistId(int artistId) {
        List<TrackVO> result = new ArrayList<>();
        List<TrackEntity.WithMetadata> tracks = db.getTrackDao().getDownloadedTracksByArtistId(artistId);
        for (TrackEntity.WithMetadata track : tracks) {
            result.add(Util.getTrackVO(track));
        }
        return result;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric or null album id, and that
     * exception surfaces on the background thread. An existing album row is only re-flagged as
     * downloaded, so its stored metadata wins over the incoming album. A new row is built from the
     * AlbumVO instead.
     */
    private synchronized void _insertAlbum(AlbumVO album) {
        int albumId = Integer.parseInt(album.getAlbumId());
        AlbumEntity existingAlbum = db.getAlbumDao().getById(albumId);
        if (existingAlbum != null) {
            existingAlbum.setDownloaded(true);
            db.getAlbumDao().update(existingAlbum);
        } else {
            AlbumEntity albumEntity = Util.getAlbumEntity(album);
            albumEntity.setDownloaded(true);
            db.getAlbumDao().insert(albumEntity);
        }

        // A null track list means no iterations. Positions are zero-based list indexes, so the
        // third track gets position 2.
        for (int i = 0; i < (album.getTrackList() == null ? 0 : album.getTrackList().size()); i++) {
            // The caller's TrackVO objects are modified so that each inserted track row carries
            // this album's name, cover and id.
            TrackVO trackVO = album.getTrackList().get(i);
            trackVO.setAlbumName(album.getAlbumName());
            trackVO.setAlbumCover(album.getAlbumCover());
            trackVO.setAlbumId(album.getAlbumId());
            // keepOfflineKeys is false, so inserting album tracks never writes or replaces license
            // key rows.
            _insertTrack(trackVO, false);
            AlbumTracksEntity relation = new AlbumTracksEntity();
            relation.setPosition(i);
            relation.setAlbumId(albumId);
            relation.setTrackId(trackVO.getPhonogramId());
            db.getAlbumDao().insertTrackRelation(relation);
        }
    }

    @Override
    public void insertAlbum(AlbumVO albumVO) {
        // Fire-and-forget with no callback; a parse failure in the album id is not reported to the
        // caller.
        BackgroundUtil.executeLongTaskInBackground(() -> _insertAlbum(albumVO));
    }

    @Override
    public void insertDownloadError(int phonogramId) {
        // Runs synchronously on the caller's thread with the message "unknown"; the DAO decides
        // whether this adds a row or bumps the retry count of an existing one.
        _insertDownloadError(new DownloadErrorEntity(phonogramId, "unknown"));
    }

    private synchronized void _insertDownloadError(DownloadErrorEntity errorEntity) {
        db.getDownloadErrorDao().insertOrUpdateRetryCount(errorEntity);
    }

    @Override
    public void insertDownloadedTrack(TrackVO trackVO, int entityType) {
        if (trackVO.getOfflineLicenseKeys() == null) {
            throw new IllegalArgumentException("A track should have license keys in order to be saved as a downloaded track");
        }
        BackgroundUtil.executeLongTaskInBackground(() -> {
            _insertTrack(trackVO, true);
            _insertTrackRelation(trackVO, entityType);
        });
    }

    @Override
    public void insertDownloadedTrackSync(TrackVO trackVO, int entityType) {
        _insertTrack(trackVO, true);
        _insertTrackRelation(trackVO, entityType);
    }

    /**
     * Writes the track row without keys first, then the enqueued marker that points at it.
     */
    private synchronized void _insertEnqueuedTrack(TrackVO trackVO) {
        _insertTrack(trackVO, false);
        EnqueuedTrackEntity enqueuedTrackEntity = new EnqueuedTrackEntity();
        enqueuedTrackEntity.setTrackId(trackVO.getPhonogramId());
        db.getTrackDao().insertEnqueuedTrack(enqueuedTrackEntity);
    }

    @Override
    public void insertEnqueuedTrack(TrackVO trackVO, int entityType) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            _insertEnqueuedTrack(trackVO);
            _insertTrackRelation(trackVO, entityType);
        });
    }

    @Override
    public void insertEnqueuedTrackSync(TrackVO trackVO, int entityType) {
        // Blocking version of insertEnqueuedTrack, run on the caller's thread.
        _insertEnqueuedTrack(trackVO);
        _insertTrackRelation(trackVO, entityType);
    }

    /**
     * Unlike _insertAlbum, an existing playlist row is overwritten with the incoming playlist's
     * fields, and the downloaded flag is forced true either way. Track relations use zero-based
     * list indexes as positions, and track inserts never touch license keys.
     */
    private synchronized void _insertPlaylist(PlaylistVO playlist) {
        PlaylistEntity playlistEntity = Util.getPlaylistEntity(playlist);
        playlistEntity.setDownloaded(true);

        if (db.getPlaylistDao().getById(playlist.getId()) != null) {
            db.getPlaylistDao().update(playlistEntity);
        } else {
            db.getPlaylistDao().insert(playlistEntity);
        }

        int itemCount = playlist.getTrackList() == null ? 0 : playlist.getTrackList().size();
        for (int i = 0; i < itemCount; i++) {
            TrackVO trackVO = playlist.getTrackList().get(i);
            _insertTrack(trackVO, false);
            PlaylistTracksEntity playlistTracksEntity = new PlaylistTracksEntity();
            playlistTracksEntity.setPlaylistId(playlist.getId());
            playlistTracksEntity.setTrackId(trackVO.getPhonogramId());
            playlistTracksEntity.setPosition(i);
            db.getPlaylistDao().insertTrackRelation(playlistTracksEntity);
        }
    }

    @Override
    public void insertPlaylist(PlaylistVO playlistVO) {
        // Fire-and-forget; nothing tells the caller when the playlist and its tracks are stored.
        BackgroundUtil.executeLongTaskInBackground(() -> _insertPlaylist(playlistVO));
    }

    /**
     * Makes sure an album row exists first, building it from the track's own fields when missing;
     * a non-numeric album id throws. Artists are inserted only when their id is absent, but a
     * relation row is written for every artist of the track. A keys row, with expiry computed by
     * the license downloader, is written only when asked to keep keys and keys are present.
     */
    private synchronized void _insertTrack(TrackVO trackVO, boolean keepOfflineKeys) {
        AlbumEntity existingAlbum = db.getAlbumDao().getById(Integer.parseInt(trackVO.getAlbumId()));
        if (existingAlbum == null) {
            db.getAlbumDao().insert(Util.getAlbumEntity(trackVO));
        }
        db.getTrackDao().insert(Util.getTrackEntity(trackVO));

        List<ArtistEntity> artistEntities = Util.getArtists(trackVO);
        for (ArtistEntity artistEntity : artistEntities) {
            if (db.getArtistDao().getById(artistEntity.getId()) == null) {
                db.getArtistDao().insert(artistEntity);
            }
            TrackArtistsEntity relation = new TrackArtistsEntity();
            relation.setTrackId(trackVO.getPhonogramId());
            relation.setArtistId(artistEntity.getId());
            db.getTrackDao().insertArtistRelation(relation);
        }

        // When this branch is skipped, no keys row is written, so enqueue, album and playlist
        // inserts leave any existing key rows as they are.
        if (keepOfflineKeys && trackVO.getOfflineLicenseKeys() != null) {
            OfflineKeysEntity entity = new OfflineKeysEntity();
            entity.setTrackId(trackVO.getPhonogramId());
            entity.setLicenseKeys(trackVO.getOfflineLicenseKeys());
            entity.setOriginDownloadUri(trackVO.getOriginDownloadUri());
            long expirationTimestamp = licenseDownloader.getLicenseExpirationTimestamp(trackVO.getPhonogramId(), trackVO.getOfflineLicenseKeys());
            entity.setExpirationTimestamp(expirationTimestamp);
            // Status 2 is used when the computed expiry counts as expired, otherwise 1;
            // _migrateLicenses and _replaceOfflineKeys use the same mapping.
            entity.setStatus(licenseDownloader.isExpired(expirationTimestamp) ? 2 : 1);
            db.getTrackDao().insertOfflineKeys(entity);
        }
    }

    @Override
    public void insertSecurityEntity(TrackVO trackVO, String status) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            SecurityEntity securityEntity = new SecurityEntity();
            securityEntity.setTrackId(trackVO.getPhonogramId());
            securityEntity.setSecurityLevel(Util.getSecurityLevel());
            securityEntity.setStatus(status);
            if ("completed".equals(status)) {
                securityEntity.setTimestampMigration(getTimestamp());
            } else {
                securityEntity.setTimestamp(getTimestamp());
            }
            db.getTrackDao().insertSecurityInfo(securityEntity);
        });
    }

    // entityType 1: playlist relation, 2: album relation
    private synchronized void _insertTrackRelation(TrackVO trackVO, int entityType) {
        switch (entityType) {
            case 1:
                // A playlist id of 0 counts as unassigned, and nothing is written.
                if (trackVO.getPlaylistId() == 0) {
                    GeneralLog.w(TAG, "Track doesn't have a playlistId assigned. Aborting");
                    return;
                }

                // The playlist row has to exist already, for example from _insertPlaylist;
                // otherwise the relation is skipped with a warning instead of pointing at a
                // missing playlist.
                PlaylistEntity playlistEntity = db.getPlaylistDao().getById(trackVO.getPlaylistId());
                if (playlistEntity == null) {
                    GeneralLog.w(TAG, "Playlist does not exist in db, you must insert " + trackVO.getPlaylistName() + " metadata first. Aborting");
                    return;
                }

                PlaylistTracksEntity entity = new PlaylistTracksEntity();
                entity.setPlaylistId(playlistEntity.getId());
                entity.setTrackId(trackVO.getPhonogramId());
                // Unlike the bulk inserts, which use list indexes, the position here comes from
                // the TrackVO itself.
                entity.setPosition(trackVO.getPosition());
                db.getPlaylistDao().insertTrackRelation(entity);
                break;

            case 2:
                AlbumTracksEntity albumTracksEntity = new AlbumTracksEntity();
                albumTracksEntity.setTrackId(trackVO.getPhonogramId());
                albumTracksEntity.setPosition(trackVO.getPosition());
                // A non-numeric album id is logged and the relation is skipped, without throwing.
                try {
                    albumTracksEntity.setAlbumId(Integer.parseInt(trackVO.getAlbumId()));
                } catch (NumberFormatException e) {
                    GeneralLog.e(TAG, e);
                    return;
                }
                db.getAlbumDao().insertTrackRelation(albumTracksEntity);
                break;
            // Any entity type other than 1 or 2 only logs a warning.
            default:
                GeneralLog.w(TAG, "No relation to insert");
        }
    }

    /**
     * True when the track has any album relation, or any playlist relation other than one lone
     * link to playlist -12, the id getDownloadedFavoritePlaylist gives its synthesized favourite
     * list. Examples: links {-12} give false, {-12, 7} give true, none give false.
     */
    private synchronized boolean _isRelatedToAlbumOrPlaylist(TrackVO trackVO) {
        List<Integer> relation = Collections.singletonList(trackVO.getPhonogramId());
        if (!db.getAlbumDao().getRelatedTracks(relation).isEmpty()) {
            return true;
        }

        List<PlaylistTracksEntity> favRelation = db.getPlaylistDao().getRelatedTracks(relation);
        if (favRelation.size() == 1 && favRelation.get(0).getPlaylistId() == -12) {
            return false;
        }

        return !favRelation.isEmpty();
    }

    /**
     * Copies each legacy album row from string maps. A missing album_id makes requireNonNull
     * throw, and the outer catch logs it and skips that row. A missing or bad numTracks is only
     * logged and the album is still inserted, without a track count.
     */
    private synchronized void _migrateAlbums() {
        for (HashMap<String, String> oldRecord : DataHelper.getInstance().dtSelectDefault(mQuery.QR_SELECT_DOWNLOAD_ALBUMS(), false)) {
            try {
                // Old fields mapping
                AlbumEntity albumEntity = new AlbumEntity();
                albumEntity.setName(oldRecord.get("album_name"));
                albumEntity.setId(Integer.parseInt(Objects.requireNonNull(oldRecord.get("album_id"))));
                albumEntity.setCover(oldRecord.get("album_photo"));
                albumEntity.setArtistId(oldRecord.get("artist_id"));
                try {
                    albumEntity.setNumTracks(Integer.parseInt(oldRecord.get("numTracks")));
                } catch (NumberFormatException e) {
                    GeneralLog.e(TAG, e);
                }
                db.getAlbumDao().insert(albumEntity);
            } catch (Exception e) {
                GeneralLog.e(TAG, e);
                GeneralLog.logException(e);
            }
        }
    }

    /**
     * Each legacy artist needs a parsable artist_id; rows without one are logged and skipped while
     * the loop goes on.
     */
    private synchronized void _migrateArtists() {
        GeneralLog.d(TAG, "Migrating artists");
        List<HashMap<String, String>> artistsList = DataHelper.getInstance().dtSelectDefault(mQuery.QR_SELECT_DOWNLOAD_ARTISTS(), false);
        for (HashMap<String, String> oldRecord : artistsList) {
            try {
                // Old fields mapping
                ArtistEntity artistEntity = new ArtistEntity();
                artistEntity.setId(Integer.parseInt(Objects.requireNonNull(oldRecord.get("artist_id"))));
                artistEntity.setName(oldRecord.get("artist_name"));
                artistEntity.setCover(oldRecord.get("artist_photo"));
                db.getArtistDao().insert(artistEntity);
                GeneralLog.d(TAG, "Artist " + artistEntity.getName() + " migrated");
            } catch (Exception e) {
                GeneralLog.e(TAG, e);
                GeneralLog.logException(e);
            }
        }
    }

    /**
     * Copies the retry count and message of each legacy error. Nothing here catches exceptions, so
     * a failure propagates out of _migrateDownloads and the later deletion of the legacy records
     * does not run.
     */
    private synchronized void _migrateDownloadErrors(Context context) {
        DownloadErrorDaoImpl oldDownloadErrorDao = new DownloadErrorDaoImpl(context);
        for (DownloadError error : oldDownloadErrorDao.getAll()) {
            DownloadErrorEntity errorEntity = new DownloadErrorEntity();
            errorEntity.setTrackId(error.getPhonogramId());
            errorEntity.setRetryCount(error.getRetryCount());
            errorEntity.setMessage(error.getErrorMessage());
            db.getDownloadErrorDao().insertOrUpdateRetryCount(errorEntity);
        }
    }

    /**
     * The order matters. Artists and albums come first so that _insertTrack finds their rows and
     * keeps the legacy values. Playlists follow tracks, and since their inserts skip keys, the
     * keys written by _migrateTracks stay. The legacy records are deleted last, after everything
     * is copied. The nested synchronized calls work because Java monitors are reentrant.
     */
    private synchronized void _migrateDownloads(Context context) {
        GeneralLog.d(TAG, "Migrating downloads");
        _migrateArtists();
        _migrateAlbums();
        _migrateTracks(context);
        _migratePlaylists(context);
        _migrateDownloadErrors(context);
        _deleteOldDatabaseRecords(context);
        GeneralLog.d(TAG, "Downloads migrated");
    }

    /**
     * Not synchronized; it runs on the license renovator's executor. For each track with a pending
     * license it recomputes the expiry from the stored keys and builds a replacement keys row that
     * keeps the same keys and URI. All rows are written in one batch insert.
     */
    private void _migrateLicenses() {
        GeneralLog.d(TAG, "Migrating Licenses");
        List<TrackEntity.WithMetadata> tracks = db.getTrackDao().getTracksWithPendingLicense();
        List<OfflineKeysEntity> entities = new ArrayList<>();
        for (TrackEntity.WithMetadata track : tracks) {
            long expirationTimestamp = licenseDownloader.getLicenseExpirationTimestamp(
                    track.getTrack().getId(),
                    track.getOfflineKeys().getLicenseKeys());

            long millisUntilExpiration = expirationTimestamp - System.currentTimeMillis();
            // toMinutes truncates: an expiry 90,000 ms away logs 1 minute, and an already passed
            // expiry logs a negative number.
            long minutesUntilExpiration = TimeUnit.MILLISECONDS.toMinutes(millisUntilExpiration);
            GeneralLog.d(TAG, String.format(Locale.US, "Track %d will expire in %d minutes", track.getTrack().getId(), minutesUntilExpiration));

            OfflineKeysEntity entity = new OfflineKeysEntity();
            entity.setTrackId(track.getTrack().getId());
            entity.setLicenseKeys(track.getOfflineKeys().getLicenseKeys());
            entity.setOriginDownloadUri(track.getOfflineKeys().getOriginDownloadUri());
            entity.setExpirationTimestamp(expirationTimestamp);
            entity.setStatus(licenseDownloader.isExpired(expirationTimestamp) ? 2 : 1);
            entities.add(entity);
        }
        db.getTrackDao().insertOfflineKeys(entities);
        GeneralLog.d(TAG, entities.size() + " licenses migrated");

        // The renovator worker is started even when no tracks were pending.
        LicenseRenovatorWorker.start(MyApplication.getAppContext());
    }

    /**
     * Merges three legacy playlist sources, deduplicated by their "Id" field. TreeSet.addAll keeps
     * the element already present when the comparator reports a tie, so system and free playlists
     * win over user playlists with the same id, and the result is in ascending id order. Any
     * exception, including a missing "Id", ends the whole playlist step at the outer catch.
     */
    private synchronized void _migratePlaylists(Context context) {
        GeneralLog.d(TAG, "Migrating playlists");
        try {
            DataHelper dbh = DataHelper.getInstance();

            ArrayList<HashMap<String, String>> systemAndFreePlaylists = PlaylistUtils.getOffLineValuesWithFormattedFirstAndSecondName(
                    dbh.dtSelectDefault(mQuery.QR_SELECT_OFFLINE_SYSTEM_OR_FREE_PLAYLISTS(), false),
                    3);

            ArrayList<HashMap<String, String>> myPlaylists = PlaylistUtils.getOffLineValuesWithFormattedFirstAndSecondName(dbh.dtSelectDefault(mQuery.QR_SELECT_OFFLINE_USER_PLAYLISTS(context, false), false), 4);
            ArrayList<HashMap<String, String>> userAddedPlaylist = PlaylistUtils.getOffLineValuesWithFormattedFirstAndSecondName(dbh.dtSelectDefault(mQuery.QR_SELECT_OFFLINE_USER_PLAYLISTS(context, true), false), 4);

            // Ordering by the parsed "Id" field makes two maps with the same id count as one
            // element, whatever their other fields hold.
            Set<HashMap<String, String>> treeSet = new TreeSet<>((hashMap1, hashMap2) -> {
                int id1 = Integer.parseInt(hashMap1.get("Id"));
                int id2 = Integer.parseInt(hashMap2.get("Id"));
                return id1 - id2;
            });
            treeSet.addAll(systemAndFreePlaylists);
            treeSet.addAll(myPlaylists);
            treeSet.addAll(userAddedPlaylist);
            ArrayList<HashMap<String, String>> playLists = new ArrayList<>(treeSet);
            ParserPlaylist parserPlaylist = new ParserPlaylist();
            // A legacy playlist with tracks is copied through _insertPlaylist. One with no tracks
            // is deleted from the legacy store instead of being migrated.
            for (HashMap<String, String> hash : playLists) {
                PlaylistVO playlist = parserPlaylist.parse(hash);
                List<TrackVO> trackList = PlaylistUtils.getTracksFromDb(playlist);
                if (com.draralor.imk.utils.Util.isNotEmpty(trackList)) {
                    playlist.setTrackList(trackList);
                    _insertPlaylist(playlist);
                    GeneralLog.d(TAG, "Playlist " + playlist.getTitle() + " migrated");
                } else {
                    DataHelper.getInstance().deletePlaylist(String.valueOf(playlist.getId()));
                }
            }
        } catch (Exception e) {
            GeneralLog.e(TAG, e);
            GeneralLog.logException(e);
        }
    }

    /**
     * Parses all legacy download rows into one playlist and walks its tracks; if parsing fails,
     * the whole track step is skipped. Each track prefers the record held by AsyncDbManager. If
     * there is none, it is migrated only when the legacy download manager still reports it as
     * present. Failures are logged per track and the loop goes on.
     */
    private synchronized void _migrateTracks(Context context) {
        GeneralLog.d(TAG, "Migrating tracks");
        String query = mQuery.QR_SELECT_DOWNLOAD_MUSICS_OFF();
        DataHelper dbh = DataHelper.getInstance();
        ArrayList<HashMap<String, String>> oldDatabaseHashMap = dbh.dtSelectDefault(query, false);

        PlaylistVO favoritePlaylistVO;
        ParserPlaylist parserPlaylist = new ParserPlaylist();

        try {
            favoritePlaylistVO = parserPlaylist.parse(oldDatabaseHashMap);
        } catch (Exception e) {
            GeneralLog.logException(e);
            return;
        }

        List<TrackVO> tracksVO = favoritePlaylistVO.getTrackList();
        AsyncDbManager dbManager = new AsyncDbManager(context);
        LegacyDownloadManager downloadManagerOld = new LegacyDownloadManagerImp(context);

        for (TrackVO trackVO : tracksVO) {
            try {
                TrackVO trackByServerID = dbManager.getTrackByPhonogramId(trackVO.getPhonogramId());
                if (trackByServerID != null) {
                    // The stored record is inserted with keepOfflineKeys true, so a keys row is
                    // written if that record carries keys.
                    _insertTrack(trackByServerID, true);
                    GeneralLog.d(TAG, "Track " + trackByServerID.getName() + " migrated");
                } else if (downloadManagerOld.exists(trackVO.getPhonogramId())) {
                    // A zero-length key array makes the track's keys non-null, which is what lets
                    // _insertTrack write a keys row for this track.
                    trackVO.setOfflineLicenseKeys(new byte[0]);
                    _insertTrack(trackVO, true);
                    GeneralLog.d(TAG, "MP3 Track " + trackVO.getName() + " migrated");
                }
            } catch (Exception e) {
                GeneralLog.logException(e);
            }
        }
    }

    /**
     * Not synchronized itself; callers hold the lock. Albums without downloaded tracks are
     * skipped. Artist ids and names are paired by index up to the shorter list and kept distinct
     * in first-seen order. Example: track artists [10, 11] and [11, 12] give album artists [10,
     * 11, 12].
     */
    private List<AlbumVO> _parseAlbumEntities(List<AlbumEntity> albumEntities) {
        List<AlbumVO> result = new ArrayList<>();

        for (AlbumEntity entity : albumEntities) {
            List<TrackEntity.WithMetadata> trackEntities = db.getTrackDao().getDownloadedTracksByAlbumId(entity.getId());
            if (trackEntities.isEmpty()) {
                GeneralLog.w(TAG, "Album " + entity.getName() + " has no downloaded tracks. Skipping");
                continue;
            }

            List<TrackVO> tracks = new ArrayList<>();
            List<String> artistIds = new ArrayList<>();
            List<String> artistNames = new ArrayList<>();

            for (TrackEntity.WithMetadata trackEntity : trackEntities) {
                TrackVO trackVO = Util.getTrackVO(trackEntity);
                tracks.add(trackVO);

                for (int i = 0; i < trackVO.getArtistId().size() && i < trackVO.getArtistName().size(); i++) {
                    String artistId = trackVO.getArtistId().get(i);
                    String artistName = trackVO.getArtistName().get(i);
                    if (!artistIds.contains(artistId)) {
                        artistIds.add(artistId);
                        artistNames.add(artistName);
                    }
                }
            }

            AlbumVO albumVO = Util.getAlbumVO(entity);
            albumVO.setArtistId(artistIds);
            albumVO.setArtistName(artistNames);
            albumVO.setTrackList(tracks);
            // The downloaded flag is copied from the entity, so a search can return albums whose
            // flag is false, as long as they still have downloaded tracks.
            albumVO.setDownloaded(entity.isDownloaded());
            result.add(albumVO);
        }

        return result;
    }

    private List<ArtistVO> _parseArtistsEntities(List<ArtistEntity> artistEntities) {
        List<ArtistVO> result = new ArrayList<>();

        for (ArtistEntity entity : artistEntities) {
            // Converts each artist entity in order; there is no filtering.
            result.add(Util.getArtistVO(entity));
        }

        return result;
    }

    /**
     * Returns the numeric value of a plain number string, for example "125" becomes 125. Any parse
     * failure, including null or "12:05", gives 0.
     */
    private long _parseDurationEpisode(String duration) {
        try {
            return Long.parseLong(duration);
        } catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Stores the formatted hour duration when it is present, and the raw numeric duration as text
     * otherwise. The sort position is the publication date in milliseconds. The downloaded flag
     * always starts false here; finishedDownload sets it to true afterwards.
     */
    private EpisodeEntity _parseEpisode(Episode episode, EpisodeEntity.STATUS status) {
        EpisodeEntity entity = new EpisodeEntity();
        entity.setIdEpisode(episode.getIdEpisode());
        entity.setTitle(episode.getTitle());
        entity.setIdPodcast(episode.getPodcastId());
        entity.setNamePodcast(episode.getPodcast());
        entity.setCategoryPodcast(episode.getCategoryPodcast());
        entity.setImageUrl(episode.getImage());
        entity.setUrl(episode.getUrl());
        entity.setPubDate(episode.getPubDate());
        entity.setDuration(com.draralor.imk.utils.Util.isEmpty(episode.getDurationFormatHour()) ? String.valueOf(episode.getDuration()) : episode.getDurationFormatHour());
        entity.setStatus(status.getValue());
        entity.setLastPosition(episode.getLastPosition());
        entity.setFinished(episode.isFinished());
        entity.setOrderPosition(getDateEpisodeInMillis(episode.getPubDate()));
        entity.setDownloaded(false);
        return entity;
    }

    /**
     * A stored duration containing ':' is kept only as formatted text, so the numeric duration is
     * left unset. Any other text is formatted through the podcast extension and also parsed with
     * _parseDurationEpisode. The description is always cleared, and the order position is the
     * caller-supplied index.
     */
    private Episode _parseEpisodeEntity(EpisodeEntity episodeEntity, int position) {
        Episode episode = new Episode();
        episode.setIdEpisode(episodeEntity.getIdEpisode());
        episode.setTitleEpisode(episodeEntity.getTitle());
        episode.setImage(episodeEntity.getImageUrl());
        episode.setUrl(episodeEntity.getUrl());
        episode.setPubDate(episodeEntity.getPubDate());
        if (episodeEntity.getDuration().contains(":")) {
            episode.setDurationFormatHour(episodeEntity.getDuration());
        } else {
            episode.setDurationFormatHour(PodcastExtensionKt.getDurationFormat(episodeEntity.getDuration()));
            episode.setDuration(_parseDurationEpisode(episodeEntity.getDuration()));
        }
        episode.setStatusDownload(_parseStatusDownload(episodeEntity.getStatus()));
        episode.setLastPosition(episodeEntity.getLastPosition());
        episode.setFinished(episodeEntity.isFinished());
        episode.setOrderPosition(position);
        episode.setPodcastId(episodeEntity.getIdPodcast());
        episode.setPodcast(episodeEntity.getNamePodcast());
        episode.setCategoryPodcast(episodeEntity.getCategoryPodcast());
        episode.setDescription("");
        return episode;
    }

    /**
     * Each episode's order position is its index in the given list, starting at 0.
     */
    private List<Episode> _parseEpisodeEntity(List<EpisodeEntity> episodeEntities) {
        List<Episode> episodes = new ArrayList<>();

        for (int i = 0; i < episodeEntities.size(); i++) {
            episodes.add(_parseEpisodeEntity(episodeEntities.get(i), i));
        }

        return episodes;
    }

    /**
     * Converts every episode with the same status, in order.
     */
    private List<EpisodeEntity> _parseEpisodes(List<Episode> episodes, EpisodeEntity.STATUS status) {
        List<EpisodeEntity> entities = new ArrayList<>();

        for (Episode episode : episodes) {
            entities.add(_parseEpisode(episode, status));
        }

        return entities;
    }

    /**
     * Like _parseAlbumEntities, it skips playlists without downloaded tracks. Each kept track is
     * stamped with the playlist's title, id, type, cover path and covers, and the origin list is
     * an independent copy.
     */
    private List<PlaylistVO> _parsePlaylistsEntities(List<PlaylistEntity> playlistEntities) {
        List<PlaylistVO> result = new ArrayList<>();

        for (PlaylistEntity entity : playlistEntities) {
            List<TrackEntity.WithMetadata> trackEntities = db.getTrackDao().getDownloadedTracksByPlaylistId(entity.getId());
            if (trackEntities.isEmpty()) {
                GeneralLog.w(TAG, "Playlist " + entity.getName() + " has no downloaded tracks. Skipping");
                continue;
            }

            PlaylistVO playlistVO = Util.getPlaylistVO(entity);
            List<TrackVO> tracks = new ArrayList<>();
            for (TrackEntity.WithMetadata trackEntity : trackEntities) {
                TrackVO trackVO = Util.getTrackVO(trackEntity);
                trackVO.setPlaylistName(playlistVO.getTitle());
                trackVO.setPlaylistId(playlistVO.getId());
                trackVO.setPlaylistType(playlistVO.getPlaylistType());
                trackVO.setPlaylistPath(playlistVO.getPlaylistCoverPath());
                trackVO.setPlaylistCovers(playlistVO.getCovers());
                tracks.add(trackVO);
            }

            playlistVO.setTrackList(tracks);
            playlistVO.setOriginTrackList(new ArrayList<>(tracks));
            playlistVO.setDownloaded(entity.isDownloaded());
            result.add(playlistVO);
        }

        return result;
    }

    /**
     * Every podcast stored through this conversion is marked as downloaded.
     */
    private PodcastEntity _parsePodcast(Podcast podcast) {
        PodcastEntity podcastEntity = new PodcastEntity();
        podcastEntity.setIdPodcast(podcast.getShowId());
        podcastEntity.setTitle(podcast.getTitle());
        podcastEntity.setImageUrl(podcast.getImageUrl());
        podcastEntity.setFeedUrl(podcast.getFeedUrl());
        podcastEntity.setShowGenre(podcast.getShowGenre());
        podcastEntity.setCategory(podcast.getCategory());
        podcastEntity.setSubtitle(podcast.getSubtitle());
        podcastEntity.setAuthor(podcast.getAuthor());
        podcastEntity.setLanguage(podcast.getLanguage());
        podcastEntity.setCountryCode(podcast.getCountryCode());
        podcastEntity.setDownloaded(true);
        return podcastEntity;
    }

    /**
     * Converts each podcast without episodes, which is why search results and
     * getDownloadedPodcasts carry no episode lists.
     */
    private List<Podcast> _parsePodcastEntity(List<PodcastEntity> podcastEntity) {
        List<Podcast> podcast = new ArrayList<>();

        for (PodcastEntity pod : podcastEntity) {
            podcast.add(_parsePodcastEntity(pod));
        }
        return podcast;
    }

    /**
     * Episodes are attached only when the list is non-empty, so an empty or null list leaves the
     * podcast's episodes as its constructor set them.
     */
    private Podcast _parsePodcastEntity(PodcastEntity podcastEntity, List<EpisodeEntity> episodeEntityList) {
        Podcast podcast = new Podcast(podcastEntity.getIdPodcast());
        podcast.setTitle(podcastEntity.getTitle());
        podcast.setImageUrl(podcastEntity.getImageUrl());
        podcast.setFeedUrl(podcastEntity.getFeedUrl());
        podcast.setShowGenre(podcastEntity.getShowGenre());
        podcast.setCategory(podcastEntity.getCategory());
        podcast.setSubtitle(podcastEntity.getSubtitle());
        podcast.setAuthor(podcastEntity.getAuthor());
        podcast.setLanguage(podcastEntity.getLanguage());
        podcast.setCountryCode(podcastEntity.getCountryCode());
        podcast.setDescription("");

        if (com.draralor.imk.utils.Util.isNotEmpty(episodeEntityList)) {
            podcast.setEpisodes(_parseEpisodeEntity(episodeEntityList));
        }
        return podcast;
    }

    /**
     * Same field copy as the two-argument overload, with no episodes.
     */
    private Podcast _parsePodcastEntity(PodcastEntity podcastEntity) {
        Podcast podcast = new Podcast(podcastEntity.getIdPodcast());
        podcast.setTitle(podcastEntity.getTitle());
        podcast.setImageUrl(podcastEntity.getImageUrl());
        podcast.setFeedUrl(podcastEntity.getFeedUrl());
        podcast.setShowGenre(podcastEntity.getShowGenre());
        podcast.setCategory(podcastEntity.getCategory());
        podcast.setSubtitle(podcastEntity.getSubtitle());
        podcast.setAuthor(podcastEntity.getAuthor());
        podcast.setLanguage(podcastEntity.getLanguage());
        podcast.setCountryCode(podcastEntity.getCountryCode());
        podcast.setDescription("");

        return podcast;
    }

    /**
     * Exact, case-sensitive match on the stored text. For example "ENQUEUED" maps to ENQUEUED,
     * while "enqueued", null or empty text map to NONE.
     */
    private Episode.STATUS _parseStatusDownload(String statusDownload) {
        if (com.draralor.imk.utils.Util.isEmpty(statusDownload)) {
            return Episode.STATUS.NONE;
        }

        switch (statusDownload) {
            case "PENDING":
                return Episode.STATUS.PENDING;
            case "DOWNLOAD":
                return Episode.STATUS.DOWNLOAD;
            case "ENQUEUED":
                return Episode.STATUS.ENQUEUED;
            default:
                return Episode.STATUS.NONE;
        }
    }

    private List<TrackVO> _parseTrackEntities(List<TrackEntity.WithMetadata> trackEntities) {
        return _parseTrackEntities(trackEntities, null);
    }

    /**
     * With a null playlist, the tracks are converted as they are and no playlist fields are
     * stamped onto them.
     */
    private List<TrackVO> _parseTrackEntities(List<TrackEntity.WithMetadata> trackEntities, PlaylistVO playlistVO) {
        List<TrackVO> trackVOs = new ArrayList<>();
        for (TrackEntity.WithMetadata trackEntity : trackEntities) {
            TrackVO trackVO = Util.getTrackVO(trackEntity);
            if (playlistVO != null) {
                trackVO.setPlaylistName(playlistVO.getTitle());
                trackVO.setPlaylistId(playlistVO.getId());
                trackVO.setPlaylistType(playlistVO.getPlaylistType());
                trackVO.setPlaylistPath(playlistVO.getPlaylistCoverPath());
                trackVO.setPlaylistCovers(playlistVO.getCovers());
            }
            trackVOs.add(trackVO);
        }
        return trackVOs;
    }

    /**
     * Keeps the album row with its downloaded flag cleared, removes its track relations, and
     * returns the former tracks that no playlist or album relation still references; the track
     * rows themselves are not deleted here. Example: album tracks 1, 2 and 3, with 2 also in a
     * playlist, return {1, 3}.
     */
    private synchronized Set<Integer> _removeAlbum(int albumId) {
        Set<Integer> deletedPhonograms = new HashSet<>();

        // Related ids are read before the relations are deleted; afterwards they could not be
        // recovered.
        List<AlbumTracksEntity> entities = db.getAlbumDao().getRelatedTracks(albumId);
        List<Integer> ids = Util.getAlbumTrackIds(entities);
        AlbumEntity albumEntity = db.getAlbumDao().getById(albumId);
        if (albumEntity != null && albumEntity.isDownloaded()) {
            albumEntity.setDownloaded(false);
            db.getAlbumDao().update(albumEntity);
        }
        // The relations have to be deleted before the remaining references are counted. Otherwise
        // every track would still see this album's relation, and the returned set would always be
        // empty.
        db.getAlbumDao().deleteTrackRelations(albumId);

        List<Integer> relatedPlaylistTracks = Util.getPlaylistTrackIds(db.getPlaylistDao().getRelatedTracks(ids));
        List<Integer> relatedAlbumTracks = Util.getAlbumTrackIds(db.getAlbumDao().getRelatedTracks(ids));

        for (int id : ids) {
            if (!relatedPlaylistTracks.contains(id) && !relatedAlbumTracks.contains(id)) {
                deletedPhonograms.add(id);
            }
        }

        return deletedPhonograms;
    }

    @Override
    public void removeAlbum(int albumId, GenericCallback<Set<Integer>> callback) {
        // The set of unreferenced phonograms reaches the callback through deliverResponse.
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _removeAlbum(albumId)));
    }

    /**
     * Deletes one album-track relation per given track, keyed only by album and track id; the
     * track rows are kept.
     */
    private synchronized void _removeAlbumRelations(int albumId, List<TrackVO> tracks) {
        for (TrackVO trackVO : tracks) {
            AlbumTracksEntity entity = new AlbumTracksEntity();
            entity.setAlbumId(albumId);
            entity.setTrackId(trackVO.getPhonogramId());
            db.getAlbumDao().deleteTrackRelation(entity);
        }
    }

    @Override
    public void deleteRelationAlbum(int albumId, List<TrackVO> tracks) {
        // Fire-and-forget removal of album relations for the given tracks.
        BackgroundUtil.executeLongTaskInBackground(() -> _removeAlbumRelations(albumId, tracks));
    }

    @Override
    public void deleteRelationPlaylist(int playlistId, List<TrackVO> tracks) {
        // Fire-and-forget removal of playlist relations for the given tracks.
        BackgroundUtil.executeLongTaskInBackground(() -> _removePlaylistRelations(playlistId, tracks));
    }

    @Override
    public void deletedEpisode(String idPodcast, Episode episode) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            db.getEpisodesDao().deleteRelatedPodcastEpisode(episode.getIdEpisode(), idPodcast);
            db.getEpisodesDao().deleteEpisodeById(episode.getIdEpisode());
            if (db.getEpisodesDao().countEpisodesDownload(idPodcast) == 0) {
                db.getPodcastDao().deleteById(idPodcast);
            }
        });
    }

    @Override
    public void filterOfflinePlaylist(PlaylistVO playlistVO, GenericCallback<PlaylistVO> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            TrackVO currentPlaying = null;

            //Current track
            if (playlistVO.getPosition() < playlistVO.getTrackList().size()) {
                currentPlaying = playlistVO.getTrackList().get(playlistVO.getPosition());
            }

            if (currentPlaying == null) {
                BackgroundUtil.runOnUiThread(() -> callback.onSuccess(null));
                return;
            }

            List<TrackVO> trackToRemove = new ArrayList<>();
            for (TrackVO trackVO : playlistVO.getTrackList()) {
                TrackVO trackDownloaded = _getDownloadedTrack(trackVO.getPhonogramId());
                if (trackDownloaded != null) {
                    trackVO.setOfflineLicenseKeys(trackDownloaded.getOfflineLicenseKeys());
                    trackVO.setOriginDownloadUri(trackDownloaded.getOriginDownloadUri());
                } else {
                    trackToRemove.add(trackVO);
                }
            }
            playlistVO.getTrackList().removeAll(trackToRemove);
            playlistVO.setOriginTrackList(new ArrayList<>(playlistVO.getTrackList()));

            try {
                // If findPosition throws, the callback gets null instead of a playlist with a
                // stale position.
                playlistVO.setPosition(com.draralor.imk.utils.Util.findPosition(currentPlaying, playlistVO.getTrackList()));
            } catch (Exception e) {
                BackgroundUtil.runOnUiThread(() -> callback.onSuccess(null));
                return;
            }
            BackgroundUtil.runOnUiThread(() -> callback.onSuccess(playlistVO));
        });
    }

    @Override
    public void findEpisodesByName(String name, GenericCallback<List<Episode>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            List<Episode> result = new ArrayList<>();
            List<EpisodeEntity> allDownloaded = db.getEpisodesDao().searchEpisodes(name, 10);
            if (com.draralor.imk.utils.Util.isNotEmpty(allDownloaded)) {
                for (int episodeEntity = 0; episodeEntity < allDownloaded.size(); episodeEntity++) {
                    result.add(_parseEpisodeEntity(allDownloaded.get(episodeEntity), episodeEntity));
                }
            }

            callback.onSuccess(result);
        });
    }

    @Override
    public void findPodcastByName(String name, GenericCallback<List<Podcast>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            List<Podcast> result = new ArrayList<>();
            List<PodcastEntity> allDownloaded = db.getPodcastDao().searchPodcast(name, 10);
            if (com.draralor.imk.utils.Util.isNotEmpty(allDownloaded)) {
                for (PodcastEntity pod : allDownloaded) {
                    List<EpisodeEntity> episodes = db.getEpisodesDao().getEpisodesFromPodcast(pod.getIdPodcast());
                    if (com.draralor.imk.utils.Util.isNotEmpty(episodes)) {
                        result.add(_parsePodcastEntity(pod, episodes));
                    }
                }
            }

            callback.onSuccess(result);
        });
    }

    @Override
    public synchronized void finishedDownload(Episode episode) {
        GeneralLog.d(DbInterface.class.getSimpleName(), "finishedDownload " + episode.getIdEpisode());

        BackgroundUtil.executeLongTaskInBackground(() -> {
            EpisodeEntity entity = _parseEpisode(episode, EpisodeEntity.STATUS.DOWNLOAD);
            entity.setDownloaded(true);
            db.getEpisodesDao().insert(entity);
            db.getEpisodesDao().deleteEnqueuedTrack(new EnqueuedEpisodesEntity(episode.getIdEpisode()));
            db.getEpisodesDao().insertRelatedEpisodes(new PodcastEpisodeEntity(entity.getIdPodcast() + entity.getIdEpisode(), entity.getIdPodcast(), entity.getIdEpisode()));
        });
    }

    @Override
    public void getAlbum(int albumId, GenericCallback<AlbumVO> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getAlbum(albumId)));
    }

    @Override
    public List<Integer> getAlbumsIdsByTrackId(int phonogramId) {
        return _getAlbumsIdsByTrackId(phonogramId);
    }

    @Override
    public void getAllDownloadedTracks(GenericCallback<List<TrackVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getAllDownloadedTracks()));
    }

    @Override
    public void getArtist(int artistId, GenericCallback<ArtistVO> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getArtist(artistId)));
    }

    @Override
    public DownloadErrorEntity getDownloadError(int phonogramId) {
        return _getDownloadError(phonogramId);
    }

    @Override
    public int getDownloadErrorMaxRetries() {
        return db.getDownloadErrorDao().getMaxRetries();
    }

    @Override
    public void getDownloadedAlbum(int albumId, GenericCallback<AlbumVO> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getDownloadedAlbum(albumId)));
    }

    @Override
    public void getDownloadedAlbums(GenericCallback<List<AlbumVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getDownloadedAlbums()));
    }

    @Override
    public void getDownloadedEpisode(String idEpisode, GenericCallback<Episode> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            EpisodeEntity episode = db.getEpisodesDao().getDownloadedById(idEpisode);
            if (episode != null) {
                callback.onSuccess(_parseEpisodeEntity(episode, 0));
            }
        });
    }

    @Override
    public void getDownloadedFavoritePlaylist(GenericCallback<List<PlaylistVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            List<PlaylistVO> result = _getFavoritesDownloadPlaylist();
            if (result.size() > 0) {
                result.get(0).getTrackList().addAll(_getDownloadedTracks());
                result.get(0).setEntityType("favorite_list");
            } else {
                PlaylistVO playListFav = new PlaylistVO();
                playListFav.setEntityType("favorite_list");
                playListFav.setTrackList(_getDownloadedTracks());
                // Parses to -12, the same id that _isRelatedToAlbumOrPlaylist ignores when it is a
                // track's only playlist link.
                playListFav.setId(Integer.parseInt("-12"));
                result.add(playListFav);
            }
            deliverResponse(callback, result);
        });
    }

    @Override
    public void getDownloadedPlaylist(int playlistId, GenericCallback<PlaylistVO> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getDownloadedPlaylist(playlistId)));
    }

    @Override
    public void getDownloadedPlaylists(GenericCallback<List<PlaylistVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getDownloadedPlaylists()));
    }

    @Override
    public void getDownloadedPlaylistsByType(int type, GenericCallback<List<PlaylistVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            List<PlaylistVO> playListVO = _getDownloadedPlaylistsByType(type);
            PlaylistUtils.sortUserPlaylists(playListVO);
            deliverResponse(callback, playListVO);
        });
    }

    @Override
    public void getDownloadedPodcast(String idPodcast, GenericCallback<Podcast> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            PodcastEntity podcastEntity = db.getPodcastDao().getById(idPodcast);
            if (podcastEntity != null) {
                List<EpisodeEntity> episodes = db.getEpisodesDao().getDownloadedEpisodes(idPodcast);
                callback.onSuccess(_parsePodcastEntity(podcastEntity, episodes));
            }
        });
    }

    @Override
    public void getDownloadedPodcasts(GenericCallback<List<Podcast>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            List<PodcastEntity> podcastEntities = db.getPodcastDao().getDownloadedPodcasts();
            if (podcastEntities != null) {
                callback.onSuccess(_parsePodcastEntity(podcastEntities));
            } else {
                callback.onSuccess(Collections.emptyList());
            }
        });
    }

    @Override
    @Nullable
    public TrackVO getDownloadedTrackById(int phonogramId) {
        return _getDownloadedTrack(phonogramId);
    }

    @Override
    public void getDownloadedTracks(GenericCallback<List<TrackVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getDownloadedTracks()));
    }

    @Override
    public void getEnqueuedEpisodes(final GenericCallback<List<Episode>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getEnqueuedEpisodes()));
    }

    @Override
    public TrackVO getEnqueuedTrackById(int phonogramId) {
        return _getEnqueuedTrackById(phonogramId);
    }

    @Override
    public void getEnqueuedTracks(GenericCallback<List<TrackVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getEnqueuedTracks()));
    }

    @Override
    public List<TrackVO> getNearlyExpiredTracks(TimeUnit timeUnit, int time, int limit) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("This method should not be called from main thread");
        }
        List<TrackEntity.WithMetadata> trackEntities = db.getTrackDao().getNearlyExpiredTracks(timeUnit, time, limit);
        List<TrackVO> trackVOS = new ArrayList<>();
        for (TrackEntity.WithMetadata trackEntity : trackEntities) {
            trackVOS.add(Util.getTrackVO(trackEntity));
        }
        return trackVOS;
    }

    @Override
    public List<Integer> getPlaylistsIdsByTrackId(int trackId) {
        return _getPlaylistsIdsByTrackId(trackId);
    }

    @Override
    public void getSearch(String title, SearchConfig configMetadata, GenericCallback<NewSearchPredictiveResults> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            NewSearchPredictiveResults results = new NewSearchPredictiveResults();
            results.setAlbums(_searchAlbums(title, configMetadata.getMaxAlbums()));
            results.setArtists(_searchArtists(title, configMetadata.getMaxArtists()));
            results.setPlaylists(_searchPlaylists(title, configMetadata.getMaxPlaylists()));
            results.setTracks(_searchTracks(title, configMetadata.getMaxTracks()));
            results.setPodcasts(_searchPodcasts(title, configMetadata.getMaxPodcasts()));
            deliverResponse(callback, results);
        });
    }

    @Override
    public void getSearchByType(String title, int type, SearchConfig configMetadata, GenericCallback<NewSearchPredictiveResults> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            NewSearchPredictiveResults results = new NewSearchPredictiveResults();
            // 0: tracks, 1: playlists, 2: albums, 3: artists, 23: podcasts
            switch (type) {
                case 2:
                    results.setAlbums(_searchAlbums(title, configMetadata.getSeeAllSearch()));
                    break;
                case 3:
                    results.setArtists(_searchArtists(title, configMetadata.getSeeAllSearch()));
                    break;
                case 1:
                    results.setPlaylists(_searchPlaylists(title, configMetadata.getSeeAllSearch()));
                    break;
                case 0:
                    results.setTracks(_searchTracks(title, configMetadata.getSeeAllSearch()));
                    break;
                case 23:
                    results.setPodcasts(_searchPodcasts(title, configMetadata.getSeeAllSearch()));
                    break;
                default:
                    break;
            }
            deliverResponse(callback, results);
        });
    }

    /**
     * The DAO limit applies before albums without downloaded tracks are filtered out.
     */
    private synchronized List<AlbumVO> _searchAlbums(String title, int maxElements) {
        List<AlbumEntity> results = db.getAlbumDao().searchAlbum(title, maxElements);
        return _parseAlbumEntities(results);
    }

    private synchronized List<ArtistVO> _searchArtists(String title, int maxElements) {
        List<ArtistEntity> results = db.getArtistDao().searchArtist(title, maxElements);
        return _parseArtistsEntities(results);
    }

    private synchronized List<PlaylistVO> _searchPlaylists(String title, int maxElements) {
        List<PlaylistEntity> results = db.getPlaylistDao().searchPlaylist(title, maxElements);
        return _parsePlaylistsEntities(results);
    }

    private synchronized List<TrackVO> _searchTracks(String title, int maxElements) {
        List<TrackEntity.WithMetadata> results = db.getTrackDao().searchTracks(title, maxElements);
        return _parseTrackEntities(results);
    }

    /**
     * Podcasts are matched by the given text and returned without episodes.
     */
    private synchronized List<Podcast> _searchPodcasts(String titleEpisode, int maxElements) {
        List<PodcastEntity> results = db.getPodcastDao().searchPodcast(titleEpisode, maxElements);
        return _parsePodcastEntity(results);
    }

    @Override
    public void getSearchHistory(GenericCallback<List<Object>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            List<Object> entities = new ArrayList<>();
            int maxRecentSearches = ApaManager.getInstance().getMetadata().getSearchConfig().getMaxRecentSearches();
            for (SearchHistoryDownloads downloadEntity : db.getSearchDao().getSearchs(maxRecentSearches)) {
                switch (downloadEntity.getEntityId()) {
                    case "tracks":
                        TrackEntity.WithMetadata trackEntity = db.getTrackDao().getById(Integer.parseInt(downloadEntity.getId()));
                        if (trackEntity != null) {
                            entities.add(Util.getTrackVO(trackEntity));
                        }
                        break;
                    case "album":
                        AlbumEntity albumEntity = db.getAlbumDao().getById(Integer.parseInt(downloadEntity.getId()));
                        if (albumEntity != null) {
                            entities.add(Util.getAlbumVO(albumEntity));
                        }
                        break;
                    case "artist":
                        ArtistEntity artistEntity = db.getArtistDao().getById(Integer.parseInt(downloadEntity.getId()));
                        if (artistEntity != null) {
                            entities.add(Util.getArtistVO(artistEntity));
                        }
                        break;
                    case "playlist":
                        PlaylistEntity playlistEntity = db.getPlaylistDao().getById(Integer.parseInt(downloadEntity.getId()));
                        if (playlistEntity != null) {
                            entities.add(Util.getPlaylistVO(playlistEntity));
                        }
                        break;
                    case "podcast":
                        PodcastEntity pod = db.getPodcastDao().getById(downloadEntity.getId());
                        if (pod != null) {
                            entities.add(_parsePodcastEntity(pod));
                        }
                        break;
                }
            }

            deliverResponse(callback, entities);
        });
    }

    @Override
    public void getStatusEpisode(String id, GenericCallback<Episode.STATUS> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            String status = db.getEpisodesDao().getStatusById(id);
            callback.onSuccess(_parseStatusDownload(status));
        });
    }

    @Override
    public List<Integer> getTakedownPhonogramsByAlbum(int albumId) {
        return db.getDownloadErrorDao().getTakedownTracksByAlbum(albumId);
    }

    @Override
    public List<Integer> getTakedownPhonogramsByPlaylist(int playlistId) {
        return db.getDownloadErrorDao().getTakedownTracksByPlaylist(playlistId);
    }

    @Override
    public void getTracksByAlbumId(int albumId, GenericCallback<List<TrackVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getTracksByAlbumId(albumId)));
    }

    @Override
    public void getTracksByArtistId(int artistId, GenericCallback<List<TrackVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _getTracksByArtistId(artistId)));
    }

    @Override
    public void getTracksByPlaylistId(int playlistId, GenericCallback<List<TrackVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            PlaylistEntity playlistEntity = db.getPlaylistDao().getById(playlistId);
            deliverResponse(callback, _parseTrackEntities(
                    db.getTrackDao().getDownloadedTracksByPlaylistId(playlistId),
                    playlistEntity == null ? null : Util.getPlaylistVO(playlistEntity)));
        });
    }

    @Override
    public void getTracksPendingMigrateLV3(GenericCallback<List<TrackVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _parseTrackEntities((db.getTrackDao().getTrackPendingMigrateLV3("pending")))));
    }

    @Override
    public synchronized void insertEnqueuedEpisode(Episode episode, GenericCallback<Episode> callback) {
        GeneralLog.d(DbInterface.class.getSimpleName(), "insertEnqueuedEpisode " + episode.getIdEpisode());

        BackgroundUtil.executeLongTaskInBackground(() -> {
            db.getEpisodesDao().insert(_parseEpisode(episode, EpisodeEntity.STATUS.ENQUEUED));
            db.getEpisodesDao().insertEnqueuedTrack(new EnqueuedEpisodesEntity(episode.getIdEpisode()));
            BackgroundUtil.runOnUiThread(() -> {
                if (callback != null) {
                    callback.onSuccess(episode);
                }
            });
        });
    }

    @Override
    public synchronized void insertEpisode(Podcast podcast, Episode episode, EpisodeEntity.STATUS status, GenericCallback<EpisodeDownload> callback) {
        GeneralLog.d(DbInterface.class.getSimpleName(), "insertEpisode (status) " + status + " (episode) " + episode.getIdEpisode());

        BackgroundUtil.executeLongTaskInBackground(() -> {
            db.getPodcastDao().insert(_parsePodcast(podcast));
            db.getEpisodesDao().insertEpisodeComplete(_parseEpisode(episode, status), podcast.getShowId());
            BackgroundUtil.runOnUiThread(() -> {
                if (callback != null) {
                    callback.onSuccess(new EpisodeDownload(podcast, episode));
                }
            });
        });
    }

    /**
     * Deletes one relation per track, keyed by playlist and track id; the track rows are kept.
     */
    private synchronized void _removePlaylistRelations(int playlistId, List<TrackVO> tracks) {
        for (TrackVO trackVO : tracks) {
            PlaylistTracksEntity entity = new PlaylistTracksEntity();
            entity.setPlaylistId(playlistId);
            entity.setTrackId(trackVO.getPhonogramId());
            db.getPlaylistDao().deleteTrackRelation(entity);
        }
    }

    @Override
    public void insertPhonogramTakeDown(int phonogramId) {
        _insertDownloadError(new DownloadErrorEntity(phonogramId, "phonogram_takedown"));
    }

    @Override
    public void insertPodcast(Podcast podcast) {
        BackgroundUtil.executeLongTaskInBackground(() -> db.getPodcastDao().insert(_parsePodcast(podcast)));
    }

    @Override
    public void isDownloadedEpisode(String idEpisode, GenericCallback<Boolean> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> callback.onSuccess(isDownloadedEpisodeSync(idEpisode)));
    }

    @Override
    public Boolean isDownloadedEpisodeSync(@NonNull String idEpisode) {
        return db.getEpisodesDao().getDownloadedById(idEpisode) != null;
    }

    @Override
    public void isDownloadedPodcast(String idPodcast, GenericCallback<Podcast> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            PodcastEntity podcastEntity = db.getPodcastDao().getById(idPodcast);
            if (podcastEntity == null) {
                callback.onSuccess(null);
            } else {
                callback.onSuccess(_parsePodcastEntity(podcastEntity));
            }
        });
    }

    @Override
    public boolean isRelatedToAlbumOrPlaylist(TrackVO trackVO) {
        return _isRelatedToAlbumOrPlaylist(trackVO);
    }

    @Override
    public void migrateDownloads(Context context) {
        BackgroundUtil.executeLongTaskInBackground(() -> _migrateDownloads(context));
    }

    @Override
    public void migrateLicenses() {
        LicenseRenovator.EXECUTOR.execute(this::_migrateLicenses);
    }

    @Override
    public void removeDownloadErrors() {
        // Synchronous on the caller's thread, and clears every download error row.
        deleteAllErrors();
    }

    private synchronized void deleteAllErrors() {
        db.getDownloadErrorDao().deleteAll();
    }

    @Override
    public void removeDownloadedTrack(int phonogramId) {
        _deleteTrackById(phonogramId);
    }

    @Override
    public void removeEnqueuedTrack(int phonogramId) {
        _deleteEnqueuedTrack(phonogramId);
    }

    @Override
    public void removeHistory(final SearchHistoryDownloads entity) {
        BackgroundUtil.executeLongTaskInBackground(() -> db.getSearchDao().deleteById(entity.getId()));
    }

    @Override
    public void removeLicense(TrackVO trackVO) {
        db.getTrackDao().deleteLicense(trackVO.getPhonogramId());
    }

    @Override
    public void removePlaylist(int playlistId, GenericCallback<Set<Integer>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _removePlaylist(playlistId)));
    }

    /**
     * Unlike _removeAlbum, the playlist row itself is deleted. Track ids are captured before the
     * delete, and the returned set holds those found in no playlist or album relation afterwards.
     */
    private synchronized Set<Integer> _removePlaylist(int id) {
        Set<Integer> deletedPhonograms = new HashSet<>();

        List<PlaylistTracksEntity> entities = db.getPlaylistDao().getRelatedTracks(id);
        List<Integer> ids = Util.getPlaylistTrackIds(entities);
        db.getPlaylistDao().deleteById(id);

        List<Integer> relatedPlaylistTracks = Util.getPlaylistTrackIds(db.getPlaylistDao().getRelatedTracks(ids));
        List<Integer> relatedAlbumTracks = Util.getAlbumTrackIds(db.getAlbumDao().getRelatedTracks(ids));

        for (int id1 : ids) {
            if (!relatedPlaylistTracks.contains(id1) && !relatedAlbumTracks.contains(id1)) {
                deletedPhonograms.add(id1);
            }
        }

        return deletedPhonograms;
    }

    @Override
    public void replaceOfflineKeys(TrackVO trackVO, GenericCallback<TrackVO> callback) {
        if (trackVO.getOfflineLicenseKeys() == null) {
            throw new IllegalArgumentException("A track should have license keys in order to be saved as a downloaded track");
        }
        BackgroundUtil.executeLongTaskInBackground(() -> deliverResponse(callback, _replaceOfflineKeys(trackVO)));
    }

    /**
     * Replaces keys only for a track that is already downloaded and whose stored origin URI equals
     * the incoming one. For example, a stored URI of null, or one that differs, gives null and
     * writes nothing. On success it recomputes the expiry and status and returns the same TrackVO
     * it was given.
     */
    private synchronized TrackVO _replaceOfflineKeys(TrackVO track) {
        TrackEntity.WithMetadata downloadedTrack = db.getTrackDao().getDownloadedTrackById(track.getPhonogramId());
        if (downloadedTrack == null) {
            GeneralLog.e(TAG, String.format("Track with id: %s, and name: %s, has not been downloaded", track.getId(), track.getName()));
            return null;
        }

        String originDownloadUri = downloadedTrack.getOfflineKeys() == null ? null : downloadedTrack.getOfflineKeys().getOriginDownloadUri();
        if (originDownloadUri == null || !originDownloadUri.equals(track.getOriginDownloadUri())) {
            GeneralLog.e(TAG, String.format("Track with id: %s, and name: %s, has a different download uri", track.getId(), track.getName()));
            return null;
        }

        OfflineKeysEntity entity = new OfflineKeysEntity();
        entity.setTrackId(track.getPhonogramId());
        entity.setLicenseKeys(track.getOfflineLicenseKeys());
        entity.setOriginDownloadUri(track.getOriginDownloadUri());
        long expirationTimestamp = licenseDownloader.getLicenseExpirationTimestamp(track.getPhonogramId(), track.getOfflineLicenseKeys());
        entity.setExpirationTimestamp(expirationTimestamp);
        entity.setStatus(licenseDownloader.isExpired(expirationTimestamp) ? 2 : 1);
        db.getTrackDao().insertOfflineKeys(entity);

        return track;
    }

    @Override
    public void saveHistory(SearchHistoryDownloads entity) {
        BackgroundUtil.executeLongTaskInBackground(() -> db.getSearchDao().insert(entity));
    }

    /**
     * Formats the current device time with DATE_FORMAT, using Android's DateFormat.
     */
    private String getTimestamp() {
        return DateFormat.format(DATE_FORMAT, Calendar.getInstance().getTimeInMillis()).toString();
    }

    @Override
    public void clearHistory() {
        BackgroundUtil.executeLongTaskInBackground(() -> db.getSearchDao().clearTable());
    }

    /**
     * Parses publication dates such as "Mon, 3 Feb 2020 10:00:00 +0000" in a US locale. Null or
     * unparsable text is logged and replaced with the current time.
     */
    private Long getDateEpisodeInMillis(String date) {

        String FORMAT = "EEE, d MMM yyyy HH:mm:ss Z";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.US);
            return sdf.parse(date).getTime();
        } catch (Exception e) {
            GeneralLog.e(e);
            return Calendar.getInstance().getTimeInMillis();
        }
    }

    /**
     * Raw GenericCallback so one helper serves every result type. With the flag set, the call is
     * only posted to the UI thread, so the lock is released before the callback runs. Otherwise
     * the callback runs inline on the worker thread while the lock is held.
     */
    private synchronized void deliverResponse(GenericCallback callback, Object response) {
        if (deliverInUiThread) {
            BackgroundUtil.runOnUiThread(() -> callback.onSuccess(response));
        } else {
            callback.onSuccess(response);
        }
    }

}
