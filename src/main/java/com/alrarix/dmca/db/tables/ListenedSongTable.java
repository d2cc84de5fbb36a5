package com.alrarix.dmca.db.tables;

import android.database.sqlite.SQLiteDatabase;

import com.alrarix.playermanager.db.tables.BaseTable;

/**
 * Songs listened to under the free-tier rules. A phonogram has one row; listening to it again
 * replaces the row.
 */
public class ListenedSongTable extends BaseTable {

    public static final String TABLE = "listened_songs";

    @Override
    public String getCreateStatement() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "phonogramId TEXT UNIQUE,"
                + "albumId TEXT,"
                + "playTime INTEGER,"
                + "timestamp INTEGER)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
