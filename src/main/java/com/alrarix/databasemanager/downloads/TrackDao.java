/*
 * Room data-access object for downloaded, enqueued and licensed tracks. Abstract methods are SQL
 * that Room generates; concrete methods compose them inside transactions. To count how many of a
 * caller's track ids are downloaded or enqueued, it stages the ids in temp_related_tracks, joins
 * against the target table, and clears the staging table. Expiry lookups turn a time window into
 * an absolute millisecond threshold before querying offline_keys. Most reads return
 * TrackEntity.WithMetadata, which pulls album, license, security and artist rows in follow-up
 * queries.
 */
package com.alrarix.databasemanager.downloads;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Dao
public abstract class TrackDao {

    /**
     * With IGNORE, inserting an id that already exists keeps the stored row and its priorityId
     * unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(TrackEntity trackEntity);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertArtistRelation(TrackArtistsEntity entity);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertEnqueuedTrack(EnqueuedTrackEntity enqueuedTrackEntity);

    /**
     * With REPLACE, a conflicting stored row is deleted and the new one written, so fresh license
     * data overwrites old data.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertOfflineKeys(List<OfflineKeysEntity> offlineKeysList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertOfflineKeys(OfflineKeysEntity offlineKeysEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertSecurityInfo(SecurityEntity securityEntity);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertTempRelatedTracks(List<TempRelatedTracksEntity> entityList);

    /**
     * Runs as one transaction, so the staged ids cannot mix with another count's ids. For example,
     * ids [1, 2, 3] with license rows only for 1 and 3 return 2.
     */
    @Transaction
    public int countDownloaded(List<Integer> relatedTrackIds) {
        // Clears any leftover rows first, so only this call's ids are joined.
        deleteTempRelatedTracks();
        insertTempRelatedTrackIds(relatedTrackIds);
        int downloadedTracksCount = countDownloadedFromTempTable();
        // Empties the staging table again, so later joins against it start from nothing.
        deleteTempRelatedTracks();
        return downloadedTracksCount;
    }

    /**
     * Same staging sequence as countDownloaded, but counted against enqueued_tracks.
     */
    @Transaction
    public int countEnqueued(List<Integer> relatedTrackIds) {
        deleteTempRelatedTracks();
        insertTempRelatedTrackIds(relatedTrackIds);
        int enqueuedTracksCount = countEnqueuedFromTempTable();
        deleteTempRelatedTracks();
        return enqueuedTracksCount;
    }

    @Query("DELETE FROM tracks WHERE id = :id")
    @Transaction
    public abstract void deleteById(int id);

    @Delete
    public abstract void deleteEnqueuedTrack(EnqueuedTrackEntity enqueuedTrackEntity);

    @Query("DELETE FROM offline_keys WHERE trackId = :id")
    public abstract void deleteLicense(int id);

    @Query("DELETE FROM temp_related_tracks")
    public abstract void deleteTempRelatedTracks();

    @Query("SELECT * FROM tracks WHERE id = :id")
    @Transaction
    public abstract TrackEntity.WithMetadata getById(int id);

    /**
     * The inner join limits the result to enqueued tracks; Room returns null when no row matches.
     */
    @Query("SELECT * FROM tracks " +
            "INNER JOIN enqueued_tracks ON enqueued_tracks.trackId = tracks.id " +
            "WHERE id = :id")
    @Transaction
    public abstract TrackEntity.WithMetadata getEnqueuedTrackById(int id);

    @Query("SELECT playlistId FROM playlist_tracks WHERE trackId = :id")
    @Transaction
    public abstract List<Integer> getPlaylistsIdsByTrackId(int id);

    @Query("SELECT * FROM tracks " +
            "INNER JOIN offline_keys ON offline_keys.trackId = tracks.id " +
            "WHERE tracks.id = :id")
    @Transaction
    public abstract TrackEntity.WithMetadata getDownloadedTrackById(int id);

    @Query("SELECT * FROM tracks " +
            "INNER JOIN offline_keys ON offline_keys.trackId = tracks.id " +
            "ORDER BY name")
    @Transaction
    public abstract List<TrackEntity.WithMetadata> getDownloadedTracks();

    @Query("SELECT * FROM tracks " +
            "INNER JOIN offline_keys ON offline_keys.trackId = tracks.id " +
            "INNER JOIN album_tracks ON album_tracks.trackId = tracks.id " +
            "WHERE tracks.albumId = :albumId " +
            "ORDER BY album_tracks.position ASC")
    @Transaction
    public abstract List<TrackEntity.WithMetadata> getDownloadedTracksByAlbumId(int albumId);

    @Query("SELECT * FROM tracks " +
            "INNER JOIN track_artists ON track_artists.trackId = tracks.id " +
            "INNER JOIN offline_keys ON offline_keys.trackId = tracks.id " +
            "WHERE track_artists.artistId = :artistId " +
            "ORDER BY tracks.name ASC")
    @Transaction
    public abstract List<TrackEntity.WithMetadata> getDownloadedTracksByArtistId(int artistId);

