/*
 * Defines the skips table, one row per skip with an autoincrement id and an integer timestamp,
 * created only when missing.
 */
package com.alrarix.dmca.db.tables;

import android.database.sqlite.SQLiteDatabase;

import com.alrarix.playermanager.db.tables.BaseTable;

/**
 * Skips made under the free-tier rules, in the order they happened.
 */
public class SkipTable extends BaseTable {

    public static final String TABLE = "skips";

    @Override
    public String getCreateStatement() {
        // IF NOT EXISTS makes running this statement again leave an existing table and its rows
        // untouched.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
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
