/*
 * Room access to downloaded albums and their album_tracks links, plus a scratch
 * temp_related_tracks table used to look up links for many track ids at once. The scratch table is
 * filled, joined against album_tracks and emptied again inside one transaction, so callers see
 * only the joined rows. Searches and listings return only albums flagged as downloaded.
 */
package com.alrarix.databasemanager.downloads;

import androidx.annotation.NonNull;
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
public abstract class AlbumDao {

    @Query("SELECT * FROM albums WHERE id = :id")
    public abstract AlbumEntity getById(int id);

    /**
     * IGNORE leaves an existing album row untouched when its id is already present.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(@NonNull AlbumEntity albumEntity);

    @Delete
    public abstract void deleteTrackRelation(AlbumTracksEntity relation);

    @Query("DELETE FROM albums WHERE id = :id")
    public abstract void deleteById(int id);

    @Query("SELECT * FROM album_tracks WHERE albumId = :albumId")
    public abstract List<AlbumTracksEntity> getRelatedTracks(int albumId);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertTempRelatedTracks(List<TempRelatedTracksEntity> tempRelatedTracks);

    @Transaction
    public void insertTempRelatedTrackIds(List<Integer> trackIds){
        List<TempRelatedTracksEntity> list = new ArrayList<>();
        for(int trackId : trackIds){
            list.add(new TempRelatedTracksEntity(trackId));
        }
        insertTempRelatedTracks(list);
    }

    @Query("DELETE FROM temp_related_tracks")
    public abstract void deleteTempRelatedTracks();

    @Query("SELECT * FROM album_tracks " +
            "INNER JOIN temp_related_tracks ON album_tracks.trackId = temp_related_tracks.trackId")
    public abstract List<AlbumTracksEntity> getTempRelatedTracks();

    /**
     * Clears leftovers first, then inserts the ids, joins and clears again; for ids [4, 9] it
     * returns every album_tracks row whose trackId is 4 or 9, and an empty list gives an empty
     * result.
     */
    @Transaction
    public List<AlbumTracksEntity> getRelatedTracks(List<Integer> trackIds){
        deleteTempRelatedTracks();
        insertTempRelatedTrackIds(trackIds);
        List<AlbumTracksEntity> list = getTempRelatedTracks();
        deleteTempRelatedTracks();
        return list;
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertTrackRelation(AlbumTracksEntity relation);

    @Query("DELETE FROM album_tracks WHERE albumId = :albumId")
    public abstract void deleteTrackRelations(int albumId);

    @Update
    public abstract void update(AlbumEntity album);

    /**
     * Matches the query as a substring, so "rock" becomes '%rock%', and keeps only albums with at
     * least one track that has an offline key.
     */
    @Query("SELECT * FROM albums WHERE name LIKE '%' || :query || '%'" +
            " AND albums.isDownloaded = 1" +
            " AND albums.id IN (SELECT album_tracks.albumId" +
            " FROM album_tracks" +
            " INNER JOIN offline_keys ON offline_keys.trackId = album_tracks.trackId)" +
            "LIMIT :limit")
    public abstract List<AlbumEntity> searchAlbum(@NonNull String query, int limit);

    @Query("SELECT * FROM albums WHERE albums.isDownloaded = 1")
    public abstract List<AlbumEntity> getDownloadedAlbums();

}
