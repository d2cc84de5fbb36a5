/*
 * Stand-in for the vendor player library's play-report store
 * (com.ideiasmusik.android.libimusicaplayer), which the registry does not serve. It reads the
 * legacy SQLite database of play reports that were not sent yet, so that the app can move them
 * into its own metrics database. The store is the database DATABASE_NAME with the table
 *
 *   report_register(id INTEGER PRIMARY KEY, phonogram_id INTEGER, add_type INTEGER,
 *                   add_type_args TEXT, streaming_duration INTEGER, net_type INTEGER,
 *                   streaming_date TEXT, streaming_type INTEGER, sent INTEGER)
 *
 * where sent is 0 for a report not sent yet. open() does not create the database: without one
 * there are no reports.
 */
package com.ideiasmusik.android.libimusicaplayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportRegisterDAO {

    public static final String DATABASE_NAME = "libimusicaplayer_reports.db";

    private static final String COUNT_UNSENT = "SELECT COUNT(*) FROM report_register WHERE sent = 0";
    private static final String FETCH_UNSENT = "SELECT phonogram_id, add_type, add_type_args, streaming_duration,"
            + " net_type, streaming_date, streaming_type FROM report_register WHERE sent = 0 ORDER BY id LIMIT ?";
    private static final String RESET = "DELETE FROM report_register";

    private final Context context;
    private SQLiteDatabase database;

    public ReportRegisterDAO(Context context) {
        this.context = context;
    }

    public void open() {
        File file = context.getDatabasePath(DATABASE_NAME);
        if (file.exists()) {
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    public int countReports() {
        if (database == null) {
            return 0;
        }
        try (Cursor cursor = database.rawQuery(COUNT_UNSENT, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public List<ReportRegister> fetchUnsentData(int limit) {
        List<ReportRegister> reports = new ArrayList<>();
        if (database == null) {
            return reports;
        }
        try (Cursor cursor = database.rawQuery(FETCH_UNSENT, new String[]{String.valueOf(limit)})) {
            while (cursor.moveToNext()) {
                reports.add(new ReportRegister(
                        cursor.isNull(0) ? null : cursor.getLong(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getString(5),
                        cursor.getInt(6)));
            }
        }
        return reports;
    }

    public void resetTable() {
        if (database != null) {
            database.execSQL(RESET);
        }
    }

    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
