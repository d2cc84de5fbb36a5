/*
 * Room queries for a per-addon history of recently played items. Each write is followed by a trim
 * that keeps only the newest rows of that entity's addon, ordered by currentTime. The write and
 * the trim run in one transaction, so they commit or fail together. Reads filter by addon and list
 * the newest first.
 */
package com.alrarix.databasemanager.addonsRecentlyPlayed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class AddonsRecentlyPlayedDao {

    /**
     * REPLACE means inserting an id that already exists overwrites that row, so playing the same
     * item again refreshes it instead of adding a duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: AddonsRecentlyPlayedEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(entity: AddonsRecentlyPlayedEntity)

    @Transaction
    open fun insertAndDeleteAddon(entity: AddonsRecentlyPlayedEntity, limit: Int) {
        insert(entity)
        deleteOldestEntity(limit, entity.addon)
    }

    @Transaction
    open fun updateAndDeleteAddon(entity: AddonsRecentlyPlayedEntity, limit: Int) {
        // If no row has this id, update writes nothing, but the trim still runs.
        update(entity)
        deleteOldestEntity(limit, entity.addon)
    }

    @Transaction
    @Query("SELECT * FROM addons_recently_played WHERE addon = :addon ORDER BY currentTime DESC")
    abstract fun getAll(addon: String?): MutableList<AddonsRecentlyPlayedEntity?>?

    @Transaction
    @Query("SELECT * FROM addons_recently_played WHERE addon = :addon AND status <> 'complete' ORDER BY currentTime DESC")
    abstract fun getAllIncomplete(addon: String?): MutableList<AddonsRecentlyPlayedEntity?>?

    @Query("SELECT * FROM addons_recently_played WHERE id = :id")
    abstract fun getById(id: String?): AddonsRecentlyPlayedEntity?

    @Query("DELETE FROM addons_recently_played where id = :id")
    abstract fun delete(id: String?)

    @Transaction
    open fun deleteAll() {
        deleteAddonsRecentlyPlayed()
    }

    @Query("DELETE FROM addons_recently_played")
    abstract fun deleteAddonsRecentlyPlayed()

    // Keeps only the newest :limit entries of the given addon
    @Query("DELETE FROM addons_recently_played where addon = :addon AND id not in (SELECT id FROM ADDONS_RECENTLY_PLAYED WHERE addon = :addon ORDER BY currentTime DESC LIMIT :limit)")
    abstract fun deleteOldestEntity(limit: Int, addon: String?)
}
