/*
 * Creates and upgrades the player database named player_manager through one helper shared by the
 * whole process. onCreate and onUpgrade just pass the call on to each table object from tables(),
 * in array order. Each table decides for itself what to do for a given pair of versions.
 */
package com.alrarix.playermanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.playermanager.db.tables.BaseTable;
import com.alrarix.playermanager.db.tables.CurrentPlayerStatusTable;
import com.alrarix.playermanager.db.tables.CurrentPlaylistJsonTable;
import com.alrarix.playermanager.db.tables.DownloadErrorTable;
import com.alrarix.playermanager.db.tables.DownloadedTracksTable;
import com.alrarix.playermanager.db.tables.LastDjSongTable;
import com.alrarix.playermanager.db.tables.LastRadioTable;
import com.alrarix.playermanager.db.tables.PodcastTable;
import com.alrarix.playermanager.db.tables.SearchHistoryTable;

/**
 * The player's own SQLite database: what was playing (playlist, status, radio, DJ song, podcast
 * progress), the online search history and the legacy download records.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "player_manager";
    /**
     * Raising this number makes SQLite call onUpgrade on existing installs, and every listed table
     * then gets the old and new version numbers.
     */
    private static final int DATABASE_VERSION = 9;
    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept where there is one, so the singleton holds no
            // shorter-lived context. Being synchronized, concurrent first calls build only one
            // helper.
            instance = new DbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * A fresh array is built on each call. A new table must be listed here to be reached by both
     * create and upgrade.
     */
    private static BaseTable[] tables() {
        return new BaseTable[]{
                new CurrentPlayerStatusTable(),
                new CurrentPlaylistJsonTable(),
                new LastRadioTable(),
                new LastDjSongTable(),
                new SearchHistoryTable(),
                new DownloadErrorTable(),
                new DownloadedTracksTable(),
                new PodcastTable()
        };
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseTable table : tables()) {
            table.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseTable table : tables()) {
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
