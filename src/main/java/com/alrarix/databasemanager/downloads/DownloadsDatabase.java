/*
 * Defines the Room database for downloaded music and podcast data: it registers the entity tables,
 * the type converters and the DAO accessors, and builds one shared instance on first request. The
 * instance is built with an ordered chain of schema migrations from version 1 up to 9. Room runs
 * each step whose start matches the on-disk version, so a database at version 5 goes through 5 to
 * 6, 6 to 7, 7 to 8 and 8 to 9 in that order. Every migration sends its SQL through runQuery, and
 * the 5 to 6 step also calls back into the DownloadDatabaseInterface given to the first
 * getInstance call.
 */
package com.alrarix.databasemanager.downloads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * The version here must equal the last migration's target, 9; exportSchema false means Room writes
 * no schema file for this database.
 */
@SuppressLint("RestrictedApi")
@TypeConverters({StringListConverter.class, CalendarConverter.class})
@Database(entities = {
        ArtistEntity.class,
        AlbumEntity.class,
        PlaylistEntity.class,
        TrackEntity.class,
        PlaylistTracksEntity.class,
        AlbumTracksEntity.class,
        SecurityEntity.class,
        OfflineKeysEntity.class,
        EnqueuedTrackEntity.class,
        TrackArtistsEntity.class,
        DownloadErrorEntity.class,
        SearchHistoryDownloads.class,
        TempRelatedTracksEntity.class,
        PodcastEntity.class,
        EpisodeEntity.class,
        PodcastEpisodeEntity.class,
        EnqueuedEpisodesEntity.class
}, version = 9, exportSchema = false)
public abstract class DownloadsDatabase extends RoomDatabase {

    private static final String DB_NAME = "db_downloads";

    // Shared instance, created once under the class lock in getInstance and never reset here.
    private static DownloadsDatabase instance;

