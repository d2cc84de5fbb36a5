/*
 * Reads and writes downloaded playlists and their track links. Single-row methods map straight to
 * SQL, while getRelatedTracks(List) finds every playlist link for a set of track ids by loading
 * those ids into the temp_related_tracks scratch table and joining against it, all in one
 * transaction.
 */
package com.alrarix.databasemanager.downloads;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class PlaylistDao {

    @Update
    public abstract void update(PlaylistEntity playlist);

    /**
     * IGNORE leaves an existing row with the same id unchanged, so changes to a stored playlist
     * must go through update.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(PlaylistEntity playlist);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertTempRelatedTracks(List<TempRelatedTracksEntity> tempRelatedTracksEntityList);

    /**
     * REPLACE overwrites the row for the same playlistId and trackId pair, so re-adding a track
     * updates its position.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    public abstract void insertTrackRelation(PlaylistTracksEntity playlistTracksEntity);

    @Delete
    public abstract void deleteTrackRelation(PlaylistTracksEntity playlistTracksEntity);

    @Query("DELETE FROM playlist_tracks WHERE playlistId = :playlistId")
    public abstract void deleteTrackRelations(int playlistId);

    @Query("DELETE FROM temp_related_tracks")
    public abstract void deleteTempRelatedTracks();

    @Query("SELECT * FROM playlist_tracks WHERE playlistId = :playlistId")
    public abstract List<PlaylistTracksEntity> getRelatedTracks(int playlistId);

    @Query("SELECT * FROM playlists WHERE playlists.isDownloaded = 1 AND playlists.playlistType = :playlistType ORDER BY name ASC")
    public abstract List<PlaylistEntity> getDownloadedPlaylistsByType(int playlistType);

    /**
     * Leaves out the playlist with id -12, which getFavoritesDownloadPlaylist returns on its own.
     */
    @Query("SELECT * FROM playlists WHERE playlists.isDownloaded = 1 AND id != -12 ORDER BY name ASC")
    public abstract List<PlaylistEntity> getDownloadedPlaylists();

    @Query("SELECT * FROM playlists  WHERE playlists.isDownloaded = 1 AND id = -12" )
    public abstract List<PlaylistEntity> getFavoritesDownloadPlaylist();

    @Query("SELECT * FROM playlists WHERE id = :id")
    public abstract PlaylistEntity getById(int id);

    @Query("SELECT * FROM playlist_tracks INNER JOIN temp_related_tracks ON playlist_tracks.trackId = temp_related_tracks.trackId")
    public abstract List<PlaylistTracksEntity> getTempRelatedTracks();

    /**
     * Substring match on name, limited to downloaded playlists with at least one track that has an
     * offline_keys row; a % or _ inside query also acts as a LIKE wildcard.
     */
    @Query("SELECT * FROM playlists WHERE name LIKE '%' || :query || '%' AND playlists.isDownloaded = 1 AND playlists.id IN (SELECT playlist_tracks.playlistId FROM playlist_tracks INNER JOIN offline_keys ON offline_keys.trackId = playlist_tracks.trackId)LIMIT :limit")
    public abstract List<PlaylistEntity> searchPlaylist(String query, int limit);

    @Query("DELETE FROM playlists WHERE id = :id")
    public abstract void deleteById(int id);

    /**
     * The scratch table is cleared before and after, so stale ids never join in. For example, ids
     * [5, 7] with links (1,5), (2,5), (2,9) return (1,5) and (2,5); an empty list returns nothing.
     */
    @Transaction
    public List<PlaylistTracksEntity> getRelatedTracks(List<Integer> trackIds) {
        this.deleteTempRelatedTracks();
        insertTempRelatedTrackIds(trackIds);
        List<PlaylistTracksEntity> tempRelatedTracks = getTempRelatedTracks();
        this.deleteTempRelatedTracks();
        return tempRelatedTracks;
    }

    @Transaction
    public void insertTempRelatedTrackIds(List<Integer> trackIds) {

        List<TempRelatedTracksEntity> tempRelatedTracksEntities = new ArrayList<>();
        // A null list throws here; duplicate ids are dropped by the IGNORE insert because trackId
        // is the scratch table's key.
        for (int trackId : trackIds) {
            tempRelatedTracksEntities.add(new TempRelatedTracksEntity(trackId));
        }
        this.insertTempRelatedTracks(tempRelatedTracksEntities);
    }
}
