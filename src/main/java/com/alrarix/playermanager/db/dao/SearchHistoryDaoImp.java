/*
 * Stores each opened search result as one row holding a type code, a composite key and the item's
 * JSON, and rebuilds the model objects on read. Every add overload funnels into insert, which
 * picks the type code and writes through the helper's writable database. getSearchHistory reads
 * rows back newest first and hands each one to fromJson, which chooses the model class. insert,
 * getSearchHistory and clear are synchronized on the instance, so calls through one instance do
 * not interleave.
 */
package com.alrarix.playermanager.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.playermanager.db.DbHelper;
import com.alrarix.playermanager.db.tables.SearchHistoryTable;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the search history in the search_history table as JSON, one row per item. The row id is
 * the item type and the item id, so adding an item again replaces its row, which then sorts as
 * the newest.
 */
@Instrumented
public class SearchHistoryDaoImp extends BaseDaoImpl implements SearchHistoryDao {

    private static final String TAG = SearchHistoryDaoImp.class.getSimpleName();

    /**
     * Item type codes, the same the old search history used.
     */
    private static final int TYPE_ALBUM = 0;
    private static final int TYPE_ARTIST = 1;
    private static final int TYPE_TRACK = 2;
    private static final int TYPE_PLAYLIST = 3;
    private static final int TYPE_RADIO = 4;
    /**
     * No code 5 is used here; a row with any type not listed comes back as null from fromJson and
     * is left out of the history.
     */
    private static final int TYPE_USER = 6;

    private final SQLiteOpenHelper dbHelper;

    public SearchHistoryDaoImp(Context context) {
        this.dbHelper = DbHelper.getInstance(context);
    }

    private synchronized void insert(int type, String id, String json) {
        ContentValues values = new ContentValues();
        // Prefixing the type keeps items of different kinds apart: track 123 is stored under 2_123
        // and album 123 under 0_123, so only the same item of the same kind collides.
        values.put(SearchHistoryTable.fields.id, type + "_" + id);
        values.put(SearchHistoryTable.fields.type, type);
        values.put(SearchHistoryTable.fields.json, json);
        // With CONFLICT_REPLACE, SQLite deletes the row that has the same key and inserts a fresh
        // one instead of failing, so adding an item again never throws a constraint error and its
        // stored JSON is updated.
        SQLiteInstrumentation.insertWithOnConflict(dbHelper.getWritableDatabase(), SearchHistoryTable.TABLE,
                null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void add(TrackVO track) {
        // Track and playlist ids are numeric, so they are turned into text for the key; the other
        // ids are used as returned.
        insert(TYPE_TRACK, String.valueOf(track.getPhonogramId()), track.toJson());
    }

    @Override
    public void add(AlbumVO album) {
        insert(TYPE_ALBUM, album.getAlbumId(), album.toJson());
    }

    @Override
    public void add(ArtistVO artist) {
        insert(TYPE_ARTIST, artist.getArtistId(), artist.toJson());
    }

    @Override
    public void add(PlaylistVO playlist) {
        insert(TYPE_PLAYLIST, String.valueOf(playlist.getId()), playlist.toJson());
    }

    @Override
    public void add(Radio radio) {
        insert(TYPE_RADIO, radio.getId(), radio.toJson());
    }

    @Override
    public void add(UserVO user) {
        insert(TYPE_USER, user.getId(), user.toJson());
    }

    @Override
    public synchronized List<Object> getSearchHistory() {
        List<Object> history = new ArrayList<>();
        Cursor cursor = SQLiteInstrumentation.rawQuery(dbHelper.getReadableDatabase(),
                "SELECT type, json FROM " + SearchHistoryTable.TABLE + " ORDER BY rowid DESC", null);
        // A null cursor gives an empty list rather than an exception.
        if (cursor == null) {
            return history;
        }
        while (cursor.moveToNext()) {
            // Each row is parsed on its own: a row whose JSON fails to parse is logged and
            // skipped, and the rest of the history is still returned.
            try {
                Object item = fromJson(cursor.getInt(0), cursor.getString(1));
                if (item != null) {
                    history.add(item);
                }
            } catch (Exception e) {
                GeneralLog.e(TAG, e);
            }
        }
        cursor.close();
        return history;
    }

    private static Object fromJson(int type, String json) {
        switch (type) {
            case TYPE_ALBUM:
                return AlbumVO.fromJson(json);
            case TYPE_ARTIST:
                return ArtistVO.fromJson(json);
            case TYPE_TRACK:
                return TrackVO.fromJson(json);
            case TYPE_PLAYLIST:
                return PlaylistVO.fromJson(json);
            case TYPE_RADIO:
                return Radio.fromJson(json);
            case TYPE_USER:
                return UserVO.fromJson(json);
            default:
                return null;
        }
    }

    @Override
    public synchronized void clear() {
        SQLiteInstrumentation.delete(dbHelper.getWritableDatabase(), SearchHistoryTable.TABLE, null, null);
    }
}
