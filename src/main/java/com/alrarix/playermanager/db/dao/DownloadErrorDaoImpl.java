/*
 * Tracks failed track downloads in the download_errors SQLite table, one row per phonogramId, with
 * a retry count capped by maxRetryCount. insert is the counting entry point. It uses exists and
 * getByPhonogramId to read the stored row and insertOrReplace to write it back with the count
 * raised by one, and it refuses once the cap is reached. The remaining methods read or remove rows
 * by phonogram id, or all rows at once.
 */
package com.alrarix.playermanager.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.playermanager.db.DbHelper;
import com.alrarix.playermanager.db.model.DownloadError;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@Instrumented
public class DownloadErrorDaoImpl implements DownloadErrorDao {

    /**
     * Cap used by the constructors that take no count. With 3, a track can be recorded as failed
     * three times before insert starts returning false.
     */
    private static final int DEFAULT_MAX_RETRY_COUNT = 3;
    private final SQLiteOpenHelper dbHelper;
    private final int maxRetryCount;

    public DownloadErrorDaoImpl(Context context) {
        this(context, DEFAULT_MAX_RETRY_COUNT);
    }

    public DownloadErrorDaoImpl(Context context, int maxRetryCount) {
        this(DbHelper.getInstance(context), maxRetryCount);
    }

    public DownloadErrorDaoImpl(SQLiteOpenHelper dbHelper) {
        this(dbHelper, DEFAULT_MAX_RETRY_COUNT);
    }

    /**
     * Every public constructor funnels here. The SQLiteOpenHelper overload lets a caller supply
     * its own helper instead of the DbHelper singleton.
     */
    private DownloadErrorDaoImpl(SQLiteOpenHelper dbHelper, int maxRetryCount) {
        this.dbHelper = dbHelper;
        this.maxRetryCount = maxRetryCount;
    }

    private boolean insertOrReplace(DownloadError downloadError) {
        boolean saved;
        ContentValues values = new ContentValues();
        values.put("phonogramId", downloadError.getPhonogramId());
        values.put("retryCount", downloadError.getRetryCount());
        values.put("errorMessage", downloadError.getErrorMessage());

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        saved = SQLiteInstrumentation.insertWithOnConflict(db,
                "download_errors", null, values,
                SQLiteDatabase.CONFLICT_REPLACE) > 0;
        return saved;
    }

    @Override
    public boolean insert(DownloadError downloadError) {
        boolean saved = false;

        if(exists(downloadError)) {
            // The argument is swapped for the stored record, so its retry count and error message
            // come from the database and the caller's values are not written.
            downloadError = getByPhonogramId(downloadError.getPhonogramId());
            // no more updates if the max retry count is reached
            if(downloadError.getRetryCount() >= getMaxRetryCount()) {
                return false;
            }

            // Trace with a cap of 3: the first failure stores 1, the second 2 and the third 3. On
            // the fourth call the stored 3 is >= 3, and the method returns false without writing.
            downloadError.setRetryCount(downloadError.getRetryCount() + 1);
            saved = insertOrReplace(downloadError);
        }
        else {
            // A new record always starts at 1, whatever count the caller set.
            downloadError.setRetryCount(1);
            saved = insertOrReplace(downloadError);
        }

        return saved;
    }

    @Override
    public boolean delete(DownloadError downloadError) {
        String whereClause = "phonogramId=?";
        String[] args = {String.valueOf(downloadError.getPhonogramId())};

        int removed = SQLiteInstrumentation.delete(dbHelper.getWritableDatabase(),
                "download_errors", whereClause, args);
        return removed > 0;
    }

    @Override
    public boolean deleteAll() {
        int removed = SQLiteInstrumentation.delete(dbHelper.getWritableDatabase(),
                "download_errors", null, null);
        // delete returns the number of rows removed, so an already empty table gives false even
        // though nothing failed.
        return removed > 0;
    }

    @Override
    public boolean exists(DownloadError downloadError) {
        boolean exists = false;

        String query = "SELECT phonogramId FROM download_errors WHERE phonogramId="
                + downloadError.getPhonogramId();
        Cursor cursor = SQLiteInstrumentation.rawQuery(dbHelper.getReadableDatabase(), query, null);
        if (cursor != null) {
            // Only the row count is needed; the single selected column is never read.
            exists = cursor.getCount() > 0;
            cursor.close();
        }

        return exists;
    }

    @Override
    public DownloadError getByPhonogramId(int phonogramId) {
        DownloadError downloadError = null;

        String query = "SELECT * FROM download_errors WHERE phonogramId=" + phonogramId;

        Cursor cursor = SQLiteInstrumentation.rawQuery(dbHelper.getReadableDatabase(), query, null);
        if (cursor != null) {
            // With no matching row, downloadError stays null, which is the documented not-found
            // result.
            if(cursor.moveToFirst()) {
                downloadError = new DownloadError();
                downloadError.setPhonogramId(cursor.getInt(
                        cursor.getColumnIndex("phonogramId")));
                downloadError.setRetryCount(cursor.getInt(
                        cursor.getColumnIndex("retryCount")));
                downloadError.setErrorMessage(cursor.getString(
                        cursor.getColumnIndex("errorMessage")));
            }

            cursor.close();
        }

        return downloadError;
    }

    @Override
    public List<DownloadError> getAll() {
        List<DownloadError> downloadErrors = new ArrayList<>();

        String query = "SELECT * FROM download_errors";
        Cursor cursor = SQLiteInstrumentation.rawQuery(dbHelper.getReadableDatabase(), query, null);

        if (cursor != null) {
            // A fresh cursor sits before the first row, so moveToNext visits every row starting
            // from the first. An empty table returns an empty list.
            while (cursor.moveToNext()) {
                DownloadError downloadError = new DownloadError();
                downloadError.setPhonogramId(cursor.getInt(
                        cursor.getColumnIndex("phonogramId")));
                downloadError.setRetryCount(cursor.getInt(
                        cursor.getColumnIndex("retryCount")));
                downloadError.setErrorMessage(cursor.getString(
                        cursor.getColumnIndex("errorMessage")));
                downloadErrors.add(downloadError);
            }

            cursor.close();
        }

        return downloadErrors;
    }

    @Override
    public int getMaxRetryCount() {
        return maxRetryCount;
    }
}
