package com.alrarix.databasemanager.downloads;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class ArtistDao {

    @Query("SELECT * FROM artists WHERE id = :id")
    public abstract ArtistEntity getById(int id);

    /**
     * IGNORE keeps the stored artist when the id already exists.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(@NonNull ArtistEntity artistEntity);

    /**
     * The name may match anywhere. Only artists with at least one track that has an offline key
     * are returned, up to limit rows.
     */
    @Query("SELECT * FROM artists WHERE name LIKE '%' || :query || '%'" +
            " AND artists.id IN (SELECT track_artists.artistId" +
            " FROM track_artists" +
            " INNER JOIN offline_keys ON offline_keys.trackId = track_artists.trackId)" +
            " ORDER BY name ASC LIMIT :limit")
    public abstract List<ArtistEntity> searchArtist(@NonNull String query, int limit);
}
