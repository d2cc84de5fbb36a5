/*
 * Reads and writes the listened_songs table (id, phonogramId, albumId, playTime, timestamp) in the
 * shared DmcaDbHandler database. Every query opens a database from the helper, then chooses a
 * branch by type check. A non-null SQLiteDatabase always takes the SQLiteInstrumentation branch.
 * Rows become ListenedSong objects through fromCursor. The one-hour purge and the play-time total
 * are computed in Java over getAll, not in SQL.
 */
package com.alrarix.dmca.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.alrarix.dmca.db.DmcaDbHandler;
import com.alrarix.dmca.db.model.ListenedSong;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ListenedSongDaoImp implements ListenedSongDao {
    private static final int ONE_HOUR_MS = 3600 * 1000;
    private DmcaDbHandler dmcaDbHandler;

    public ListenedSongDaoImp(Context context) {
        this.dmcaDbHandler = DmcaDbHandler.getInstance(context);
    }

    @Override
    public boolean delete(ListenedSong listenedSong) {
        // The id is an int, so concatenating it yields a plain numeric match such as "id=5".
        String whereClause = "id=" + listenedSong.getId();

        SQLiteDatabase database = dmcaDbHandler.getWritableDatabase();
        int affectedRows;
        if (!(database instanceof SQLiteDatabase)) {
            affectedRows = database.delete("listened_songs", whereClause, null);
        } else {
            affectedRows = SQLiteInstrumentation.delete(database, "listened_songs", whereClause, null);
        }
        return affectedRows > 0;
    }

    @Override
    public boolean deleteAll() {
        SQLiteDatabase database = dmcaDbHandler.getWritableDatabase();
        int affectedRowCount;
        if (!(database instanceof SQLiteDatabase)) {
            affectedRowCount = database.delete("listened_songs",null,null);
        } else {
            affectedRowCount = SQLiteInstrumentation.delete(database, "listened_songs",null,null);
        }
        // True only when at least one row was removed, so an empty table gives false.
        return affectedRowCount > 0;
    }

    @Override
    public boolean deleteOneHourOldSongs(long timestamp) {
        boolean songsWereDeleted = false;
        // Loads every row, then issues one delete per expired song. A song at timestamp 1000 is
        // removed only if the given time exceeds 3601000.
        for(ListenedSong song : getAll()){
            if(timestamp > (song.getTimestamp() + ONE_HOUR_MS)){
                if(delete(song)){
                    songsWereDeleted = true;
                }
            }
        }
        return songsWereDeleted;
    }

    @Override
    public List<ListenedSong> getAll() {
        SQLiteDatabase database = dmcaDbHandler.getReadableDatabase();
        String query = "SELECT * FROM listened_songs";
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.rawQuery(query, null) : SQLiteInstrumentation.rawQuery(database, query, null);
        List<ListenedSong> songs = new ArrayList<>();
        // The cursor is walked from before the first row, and it is closed even when there are no
        // rows.
        while (cursor != null && cursor.moveToNext()){
            songs.add(fromCursor(cursor));
        }
        if(cursor != null){
            cursor.close();
        }
        return songs;
    }

    @Override
    public int getAllSongsTotalPlayTime() {
        int sum = 0;
        // Sums in an int over a full table read. It does not use a SQL SUM.
        for(ListenedSong song : getAll()){
            sum += song.getPlayTime();
        }
        return sum;
    }

    @Nullable
    @Override
    public ListenedSong getByPhonogramId(String phonogramId) {
        String query = "SELECT * FROM listened_songs WHERE phonogramId=?";
        // Bound as a selection argument, not concatenated. String.valueOf turns a null id into the
        // text "null", which is then matched literally.
        String[] selectionArgs = new String[]{String.valueOf(phonogramId)};
        SQLiteDatabase database = dmcaDbHandler.getReadableDatabase();
        Cursor cursor = !(database instanceof SQLiteDatabase) ? database.rawQuery(query, selectionArgs) : SQLiteInstrumentation.rawQuery(database, query, selectionArgs);
        ListenedSong song = null;
        if(cursor != null){
            // Only the first matching row is used, and null is returned when nothing matches.
            if(cursor.moveToFirst()){
                song = fromCursor(cursor);
            }
            cursor.close();
        }
        return song;
    }

    @Override
    public boolean insert(ListenedSong listenedSong) {
        ContentValues values = new ContentValues();
        // No id is put, so the database assigns one, and CONFLICT_REPLACE decides what happens on
        // a constraint clash.
        values.put("phonogramId", listenedSong.getPhonogramId());
        values.put("albumId", listenedSong.getAlbumId());
        values.put("playTime", listenedSong.getPlayTime());
        values.put("timestamp", listenedSong.getTimestamp());

        SQLiteDatabase database = dmcaDbHandler.getWritableDatabase();
        long insertedId;
        if (!(database instanceof SQLiteDatabase)) {
            insertedId = database.insertWithOnConflict("listened_songs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            insertedId = SQLiteInstrumentation.insertWithOnConflict(database, "listened_songs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // insertWithOnConflict returns -1 on failure, which is counted as false here.
        return insertedId > 0L;
    }

    private ListenedSong fromCursor(Cursor cursor){
        ListenedSong song = new ListenedSong();
        // Columns are looked up by name, so the mapping does not depend on column order in "SELECT
        // *".
        song.setId(cursor.getInt(cursor.getColumnIndex("id")));
        song.setPhonogramId(cursor.getString(cursor.getColumnIndex("phonogramId")));
        song.setAlbumId(cursor.getString(cursor.getColumnIndex("albumId")));
        song.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        song.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
        return song;
    }
}
