/*
 * Reads and writes the recently played list: one EntityInfo row per entry, optional album, artist,
 * playlist or radio metadata rows tied to it by id, and trimming of the list to a size limit. Each
 * insertAndDelete method runs three steps in one transaction: the recency-checked insert of the
 * entry, the replacing insert of its metadata, then removal of all but the newest entries. Room
 * generates the abstract methods, and the concrete ones combine them.
 */
package com.alrarix.databasemanager.recently_played;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class RecentlyPlayedDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertEntityInfoReplace(EntityInfo entityInfo);

    @Query("SELECT * FROM recently_played WHERE entityId = :id")
    public abstract EntityInfo getById(String id);

    @Query("DELETE FROM recently_played")
    public abstract void deleteEntityInfo();

    // Keeps only the most recent entries, up to the given limit
    @Query("DELETE FROM recently_played where entityId not in " +
            "(SELECT entityId FROM RECENTLY_PLAYED ORDER BY currentTime DESC LIMIT :limit)")
    public abstract void deleteOldestEntityInfo(int limit);

    @Query("SELECT * FROM recently_played WHERE status = :status ORDER BY currentTime DESC")
    @Transaction
    public abstract List<AllMetadata> getAllMetadata(String status);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateEntityInfo(EntityInfo entityInfo);

    // Only replaces the stored entry when the new one is more recent
    @Transaction
    public void insertEntityInfo(EntityInfo entityInfo) {
        // The lookup matches getId against the stored entityId column. When the timestamps are
        // equal, the stored row stays.
        EntityInfo entityInfoStored = getById(entityInfo.getId());
        if (entityInfoStored == null ||
                entityInfoStored.getCurrentTime().getTimeInMillis() < entityInfo.getCurrentTime().getTimeInMillis()) {
            insertEntityInfoReplace(entityInfo);
        }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertArtistMetadata(ArtistEntity artistEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertPlaylistMetadata(PlaylistEntity playlistEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAlbumMetadata(AlbumEntity albumEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertRadioMetadata(RadioEntity playlistEntity);

    /**
     * IGNORE only affects conflicts during the update, so a playlist with no stored row stays
     * absent.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    public abstract void updatePlaylistMetadata(PlaylistEntity palylistEntity);

    @Transaction
    public void insertAndDeleteEntityInfo(EntityInfo entityInfo,int limit) {
        insertEntityInfo(entityInfo);
        // Only the newest limit rows by currentTime are kept. Deleted entries take their album and
        // playlist rows with them through the cascade, and a limit of 0 empties the table.
        deleteOldestEntityInfo(limit);
    }

    @Transaction
    public void insertAndDeleteArtist(EntityInfo entityInfo,ArtistEntity entity,int limit) {
        // The entry goes in before its metadata so that the child row's id has its parent.
        // Trimming runs last so the new entry counts toward the limit.
        insertEntityInfo(entityInfo);
        insertArtistMetadata(entity);
        deleteOldestEntityInfo(limit);
    }

    @Transaction
    public void insertAndDeleteAlbum(EntityInfo entityInfo,AlbumEntity entity,int limit) {
        insertEntityInfo(entityInfo);
        insertAlbumMetadata(entity);
        deleteOldestEntityInfo(limit);
    }

    @Transaction
    public void insertAndDeletePlaylist(EntityInfo entityInfo,PlaylistEntity entity,int limit) {
        insertEntityInfo(entityInfo);
        insertPlaylistMetadata(entity);
        deleteOldestEntityInfo(limit);
    }

    @Transaction
    public void insertAndDeleteRadio(EntityInfo entityInfo,RadioEntity entity,int limit) {
        insertEntityInfo(entityInfo);
        insertRadioMetadata(entity);
        deleteOldestEntityInfo(limit);
    }

    /**
     * Deleting the recently_played entry also removes the matching playlist_metadata row through
     * the cascade.
     */
    @Query("DELETE FROM recently_played where entityId = :playlistId")
    public abstract void deletePlaylistById(String playlistId);

    /**
     * Every entry goes through the recency check inside one transaction, and an empty list writes
     * nothing.
     */
    @Transaction
    public void insertAllEntityInfoList(List<EntityInfo> entityInfoList) {
        for (EntityInfo entityInfo : entityInfoList) {
            insertEntityInfo(entityInfo);
        }
    }

    @Transaction
    public void deleteAllEntities() {
        deleteEntityInfo();
    }

    @Transaction
    public void queryAndInsertPlaylist(String playlistId, String tittle) {
        // Only the title inside the stored details changes, and when no metadata row exists for
        // the id nothing is written.
        PlaylistEntity newPlalyistInfo = getPlaylistById(playlistId);
        if (newPlalyistInfo != null) {
            Detail details = newPlalyistInfo.getDetails();
            details.setTitle(tittle);
            newPlalyistInfo.setDetails(details);
            updatePlaylistMetadata(newPlalyistInfo);
        }
    }

    @Query("SELECT * FROM playlist_metadata WHERE id = :playlistId")
    public abstract PlaylistEntity getPlaylistById(String playlistId);

    @Transaction
    public void updatePlaylist(EntityInfo entityInfo, PlaylistEntity entity) {
        updateEntityInfo(entityInfo);
        updatePlaylistMetadata(entity);
    }

}
