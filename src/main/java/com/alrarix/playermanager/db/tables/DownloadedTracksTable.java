package com.alrarix.playermanager.db.tables;

import android.database.sqlite.SQLiteDatabase;

public class DownloadedTracksTable extends BaseTable {

    public static final String TABLE = "downloaded_tracks";

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrade just creates the table if it is missing; nothing already stored is changed.
        onCreate(sqLiteDatabase);
    }

    @Override
    public String getCreateStatement() {
        StringBuilder stringBuilder = new StringBuilder();

        // phonogramId is the primary key, so there is one row per phonogram, with the track kept
        // as JSON text.
        stringBuilder
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(")
                .append(fields.phonogramId).append(" INTEGER PRIMARY KEY,")
                .append(fields.trackJson).append(" TEXT)");

        return stringBuilder.toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static final class fields {
        public static final String phonogramId = "phonogramId";
        public static final String trackJson = "trackJson";

        public static String[] all() {
            return new String[]{phonogramId, trackJson};
        }
    }
}
