/*
 * Keeps the last radio played as JSON in the last_radio table of the shared player database.
 * insert replaces the stored row, get reads it back, and delete clears the table.
 */
package com.alrarix.playermanager.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.models.Radio;
import com.alrarix.playermanager.db.DbHelper;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Every insert writes id 1, so with CONFLICT_REPLACE the table keeps at most one radio.
 */
@Instrumented
public class LastRadioDaoImpl extends BaseDaoImpl implements LastRadioDao {

    private static final int LAST_RADIO_ID = 1;
    private final SQLiteOpenHelper dbHelper;

    public LastRadioDaoImpl(Context context) {
        this.dbHelper = DbHelper.getInstance(context);
    }

    @Override
    public boolean delete() {
        // Only delete checks that the table exists, so a missing table gives false here instead of
        // an SQL error; get and insert assume the table is there.
        if (tableExists(dbHelper, "last_radio")) {
            // True only when a row was removed; an empty table gives false.
            return SQLiteInstrumentation.delete(dbHelper.getWritableDatabase(), "last_radio", null, null) > 0;
        }
        return false;
    }

    /**
     * Returns null when nothing is stored.
     */
    @Override
    public Radio get() {
        Radio radio = null;
        Cursor cursor = SQLiteInstrumentation.rawQuery(dbHelper.getReadableDatabase(), "SELECT json FROM last_radio", null);
        // Only the first row is read, which under the single-row rule is the only one.
        if (cursor != null && cursor.moveToFirst()) {
            radio = Radio.fromJson(cursor.getString(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        return radio;
    }

    @Override
    public boolean insert(Radio radio) {
        ContentValues values = new ContentValues();
        values.put("id", LAST_RADIO_ID);
        values.put("radioId", radio.getId());
        values.put("json", radio.toJson());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // insertWithOnConflict returns the new row id, or -1 on failure, so a positive value means
        // the radio was written.
        return SQLiteInstrumentation.insertWithOnConflict(db, "last_radio", null, values,
                SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }
}
