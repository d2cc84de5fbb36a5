/*
 * Room entity for the tracks table, keyed by a caller-supplied id and tied to an album by albumId.
 * The nested WithMetadata class is the read model that TrackDao queries return. Room fills the
 * track's own columns from the query row, then runs extra queries to attach the album, the
 * offline-keys row, the security row, and the artists found through track_artists. Deleting a
 * track cascades into security_info and track_artists.
 */
package com.alrarix.databasemanager.downloads;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.Junction;
import androidx.room.PrimaryKey;
import androidx.room.Relation;

import java.util.List;

@Entity(tableName = "tracks",
        foreignKeys = {
                @ForeignKey(
                        entity = AlbumEntity.class,
                        parentColumns = "id",
                        childColumns = "albumId",
                        onDelete = ForeignKey.CASCADE)
        },
        indices = {
                @Index(value = "albumId")
        })
public class TrackEntity {

    @PrimaryKey
    private int id;

    // Foreign key to the album's id with cascade, so deleting an album also deletes its tracks and
    // their dependent rows.
    private int albumId;
    private String name;
    // if you don't set/insert it, it will default to 0
    private int priorityId;

    public TrackEntity() {
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPriorityId() {
        return priorityId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriorityId(int priorityId) {
        this.priorityId = priorityId;
    }

    // Because the relations load in separate queries after the main one, the TrackDao reads that
    // return this type are marked @Transaction to see one consistent state.
    public static class WithMetadata {

        @Embedded
        private TrackEntity track;

        @Relation(entity = AlbumEntity.class,
                parentColumn = "albumId",
                entityColumn = "id")
        private AlbumEntity album;

        /**
         * Holds null when the track has no offline_keys row, which can happen for reads without an
         * inner join on that table, such as getById.
         */
        @Relation(entity = OfflineKeysEntity.class,
                parentColumn = "id",
                entityColumn = "trackId")
        private OfflineKeysEntity offlineKeys;

        @Relation(entity = SecurityEntity.class,
                parentColumn = "id",
                entityColumn = "trackId")
        private SecurityEntity securityEntity;

        /**
         * Room resolves the artists in two steps: it collects artistId values from track_artists
         * rows whose trackId matches this track's id, then loads artists with those ids.
         */
        @Relation(entity = ArtistEntity.class,
                parentColumn = "id",
                entityColumn = "id",
                associateBy = @Junction(
                        value = TrackArtistsEntity.class,
                        parentColumn = "trackId",
                        entityColumn = "artistId"))
        private List<ArtistEntity> artists;

        public WithMetadata() {
        }

        public AlbumEntity getAlbum() {
            return album;
        }

        public List<ArtistEntity> getArtists() {
            return artists;
        }

        public OfflineKeysEntity getOfflineKeys() {
            return offlineKeys;
        }

        public SecurityEntity getSecurityEntity() {
            return securityEntity;
        }

        public TrackEntity getTrack() {
            return track;
        }

        public void setAlbum(AlbumEntity album) {
            this.album = album;
        }

        public void setArtists(List<ArtistEntity> artists) {
            this.artists = artists;
        }

        public void setOfflineKeys(OfflineKeysEntity offlineKeys) {
            this.offlineKeys = offlineKeys;
        }

        public void setSecurityEntity(SecurityEntity securityEntity) {
            this.securityEntity = securityEntity;
        }

        public void setTrack(TrackEntity track) {
            this.track = track;
        }
    }

}