    // Builds the database on the first call only, so context and downloadDatabaseInterface from
    // later calls are ignored and the 5 to 6 migration always uses the interface from the first
    // call. allowMainThreadQueries lets DAO methods run on the main thread without Room's check
    // throwing.
    public static synchronized DownloadsDatabase getInstance(Context context, DownloadDatabaseInterface downloadDatabaseInterface) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, DownloadsDatabase.class, DB_NAME)
                    .addMigrations(new Migration(1, 2) {
                        @Override
                        public void migrate(@NonNull SupportSQLiteDatabase database) {
                            // Creates the scratch table that PlaylistDao.getRelatedTracks fills
                            // and empties; IF NOT EXISTS keeps the step from failing when the
                            // table is already there.
                            runQuery(database,
                                    "CREATE TABLE IF NOT EXISTS temp_related_tracks(" +
                                            "trackId INTEGER PRIMARY KEY NOT NULL)"
                            );
                        }
                    }, new Migration(2, 3) {
                        @Override
                        public void migrate(@NonNull SupportSQLiteDatabase database) {
                            // SQLite cannot add a foreign key to an existing table, so
                            // offline_keys is rebuilt; enforcement is turned off first so renaming
                            // and dropping the old table does not trigger constraint checks.
                            runQuery(database, "PRAGMA foreign_keys=off");
                            runQuery(database, "BEGIN TRANSACTION;");
                            // The old table is moved aside under a temporary name so its rows can
                            // be copied into the new definition.
                            runQuery(database, "ALTER TABLE offline_keys RENAME TO o_k;");

                            // The new definition ties each key row to a track and deletes it when
                            // the track is deleted.
                            runQuery(database,
                                    "CREATE TABLE offline_keys(" +
                                            "trackId INTEGER PRIMARY KEY NOT NULL," +
                                            "licenseKeys BLOB NOT NULL," +
                                            "originDownloadUri TEXT," +
                                            "CONSTRAINT fk_offline_keys_trackId " +
                                            "FOREIGN KEY(trackId) REFERENCES tracks(id) " +
                                            "ON DELETE CASCADE" +
                                            ");"
                            );
                            // Copies every existing key row; a row whose trackId has no matching
                            // track still copies because enforcement is off.
                            runQuery(database,
                                    "INSERT INTO offline_keys(" +
                                            "trackId, licenseKeys, originDownloadUri) " +
                                            "SELECT trackId, licenseKeys, originDownloadUri " +
                                            "FROM o_k;"
                            );
                            // The old index moved with the renamed table and still holds this
                            // name, so it must be dropped before the index is recreated on the new
                            // table.
                            runQuery(database, "DROP INDEX IF EXISTS index_offline_keys_trackId");
                            runQuery(database, "CREATE INDEX index_offline_keys_trackId ON offline_keys(trackId);");
                            runQuery(database, "DROP TABLE o_k;");
                            runQuery(database, "COMMIT;");
                            runQuery(database, "PRAGMA foreign_keys=on;");
                        }
                    }, new Migration(3, 4) {
                        @Override
                        public void migrate(@NonNull final SupportSQLiteDatabase database) {
                            // One security row per track, keyed and cascaded like offline_keys;
                            // the defaults fill level, status and timestamp for rows that supply
                            // only a trackId.
                            runQuery(database, "CREATE TABLE security_info(" +
                                    "trackId INTEGER PRIMARY KEY NOT NULL," +
                                    "securityLevel TEXT NOT NULL DEFAULT 'unknown'," +
                                    "timestamp TEXT DEFAULT CURRENT_TIMESTAMP," +
                                    "status TEXT NOT NULL DEFAULT 'pending'," +
                                    "timestampMigration TEXT," +
                                    "CONSTRAINT fk_security_info_trackId " +
                                    "FOREIGN KEY(trackId) REFERENCES tracks(id) " +
                                    "ON DELETE CASCADE " +
                                    ");");
                            // Seeds a row for every existing track, so each starts with
                            // securityLevel 'unknown', status 'pending' and the current timestamp
                            // from the column defaults.
                            runQuery(database, "INSERT INTO security_info(trackId) SELECT id from tracks");
                            runQuery(database, "CREATE INDEX index_security_info_trackId ON security_info(trackId);");
                        }
                    }, new Migration(4, 5) {
                        @Override
                        public void migrate(@NonNull SupportSQLiteDatabase database) {
                            // Adding a NOT NULL column to a table with rows needs a default;
                            // existing tracks get priorityId 0.
                            runQuery(database, "ALTER TABLE tracks ADD COLUMN priorityId INTEGER NOT NULL DEFAULT 0;");
                        }
                    }, new Migration(5, 6) {
                        @Override
                        public void migrate(@NonNull SupportSQLiteDatabase database) {
                            // Existing key rows get expirationTimestamp 0 and status 0, which is
                            // OfflineKeysEntity.Status.PENDING.
                            runQuery(database, "ALTER TABLE offline_keys ADD COLUMN expirationTimestamp INTEGER NOT NULL DEFAULT 0;");
                            runQuery(database, "ALTER TABLE offline_keys ADD COLUMN status INTEGER NOT NULL DEFAULT 0;");
                            // The callback runs after both columns exist and before Room finishes
                            // opening the database at the new version.
                            downloadDatabaseInterface.migrateLicenses();
                        }
                    }, new Migration(6, 7) {
                        @Override
                        public void migrate(@NonNull SupportSQLiteDatabase database) {
                            // IF NOT EXISTS lets these podcast tables survive a step that meets
                            // them already present; podcasts_episodes links podcasts to episodes
                            // by id without foreign keys.
                            runQuery(database, "CREATE TABLE IF NOT EXISTS podcasts(" +
                                    "idPodcast TEXT PRIMARY KEY NOT NULL, " +
                                    "title TEXT NOT NULL, " +
                                    "imageUrl TEXT, " +
                                    "feedUrl TEXT NOT NULL," +
                                    "showGenre TEXT NOT NULL, " +
                                    "category TEXT NOT NULL, " +
                                    "subtitle TEXT NOT NULL, " +
                                    "author TEXT NOT NULL, " +
                                    "language TEXT NOT NULL," +
                                    "countryCode TEXT NOT NULL, " +
                                    "isDownloaded INTEGER NOT NULL)"
                            );
                            runQuery(database, "CREATE TABLE IF NOT EXISTS episodes(" +
                                    "idEpisode TEXT PRIMARY KEY NOT NULL, " +
                                    "title TEXT NOT NULL, " +
                                    "idPodcast TEXT NOT NULL, " +
                                    "namePodcast TEXT NOT NULL," +
                                    "categoryPodcast TEXT NOT NULL, " +
                                    "imageUrl TEXT NOT NULL, " +
                                    "url TEXT NOT NULL, " +
                                    "pubDate TEXT NOT NULL, " +
                                    "duration TEXT NOT NULL, " +
                                    "status TEXT NOT NULL," +
                                    "lastPosition INTEGER NOT NULL, " +
                                    "isFinished INTEGER NOT NULL," +
                                    "orderPosition INTEGER NOT NULL, " +
                                    "isDownloaded INTEGER NOT NULL)"
                            );
                            runQuery(database, "CREATE TABLE IF NOT EXISTS podcasts_episodes(" +
                                    "podcastEpisodeId TEXT PRIMARY KEY NOT NULL," +
                                    "podcastId TEXT NOT NULL, " +
                                    "episodeId TEXT NOT NULL )"
                            );
                            // One row per queued episode, removed by cascade when its episode is
                            // deleted.
                            runQuery(database, "CREATE TABLE IF NOT EXISTS enqueued_episodes(" +
                                    "episodeId TEXT PRIMARY KEY NOT NULL, " +
                                    "CONSTRAINT fk_enqueued_episodes_id FOREIGN KEY(episodeId) REFERENCES episodes(idEpisode) ON DELETE CASCADE) "
                            );
                        }
                    }, new Migration(7, 8) {
                        @Override
                        public void migrate(@NonNull SupportSQLiteDatabase database) {

                            // SQLite cannot change a column's type in place, so search_history is
                            // copied into a new table whose id is TEXT and then swapped in by
                            // rename.
                            runQuery(database, "CREATE TABLE IF NOT EXISTS search_history_stable " +
                                    "(" +
                                    "id TEXT PRIMARY KEY NOT NULL," +
                                    "entityId TEXT NOT NULL," +
                                    "date INTEGER" +
                                    ")");

                            // CAST turns each old id into text, for example 42 becomes '42';
                            // columns are matched by position, so the select order must follow the
                            // new table's column order.
                            runQuery(database, "INSERT INTO search_history_stable " +
                                    "SELECT " +
                                    "CAST(id AS TEXT)," +
                                    "entityId," +
                                    "date " +
                                    "FROM search_history");

                            // The old table is renamed aside before the new one takes its name,
                            // and only then dropped.
                            runQuery(database, "ALTER TABLE search_history RENAME TO search_history_old");
                            runQuery(database, "ALTER TABLE search_history_stable RENAME TO search_history");
                            runQuery(database, "DROP TABLE IF EXISTS search_history_old");

                        }
                    }, new Migration(8, 9) {
                        @Override
                        public void migrate(@NonNull SupportSQLiteDatabase database) {
                            // Existing album rows get the declared default in the new nullable
                            // artistId column.
                            runQuery(database, "ALTER TABLE albums ADD COLUMN artistId TEXT DEFAULT '';");
                        }
                    })
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    // Routes the statement through New Relic's instrumentation when the database is a platform SQLiteDatabase
    private static void runQuery(SupportSQLiteDatabase database, String query) {
        // The Object cast lets the compiler accept the instanceof check and cast between the
        // support interface and the platform class; any other implementation goes straight to
        // execSQL.
        if (!((Object) database instanceof SQLiteDatabase)) {
            database.execSQL(query);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, query);
        }
    }

    // Room generates the implementations of these DAO accessors when it builds the database.
    public abstract TrackDao getTrackDao();

    public abstract AlbumDao getAlbumDao();

    public abstract ArtistDao getArtistDao();

    public abstract PlaylistDao getPlaylistDao();

    public abstract DownloadErrorDao getDownloadErrorDao();

    public abstract SearchDao getSearchDao();

    public abstract PodcastDao getPodcastDao();

    public abstract EpisodesDao getEpisodesDao();

}