    @Query("SELECT * FROM tracks " +
            "INNER JOIN playlist_tracks ON playlist_tracks.trackId = tracks.id " +
            "INNER JOIN offline_keys ON offline_keys.trackId = tracks.id " +
            "WHERE playlist_tracks.playlistId = :playlistId " +
            "ORDER BY playlist_tracks.position ASC")
    @Transaction
    public abstract List<TrackEntity.WithMetadata> getDownloadedTracksByPlaylistId(int playlistId);

    @Query("SELECT * FROM tracks INNER JOIN enqueued_tracks ON enqueued_tracks.trackId = tracks.id")
    @Transaction
    public abstract List<TrackEntity.WithMetadata> getEnqueuedTracks();

    /**
     * A row qualifies through status 2 alone or through an expiration timestamp strictly below the
     * threshold; at most limit tracks are returned.
     */
    @Query("SELECT * FROM tracks INNER JOIN offline_keys ON offline_keys.trackId = tracks.id " +
            "WHERE offline_keys.status = 2 OR offline_keys.expirationTimestamp < :minimumExpirationTimestamp " +
            "LIMIT :limit")
    @Transaction
    public abstract List<TrackEntity.WithMetadata> getExpiredTracks(long minimumExpirationTimestamp, int limit);

    @Query("SELECT albumId FROM album_tracks WHERE trackId = :id")
    @Transaction
    public abstract List<Integer> getAlbumsIdsByTrackId(int id);

    @Query("SELECT COUNT(offline_keys.trackId) FROM offline_keys " +
            "INNER JOIN temp_related_tracks ON temp_related_tracks.trackId = offline_keys.trackId")
    public abstract int countDownloadedFromTempTable();

    @Query("SELECT COUNT(enqueued_tracks.trackId) FROM enqueued_tracks " +
            "INNER JOIN temp_related_tracks ON temp_related_tracks.trackId = enqueued_tracks.trackId")
    public abstract int countEnqueuedFromTempTable();

    /**
     * Unlike getDownloadedTracksByAlbumId, the LEFT JOIN keeps tracks that have no album_tracks
     * row. Their position is NULL, and SQLite sorts NULL first in ascending order.
     */
    @Query("SELECT * FROM tracks " +
            "INNER JOIN offline_keys " +
            "ON offline_keys.trackId = tracks.id " +
            "LEFT JOIN album_tracks " +
            "ON album_tracks.trackId = tracks.id " +
            "WHERE tracks.albumId = :albumId " +
            "ORDER BY album_tracks.position ASC")
    @Transaction
    public abstract List<TrackEntity.WithMetadata> getTracksByAlbumId(int albumId);

    /**
     * status is matched against security_info.status, whose column default is pending.
     */
    @Query("SELECT * FROM tracks INNER JOIN security_info ON security_info.trackId = tracks.id " +
            "WHERE status = :status ORDER BY name")
    @Transaction
    public abstract List<TrackEntity.WithMetadata> getTrackPendingMigrateLV3(String status);

    @Query("SELECT * FROM tracks INNER JOIN offline_keys ON offline_keys.trackId = tracks.id " +
            "WHERE offline_keys.status = 0")
    @Transaction
    public abstract List<TrackEntity.WithMetadata> getTracksWithPendingLicense();

    /**
     * SQLite LIKE is case-insensitive for ASCII. Any % or _ in query acts as a wildcard, and an
     * empty query matches every non-null name.
     */
    @Query("SELECT * FROM tracks INNER JOIN offline_keys ON offline_keys.trackId = tracks.id "
            + "WHERE name LIKE '%' || :query || '%' LIMIT :limit")
    public abstract List<TrackEntity.WithMetadata> searchTracks(String query, int limit);

    /**
     * Threshold is startTime plus minutes. For example, startTime 1,000,000 ms and 30 minutes give
     * 2,800,000 ms, and getExpiredTracks then returns tracks expiring before that.
     */
    @Transaction
    public List<TrackEntity.WithMetadata> getNearlyExpiredTracks(long startTime, int minutes, int limit) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.add(Calendar.MINUTE, minutes);
        return getExpiredTracks(calendar.getTimeInMillis(), limit);
    }

    @Transaction
    public List<TrackEntity.WithMetadata> getNearlyExpiredTracks(TimeUnit timeUnit, int time, int limit) {
        // toMinutes truncates, so TimeUnit.SECONDS with 90 becomes a 1-minute window measured from
        // now.
        return getNearlyExpiredTracks(System.currentTimeMillis(), (int) timeUnit.toMinutes(time), limit);
    }

    /**
     * Wraps each id in a TempRelatedTracksEntity and inserts them in one batch; an empty list
     * inserts nothing.
     */
    @Transaction
    public void insertTempRelatedTrackIds(List<Integer> relatedTrackIds) {
        List<TempRelatedTracksEntity> tempTrackIdList = new ArrayList<>();
        for (int trackId : relatedTrackIds) {
            tempTrackIdList.add(new TempRelatedTracksEntity(trackId));
        }
        insertTempRelatedTracks(tempTrackIdList);
    }

}
