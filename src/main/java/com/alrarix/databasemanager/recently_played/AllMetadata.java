/*
 * Gathers one recently played entry with its metadata. Room fills the embedded EntityInfo columns
 * from the query row, then loads each list from its metadata table, taking the rows whose id
 * equals that entry's entityId.
 */
package com.alrarix.databasemanager.recently_played;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class AllMetadata {
    @Embedded
    public EntityInfo entityInfo;

    /**
     * The album id is that table's primary key, so this list holds at most one album, and it is
     * empty when the entry has no album row.
     */
    @Relation(
            entity = AlbumEntity.class,
            parentColumn = "entityId",
            entityColumn = "id"
    )
    public List<AlbumEntity> albumEntities;

    @Relation(
            entity = ArtistEntity.class,
            parentColumn = "entityId",
            entityColumn = "id"
    )
    public List<ArtistEntity> artistEntities;

    @Relation(
            entity = RadioEntity.class,
            parentColumn = "entityId",
            entityColumn = "id"
    )
    public List<RadioEntity> radioEntities;

    @Relation(
            entity = PlaylistEntity.class,
            parentColumn = "entityId",
            entityColumn = "id"
    )
    public List<PlaylistEntity> playlistEntities;

    public List<AlbumEntity> getAlbumEntities() {
        return albumEntities;
    }

    public List<ArtistEntity> getArtistEntities() {
        return artistEntities;
    }

    public List<PlaylistEntity> getPlaylistEntities() {
        return playlistEntities;
    }

    public List<RadioEntity> getRadioEntities() {
        return radioEntities;
    }

}
