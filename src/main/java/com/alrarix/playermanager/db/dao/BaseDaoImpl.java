package com.alrarix.playermanager.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Shared helper of the SQLite DAOs.
 */
@Instrumented
public class BaseDaoImpl {

    /**
     * Whether the database behind the helper has a table with this name.
     */
    protected boolean tableExists(SQLiteOpenHelper dbHelper, String tableName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = SQLiteInstrumentation.rawQuery(db,
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        boolean exists = false;
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }
        return exists;
    }
}
