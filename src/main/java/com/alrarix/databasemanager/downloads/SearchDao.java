package com.alrarix.databasemanager.downloads;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class SearchDao {

    /**
     * REPLACE moves an entry that is searched again to the newest date.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(SearchHistoryDownloads searchHistoryDownloads);

    /**
     * Newest first, up to limit entries.
     */
    @Query("SELECT * FROM search_history ORDER BY date DESC LIMIT :limit")
    public abstract List<SearchHistoryDownloads> getSearchs(int limit);

    @Query("DELETE FROM search_history WHERE id = :id")
    public abstract void deleteById(String id);

    @Query("DELETE FROM search_history")
    public abstract void clearTable();
}
