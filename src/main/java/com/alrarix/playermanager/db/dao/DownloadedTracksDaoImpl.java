package com.alrarix.playermanager.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.db.DbHelper;
import com.alrarix.playermanager.db.tables.DownloadedTracksTable;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded_tracks table is created lazily on the first insert. delete, deleteAll, getAll
 * and getByPhonogramId check that it exists and return false, an empty list or null when it does
 * not.
 */
@Instrumented
public class DownloadedTracksDaoImpl extends BaseDaoImpl implements DownloadedTracksDao {
    private final SQLiteOpenHelper dbHelper;

    public DownloadedTracksDaoImpl(Context context) {
        this.dbHelper = DbHelper.getInstance(context);
    }

    private void createTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String stmt = new DownloadedTracksTable().getCreateStatement();
        SQLiteInstrumentation.execSQL(db, stmt);
    }

    /**
     * Utility method used to create a {@link TrackVO} object from a Cursor.
     *
     * @param cursor Cursor
     * @return {@link TrackVO} from a DB record that is converted from its JSON.
     */
    private TrackVO fromCursor(Cursor cursor) {
        // The track is rebuilt only from the stored JSON, and the phonogramId column is not read
        // back.
        return TrackVO.fromJson(cursor.getString(cursor.getColumnIndex("trackJson")));
    }

    /**
     * Inserts a successfully downloaded track
     *
     * @param trackVO the object to insert on the table
     * NOTE: If the offline license keys are null false will be returned
     * @return {@code true} if insert was successful
     */
    @Override
    public boolean insert(TrackVO trackVO) {
        boolean saved = false;
        // Tracks without offline license keys are rejected before the table is touched, so they
        // never reach getAll.
        if (trackVO.getOfflineLicenseKeys() == null) {
            return false;
        }

        if (!tableExists(dbHelper, "downloaded_tracks")) {
            createTable();
        }

        ContentValues values = new ContentValues();
        values.put("phonogramId", trackVO.getPhonogramId());
        values.put("trackJson", trackVO.toJson());

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // CONFLICT_REPLACE replaces a row that conflicts with a table constraint instead of
        // failing. A -1 result on error maps to false.
        saved = SQLiteInstrumentation.insertWithOnConflict(db,
                "downloaded_tracks",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE) > 0;
        return saved;
    }

    /**
     * Removes a successfully downloaded track
     *
     * @param idPhonogram the idPhonogram whose record will be deleted
     * @return {@code true} if deletion was successful
     */
    @Override
    public boolean delete(int idPhonogram) {
        String whereClause = "phonogramId=" + idPhonogram;

        if (tableExists(dbHelper, "downloaded_tracks")) {
            int deleted = SQLiteInstrumentation.delete(dbHelper.getWritableDatabase(),
                    "downloaded_tracks", whereClause, null);
            // Returns false both when the table is missing and when no row matched.
            if (deleted > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes all downloaded track records from the database
     *
     * @return {@code true} if deletion was successful
     */
    @Override
    public boolean deleteAll() {
        if (tableExists(dbHelper, "downloaded_tracks")) {
            int deleted = SQLiteInstrumentation.delete(dbHelper.getWritableDatabase(),
                    "downloaded_tracks", null, null);
            if (deleted > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * gets all successfully downloaded tracks saved on the database
     *
     * @return all records on the table inside a List object.
     */
    @Override
    public List<TrackVO> getAll() {
        if (!tableExists(dbHelper, "downloaded_tracks")) {
            return new ArrayList<>();
        }
        String query = "SELECT * FROM downloaded_tracks";
        Cursor cursor = SQLiteInstrumentation.rawQuery(dbHelper.getReadableDatabase(), query, null);
        List<TrackVO> trackVOs = new ArrayList<>();

        // Because the null check is in the loop condition, a null cursor yields an empty list.
        while (cursor != null && cursor.moveToNext()) {
            trackVOs.add(fromCursor(cursor));
        }

        if (cursor != null) {
            cursor.close();
        }

        return trackVOs;
    }

    /**
     * gets a download track whose phonogramId matches the one provided
     * @param phonogramId the argument that will be matched when searching.
     * @return a TrackVO(model) instance if a record was found.
     */
    @Nullable
    @Override
    public TrackVO getByPhonogramId(int phonogramId) {
        TrackVO trackVO = null;

        if (tableExists(dbHelper, "downloaded_tracks")) {
            String query = "SELECT * FROM downloaded_tracks WHERE phonogramId=" + phonogramId;
            Cursor cursor = SQLiteInstrumentation.rawQuery(dbHelper.getReadableDatabase(), query, null);

            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                trackVO = fromCursor(cursor);
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return trackVO;
    }
}
