/*
 * Stores a DJ song as JSON in the last_dj_song table. insert always writes id 1 with
 * CONFLICT_REPLACE, get parses the first row it finds, and delete empties the table.
 */
package com.alrarix.playermanager.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.models.DjSong;
import com.alrarix.playermanager.db.DbHelper;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class LastDjSongDaoImpl extends BaseDaoImpl implements LastDjSongDao {
    /**
     * El ID inica siempre en uno porque solo se guardara una cancion
     */
    private static final int LAST_DJ_ID = 1;
    private final SQLiteOpenHelper dbHelper;

    public LastDjSongDaoImpl(Context context) {
        this.dbHelper = DbHelper.getInstance(context);
    }

    @Override
    public boolean delete() {
        // The table's existence is checked first, so delete returns false both when the table is
        // missing and when it holds no row.
        if (tableExists(dbHelper, "last_dj_song")) {
            int deleted = SQLiteInstrumentation.delete(dbHelper.getWritableDatabase(),
                    "last_dj_song", null, null);
            if (deleted > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public DjSong get() {
        DjSong song = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = SQLiteInstrumentation.rawQuery(db, "SELECT * FROM last_dj_song", null);

        if (cursor != null && cursor.moveToFirst()) {
            // An empty table leaves song null.
            song = DjSong.fromJson(cursor.getString(cursor.getColumnIndex("json")));
        }

        if (cursor != null) {
            cursor.close();
        }

        return song;
    }

    @Override
    public boolean insert(DjSong song) {
        boolean saved = false;
        ContentValues values = new ContentValues();
        // The fixed id makes every insert target the same row, so a clash on that key is resolved
        // by replacing the older song.
        values.put("id", LAST_DJ_ID);
        values.put("json", song.toJson());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The result is the row id, or -1 on error, so true means the row was written.
        saved = SQLiteInstrumentation.insertWithOnConflict(db,
                "last_dj_song",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE) > 0;
        return saved;
    }
}
