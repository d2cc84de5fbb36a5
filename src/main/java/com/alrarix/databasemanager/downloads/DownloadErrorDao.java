package com.alrarix.databasemanager.downloads;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public abstract class DownloadErrorDao {

    /**
     * After this many recorded errors a track is no longer downloaded again.
     */
    private static final int MAX_RETRIES = 3;

    @Query("SELECT * FROM download_errors WHERE trackId = :trackId")
    public abstract DownloadErrorEntity getById(int trackId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(DownloadErrorEntity errorEntity);

    @Query("DELETE FROM download_errors")
    public abstract void deleteAll();

    /**
     * A first error is stored with a count of 1. A later error for the same track takes the new
     * message and raises the count by one, until the count reaches getMaxRetries.
     */
    @Transaction
    public void insertOrUpdateRetryCount(DownloadErrorEntity errorEntity) {
        DownloadErrorEntity stored = getById(errorEntity.getTrackId());
        if (stored == null) {
            errorEntity.setRetryCount(Math.max(errorEntity.getRetryCount(), 1));
            insert(errorEntity);
        } else {
            stored.setMessage(errorEntity.getMessage());
            if (stored.getRetryCount() < getMaxRetries()) {
                stored.setRetryCount(stored.getRetryCount() + 1);
            }
            insert(stored);
        }
    }

    public int getMaxRetries() {
        return MAX_RETRIES;
    }

    @Query("SELECT download_errors.trackId FROM download_errors " +
            "INNER JOIN album_tracks ON album_tracks.trackId = download_errors.trackId " +
            "WHERE album_tracks.albumId = :albumId AND download_errors.message = 'phonogram_takedown'")
    public abstract List<Integer> getTakedownTracksByAlbum(int albumId);

    @Query("SELECT download_errors.trackId FROM download_errors " +
            "INNER JOIN playlist_tracks ON playlist_tracks.trackId = download_errors.trackId " +
            "WHERE playlist_tracks.playlistId = :playlistId AND download_errors.message = 'phonogram_takedown'")
    public abstract List<Integer> getTakedownTracksByPlaylist(int playlistId);
}
