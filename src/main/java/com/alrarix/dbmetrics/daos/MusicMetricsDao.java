/*
 * Reads and writes rows of the music_metrics table through the shared helper, converting between
 * MusicMetrics objects and rows; the event field is stored as Gson JSON. A row with ongoing=1 is
 * still collecting play time. When a new sample arrives for a phonogram that has such a row,
 * insert merges the sample into that row and overwrites it through CONFLICT_REPLACE. Every read
 * builds an SQL string, runs it through query and maps each row with fromCursor. The parameterless
 * getAll and getFirstRowsWithLimit return only finished rows (ongoing=0), and delete removes rows
 * by id.
 */
package com.alrarix.dbmetrics.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrarix.dbmetrics.MusicMetricsDbHandler;
import com.alrarix.models.Event;
import com.alrarix.models.MusicMetrics;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class MusicMetricsDao {

    /**
     * Used only to reach the shared helper on each call.
     */
    private final Context context;

    public MusicMetricsDao(Context context) {
        this.context = context;
    }

    /**
     * The id is put only when it is non-null and non-zero. A fresh object is therefore written
     * without an id column, while a merged one carries the existing row's id, so CONFLICT_REPLACE
     * overwrites that row.
     */
    private ContentValues createContentValues(MusicMetrics musicMetrics) {
        ContentValues values = new ContentValues();
        if (musicMetrics.getId() != null && musicMetrics.getId() != 0)
            values.put("id", musicMetrics.getId());
        values.put("duration", musicMetrics.getDuration());
        values.put("device", musicMetrics.getDevice());
        values.put("date", musicMetrics.getDate());
        values.put("idPhonogram", musicMetrics.getIdPhonogram());
        values.put("netType", musicMetrics.getNetType());
        values.put("streamingType", musicMetrics.getStreamingType());
        // Stored as 1 or 0, and fromCursor reads it back by comparing with 1.
        values.put("ongoing", musicMetrics.isOngoing() ? 1 : 0);
        // A null event is written as the JSON of an empty Event; fromCursor also turns a null or
        // empty column back into a new Event.
        values.put("event", GsonInstrumentation.toJson(new Gson(),
                musicMetrics.getEvent() != null ? musicMetrics.getEvent() : new Event()));
        return values;
    }

    private MusicMetrics fromCursor(Cursor cursor) {
        MusicMetrics musicMetrics = new MusicMetrics();
        musicMetrics.setId(cursor.getInt(cursor.getColumnIndex("id")));
        musicMetrics.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        musicMetrics.setDevice(cursor.getInt(cursor.getColumnIndex("device")));
        musicMetrics.setDate(cursor.getString(cursor.getColumnIndex("date")));
        musicMetrics.setIdPhonogram(cursor.getInt(cursor.getColumnIndex("idPhonogram")));
        musicMetrics.setNetType(cursor.getInt(cursor.getColumnIndex("netType")));
        musicMetrics.setStreamingType(cursor.getInt(cursor.getColumnIndex("streamingType")));
        musicMetrics.setOngoing(cursor.getInt(cursor.getColumnIndex("ongoing")) == 1);
        String eventJson = cursor.getString(cursor.getColumnIndex("event"));
        Event event = new Event();
        musicMetrics.setEvent(eventJson == null || eventJson.isEmpty() ? event : GsonInstrumentation.fromJson(new Gson(), eventJson, Event.class));
        return musicMetrics;
    }

    /**
     * Execute a selection query and deserializes the results to MusicMetrics objects.
     *
     * @param query Query to execute
     * @return List with the deserialized objects
     */
    private List<MusicMetrics> query(String query) {
        // The database comes from the shared helper and is not closed here, because the helper
        // owns it; only the cursor is closed.
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getReadableDatabase();
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(query, null) : SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, query, null);
        List<MusicMetrics> list = new ArrayList<>();
        // When the cursor is null or has no rows, the result is an empty list, never null.
        while (cursor != null && cursor.moveToNext()) {
            MusicMetrics musicMetrics = fromCursor(cursor);
            list.add(musicMetrics);
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Delete all the rows for which the values in the {@code musicMetrics} id column is equal to the value of
     * the object corresponding column.
     *
     * @param musicMetricses Array of objects i.e rows to be deleted
     * @return True if success
     */
    public boolean delete(MusicMetrics... musicMetricses) {
        boolean success = false;
        if (musicMetricses != null && musicMetricses.length != 0) {
            // For ids 3 and 7 the loop builds "id=3 OR id=7 OR ", and the delete below trims the
            // final four characters to leave "id=3 OR id=7".
            StringBuilder whereClause = new StringBuilder();
            for (MusicMetrics musicMetricse : musicMetricses) {
                whereClause.append("id")
                        .append("=")
                        .append(musicMetricse.getId())
                        .append(" OR ");
            }
            whereClause.delete(whereClause.length() - 4, whereClause.length());
            SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
            // Returns true when at least one row was removed; it returns false when none matched
            // or when the argument is null or empty.
            success = (!(db instanceof SQLiteDatabase) ? db.delete("music_metrics", whereClause.toString(), null)
                    : SQLiteInstrumentation.delete((SQLiteDatabase) db, "music_metrics", whereClause.toString(), null)) > 0;
        }
        return success;
    }

    /**
     * Delete all the rows.
     *
     * @return True if success
     */
    public boolean deleteAll() {
        // Returns false when the table was already empty.
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        return (!(db instanceof SQLiteDatabase) ? db.delete("music_metrics", null, null)
                : SQLiteInstrumentation.delete((SQLiteDatabase) db, "music_metrics", null, null)) > 0;
    }

    public boolean deleteByIdPhonogram(int idPhonogram) {
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        // Removes ongoing and finished rows alike for that phonogram.
        String whereClause = "idPhonogram=" + idPhonogram;
        return (!(db instanceof SQLiteDatabase) ? db.delete("music_metrics", whereClause, null) : SQLiteInstrumentation.delete((SQLiteDatabase) db, "music_metrics", whereClause, null)) > 0;
    }

    public void deleteByMinTime(int minTime) {
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        // Only finished rows shorter than minTime go. With minTime 30, a row with duration 12 and
        // ongoing 0 is deleted, while the same row with ongoing 1 is kept so it can keep adding
        // time.
        String whereClause = "duration<" + minTime + " AND ongoing=0";
        if (!(db instanceof SQLiteDatabase))
            db.delete("music_metrics", whereClause, null);
        else
            SQLiteInstrumentation.delete((SQLiteDatabase) db, "music_metrics", whereClause, null);
    }

    /**
     * Selects all rows with the given ongoing state and parses them to MusicMetrics objects.
     *
     * @return List with the requested objects
     */
    public List<MusicMetrics> getAll(boolean isOngoing) {
        return query("SELECT * FROM music_metrics WHERE ongoing=" + (isOngoing ? 1 : 0));
    }

    /**
     * Finished rows only.
     */
    public List<MusicMetrics> getAll() {
        return getAll(false);
    }

    public MusicMetrics getByPhonogramId(int idPhonogram, boolean isOngoing) {
        List<MusicMetrics> list = query("SELECT * FROM music_metrics WHERE "
                + "idPhonogram=" + idPhonogram + " AND "
                + "ongoing=" + (isOngoing ? 1 : 0));
        // Takes the last matching row the cursor returned, or null when none matched.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public List<MusicMetrics> getFirstRowsWithLimit(int limit, boolean isOngoing) {
        // There is no ORDER BY, so SQLite decides which rows come first; LIMIT 0 yields an empty
        // list, and in SQLite a negative limit removes the cap.
        return query("SELECT * FROM music_metrics WHERE ongoing=" + (isOngoing ? 1 : 0) + " LIMIT " + limit);
    }

    public List<MusicMetrics> getFirstRowsWithLimit(int limit) {
        return getFirstRowsWithLimit(limit, false);
    }

    /**
     * Insert a music metric, merging it with the ongoing row of the same phonogram if there is one.
     * @param musicMetrics Music metrics to register
     * @return The row ID of the inserted row, or -1 if it failed
     */
    public long insert(MusicMetrics musicMetrics) {
        // Example: the ongoing row has id 5, duration 40 and streamingType 0, and the new sample
        // has duration 15. The sample is written with id 5, duration 55 and streamingType 0,
        // replacing row 5. The argument object itself is modified, and its own ongoing flag is
        // what gets stored.
        MusicMetrics current = getByPhonogramId(musicMetrics.getIdPhonogram(), true);
        if (current != null) {
            musicMetrics.setId(current.getId());
            musicMetrics.setDuration(musicMetrics.getDuration() + current.getDuration());
            musicMetrics.setStreamingType(current.getStreamingType());
        }

        ContentValues cv = createContentValues(musicMetrics);
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        return !(db instanceof SQLiteDatabase) ? db.insertWithOnConflict("music_metrics", null, cv, SQLiteDatabase.CONFLICT_REPLACE) :
                SQLiteInstrumentation.insertWithOnConflict((SQLiteDatabase) db, "music_metrics", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Insert a music metric into the given database.
     *
     * @param musicMetrics  Music metrics to register
     * @param db Database
     * @return The row ID of the inserted row, or -1 if it failed
     */
    public long insert(SQLiteDatabase db, MusicMetrics musicMetrics) {
        // Does no merging and no replace, and writes to the given db, which is what lets the
        // migration in onCreate use it.
        ContentValues cv = createContentValues(musicMetrics);
        return !(db instanceof SQLiteDatabase) ? db.insert("music_metrics", null, cv) : SQLiteInstrumentation.insert((SQLiteDatabase) db, "music_metrics", null, cv);
    }

    /**
     * Changes every row in the table. Passing false makes all rows visible to the parameterless
     * getAll and to deleteByMinTime.
     */
    public void updateAllOngoing(boolean ongoing) {
        ContentValues values = new ContentValues();
        values.put("ongoing", ongoing ? 1 : 0);
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        if (!(db instanceof SQLiteDatabase))
            db.update("music_metrics", values, null, null);
        else
            SQLiteInstrumentation.update((SQLiteDatabase)db, "music_metrics", values, null, null);
    }

    /**
     * Touches only the ongoing rows of that phonogram, and binds its values as arguments. Because
     * insert keeps the stored row's streaming type, later merges into that row keep the value 1.
     */
    public void updateStreamingTypeToOnline(int idPhonogram) {
        ContentValues values = new ContentValues();
        values.put("streamingType", 1);
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        String whereClause = "idPhonogram = ? AND ongoing = ?";
        String[] whereArgs = {Integer.toString(idPhonogram), "1"};
        if (!(db instanceof SQLiteDatabase))
            db.update("music_metrics", values, whereClause, whereArgs);
        else
            SQLiteInstrumentation.update((SQLiteDatabase)db, "music_metrics", values, whereClause, whereArgs);
    }
}
