/*
 * Keeps a small SQLite table of recommended tracks, each row holding a song id and an artist id,
 * and draws random seed tracks from it. insertTrack counts the rows first and trims the
 * earliest-returned song before adding, so the table stays near eleven rows. Every method is
 * synchronized on the instance, so counting, trimming and inserting through this object do not
 * interleave, and nested calls such as insertTrack into getRecommendationsTotal re-enter the same
 * lock. Each database call goes through the New Relic SQLiteInstrumentation wrapper whenever the
 * handle is non-null.
 */
package com.alrarix.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.playermanager.db.dao.BaseDaoImpl;
import com.alrarix.repository.db.RecommendationsDbHelper;
import com.alrarix.repository.db.RecommendedTrack;
import com.alrarix.repository.interfaces.RecommendationsRepository;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class RecommendationsRepositoryImpl extends BaseDaoImpl implements RecommendationsRepository {

    private final SQLiteOpenHelper dbHelper;
    private Context context;

    public RecommendationsRepositoryImpl(Context context) {
        this.context = context;
        // Database handles are fetched from this helper inside each method; none is kept in a
        // field.
        dbHelper = RecommendationsDbHelper.getInstance(context);
    }

    /**
     * These column names must match the ones read back in getSeedTracks and deleteFirstRegister.
     */
    private ContentValues setContentValues(RecommendedTrack recommendedTrack) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("songId", recommendedTrack.getSongId());
        contentValues.put("artistId", recommendedTrack.getArtistId());
        return contentValues;
    }


    @Override
    public synchronized void deleteFirstRegister() {
        Cursor c1;
        SQLiteDatabase rawQuery = dbHelper.getReadableDatabase();
        if (!(rawQuery instanceof SQLiteDatabase)) {
            c1 = rawQuery.query("recommendations", null, null, null, null, null, null);
        } else {
            c1 = SQLiteInstrumentation.query(rawQuery, "recommendations", null, null, null, null, null, null);
        }
        // The query has no ORDER BY, so the row removed is whichever one SQLite returns first; on
        // an empty table moveToFirst is false and nothing is deleted, but the cursor is still
        // closed below.
        if (c1.moveToFirst()) {
            String songId = c1.getString(c1.getColumnIndex("songId"));

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // The delete matches on songId rather than on the row itself, so every row sharing
            // that song id goes in the same call.
            String whereClause = "songId=?";
            String[] params = {songId};

            if (!(db instanceof SQLiteDatabase)) {
                db.delete("recommendations", whereClause, params);
            } else {
                SQLiteInstrumentation.delete(db, "recommendations", whereClause, params);
            }
        }
        c1.close();

    }

    @Override
    public synchronized void deleteTable() {

        // Only the rows are removed; the table itself stays in place.
        if (tableExists(dbHelper, "recommendations")) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                db.delete("recommendations", null, null);
            } else {
                SQLiteInstrumentation.delete(db, "recommendations", null, null);
            }
        }
    }

    @Override
    public synchronized int getRecommendationsTotal() {

        // The count comes from fetching every row and asking the cursor for its size, which stays
        // cheap while insertTrack keeps the table at about eleven rows.
        String query = "SELECT * FROM recommendations";
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(query, null);
        } else {
            cursor = SQLiteInstrumentation.rawQuery(db, query, null);
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Method that gets random tracks
     *
     * @return Map<String, String> seed tracks
     */
    @Override
    public synchronized Map<String, String> getSeedTracks() {

        Map<String, String> seedTracks = new HashMap<>();
        // RANDOM() with LIMIT 2 returns up to two rows in random order; fewer come back when the
        // table holds fewer.
        String query = "SELECT songId, artistId FROM recommendations ORDER BY RANDOM() LIMIT 2";
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(query, null);
        } else {
            cursor = SQLiteInstrumentation.rawQuery(db, query, null);
        }

        while (cursor.moveToNext()) {
            String songId = cursor.getString(cursor.getColumnIndex("songId"));
            String artistId = cursor.getString(cursor.getColumnIndex("artistId"));
            // The map is keyed by songId, so two random rows with the same song id collapse into
            // one entry; the result can hold zero, one or two entries.
            seedTracks.put(songId, artistId);
            seedTracks.put(songId, artistId);

        }
        cursor.close();

        return seedTracks;
    }

    @Override
    public synchronized void insertTrack(RecommendedTrack recommendedTrack) {

        // Trims only when more than ten rows exist: with 10 rows nothing is removed and the insert
        // makes 11; with 11 rows one song is removed, leaving 10 if its id was unique, and the
        // insert brings the table back to 11.
        if (getRecommendationsTotal() > 10) {
            deleteFirstRegister();
        }
        ContentValues contentValues = setContentValues(recommendedTrack);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (!(db instanceof SQLiteDatabase)) {
            db.insert("recommendations", null, contentValues);
        } else {
            SQLiteInstrumentation.insert(db, "recommendations", null, contentValues);
        }

    }
}
