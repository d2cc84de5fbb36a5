/*
 * Room access to the cache_parameters table: a bulk insert that replaces rows on key conflict,
 * reading and deleting all rules, and a swap of the whole rule set.
 */
package com.alrarix.databasemanager.cache_parameters;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public abstract class CacheParametersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract public void insertAllRules(List<UrlRules> rules);

    @Query("SELECT * FROM cache_parameters")
    abstract public List<UrlRules> getAllRules();

    @Query("DELETE FROM cache_parameters")
    abstract public void deleteAllRules();

    /**
     * Runs as one transaction, so a failed insert also undoes the delete.
     */
    @Transaction
    public void deleteOldAndInsertNewRules(List<UrlRules> rules) {
        deleteAllRules();
        insertAllRules(rules);
    }
}
