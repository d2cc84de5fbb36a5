/*
 * Keeps Linkfire items in a local SQLite table and hands send tasks to the shared request queue.
 * Inserts, queries and the delete go through SQLiteInstrumentation wrappers around an SQL helper
 * built from the context, and rows become Linkfire objects again on read. registerLinkFireEvents
 * wires a task's success and failure to a LinkfireCallback before queueing it.
 */
package com.alrarix.linkfire.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.linkfire.contract.LinkfireCallback;
import com.alrarix.linkfire.contract.LinkfireContract;
import com.alrarix.managers.request.RequestMusicManager;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.draralor.imk.sql.SQL;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class LinkfireRepository implements LinkfireContract.Model, LinkfireTable {
    private final SQLiteOpenHelper sqLite;

    public LinkfireRepository(final Context context) {
        this.sqLite = new SQL(context);
    }

    /**
     * Maps an item to a row; the table's own id column is left out so SQLite assigns it.
     */
    private ContentValues setContentValues(final Linkfire linkfire){
        final ContentValues cv = new ContentValues();
        cv.put(LinkfireTable.COLUMN_ITEM_ID, linkfire.getId());
        cv.put(LinkfireTable.COLUMN_NAME, linkfire.getName());
        cv.put(LinkfireTable.COLUMN_ACTION, linkfire.getAction());
        cv.put(LinkfireTable.COLUMN_CATEGORY, linkfire.getCategory());
        cv.put(LinkfireTable.COLUMN_TYPE, linkfire.getType());
        return cv;
    }

    @Override
    public boolean insertLinkfire(final Linkfire linkfire) {
        final ContentValues cv = setContentValues(linkfire);
        final SQLiteDatabase db = sqLite.getWritableDatabase();
        // A non-null database is an SQLiteDatabase, so the insert runs through
        // SQLiteInstrumentation; insert returns the new row id or -1 on error, hence the > 0 test.
        long comprobation = (!(db instanceof SQLiteDatabase) ? db.insert(LinkfireTable.TABLE_NAME, null, cv) : SQLiteInstrumentation.insert(db, LinkfireTable.TABLE_NAME, null, cv));
        return comprobation > 0;
    }

    @Override
    public boolean deleteAllRegisters() {
        final SQLiteDatabase db = sqLite.getReadableDatabase();
        final Cursor cursor = (!(db instanceof SQLiteDatabase) ? db.query(LinkfireTable.TABLE_NAME, null, null, null, null, null, null) : SQLiteInstrumentation.query(db, LinkfireTable.TABLE_NAME, null, null, null, null, null, null));
        // An empty table skips the delete and returns false; otherwise all rows are deleted and
        // the result is true when at least one went. The cursor is closed on both paths.
        if (cursor.moveToFirst()) {
            final SQLiteDatabase database = sqLite.getWritableDatabase();
            int deletedRows = (!(database instanceof SQLiteDatabase) ? database.delete(LinkfireTable.TABLE_NAME, null, null) : SQLiteInstrumentation.delete(database, LinkfireTable.TABLE_NAME, null, null));
            cursor.close();
            return deletedRows > 0;
        }
        cursor.close();
        return false;
    }

    @Override
    public List<Linkfire> readAllRegisters() {
        final List<Linkfire> listOfLinks = new ArrayList<>();
        final SQLiteDatabase sqLiteDatabase = sqLite.getReadableDatabase();
        final String query = "SELECT * FROM " + LinkfireTable.TABLE_NAME;
        final Cursor cursor = (!(sqLiteDatabase instanceof SQLiteDatabase) ? sqLiteDatabase.rawQuery(query, null) : SQLiteInstrumentation.rawQuery(sqLiteDatabase, query, null));
        // An empty result gives an empty list, never null.
        if(cursor.getCount() == 0){
            cursor.close();
            return listOfLinks;
        }else {
            cursor.moveToFirst();
            do{
                final String id = cursor.getString(cursor.getColumnIndex(LinkfireTable.COLUMN_ITEM_ID));
                final String name = cursor.getString(cursor.getColumnIndex(LinkfireTable.COLUMN_NAME));
                final String type = cursor.getString(cursor.getColumnIndex(LinkfireTable.COLUMN_TYPE));
                final String action  = cursor.getString(cursor.getColumnIndex(LinkfireTable.COLUMN_ACTION));
                // Category is not read back; the constructor sets it to Music again.
                Linkfire linkfire = new Linkfire(id, name, type, action);
                listOfLinks.add(linkfire);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return listOfLinks;
    }

    @Override
    public void registerLinkFireEvents(final LinkfireTask task, final LinkfireCallback callbackLinkfire, final boolean isFromLogout) {
        task.setOnRequestSuccess(response -> callbackLinkfire.onLinkfireResponse(true));
        // A failed request reports isFromLogout, so during logout the callback sees true either
        // way; outside logout it sees false.
        task.setOnRequestFailed(error -> callbackLinkfire.onLinkfireResponse(isFromLogout));
        RequestMusicManager.getInstance().addRequest(task);
    }
}
