/*
 * Defines the podcast_metrics table: the column names in fields, a create statement run by
 * BaseTable.onCreate, and an upgrade that reruns that same statement. Rows get an autoincrement
 * id, and device defaults to 1 when an insert leaves it out.
 */
package com.alrarix.dbmetrics.tables;

import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class PodcastMetricsTable extends BaseTable {
    public static final String TABLE = "podcast_metrics";

    @Override
    public String getCreateStatement() {
        // Both duration columns have TEXT affinity, so numbers inserted into them are stored as
        // text.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + "("
            + fields.id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + fields.idEpisode + " INTEGER,"
            + fields.idPodcast + " INTEGER,"
            + fields.timestamp + " INTEGER,"
            + fields.datePodcast + " INTEGER,"
            + fields.namePodcast + " TEXT,"
            + fields.categoryPodcast + " TEXT,"
            + fields.nameEpisode + " TEXT,"
            + fields.durationEpisode + " TEXT,"
            + fields.durationPlayed + " TEXT,"
            + fields.netType + " INTEGER,"
            + fields.ongoing + " INTEGER,"
            + fields.device + " INTEGER DEFAULT 1, "
            + fields.streamingType + " INTEGER"
            + ")";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS makes this a no-op when the table is already there, so an upgrade only
        // creates a missing table and never adds columns to an existing one; old rows keep their
        // schema.
        String table = getCreateStatement();
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, table);
        }
        else {
            db.execSQL(table);
        }
    }

    /**
     * Column names, shared by the create statement and by any code that reads or writes this
     * table.
     */
    public static final class fields {
        public static final String id = "id";
        public static final String idEpisode = "idEpisode";
        public static final String idPodcast = "idPodcast";
        public static final String timestamp = "timestamp";
        public static final String datePodcast = "datePodcast";
        public static final String namePodcast = "namePodcast";
        public static final String categoryPodcast = "categoryPodcast";
        public static final String nameEpisode = "nameEpisode";
        public static final String durationEpisode = "durationEpisode";
        public static final String durationPlayed = "durationPlayed";
        public static final String netType = "netType";
        public static final String ongoing = "ongoing";
        public static final String device = "device";
        public static final String streamingType = "streamingType";
    }
}
