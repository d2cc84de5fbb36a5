/*
 * Opens the "dmca" SQLite database through a single shared helper that the listened-song and skip
 * DAOs both obtain. Creating the database hands schema setup to the two table classes. Upgrades do
 * nothing, so raising the version alone changes no tables.
 */
package com.alrarix.dmca.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.dmca.db.tables.ListenedSongTable;
import com.alrarix.dmca.db.tables.SkipTable;

public class DmcaDbHandler extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "dmca";
    private static final int DATABASE_VERSION = 1;
    private static DmcaDbHandler instance;

    private DmcaDbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first callers share one helper. Only the context from the
     * very first call is passed to the helper, and later contexts are ignored.
     */
    public static synchronized DmcaDbHandler getInstance(Context context) {
        if (DmcaDbHandler.instance == null) {
            DmcaDbHandler.instance = new DmcaDbHandler(context);
        }
        return DmcaDbHandler.instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        new ListenedSongTable().onCreate(sqLiteDatabase);
        new SkipTable().onCreate(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {}
}
