package com.alrarix.playermanager.db.tables;

import android.database.sqlite.SQLiteDatabase;

public class CurrentPlaylistJsonTable extends BaseTable {

    public static final String TABLE = "current_playlist_json";

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only creates the table when it is missing. An existing table keeps its rows and old
        // columns, whatever the versions.
        onCreate(sqLiteDatabase);
    }

    @Override
    public String getCreateStatement() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(")
                .append(fields.id).append(" INTEGER PRIMARY KEY,")
                .append(fields.playlistId).append(" INTEGER,")
                .append(fields.json).append(" TEXT)");

        return stringBuilder.toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static final class fields {
        public static final String id = "id";
        public static final String playlistId = "playlistId";
        public static final String json = "json";
        /**
         * Returns a fresh array in create-statement order, so callers may change it freely.
         */
        public static String[] all() {
            return new String[]{id, playlistId, json};
        }
    }
}
