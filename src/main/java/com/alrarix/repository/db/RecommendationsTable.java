/*
 * Defines the recommendations table schema: an auto-increment id plus song and artist id text
 * columns, whose pair must be unique. It rebuilds the table on upgrade through the BaseTable base
 * class.
 */
package com.alrarix.repository.db;

import android.database.sqlite.SQLiteDatabase;

import com.alrarix.dbmetrics.tables.BaseTable;

public class RecommendationsTable extends BaseTable {

    public static final String TABLE_NAME = "recommendations";

    public static final class Fields {
        public static final String id = "id";
        public static final String songId = "songId";
        public static final String artistId = "artistId";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Recreates the table after the base class's upgrade step; IF NOT EXISTS keeps this from
        // failing if the table is still present.
        onCreate(db);
    }

    @Override
    public String getCreateStatement() {
        // The UNIQUE pair means a second insert of the same songId and artistId is rejected or
        // replaced according to the insert's conflict mode.
        return "CREATE TABLE IF NOT EXISTS " + RecommendationsTable.TABLE_NAME
               + "("
               + Fields.id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
               + Fields.songId + " TEXT,"
               + Fields.artistId + " TEXT,"
               + "UNIQUE"
               + " (" + Fields.songId + ", " + Fields.artistId + ")"
               + ")";
    }
}
