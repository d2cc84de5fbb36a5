/*
 * Reads and writes the skips table (id, timestamp) in the shared DmcaDbHandler database. Each
 * operation opens a database from the helper. A non-null SQLiteDatabase always goes through
 * SQLiteInstrumentation. Counting is done in SQL with COUNT(*). The latest timestamp comes from
 * loading all rows. The latest skip is removed by the highest id.
 */
package com.alrarix.dmca.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrarix.dmca.db.DmcaDbHandler;
import com.alrarix.dmca.db.model.Skip;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SkipDaoImp implements SkipDao{

    private DmcaDbHandler dmcaDbHandler;

    public SkipDaoImp(Context context) {
        this.dmcaDbHandler = DmcaDbHandler.getInstance(context);
    }

    @Override
    public boolean deleteAll() {
        SQLiteDatabase database = dmcaDbHandler.getWritableDatabase();
        int affectedRows;
        if (!(database instanceof SQLiteDatabase)) {
            affectedRows = database.delete("skips", null, null);
        } else {
            affectedRows = SQLiteInstrumentation.delete(database, "skips", null, null);
        }
        // True only if rows were actually deleted, so clearing an empty table reports false.
        return affectedRows > 0;
    }

    @Override
    public List<Skip> getAll() {
        SQLiteDatabase database = dmcaDbHandler.getReadableDatabase();
        String query = "SELECT * FROM skips";
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.rawQuery(query, null) : SQLiteInstrumentation.rawQuery(database, query, null);
        List<Skip> skips = new ArrayList<>();

        // Rows are mapped one by one through fromCursor, and the cursor is closed afterwards, even
        // if it was empty.
        while (cursor != null && cursor.moveToNext()){
            skips.add(fromCursor(cursor));
        }

        if(cursor != null){
            cursor.close();
        }
        return skips;
    }

    @Override
    public long getLatestTimestamp() {
        // Loads the whole table and takes the timestamp of the final row getAll returns. -1 means
        // there are no skips.
        List<Skip> skips = getAll();
        if(!skips.isEmpty()){
            return skips.get(skips.size() - 1).getTimestamp();
        }
        return -1;
    }

    @Override
    public boolean insert(Skip skip) {
        ContentValues values = new ContentValues();
        // Only the timestamp is stored. The database assigns the id, and the Skip passed in does
        // not get its id set here, unlike in InMemorySkipDao.
        values.put("timestamp", skip.getTimestamp());

        SQLiteDatabase database = dmcaDbHandler.getWritableDatabase();
        long insertedId;
        if (!(database instanceof SQLiteDatabase)) {
            insertedId = database.insert("skips", null, values);
        } else {
            insertedId = SQLiteInstrumentation.insert(database, "skips", null, values);
        }
        // insert returns -1 on failure, which is counted as false.
        return insertedId > 0L;
    }

    @Override
    public boolean removeLatest() {
        // Targets the row with the largest id. On an empty table MAX(id) is NULL, nothing matches,
        // and the method returns false.
        String whereClause = "id = (SELECT MAX(id) FROM skips)";
        SQLiteDatabase database = dmcaDbHandler.getWritableDatabase();
        int affectedRows;
        if (!(database instanceof SQLiteDatabase)) {
            affectedRows = database.delete("skips", whereClause, null);
        } else {
            affectedRows = SQLiteInstrumentation.delete(database, "skips", whereClause, null);
        }
        return affectedRows > 0;
    }

    @Override
    public int skipCount() {
        SQLiteDatabase database = dmcaDbHandler.getReadableDatabase();
        String query = "SELECT COUNT(*) FROM skips";
        // COUNT(*) always yields one row. The 0 default only covers a null or empty cursor.
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.rawQuery(query, null) : SQLiteInstrumentation.rawQuery(database, query, null);
        int count = 0;
        if(cursor != null){
            if(cursor.moveToFirst()){
                // The count is the single unnamed result column, so it is read by position 0.
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    private Skip fromCursor(Cursor cursor) {
        Skip skip = new Skip();
        // Columns are looked up by name, so the mapping does not depend on the column order of
        // "SELECT *".
        skip.setId(cursor.getInt(cursor.getColumnIndex("id")));
        skip.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));

        return skip;
    }
}
