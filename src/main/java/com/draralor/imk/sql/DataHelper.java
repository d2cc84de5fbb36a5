/*
 * Wraps one shared SQLite connection behind a lazily created singleton and offers table-specific
 * reads, writes and deletes for playlists, playlist elements, downloads, albums, a running
 * play-time log and radio location filters. Most public methods follow the same cycle:
 * dtOpenConnection reuses or opens the shared db, the statement runs, and dtCloseConnection closes
 * both db and the helper unless a transaction is active. The synchronized instance methods run one
 * at a time on the single instance. When one of them calls another outside a transaction, the
 * inner call closes the connection and the outer one reopens it on its next open. Generic helpers
 * turn HashMaps into SET, WHERE and INSERT text, and the select helpers turn each cursor row into
 * a map from column name to string.
 */
package com.draralor.imk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.util.PlaylistModelUtil;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.UserPlayListUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.beans.RadioFilter;
import com.draralor.imk.model.Playlist;
import com.draralor.imk.model.PlaylistElement;
import com.draralor.imk.services.JSON;
import com.draralor.imk.utils.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@Instrumented
public class DataHelper {

	/**
	 * Table names are concatenated straight into SQL text, so each value must match a table that
	 * exists in the database file.
	 */
	public static final String TABLE_PLAYLIST_FREE = "tb_free_playlist";
	public static final String TABLE_DMCA_FASE_TRES = "tb_dmca_fase_tres";
	public static final String TABLE_MUSIC_ARTIST = "tb_music_artist";
	public static final String TABLE_ARTIST = "tb_artist";
	public static final String TABLE_ALBUM = "tb_album";
	public static final String TABLE_MUSIC = "tb_music";
	public static final String TABLE_PHOTOS = "tb_photos";
	public static final String TABLE_PLAYLISTS = "tb_playlists";
	public static final String TABLE_LISTA_REPRODUCAO = "tb_lista_reproducao";
	public static final String TABLE_LISTA_DOWNLOADS = "tb_lista_downloads";
	public static final String TABLE_DOWNLOADS = "tb_downloads";
	public static final String TABLE_PLAYLIST_ELEMENT = "tb_playlist_element";
	public static final String TABLE_CITIES = "tb_cities";

	/**
	 * Column names shared by several tables; ID_PLAYLIST and ID_MUSIC also feed the WHERE_CLAUSE
	 * constants below.
	 */
	public static final String ID_PLAYLIST = "playlist_id";
	public static final String ID_DOWNLOAD_MUSIC = "download_music_id";
	public static final String ID_MUSIC = "music_id";
	public static final String ID_ARTIST = "artist_id";
	public static final String ID_ALBUM = "album_id";
	public static final String ID_USER = "user_id";
	public static final String ID_LEFT_TIME = "leftTime";

	public static final String COL_MUSIC_ALBUM_ID = "music_album_id";
	public static final String COL_MUSIC_ARTIST_ID = "music_artist_id";

	public final static String COL_ALBUM_PHOTO = "album_photo";
	public final static String COL_ALBUM_NAME = "album_name";
	public final static String COL_ALBUM_NUM_TRACKS = "album_num_tracks";
	public final static String COL_ALBUM_ARTIST_ID="album_artist_id";
	public final static String COL_MUSIC_PLAYLIST_TYPE = "music_playlist_type";
	public final static String COL_MUSIC_PLAYLIST_ID="music_playlist_id";
	public final static String COL_ARTIST_NAME = "artist_name";
	public final static String COL_ARTIST_PHOTO = "artist_photo";
	public final static String COL_MUSIC_NAME = "music_name";
    public final static String COL_IS_USER_PLAYLIST="is_user_playlist";
    public final static String COL_USER_NAME="user_name";
	public final static String COL_PLAYLIST_NUM_TRACKS="playlist_num_tracks";
    public final static String COL_PLAYLIST_TITLE= "playlist_title";
	public final static String COL_PLAYLIST_DESCRIPTION="playlist_description";
	public final static String COL_PLAYLIST_COVERS="playlist_covers";
	public final static String COL_PLAYLIST_TOTAL_TIME="playlist_total_time";
    public final static String COL_PLAYLIST_TYPE="playlist_type";
    public final static String COL_API_ORIGIN="api_origin";
    public final static String COL_SYNC_BY_USER="synchronized_by_user";

	public static final String COL_TIMESTAMP = "timestamp";
	public static final String COL_POSITION = "position";
	public static final String COL_ADD_TYPE = "add_type";
	public static final String COL_ADD_TYPE_ARG = "add_type_arg";
	public static final String COL_FIRST_ORDER = "first_order";
	public static final String COL_CODE_COUNTRY = "code_country";
	public static final String COL_COUNTRY = "country";
	public static final String COL_STATE = "state";
	public static final String COL_CODE_STATE = "code_state";
	public static final String COL_CITY = "city";
	public static final String COL_NAME_SHOWN = "name_shown";
	public static final String COL_IS_RADIO_SUGEST = "is_radio_suggest";
	/**
	 * Each clause has one ? placeholder. When two clauses are joined with " AND ", the String[] of
	 * arguments must follow the same left-to-right order.
	 */
	private static final String WHERE_CLAUSE_ALBUM_ID = "album_id = ?";
	private static final String WHERE_CLAUSE_PLAYLIST_ID =
			DataHelper.ID_PLAYLIST + " = ?";
	private static final String WHERE_CLAUSE_MUSIC_ID =
			DataHelper.ID_MUSIC + " = ?";
	/**
	 * Tag passed as the first argument to GeneralLog calls in this class.
	 */
	private static final String LOG_CONSTANT =
			"com.draralor.imk.sql.DataHelper";

	/**
	 * Created once by getInstance and never cleared afterwards.
	 */
	private static DataHelper instance;
	/**
	 * Static, so a single helper backs the connection; getOpenHelper creates a new one only when
	 * this is null.
	 */
	private static SQL openHelper;
	/**
	 * The one connection every method uses. It is null until the first dtOpenConnection and may be
	 * closed between calls, which is why most methods go through dtOpenConnection instead of using
	 * it directly.
	 */
	private SQLiteDatabase db;

	/**
	 * Builds the helper up front from MyApplication.getAppContext(); no context supplied by a
	 * caller is used.
	 */
	private DataHelper() {
		openHelper = getOpenHelper();
	}

	/**
	 * Lazy singleton; synchronized on the class so that two threads calling at the same time still
	 * get the same object.
	 */
	public static synchronized DataHelper getInstance() {
		if (instance == null) {
			instance = new DataHelper();
		}
		return instance;
	}

	/**
	 * Synchronized on the instance; returns the existing helper and creates one only while the
	 * static field is null.
	 */
	private synchronized SQL getOpenHelper() {
		if (openHelper == null) {
			openHelper = new SQL(MyApplication.getAppContext());
		}
		return openHelper;
	}

	/**
	 * Returns true when db is usable afterwards. An already open db is reused, so nested calls do
	 * not reopen it. Otherwise verfyDB runs on the helper before openDataBase. Any exception is
	 * logged and reported as false, and callers treat false as a reason to skip their work.
	 */
	public boolean dtOpenConnection() {
		try {
			if (db != null && db.isOpen()) {
				return true;
			}
			getOpenHelper().verfyDB();
			db = getOpenHelper().openDataBase();
			return db != null && db.isOpen();
		} catch (Exception e) {
			GeneralLog.e(e);
		}
		return false;
	}

	/**
	 * Closes db and the helper only when db is open and no transaction is active, so a helper
	 * called inside the transaction of saveNewRadioFilters leaves the connection open for its
	 * caller. Errors are logged, never thrown.
	 */
	public void dtCloseConnection() {
		try {
			if (db != null && db.isOpen()) {
				if (!db.inTransaction()) {
					db.close();
					if (getOpenHelper() != null) {
						getOpenHelper().close();
					}
				}
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		}
	}

	/**
	 * Static and synchronized on DataHelper.class, so it serializes concurrent playlist saves
	 * among themselves but not against the instance methods, which lock the instance. A null or
	 * empty track list reports false without touching the database.
	 */
	private static synchronized void _savePlaylistInDb(Context context, @NonNull PlaylistVO playlistVO, @Nullable GenericCallback<Boolean> callback) {
		if (playlistVO.getTrackList() != null && !playlistVO.getTrackList().isEmpty()) {
			try {
				// Wrapping the JSON in brackets makes it a one-element array. The parsed result's
				// first item is cast to a list, and that list's first item is cast to the playlist
				// map.
				String json = "[" + playlistVO.toJson() + "]";
				ArrayList playlistParsed = (ArrayList) JSON.loadJSON(json).get(0);
				HashMap map = (HashMap) playlistParsed.get(0);
				// Type and user fields are added to the parsed map so that
				// formatAndSavePlaylistToDatabase receives them with the JSON fields. A null user
				// throws here, ends in the catch and reports false.
				map.put("playlistType", PlaylistModelUtil.getTypePlaylist(playlistVO.getPlaylistType()));
				map.put(DataHelper.COL_PLAYLIST_TYPE, String.valueOf(playlistVO.getPlaylistType()));
				map.put(DataHelper.ID_USER, playlistVO.getUser().getId());
				map.put("user_first_name", playlistVO.getUser().getFirstName());
				map.put("user_last_name", playlistVO.getUser().getLastName());
				UserPlayListUtils.formatAndSavePlaylistToDatabase(context, map, "0");
				// Clearing every element of this playlist before reinserting makes the stored
				// track list an exact replacement; a null musicId selects the
				// delete-all-for-playlist branch.
				DataHelper.getInstance().deletePlaylistElement(String.valueOf(playlistVO.getId()), null);
				// Each track becomes one element keyed by playlist id and phonogram id, carrying
				// the track's position. savePlaylistElement skips a pair for which
				// playlistElementAlreadyExists reports true.
				for (TrackVO trackVO : playlistVO.getTrackList()) {
					String phonogramId = String.valueOf(trackVO.getPhonogramId());
					PlaylistElement playlistElement = new PlaylistElement(String.valueOf(playlistVO.getId()), phonogramId, trackVO.getPosition());
					DataHelper.getInstance().savePlaylistElement(playlistElement);

				}
				// Success is reported once, after every track is written. A failure midway keeps
				// the elements written so far and reports false.
				if (callback != null) {
					callback.onSuccess(true);
				}
			} catch (Exception e) {
				GeneralLog.e(e);
				if (callback != null) {
					callback.onSuccess(false);
				}
			}
		} else {
			if (callback != null) {
				callback.onSuccess(false);
			}
		}

	}

	/**
	 * Overload that passes no callback, so the outcome is not reported to the caller.
	 */
	public static void savePlaylistInDb(@NonNull Context context, @NonNull PlaylistVO playlistVO) {
		savePlaylistInDb(context, playlistVO, null);
	}

	/**
	 * Hands the save to BackgroundUtil.executeLongTaskInBackground; the outcome comes back only
	 * through callback, which may be null.
	 */
	public static void savePlaylistInDb(@NonNull Context context, @NonNull PlaylistVO playlistVO, @Nullable GenericCallback<Boolean> callback) {
		BackgroundUtil.executeLongTaskInBackground(() -> _savePlaylistInDb(context, playlistVO, callback));
	}

	/**
	 * Validar que el elemento playlist no exista para agregar este
	 *
	 * @param playlistElement
	 */
	public synchronized void savePlaylistElement(PlaylistElement playlistElement) {
		try {
			// The existence check opens and closes the connection itself, so dtOpenConnection
			// below opens it again.
			if (!playlistElementAlreadyExists(playlistElement.getPlaylistId(), playlistElement.getMusicId())) {
				if (dtOpenConnection()) {
					// Both ids are required, and they are trimmed before they are stored.
					if (playlistElement.getPlaylistId() != null && playlistElement.getMusicId() != null) {
						ContentValues values = new ContentValues();
						values.put("music_id", playlistElement.getMusicId().trim());
						values.put("playlist_id", playlistElement.getPlaylistId().trim());
						values.put("position", playlistElement.getPosition());
						// When db is a SQLiteDatabase, the insert goes through
						// SQLiteInstrumentation, which takes the database as its first argument.
						// The same two-way dispatch appears at every statement in this class.
						if (!(db instanceof SQLiteDatabase)) {
							db.insert(TABLE_PLAYLIST_ELEMENT, null, values);
						} else {
							SQLiteInstrumentation.insert(db, TABLE_PLAYLIST_ELEMENT, null, values);
						}
					}
				}
				// Runs whenever the element was judged new, even when the open failed or an id was
				// null.
				dtCloseConnection();
			}
		} catch (Exception e) {
			GeneralLog.e(LOG_CONSTANT, "Erro ao inserir playlist element.", e);
		}
	}

	/**
	 * Sets the position of one playlist element, matched by playlist id and by the map's
	 * "phonogramId" value, which is used as music_id. The updated row count is only logged, so a
	 * missing row shows up only in the debug log.
	 */
	public synchronized void updatePlaylistElement(String playlist_id, HashMap musicItem, int position) {
		try {
			if (musicItem != null && playlist_id != null) {
				if (dtOpenConnection()) {
					String phonogramId = (String) musicItem.get("phonogramId");
					String music_id = phonogramId;
					// Argument order matches WHERE_CLAUSE_PLAYLIST_ID followed by
					// WHERE_CLAUSE_MUSIC_ID in the joined clause.
					String[] where_arg = {playlist_id, music_id};
					ContentValues values = new ContentValues();
					values.put("position", position);
					int result = 0;
					if (!(db instanceof SQLiteDatabase)) {
						result = db.update(TABLE_PLAYLIST_ELEMENT, values, WHERE_CLAUSE_PLAYLIST_ID + " AND " + WHERE_CLAUSE_MUSIC_ID, where_arg);
					} else {
						result = SQLiteInstrumentation.update(db, TABLE_PLAYLIST_ELEMENT, values, WHERE_CLAUSE_PLAYLIST_ID + " AND " + WHERE_CLAUSE_MUSIC_ID, where_arg);
					}
					if (result > 0) {
						GeneralLog.d(LOG_CONSTANT, "Rows afected " + result + "in " + TABLE_PLAYLIST_ELEMENT);
					} else {
						GeneralLog.d(LOG_CONSTANT, "Something happen :/");
					}
					// Sits inside the opened branch, so a failed open leaves nothing to close.
					dtCloseConnection();
				}
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		}
	}


	/**
	 * Returns playlist_num_tracks from the first matching playlist row. It returns 0 when there is
	 * no row, the open fails or the query throws.
	 */
	public synchronized int getPlaylistTracksNumber(String playlistIdentifier) {
		int tracks_number = 0;
		try {
			if (dtOpenConnection()) {
				String sql = "SELECT " + COL_PLAYLIST_NUM_TRACKS + " FROM " + DataHelper.TABLE_PLAYLISTS + " WHERE " + WHERE_CLAUSE_PLAYLIST_ID;
				String[] selectionArgs = {playlistIdentifier};
				Cursor c = null;
				if (!(db instanceof SQLiteDatabase)) {
					c = db.rawQuery(sql, selectionArgs);
				} else {
					c = SQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
				}
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					tracks_number = c.getInt(0);
				}
				closeCursor(c);
				dtCloseConnection();
			}
		} catch (Exception e) {
			GeneralLog.e(LOG_CONSTANT, "Erro ao obter o numero de tracks da playlist.", e);
		}
		return tracks_number;
	}

	/**
	 * Writes synchronized_by_user for one playlist. A null or empty id skips the open entirely,
	 * because the checks short-circuit before dtOpenConnection.
	 */
	public synchronized void updatePlaylistSynchronizedFlag(String playlistID, int newPlaylistSynchronizedFlag) {
		try {
			if (playlistID != null && !playlistID.isEmpty() && dtOpenConnection()) {
				String[] where_arg = {playlistID};
				ContentValues values = new ContentValues();
				values.put(DataHelper.COL_SYNC_BY_USER, newPlaylistSynchronizedFlag);
				if (!(db instanceof SQLiteDatabase)) {
					db.update(TABLE_PLAYLISTS, values, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
				} else {
					SQLiteInstrumentation.update(db, TABLE_PLAYLISTS, values, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
				}
				dtCloseConnection();
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		}
	}

	/**
	 * Same as updatePlaylistSynchronizedFlag, but against the album table keyed by album_id.
	 */
	public synchronized void updateAlbumSynchronizedFlag(String albumID, int newPlaylistSynchronizedFlag) {
		try {
			if (albumID != null && !albumID.isEmpty() && dtOpenConnection()) {
				String[] where_arg = {albumID};
				ContentValues values = new ContentValues();
				values.put(DataHelper.COL_SYNC_BY_USER, newPlaylistSynchronizedFlag);
				if (!(db instanceof SQLiteDatabase)) {
					db.update(TABLE_ALBUM, values, WHERE_CLAUSE_ALBUM_ID, where_arg);
				} else {
					SQLiteInstrumentation.update(db, TABLE_ALBUM, values, WHERE_CLAUSE_ALBUM_ID, where_arg);
				}
				dtCloseConnection();
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		}
	}

	/**
	 * Looks up the song's album in the music table and, when one is found, resets that album's
	 * synchronized_by_user to "0". Both statements run on one open connection.
	 */
	public synchronized void updateAlbumSynchronizedFlagWhenDeletedSong(String songID) {
		try {
			String albumId = null;
			if (this.dtOpenConnection()) {
				Cursor c = null;
				String sql = "SELECT "
						+ COL_MUSIC_ALBUM_ID
						+ " FROM "
						+ TABLE_MUSIC
						+ " WHERE "
						+ ID_MUSIC
						+ " = ?";
				String[] selectionArgs = {songID};

				if (!(db instanceof SQLiteDatabase)) {
					c = db.rawQuery(sql, selectionArgs);
				} else {
					c = SQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
				}
				if (c != null && c.moveToFirst()) {
					// Only the first matching music row is used; a null or empty album id leaves
					// the album table untouched.
					albumId = c.getString(c.getColumnIndex(COL_MUSIC_ALBUM_ID));
					if (albumId != null && !albumId.isEmpty()) {
						String[] where_arg = {albumId};
						ContentValues values = new ContentValues();
						values.put(DataHelper.COL_SYNC_BY_USER, "0");
						if (!(db instanceof SQLiteDatabase)) {
							db.update(TABLE_ALBUM, values, WHERE_CLAUSE_ALBUM_ID, where_arg);
						} else {
							SQLiteInstrumentation.update(db, TABLE_ALBUM, values, WHERE_CLAUSE_ALBUM_ID, where_arg);
						}
					}
				}
				closeCursor(c);
				dtCloseConnection();
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		}
	}


	/**
	 * Skips the write when the type is unchanged, which also avoids an open/close cycle. Old 2
	 * with new 2 returns at once; old 1 with new 2 updates the row.
	 */
	public synchronized void updatePlaylistType(String playlistId, int oldPlaylistType, int newPlaylistType) {
		try {
			if (playlistId != null && !playlistId.isEmpty() && (newPlaylistType != oldPlaylistType)) {
				if (dtOpenConnection()) {
					String[] where_arg = {playlistId};
					ContentValues values = new ContentValues();
					values.put(DataHelper.COL_PLAYLIST_TYPE, newPlaylistType);
					if (!(db instanceof SQLiteDatabase)) {
						db.update(TABLE_PLAYLISTS, values, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
					} else {
						SQLiteInstrumentation.update(db, TABLE_PLAYLISTS, values, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
					}
					dtCloseConnection();
				}
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		}
	}


	/**
	 * Runs the query built by mQuery.QR_SELECT_MUSIC_ID_DOWNLOADS_PLAYLIST for the playlist and
	 * scans every row's music_id column for an exact match. Null ids return false without opening.
	 * On error the flag keeps the value it had reached, and the error is logged.
	 */
	public synchronized boolean playlistElementAlreadyExists(String playlist_id, String music_id) {
		boolean exists = false;
		if (music_id != null && playlist_id != null) {
			if (dtOpenConnection()) {
				try {
					String sql = "SELECT * FROM " + TABLE_PLAYLIST_ELEMENT + " WHERE " + ID_MUSIC + " =" + "'" + music_id + "' " + "AND playlist_id = " + "'" + playlist_id + "' ";
					StringBuilder stringBuilder = new StringBuilder(mQuery.QR_SELECT_MUSIC_ID_DOWNLOADS_PLAYLIST(playlist_id));
					String queryDownloadsMusics = stringBuilder.toString();
					Cursor c = null;
					if (!(db instanceof SQLiteDatabase)) {
						c = db.rawQuery(queryDownloadsMusics, null);
					} else {
						c = SQLiteInstrumentation.rawQuery(db, queryDownloadsMusics, null);
					}
					if (c != null && c.moveToFirst()) {
						String columnIndexMusicId = "music_id";
						// The scan keeps going after a match; exists only ever changes from false
						// to true.
						do {
							String musicId = c.getString(c.getColumnIndex(columnIndexMusicId));
							if (musicId != null && !musicId.isEmpty() && musicId.equals(music_id)) {
								exists = true;
							}
						} while (c.moveToNext());
					} else {
						exists = false;
					}
					closeCursor(c);
				} catch (Exception e) {
					GeneralLog.e(LOG_CONSTANT, "Ocorreu erro ao verificar se o playlist element já existe.");
				}
				// Runs whether or not the query threw, because the catch sits inside the opened
				// branch.
				dtCloseConnection();
			}
		}
		return exists;
	}

	/**
	 * True when any playlist element holds this phonogram; a given playlistId excludes that
	 * playlist's elements. With phonogram 9 in playlists 1 and 2, playlistId "1" gives true
	 * because of playlist 2. With phonogram 9 only in playlist 1, playlistId "1" gives false.
	 */
	public synchronized boolean existPlaylistWithThisMusic(String phonogramId, String playlistId) {
		boolean existPlaylist = false;
		if (phonogramId != null && !phonogramId.isEmpty()) {
			if (dtOpenConnection()) {
				try {
					StringBuilder stringBuilder = new StringBuilder("SELECT * FROM " + DataHelper.TABLE_PLAYLIST_ELEMENT + " WHERE " + WHERE_CLAUSE_MUSIC_ID);
					String[] selectionArgs;
					if (playlistId != null && !playlistId.isEmpty()) {
						// The extra placeholder needs a second argument, so selectionArgs holds
						// both values in clause order.
						stringBuilder.append(" AND " + ID_PLAYLIST + " <> ?");
						selectionArgs = new String[]{phonogramId, playlistId};
					} else {
						selectionArgs = new String[]{phonogramId};
					}
					Cursor cursor = null;
					if (!(db instanceof SQLiteDatabase)) {
						cursor = db.rawQuery(stringBuilder.toString(), selectionArgs);
					} else {
						cursor = SQLiteInstrumentation.rawQuery(db, stringBuilder.toString(), selectionArgs);
					}

					existPlaylist = (cursor != null && cursor.getCount() > 0);
					closeCursor(cursor);
				} catch (Exception e) {
					GeneralLog.e(LOG_CONSTANT, "Ocorreu erro ao verificar se ha uma playlist associada a musica informada.");
				}
				dtCloseConnection();
			}
		}
		return existPlaylist;
	}

	/**
	 * Renames a playlist and returns the number of rows updated. It neither opens nor closes the
	 * connection, so the caller must hold db open through dtOpenConnection and close it
	 * afterwards.
	 */
	public synchronized int updatePlaylistOffline(String idPlaylist, String nameTitle) {
		int update = 0;
		String[] where_arg = {idPlaylist};
		ContentValues values = new ContentValues();
		values.put(COL_PLAYLIST_TITLE, nameTitle);
		if (!(db instanceof SQLiteDatabase)) {
			update = db.update(DataHelper.TABLE_PLAYLISTS, values, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
		} else {
			update = SQLiteInstrumentation.update(db, DataHelper.TABLE_PLAYLISTS, values, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
		}
		return update;
	}

	/**
	 * Deletes only the playlist row, not its elements, and returns the deleted count. Like
	 * updatePlaylistOffline, it relies on the caller holding an open connection.
	 */
	public synchronized int deletePlaylistOffline(String idPlaylist) {
		String[] where_arg = {idPlaylist};
		int delete = 0;
		if (!(db instanceof SQLiteDatabase)) {
			delete = db.delete(DataHelper.TABLE_PLAYLISTS, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
		} else {
			delete = SQLiteInstrumentation.delete(db, DataHelper.TABLE_PLAYLISTS, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
		}
		return delete;
	}

	/**
	 * Builds a WHERE body with ? placeholders and appends each value to args in iteration order,
	 * so placeholders and bindings line up whatever order the HashMap uses. {playlist_id: "5",
	 * music_id: "9"} yields " playlist_id = ?  AND music_id = ? ", or the reverse, with args in
	 * matching order. Keys go in as text and must be real column names. When no entry qualifies,
	 * the result is a single space.
	 */
	private synchronized String formatValuesWhere(HashMap<String, String> values, List<String> args) {
		StringBuilder builder = new StringBuilder(" ");
		String key = "";
		String value = "";
		// only entries with a usable value add a condition; their values go to args, in order
		boolean first = true;
		for (Map.Entry<String, String> pairs : values.entrySet()) {
			key = pairs.getKey();
			value = pairs.getValue();
			if (key != null && value != null && !value.equalsIgnoreCase("null") && !value.equals("null")) {
				if (!first) {
					builder.append(" AND ");
				}
				builder.append(key + " = ? ");
				args.add(value);
				first = false;
			}
		}
		return builder.toString();

	}

	/**
	 * True when the downloads table has at least one row for this music id.
	 */
	public synchronized boolean hasPhonogramDownloaded(String id_music) {
		return hasRows("select * from " + TABLE_DOWNLOADS
				+ " WHERE " + ID_MUSIC + " = ?", new String[]{String.valueOf(id_music)});
	}

	/**
	 * True when the download list table has a row whose download_music_id matches.
	 */
	public synchronized boolean hasPhonogramEnqueued(String id_music) {
		return hasRows("select * from " + TABLE_LISTA_DOWNLOADS
				+ " WHERE " + ID_DOWNLOAD_MUSIC + " = ?", new String[]{String.valueOf(id_music)});
	}

	/**
	 * Reports whether the query returned at least one row. The cursor is closed in finally and the
	 * connection after it, so both are released even when the query throws.
	 */
	private synchronized boolean hasRows(String sql, String[] selectionArgs) {
		Cursor c = null;
		boolean found = false;
		try {
			if (dtOpenConnection()) {
				if (!(db instanceof SQLiteDatabase)) {
					c = db.rawQuery(sql, selectionArgs);
				} else {
					c = SQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
				}
				found = c != null && c.moveToFirst();
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		} finally {
			closeCursor(c);
		}
		dtCloseConnection();
		return found;
	}

	/**
	 * For each id, removes its row from the downloads table and from the download list table. Each
	 * id has its own try, so one failed delete does not stop the rest, and all deletes share one
	 * connection that is closed at the end.
	 */
	public synchronized void deleteDownloadMusics(ArrayList<String> a) {
		if (dtOpenConnection()) {
			if (a == null) {
				return;
			}
			for (int j = 0; j < a.size(); j++) {
				try {
					String[] where_arg = {String.valueOf(a.get(j))};
					if (!(db instanceof SQLiteDatabase)) {
						db.delete(TABLE_DOWNLOADS, WHERE_CLAUSE_MUSIC_ID, where_arg);
					} else {
						SQLiteInstrumentation.delete(db, TABLE_DOWNLOADS, WHERE_CLAUSE_MUSIC_ID, where_arg);
					}
					String whereDownloadMusic = ID_DOWNLOAD_MUSIC + " = ?";
					if (!(db instanceof SQLiteDatabase)) {
						db.delete(TABLE_LISTA_DOWNLOADS, whereDownloadMusic, where_arg);
					} else {
						SQLiteInstrumentation.delete(db, TABLE_LISTA_DOWNLOADS, whereDownloadMusic, where_arg);
					}
				} catch (Exception e) {
					GeneralLog.e(e);
				}
			}
		}
		dtCloseConnection();
	}

	/**
	 * The mode depends on which ids are non-empty. With both set, only that one element is
	 * removed. With only musicId, that music leaves every playlist. With only idPlayList, the
	 * whole playlist is cleared, so ("7", null) deletes every element of playlist 7. With neither,
	 * it only logs.
	 */
	public synchronized void deletePlaylistElement(String idPlayList, String musicId) {
		try {
			// deve remover somente um playlist element da playlist.
			if ((musicId != null && !musicId.isEmpty()) || (idPlayList != null && !idPlayList.isEmpty())) {
				if (dtOpenConnection()) {
					if (musicId != null && !musicId.isEmpty() && idPlayList != null && !idPlayList.isEmpty()) {
						String[] where_arg = {idPlayList, musicId};
						if (!(db instanceof SQLiteDatabase)) {
							db.delete(DataHelper.TABLE_PLAYLIST_ELEMENT, WHERE_CLAUSE_PLAYLIST_ID + " AND " + WHERE_CLAUSE_MUSIC_ID, where_arg);
						} else {
							SQLiteInstrumentation.delete(db, DataHelper.TABLE_PLAYLIST_ELEMENT, WHERE_CLAUSE_PLAYLIST_ID + " AND " + WHERE_CLAUSE_MUSIC_ID, where_arg);
						}
					} else if(musicId != null && !musicId.isEmpty()) {
						// removendo todos os playlist element de uma musica
						String[] where_arg = {musicId};
						if (!(db instanceof SQLiteDatabase)) {
							db.delete(DataHelper.TABLE_PLAYLIST_ELEMENT, WHERE_CLAUSE_MUSIC_ID, where_arg);
						} else {
							SQLiteInstrumentation.delete(db, DataHelper.TABLE_PLAYLIST_ELEMENT, WHERE_CLAUSE_MUSIC_ID, where_arg);
						}
					}else {
						// deve remover todos os playlist element de uma playlist
						String[] where_arg = {idPlayList};
						if (!(db instanceof SQLiteDatabase)) {
							db.delete(DataHelper.TABLE_PLAYLIST_ELEMENT, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
						} else {
							SQLiteInstrumentation.delete(db, DataHelper.TABLE_PLAYLIST_ELEMENT, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
						}
					}
				}
				// Also runs when the open failed; dtCloseConnection tolerates that because it
				// checks db first.
				dtCloseConnection();
			}else {
				GeneralLog.i(LOG_CONSTANT, "Dados insuficientes para deletar PlaylistElement.");
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		}
	}

	/**
	 * Removes a music from every playlist without opening or closing the connection, so the caller
	 * must hold db open around this call.
	 */
	public synchronized void deleteFromAllPlaylists(String idmusic) {
		String[] where_arg = {idmusic};
		if (!(db instanceof SQLiteDatabase)) {
			db.delete(DataHelper.TABLE_PLAYLIST_ELEMENT, WHERE_CLAUSE_MUSIC_ID, where_arg);
		} else {
			SQLiteInstrumentation.delete(db, DataHelper.TABLE_PLAYLIST_ELEMENT, WHERE_CLAUSE_MUSIC_ID, where_arg);
		}
	}


	/**
	 * Deletes the playlist's elements first and then the playlist row, both on one open
	 * connection. A failure in either is logged with both table names, and the connection still
	 * closes. A null or empty id only logs.
	 */
	public synchronized void deletePlaylist(String playlistId) {
		if (playlistId != null && !playlistId.isEmpty() && dtOpenConnection()) {
			try {
				String[] where_arg = {playlistId};
				if (!(db instanceof SQLiteDatabase)) {
					db.delete(DataHelper.TABLE_PLAYLIST_ELEMENT, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
				} else {
					SQLiteInstrumentation.delete(db, DataHelper.TABLE_PLAYLIST_ELEMENT, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
				}
				if (!(db instanceof SQLiteDatabase)) {
					db.delete(DataHelper.TABLE_PLAYLISTS, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
				} else {
					SQLiteInstrumentation.delete(db, DataHelper.TABLE_PLAYLISTS, WHERE_CLAUSE_PLAYLIST_ID, where_arg);
				}
			} catch (Exception e) {
				GeneralLog.e(LOG_CONSTANT, "Erro ao deletar registro(s) da tabela " + TABLE_PLAYLIST_ELEMENT + " ou " + TABLE_PLAYLISTS);
			}
			dtCloseConnection();
		}else {
			GeneralLog.i(LOG_CONSTANT, "Dados insuficientes para deletar playlist.");
		}
	}

	/**
	 * Empties downloads, the download list, music-artist links, albums, playlist elements and
	 * playlists. Each deleteInfo call opens and closes the connection itself, so the outer open
	 * only decides whether the sequence runs.
	 */
	public synchronized void deleteDownloadedMusics() {
		if (dtOpenConnection()) {
			deleteInfo(TABLE_DOWNLOADS, "");
			deleteInfo(TABLE_LISTA_DOWNLOADS, "");
			deleteInfo(TABLE_MUSIC_ARTIST, "");
			deleteInfo(TABLE_ALBUM, "");
			deleteInfo(TABLE_PLAYLIST_ELEMENT, "");
			deleteInfo(TABLE_PLAYLISTS, "");
		}
		dtCloseConnection();
	}

	/**
	 * Same as deleteDownloadedMusics except that the album table is kept.
	 */
	public synchronized void deleteDownloadMusicsAll() {
		if (dtOpenConnection()) {
			deleteInfo(TABLE_DOWNLOADS, "");
			deleteInfo(TABLE_LISTA_DOWNLOADS, "");

			deleteInfo(TABLE_MUSIC_ARTIST, "");
			deleteInfo(TABLE_PLAYLIST_ELEMENT, "");
			deleteInfo(TABLE_PLAYLISTS, "");
		}
		dtCloseConnection();
	}

	/**
	 * Records a free-play entry through insertInfo, which writes both values as double-quoted text
	 * and drops any whose value is null or "null".
	 */
	public synchronized void addFreePlaylist(String playlistID, String timestamp) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(ID_PLAYLIST, playlistID);
		map.put(COL_TIMESTAMP, timestamp);
		insertInfo(map, TABLE_PLAYLIST_FREE);
	}

	/**
	 * Appends a row holding the running total: the current total from getTiempoEfectivo plus
	 * tiempo_efectivo_de_reproduccion. A last stored total of 120 and a play of 30 inserts a row
	 * with 150. The read and the insert are separate open/close cycles, and both run under this
	 * instance's lock.
	 */
	public synchronized void addFreePlaylistTime(String playlistID, String timestamp, int tiempo_efectivo_de_reproduccion, String album) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(ID_PLAYLIST, playlistID);
		map.put(COL_TIMESTAMP, timestamp);
		int tiempo_efectivo = getTiempoEfectivo();
		GeneralLog.i(LOG_CONSTANT, "Tiempo efectivo actual = " + tiempo_efectivo);
		GeneralLog.i(LOG_CONSTANT, "Tiempo efectivo a sumar " + tiempo_efectivo_de_reproduccion);
		tiempo_efectivo = tiempo_efectivo + tiempo_efectivo_de_reproduccion;
		GeneralLog.i(LOG_CONSTANT, "Nuevo tiempo efectivo total = " + tiempo_efectivo);
		insertInfoDMCAFaseTres(map, TABLE_DMCA_FASE_TRES, tiempo_efectivo, album);
	}

	/**
	 * Deletes one free-playlist row by its numeric id column; the int is concatenated into the SQL
	 * text, not bound.
	 */
	public synchronized void deleteFreePlaylist(int id) {
		if (dtOpenConnection()) {
			try {
				String sql = "DELETE FROM " + TABLE_PLAYLIST_FREE + " WHERE id=" + id;
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					SQLiteInstrumentation.execSQL(db, sql);
				}
			} catch (Exception e) {
				GeneralLog.e(e);
			}
		}
		dtCloseConnection();
	}

	/**
	 * Empties the whole running-total table, with no condition.
	 */
	public synchronized void deleteFreePlaylistTime() {
		if (dtOpenConnection()) {
			try {
				String sql = "DELETE FROM " + TABLE_DMCA_FASE_TRES;
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					SQLiteInstrumentation.execSQL(db, sql);
				}
			} catch (Exception e) {
				GeneralLog.e(e);
			}
		}
		dtCloseConnection();
	}

	/**
	 * Returns column 0 of the first row as a string. It returns null when the query is null or
	 * empty, returns no rows, or fails.
	 */
	public synchronized String dtSelectString(String query_select) {
		Cursor c = null;
		if (query_select == null || query_select.isEmpty()) {
			return null;
		}
		try {
			if (dtOpenConnection()) {
				if (!(db instanceof SQLiteDatabase)) {
					c = db.rawQuery(query_select, null);
				} else {
					c = SQLiteInstrumentation.rawQuery(db, query_select, null);
				}
				if (c != null && c.moveToFirst()) {
					return c.getString(c.getColumnIndex(c.getColumnName(0)));
                }
				closeCursor(c);
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        } finally {
            closeCursor(c);
        }
        dtCloseConnection();
        return null;
    }

	/**
	 * Closes the cursor if it is open and accepts null or an already closed cursor, so callers may
	 * close the same cursor in the body and again in finally.
	 */
	private void closeCursor(Cursor cursor) {
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		}
	}

	/**
	 * Maps the first column of each row to the second. When a first-column value repeats, the
	 * value from the last row read is kept. The query must return at least two columns.
	 */
	public synchronized HashMap<String, String> dtSelectAlbumDownload(String query_select) {
		HashMap<String, String> phonogramIdlAlbumId = new HashMap<String, String>();
		Cursor c = null;
		try {
			if (dtOpenConnection()) {
				if (!(db instanceof SQLiteDatabase)) {
					c = db.rawQuery(query_select, null);
				} else {
					c = SQLiteInstrumentation.rawQuery(db, query_select, null);
				}
				if (c != null && c.moveToFirst()) {
					do {
						String[] columnsName = c.getColumnNames();
						int idMusicIndex = c.getColumnIndex(columnsName[0]);
						int idArtistIndex = c.getColumnIndex(columnsName[1]);
						// Adiciono no phonogramIdlAlbumId o id da musica e logo em seguida o id do album
						String phonogramId = c.getString(idMusicIndex);
						String localAlbumId = c.getString(idArtistIndex);
						phonogramIdlAlbumId.put(phonogramId, localAlbumId);
					} while (c.moveToNext());
				}
				closeCursor(c);
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        } finally {
            closeCursor(c);
        }
        dtCloseConnection();
        return phonogramIdlAlbumId;
    }

	/**
	 * Builds UPDATE table SET ... WHERE ... with every value bound through args. SET values enter
	 * args before WHERE values, matching the placeholder order in the text. upd {title: "A"} and
	 * where {playlist_id: "5"} give "UPDATE t SET  title = ?  WHERE  playlist_id = ? ;" with args
	 * ["A", "5"]. A null or empty where updates every row.
	 */
	public synchronized void updateWhere(HashMap<String, String> upd, HashMap<String, String> where, String table_name) {
		if (upd == null || upd.size() == 0) {
			return;
		} else {
			if (dtOpenConnection()) {
				try {
					List<String> args = new ArrayList<>();
					String query = "UPDATE " + table_name + " SET ";
					query += formatValuesSet(upd, args);
					if (where != null && where.size() > 0) {
						query += " WHERE " + formatValuesWhere(where, args) + ";";
					} else {
						query += ";";
					}
					GeneralLog.i(LOG_CONSTANT, "Qry" + query);
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(query, args.toArray());
					} else {
						SQLiteInstrumentation.execSQL(db, query, args.toArray());
					}
				} catch (Exception e) {
					GeneralLog.e(e);
				}
			}
			dtCloseConnection();
		}
	}

	/**
	 * Closes any connection still open when the instance is finalized.
	 */
	@Override
	public void finalize() throws Throwable {
		dtCloseConnection();
		super.finalize();
	}

	/**
	 * Returns every column of every album row; because url_decode is true, each non-null value
	 * passes through URLEncoder.encode.
	 */
	public synchronized ArrayList<HashMap<String, String>> getAllAlbums() {
		String select_query = "SELECT * FROM " + DataHelper.TABLE_ALBUM;
		return dtSelectDefault(select_query, true);
	}

	//Function to get all FonogramasDMCAFaseTres in Data base
	public synchronized ArrayList getAllFonogramasDMCAFaseTres() {
		// Columns 0 to 4 are read as id, playlist id, timestamp, running total and album, so the
		// select from mQuery must return them in that order.
		ArrayList list = new ArrayList<HashMap<String, String>>();
		try {
			if (dtOpenConnection()) {
				Cursor cursor;
				String sql = mQuery.QR_SELECT_ALL_TABLE_DMCA_FASE_TRES();
				if (!(db instanceof SQLiteDatabase)) {
					cursor = db.rawQuery(sql, null);
				} else {
					cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
				}
				// The do-while runs once even for an empty cursor. The getCount check inside skips
				// that pass, and moveToNext then ends the loop.
				cursor.moveToFirst();
				do {
					if (cursor.getCount() > 0) {
						String id = cursor.getString(0);
						String key_id = cursor.getString(1);
						String timestamp = cursor.getString(2);
						int tiempo_efectivo_de_reproduccion = cursor.getInt(3);
						String album = cursor.getString(4);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", id);
						map.put("playlist_id", key_id);
						map.put("timestamp", timestamp);
						map.put("tiempo_efectivo_de_reproduccion", tiempo_efectivo_de_reproduccion);
						map.put("album", album);

						list.add(map);
					}
				} while (cursor.moveToNext());
				closeCursor(cursor);
				dtCloseConnection();
			}
		} catch (Exception e) {
			GeneralLog.e(LOG_CONSTANT, "Error al obtener playlist", e);
		}
		return list;
	}

	//Function to delete all radio city filters in database
	public synchronized void deleteAllRadioFilters() {
		// Deletes every row of the cities table; deleteInfo opens and closes the connection
		// itself.
		deleteInfo(TABLE_CITIES, "");
	}

	//Function to get all free playlist in database
	public synchronized ArrayList getAllFreePlaylist() {
		// Each row becomes a map of id, playlist id and timestamp read from columns 0 to 2, using
		// the same empty-cursor guard as getAllFonogramasDMCAFaseTres.
		ArrayList list = new ArrayList<HashMap<String, String>>();
		try {
			if (dtOpenConnection()) {
				Cursor cursor;
				String sql = mQuery.QR_SELECT_ALL_FREE_PLAYLIST();
				if (!(db instanceof SQLiteDatabase)) {
					cursor = db.rawQuery(sql, null);
				} else {
					cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
				}
				cursor.moveToFirst();
				do {
					if (cursor.getCount() > 0) {
						String id = cursor.getString(0);
						String key_id = cursor.getString(1);
						String timestamp = cursor.getString(2);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", id);
						map.put("playlist_id", key_id);
						map.put("timestamp", timestamp);

						list.add(map);
					}
				} while (cursor.moveToNext());
				closeCursor(cursor);
				dtCloseConnection();
			}
		} catch (Exception e) {
			GeneralLog.e(LOG_CONSTANT, "Error al obtener playlist", e);
		}
		return list;
	}

	/**
	 * Returns column 0 of the last row the query yields, or 0 when there are no rows or the read
	 * fails. addFreePlaylistTime treats this value as the current running total.
	 */
	public synchronized int getTiempoEfectivo() {
		Cursor cursor;
		int tiempo_efectivo = 0;
		try {
			if (dtOpenConnection()) {
				String sql = mQuery.QR_SELECT_ALL_TIEMPO_EFECTIVO();
				if (!(db instanceof SQLiteDatabase)) {
					cursor = db.rawQuery(sql, null);
				} else {
					cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
				}
				if (cursor.moveToLast()) {
					tiempo_efectivo = cursor.getInt(0);
				}
				closeCursor(cursor);
				dtCloseConnection();
			}
		} catch (Exception e) {
			GeneralLog.e(LOG_CONSTANT, "Error al obtener playlist", e);
		}
		GeneralLog.d(LOG_CONSTANT, "Tiempo de reproducción efectivo actual = " + tiempo_efectivo);
		return tiempo_efectivo;
	}

	/**
	 * Reads only the last row: moveToLast positions there and the following moveToNext returns
	 * false. An empty result closes everything and returns "", and a failed open also gives "".
	 */
	public synchronized String getLastAlbum() {
		Cursor cursor;
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			if (dtOpenConnection()) {
				String sql = mQuery.QR_SELECT_LAST_ALBUM();
				if (!(db instanceof SQLiteDatabase)) {
					cursor = db.rawQuery(sql, null);
				} else {
					cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
				}
				cursor.moveToLast();
				do {
					if (cursor.getCount() > 0) {
						String key_album = cursor.getString(0);
						map.put("album", key_album);
					} else {
						closeCursor(cursor);
						dtCloseConnection();
						return "";
					}
				} while (cursor.moveToNext());
				closeCursor(cursor);
				dtCloseConnection();
			}
		} catch (Exception e) {
			GeneralLog.e(LOG_CONSTANT, "Error al obtener playlist", e);
		}
		return map.get("album") != null ? map.get("album").toString() : "";
	}

	/**
	 * Counts the rows of the getLastAlbum query whose column 0 equals album exactly; rows A, B, A
	 * with album "A" give 2.
	 */
	public synchronized int getCountAlbums(String album) {
		Cursor cursor;
		int count = 0;
		try {
			if (dtOpenConnection()) {
				String sql = mQuery.QR_SELECT_LAST_ALBUM();
				if (!(db instanceof SQLiteDatabase)) {
					cursor = db.rawQuery(sql, null);
				} else {
					cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
				}
				cursor.moveToFirst();
				do {
					if (cursor.getCount() > 0) {
						String key_album = cursor.getString(0);
						if (key_album.equals(album)) {
							count++;
						}
					}
				} while (cursor.moveToNext());
				closeCursor(cursor);
				dtCloseConnection();
			}
		} catch (Exception e) {
			GeneralLog.e(LOG_CONSTANT, "Error al obtener playlist", e);
		}
		return count;
	}

	/**
	 * Inserts the map as one row unless a row already matches all of its usable values. The check
	 * reuses formatValuesWhere, so entries with null or "null" values take no part in the match.
	 * The row is written with insert or replace, which also replaces a stored row that conflicts
	 * on a unique key.
	 */
	public synchronized void insertIntoNoDuplicate(HashMap<String, String> a, String table_name) {

		try {
			if (dtOpenConnection()) {
				if (a == null || a.size() == 0) {
					return;
				} else {
					List<String> args = new ArrayList<>();
					String query = "SELECT * FROM " + table_name + " WHERE ";
					query += formatValuesWhere(a, args);
					query += ";";

					Cursor cursor;
					if (!(db instanceof SQLiteDatabase)) {
						// Bound arguments must be a String[], which toArray(new String[0])
						// provides.
						cursor = db.rawQuery(query, args.toArray(new String[0]));
					} else {
						cursor = SQLiteInstrumentation.rawQuery(db, query, args.toArray(new String[0]));
					}
					boolean exist = false;
					if (cursor.getCount() > 0) {
						exist = true;
					}
					closeCursor(cursor);

					if (!exist) {

						query = "insert or replace INTO  " + table_name;
						query += formatValuesInsertIntoTable(a);
						query += ";";

						if (!(db instanceof SQLiteDatabase)) {
							db.execSQL(query);
						} else {
							SQLiteInstrumentation.execSQL(db, query);
						}
					}
				}
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		}
		dtCloseConnection();
	}

	/**
	 * Builds (k1,k2) VALUES ("v1","v2") for one row and skips entries whose value is null or any
	 * case of "null". Double quotes inside a value are removed before the value is wrapped in
	 * quotes. {playlist_id: "7", timestamp: "12"} gives (playlist_id,timestamp) VALUES ("7","12")
	 * in map order. The column and value lists stay aligned because both grow in the same pass.
	 */
	private synchronized String formatValuesInsertIntoTable(
			HashMap<String, String> values) {

		StringBuilder builder = new StringBuilder();

		StringBuilder builderInit = new StringBuilder();
		StringBuilder builderAux = new StringBuilder();

		String key = "";
		String value = "";
		boolean fisrt = true;

		for (Map.Entry<String, String> pairs : values.entrySet()) {
			key = pairs.getKey();
			value = pairs.getValue();
			if (key != null && value != null && !value.equalsIgnoreCase("null")) {
				if (!fisrt) {
					builderInit.append(",");
					builderAux.append(",");
				}
				builderInit.append(key);
				if (!value.equals("null")) {
					value = value.replace("\"", "");
					builderAux.append("\"");
					builderAux.append(value);
					builderAux.append("\"");
				} else {
					builderAux.append("null");
				}
				fisrt = false;
			}
		}

		builder.append("(");
		builder.append(builderInit);
		builder.append(") VALUES (");
		builder.append(builderAux);
		builder.append(")");

		return builder.toString();

	}

	/**
	 * Writes many rows as INSERT INTO table SELECT ... UNION SELECT ..., with one statement for
	 * each list that Util.chopList(values, 500) returns. An error stops the remaining chunks, and
	 * chunks already executed stay written.
	 */
	public synchronized void insertInfoDirect(List<Map<String, String>> values, String table_name, boolean useUnionAll) {
		if (values == null || values.size() == 0) {
			return;
		} else {
			if (dtOpenConnection()) {
				try {
					for (List<Map<String, String>> listaValores : Util.chopList(values, 500)) {
						String query = "INSERT INTO " + table_name + " " + formatValuesInsertIntoTable(listaValores, useUnionAll) + ";";
						if (!(db instanceof SQLiteDatabase)) {
							db.execSQL(query);
						} else {
							SQLiteInstrumentation.execSQL(db, query);
						}
					}
				} catch (Exception e) {
					GeneralLog.e(e);
				}
			}
			dtCloseConnection();
		}
	}

	//DMCA FASE TRES
	//Function to insert Fase tres in tiempo real
	public synchronized void insertInfoDMCAFaseTres(HashMap<String, String> values, String table_name, int tiempo_efectivo, String album) {
		if (values == null || values.size() == 0) {
			return;
		} else {
			if (dtOpenConnection()) {
				try {
					ContentValues contentValues = new ContentValues();
					for (Map.Entry<String, String> pairs : values.entrySet()) {
						String key = pairs.getKey();
						String value = pairs.getValue();
						// Entries with null or "null" values are left out, so those columns take
						// their table defaults.
						if (key != null && value != null && !value.equalsIgnoreCase("null")) {
							contentValues.put(key, value.replace("\"", ""));
						}
					}
					// Put after the map's entries, so these two columns overwrite any keys of the
					// same name in values.
					contentValues.put("tiempo_efectivo_de_reproduccion", tiempo_efectivo);
					contentValues.put("album", String.valueOf(album));
					if (!(db instanceof SQLiteDatabase)) {
						db.insertOrThrow(table_name, null, contentValues);
					} else {
						SQLiteInstrumentation.insertOrThrow(db, table_name, null, contentValues);
					}
				} catch (Exception e) {
					GeneralLog.d(LOG_CONSTANT, "DataHelper.insertInfo -> " + e.getMessage());
				}
			}
			dtCloseConnection();
		}
	}

	/**
	 * Inserts a single row built by formatValuesInsertIntoTable; a failure such as a constraint
	 * violation is logged at debug level and not rethrown.
	 */
	public synchronized void insertInfo(HashMap<String, String> a, String table_name) {
		if (a == null || a.size() == 0) {
			return;
		} else {
			if (dtOpenConnection()) {
				try {
					String query = "INSERT INTO  " + table_name;
					query += formatValuesInsertIntoTable(a);
					query += ";";
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(query);
					} else {
						SQLiteInstrumentation.execSQL(db, query);
					}
				} catch (Exception e) {
					GeneralLog.d(LOG_CONSTANT, "DataHelper.insertInfo -> " + e.getMessage());
				}
			}
			dtCloseConnection();
		}
	}

	/**
	 * Inserts each map with its own INSERT OR IGNORE statement on one open connection. SQLite
	 * skips a row that conflicts with a constraint, and any other per-row error is logged while
	 * the loop continues.
	 */
	public synchronized void insertOrIgonreInfo(ArrayList<HashMap<String, String>> a, String table_name) {
		if (a == null || a.size() == 0) {
			return;
		} else {
			if (dtOpenConnection()) {
				for (int i = 0; i < a.size(); i++) {
					try {
						String query = "INSERT OR IGNORE INTO  " + table_name;
						query += formatValuesInsertIntoTable(a.get(i));
						query += ";";
						if (!(db instanceof SQLiteDatabase)) {
							db.execSQL(query);
						} else {
							SQLiteInstrumentation.execSQL(db, query);
						}
					} catch (Exception e) {
						GeneralLog.e(e);
					}
				}
			}
			dtCloseConnection();
		}
	}

	/**
	 * Like insertOrIgonreInfo but with INSERT OR REPLACE, so a row that conflicts on a unique key
	 * replaces the stored one.
	 */
	public synchronized void insertOrReplaceInfo(ArrayList<HashMap<String, String>> a, String table_name) {
		if (a == null || a.size() == 0) {
			return;
		} else {
			if (dtOpenConnection()) {
				for (int i = 0; i < a.size(); i++) {
					try {
						String query = "INSERT OR REPLACE INTO  " + table_name;
						query += formatValuesInsertIntoTable(a.get(i));
						query += ";";
						if (!(db instanceof SQLiteDatabase)) {
							db.execSQL(query);
						} else {
							SQLiteInstrumentation.execSQL(db, query);
						}
					} catch (Exception e) {
						GeneralLog.e(e);
					}
				}
			}
			dtCloseConnection();
		}
	}

	/**
	 * Builds the SELECT list for insertInfoDirect. The first row names its columns with AS, using
	 * the first map's keys, and puts NULL AS "id" ahead of them. Later rows are bare value lists,
	 * which SQL matches to those columns by position. UNION drops duplicate rows; UNION ALL keeps
	 * them.
	 */
	private synchronized String formatValuesInsertIntoTable(List<Map<String, String>> a, boolean useUnionAll) {
		StringBuilder builder = new StringBuilder();

		String header;
		String body;
		boolean isFirst = true;
		Map<String, String> contentValuesV;

		contentValuesV = a.get(0);
		// The header comes from the first map only, so every later map must yield its values in
		// the same column order.
		header = getFormatedGroupInsertHashMap(contentValuesV, true);

		for (Map<String, String> data : a) {
			contentValuesV = data;
			body = getFormatedGroupInsertHashMap(contentValuesV, false);

			if (isFirst) {
				// Commas inside keys and values were already turned into semicolons, so this split
				// cuts only between columns. Maps {a: "x,y"} then {a: "z"} with useUnionAll give
				// SELECT NULL AS "id",'x;y' AS "a" UNION ALL SELECT NULL , 'z'.
				String[] arrayHeader = header.split(",");
				String[] arrayBody = body.split(",");

				builder.append(" SELECT NULL AS \"id\",");

				for (int i = 0; i < arrayHeader.length; i++) {
					if (i != 0) {
						builder.append(",");
					}
					builder.append(arrayBody[i]);
					builder.append(" AS ");
					builder.append(arrayHeader[i]);
				}
			} else {
				builder.append(useUnionAll ? " UNION ALL SELECT NULL , " : " UNION SELECT NULL , ");
				builder.append(body);
			}

			isFirst = false;
		}

		// Turns every semicolon back into a comma, restoring 'x;y' to 'x,y'; a semicolon that was
		// already in the data also becomes a comma here.
		return builder.toString().replaceAll(";", ",");
	}

	/**
	 * Builds the SET list with ? placeholders joined by " , ". {title: "A", type: "2"} gives "
	 * title = ?  , type = ? " with args ["A", "2"] in the same iteration order.
	 */
	private synchronized String formatValuesSet(HashMap<String, String> values, List<String> args) {

		StringBuilder builder = new StringBuilder(" ");

		String key = "";
		String value = "";
		// only entries with a usable value add an assignment; their values go to args, in order
		boolean first = true;

		for (Map.Entry<String, String> pairs : values.entrySet()) {
			key = pairs.getKey();
			value = pairs.getValue();
			if (key != null && value != null && !value.equalsIgnoreCase("null") && !value.equals("null")) {
				if (!first) {
					builder.append(" , ");
				}
				builder.append(key + " = ? ");
				args.add(value);
				first = false;
			}
		}

		return builder.toString();

	}

	/**
	 * Joins a map's keys (header true) or values (header false) with " , ". Keys are double-quoted
	 * with inner quotes doubled; values become single-quoted literals through
	 * DatabaseUtils.sqlEscapeString; a null becomes NULL. Commas are swapped for semicolons first,
	 * which keeps the caller's split on "," aligned.
	 */
	private synchronized String getFormatedGroupInsertHashMap(
			Map<String, String> a, boolean header) {

		StringBuilder builderAux = new StringBuilder();

		String data;
		boolean fisrt = true;

		for (Map.Entry<String, String> pairs : a.entrySet()) {

			if (header) {
				data = pairs.getKey();
			} else {
				data = pairs.getValue();
			}

			if (!fisrt) {
				builderAux.append(" , ");
			}
			if (data == null) {
				builderAux.append("NULL");
			} else if (header) {
				builderAux.append("\"");
				builderAux.append(data.replaceAll(",", ";").replace("\"", "\"\""));
				builderAux.append("\"");
			} else {
				builderAux.append(DatabaseUtils.sqlEscapeString(data.replaceAll(",", ";")));
			}
			fisrt = false;
		}

		return builderAux.toString();
	}

	/**
	 * Flattens the result of mQuery.QR_SELECT_LISTA_REP_INFO into one map from column to value,
	 * turning "null" text into null. When there are several rows, each later row overwrites the
	 * same keys, so the last row's values win.
	 */
	public synchronized HashMap<String, String> getInfosToNotification(String music_id) {
		Cursor c = null;
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			if (dtOpenConnection()) {
				String query = mQuery.QR_SELECT_LISTA_REP_INFO(music_id);
				if (!(db instanceof SQLiteDatabase)) {
					c = db.rawQuery(query, null);
				} else {
					c = SQLiteInstrumentation.rawQuery(db, query, null);
				}
				if (c != null && c.moveToFirst()) {
					do {
						String[] columnsName = c.getColumnNames();
						for (int i = 0; i < columnsName.length; i++) {
							String tableColumns = columnsName[i];
							int nameIndex = c.getColumnIndex(tableColumns);
							String response = c.getString(nameIndex);
							if (response == null || response.equals("null")) {
								response = null;
							}
							map.put(tableColumns, response);
						}
					} while (c.moveToNext());
				}

				closeCursor(c);
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		} finally {
			closeCursor(c);
		}
		dtCloseConnection();
		return map;
	}

	///////////////////Select/////////////////////////
	public synchronized ArrayList<HashMap<String, String>> dtSelectDefault(String query_select, boolean url_decode) {

		// Builds one map per row, keyed by column name; a null or empty query returns an empty
		// list without opening. Stored "null" text becomes null, and when url_decode is true each
		// other value passes through URLEncoder.encode with UTF-8.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (query_select == null || query_select.isEmpty()) {
			return list;
		}
		Cursor c = null;
		try {
			if (dtOpenConnection()) {
				if (!(db instanceof SQLiteDatabase)) {
					c = db.rawQuery(query_select, null);
				} else {
					c = SQLiteInstrumentation.rawQuery(db, query_select, null);
				}
				if (c != null && c.moveToFirst()) {
					do {
						HashMap<String, String> map = new HashMap<String, String>();
						String[] columnsName = c.getColumnNames();
						for (int i = 0; i < columnsName.length; i++) {
							String tableColumn = columnsName[i];
							int nameIndex = c.getColumnIndex(tableColumn);
							String response = c.getString(nameIndex);
							if (response == null || response.equals("null")) {
								response = null;
							} else {
								if (url_decode) {
									response = URLEncoder.encode(response, "UTF-8");
								}
							}
							map.put(tableColumn, response);
						}
						if (map.size() > 0) {
							list.add(map);
						}
					} while (c.moveToNext());
				}
				closeCursor(c);
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		} finally {
			closeCursor(c);
		}
		dtCloseConnection();

		return list;
	}


	/**
	 * Puts every value from every column of every row in as both key and value, so the keys act as
	 * a set of distinct values; null and "null" collapse into a single null key.
	 */
	public synchronized HashMap<String, String> dtSelectMusicsDownload(String query_select) {
		HashMap<String, String> phonogramIdlAlbumId = new HashMap<String, String>();
		Cursor c = null;
		try {
			if (dtOpenConnection()) {
				if (!(db instanceof SQLiteDatabase)) {
					c = db.rawQuery(query_select, null);
				} else {
					c = SQLiteInstrumentation.rawQuery(db, query_select, null);
				}
				if (c != null && c.moveToFirst()) {
					do {
						String[] columnsName = c.getColumnNames();
						for (int i = 0; i < columnsName.length; i++) {

							int idMusicIndex = c.getColumnIndex(columnsName[i]);
							String localPhonogramId = c.getString(idMusicIndex);

							if (localPhonogramId == null || localPhonogramId.equals("null")) {
								localPhonogramId = null;
							}
							phonogramIdlAlbumId.put(localPhonogramId, localPhonogramId);
						}
					} while (c.moveToNext());
				}
				closeCursor(c);
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		} finally {
			closeCursor(c);
		}
		dtCloseConnection();
		return phonogramIdlAlbumId;
	}

	/**
	 * Same scan as playlistElementAlreadyExists, over the query from
	 * mQuery.QR_SELECT_DOWNLOADED_MUSICS_ID_BY_ALBUM: true when any row's music_id equals
	 * music_id. Null ids return false without opening.
	 */
	public synchronized boolean albumElementAlreadyExist(String album_id, String music_id) {
		boolean exists = false;
		if (music_id != null && album_id != null) {
			if (dtOpenConnection()) {
				try {
					StringBuilder stringBuilder = new StringBuilder(mQuery.QR_SELECT_DOWNLOADED_MUSICS_ID_BY_ALBUM(album_id));
					String sqlQuery = stringBuilder.toString();
					Cursor c = null;
					if (!(db instanceof SQLiteDatabase)) {
						c = db.rawQuery(sqlQuery, null);
					} else {
						c = SQLiteInstrumentation.rawQuery(db, sqlQuery, null);
					}
					if (c != null && c.moveToFirst()) {
						String columnIndexMusicId = "music_id";
						do {
							String musicId = c.getString(c.getColumnIndex(columnIndexMusicId));
							if (musicId != null && !musicId.isEmpty() && musicId.equals(music_id)) {
								exists = true;
							}
						} while (c.moveToNext());
					} else {
						exists = false;
					}
					closeCursor(c);
				} catch (Exception e) {
					GeneralLog.e(LOG_CONSTANT, "Ocorreu erro ao verificar se o playlist element já existe.");
				}
				dtCloseConnection();
			}
		}
		return exists;
	}

	/**
	 * Builds one map per row and turns "null" text into null, keeping other values as stored.
	 * Unlike dtSelectDefault, it neither encodes values nor checks for an empty query.
	 */
	public synchronized ArrayList<HashMap<String, String>> dtSelectAlbumMusic(String query_select) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor c = null;
		try {
			if (dtOpenConnection()) {
				if (!(db instanceof SQLiteDatabase)) {
					c = db.rawQuery(query_select, null);
				} else {
					c = SQLiteInstrumentation.rawQuery(db, query_select, null);
				}
				if (c != null && c.moveToFirst()) {
					do {
						HashMap<String, String> map = new HashMap<String, String>();
						String[] columnsName = c.getColumnNames();
						for (int i = 0; i < columnsName.length; i++) {
							int nameIndex = c.getColumnIndex(columnsName[i]);
							String value = c.getString(nameIndex);
							if (value == null || value.equals("null")) {
								map.put(columnsName[i], null);
							} else {
								map.put(columnsName[i], value);
							}
						}
						list.add(map);
					} while (c.moveToNext());
				}
				closeCursor(c);
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        dtCloseConnection();
        return list;
    }


    //Radios
    public synchronized void saveNewRadioFilters(List<RadioFilter> radioFilters) {
        // Inserts all filters in one transaction. setTransactionSuccessful runs only after every
        // insert, so if insertOrThrow fails, endTransaction rolls back the whole batch and the
        // exception reaches the caller. A null list commits an empty transaction.
        if (dtOpenConnection()) {
            db.beginTransaction();
            try {
            if (radioFilters != null) {
                for (RadioFilter radioFilter : radioFilters) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(COL_CODE_COUNTRY, radioFilter.countryCode);
                    contentValues.put(COL_COUNTRY, radioFilter.country);
                    contentValues.put(COL_CODE_STATE, radioFilter.stateCode);
                    contentValues.put(COL_STATE, radioFilter.state);
                    contentValues.put(COL_CITY, radioFilter.city);
                    contentValues.put(COL_NAME_SHOWN, radioFilter.nameShown);
                    contentValues.put(COL_FIRST_ORDER, radioFilter.order);
                    if (!(db instanceof SQLiteDatabase)) {
                        db.insertOrThrow(TABLE_CITIES, null, contentValues);
                    } else {
                        SQLiteInstrumentation.insertOrThrow(db, TABLE_CITIES, null, contentValues);
                    }
                }
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // Runs after endTransaction, since dtCloseConnection does not close while a transaction is
        // active.
        dtCloseConnection();
    }

	/**
	 * True when a playlist row with this id exists. The hit path and the miss path both close the
	 * cursor and the connection before returning. String.valueOf turns a null id into the text
	 * "null".
	 */
	public synchronized boolean existPlayListWithId(String playlistId) {
		Cursor mCount = null;
		if (dtOpenConnection()) {
			String sql = "SELECT * FROM " + TABLE_PLAYLISTS + " WHERE " + WHERE_CLAUSE_PLAYLIST_ID;
			String[] selectionArgs = {String.valueOf(playlistId)};
			if (!(db instanceof SQLiteDatabase)) {
				mCount = db.rawQuery(sql, selectionArgs);
			} else {
				mCount = SQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
			}
			if (mCount != null && mCount.moveToFirst()) {
				closeCursor(mCount);
				dtCloseConnection();
				return true;
			}
			closeCursor(mCount);
			dtCloseConnection();
		}
		return false;
	}

	/**
	 * Reads playlists whose api_origin is 1 when validate is true and 0 otherwise, and with
	 * synchronizedFlag only those with synchronized_by_user = 1. It uses db as it stands, without
	 * opening or closing. It returns an empty list while db is null, and otherwise the caller must
	 * hold the connection open.
	 */
	public synchronized ArrayList<Playlist> getPlaylistByApiOrigin(boolean validate, boolean synchronizedFlag) {
		ArrayList<Playlist> playlistList = new ArrayList<>();
		if (db == null) {
			return playlistList;
		}
		StringBuilder query = new StringBuilder();
		query.append("SELECT * FROM " + TABLE_PLAYLISTS + " WHERE " + DataHelper.COL_API_ORIGIN + " = " + (validate ? "1" : "0"));
		if (synchronizedFlag) {
			query.append(" AND " + DataHelper.COL_SYNC_BY_USER + " = 1");
		}
		Cursor pCursor = null;
		if (!(db instanceof SQLiteDatabase)) {
			pCursor = db.rawQuery(query.toString(), null);
		} else {
			pCursor = SQLiteInstrumentation.rawQuery(db, query.toString(), null);
		}
		if ((pCursor != null) && pCursor.moveToFirst()) {
			int i = 0;
			do {
				Playlist resultPlaylist = new Playlist();
				// Columns are read by position 1 to 12, skipping 0, so the table's column order
				// must match. Column 12 counts as a user playlist only for the exact text "true".
				resultPlaylist.setPlaylistId(pCursor.getString(1));
				resultPlaylist.setTitle(pCursor.getString(2));
				String tracks = pCursor.getString(3);
				try {
					// An empty or non-numeric track count falls back to 0 instead of failing the
					// whole read.
					resultPlaylist.setNumberOfTracks((tracks != null && !tracks.isEmpty()) ?
							Integer.parseInt(tracks) : 0);
				} catch (NumberFormatException e) {
					resultPlaylist.setNumberOfTracks(0);
				}
				resultPlaylist.setDescription(pCursor.getString(4));
				resultPlaylist.setTotalTime(pCursor.getString(5));
				resultPlaylist.setCovers(pCursor.getString(6));
				resultPlaylist.setUserId(pCursor.getString(7));
				resultPlaylist.setUserName(pCursor.getString(8));
				resultPlaylist.setType(pCursor.getInt(9));
				resultPlaylist.setUserCoverUrl(pCursor.getString(10));
				resultPlaylist.setSynchronized_by_user(pCursor.getInt(11));
				resultPlaylist.setIsUserPlaylist(pCursor.getString(12).equals("true"));
				// adicionando ao array de playlists
				playlistList.add(i, resultPlaylist);
				i++;
			} while (pCursor.moveToNext());
		}
		pCursor.close();
		return playlistList;
	}

	/**
	 * Returns the first playlist with this id, or null when none matches or on error. A positive
	 * type also requires playlist_type to equal it: type 0 ignores the type, and type 3 adds and
	 * playlist_type = 3. Columns map by position as in getPlaylistByApiOrigin.
	 */
	public synchronized Playlist getPlaylist(String playlistId, int type) {
		Playlist resultPlaylist = null;
		try {
			if (dtOpenConnection()) {
				StringBuilder stringBuilder = new StringBuilder("SELECT * FROM " + DataHelper.TABLE_PLAYLISTS + " WHERE " + WHERE_CLAUSE_PLAYLIST_ID);
				if (type > 0) {
					stringBuilder.append(" and " + DataHelper.COL_PLAYLIST_TYPE + " = " + type);
                }
                String[] selectionArgs = {String.valueOf(playlistId)};
                Cursor c = null;
                if (!(db instanceof SQLiteDatabase)) {
                    c = db.rawQuery(stringBuilder.toString(), selectionArgs);
                } else {
                    c = SQLiteInstrumentation.rawQuery(db, stringBuilder.toString(), selectionArgs);
                }
                if ((c != null) && c.moveToFirst()) {
					resultPlaylist = new Playlist();
					resultPlaylist.setPlaylistId(c.getString(1));
					resultPlaylist.setTitle(c.getString(2));
					String tracks = c.getString(3);
					try {
						resultPlaylist.setNumberOfTracks((tracks != null && !tracks.isEmpty()) ?
								Integer.parseInt(tracks) : 0);
					} catch (NumberFormatException e) {
						resultPlaylist.setNumberOfTracks(0);
					}

					resultPlaylist.setDescription(c.getString(4));
					resultPlaylist.setTotalTime(c.getString(5));
					resultPlaylist.setCovers(c.getString(6));
					resultPlaylist.setUserId(c.getString(7));
					resultPlaylist.setUserName(c.getString(8));
					resultPlaylist.setType(c.getInt(9));
					resultPlaylist.setUserCoverUrl(c.getString(10));
					resultPlaylist.setSynchronized_by_user(c.getInt(11));
					resultPlaylist.setIsUserPlaylist((c.getString(12).equals("true")));
					GeneralLog.d(LOG_CONSTANT, String.valueOf(c.getColumnCount()));
				}
                closeCursor(c);
                dtCloseConnection();
            }
        } catch (Exception e) {
            GeneralLog.e(LOG_CONSTANT, "Erro ao obter playlist.", e);
        }
        return resultPlaylist;
    }

	/**
	 * Runs DELETE FROM table followed by where as raw text, so an empty where removes every row. A
	 * condition must carry its own WHERE keyword and quoting, since nothing is bound.
	 */
	public synchronized void deleteInfo(String table_name, String where) {
		try {
			if (dtOpenConnection()) {
				String sql = "DELETE FROM " + table_name + " " + where;
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					SQLiteInstrumentation.execSQL(db, sql);
				}
			}
		} catch (Exception e) {
			GeneralLog.e(e);
		}
		dtCloseConnection();
	}

	/**
	 * True when the cities table has at least one row with a non-null country, since COUNT(column)
	 * skips NULLs.
	 */
	public synchronized boolean hasRadioFilters() {
		int count = 0;
		if (dtOpenConnection()) {
			Cursor cursor = null;
			String sql = "SELECT COUNT(" + COL_COUNTRY + ") FROM " + TABLE_CITIES;
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sql, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
				cursor.close();
			}
		}

		dtCloseConnection();
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	//get country code radios from database
	public synchronized ArrayList<RadioFilter> getCountryCodeRadios(String country_code) {
		// Runs mQuery.QR_SELECT_COUNTRY_CODE_RADIOS for the code and maps each row to a
		// RadioFilter that carries only country name and code.
		ArrayList<RadioFilter> radioFilters = new ArrayList<RadioFilter>();
		if (dtOpenConnection()) {
			// This local shadows the field for the rest of the method and refers to the same
			// connection.
			SQLiteDatabase db = this.db;
			Cursor cursor;
			String query = mQuery.QR_SELECT_COUNTRY_CODE_RADIOS(country_code);
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(query, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, query, null);
			}
			radioFilters.addAll(getCountriesFromDataBase(cursor));

			closeCursor(cursor);

		}
		dtCloseConnection();
		return radioFilters;
	}

	/**
	 * Same as getCountryCodeRadios, using the query from
	 * mQuery.QR_SELECT_COUNTRY_CODE_RADIOS_BY_ORDER.
	 */
	public synchronized ArrayList<RadioFilter> getCountryCodeRadiosByPosition(String countryCode) {
		ArrayList<RadioFilter> radioFilters = new ArrayList<RadioFilter>();
		if (dtOpenConnection()) {
			SQLiteDatabase db = this.db;
			Cursor cursor;
			String query = mQuery.QR_SELECT_COUNTRY_CODE_RADIOS_BY_ORDER(countryCode);
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(query, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, query, null);
			}
			radioFilters.addAll(getCountriesFromDataBase(cursor));

			closeCursor(cursor);

		}
		dtCloseConnection();
		return radioFilters;
	}

	/**
	 * Utilizado para obter a lista de cidades do país informado
	 *
	 * @param countryCode
	 * @return Lista de objetos RadioFilter
	 */
	public synchronized ArrayList<RadioFilter> getCitiesRadio(String countryCode) {
		// Rows become RadioFilters through getNameShownFromDataBase, so the returned list is
		// sorted by shown name, with repeats removed.
		ArrayList<RadioFilter> list = new ArrayList<>();
		if (dtOpenConnection()) {
			SQLiteDatabase db = this.db;
			String query = mQuery.QR_SELECT_ALL_CITIES_RADIOS(countryCode);
			Cursor cursor;
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(query, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, query, null);
			}
			list.addAll(getNameShownFromDataBase(cursor));
			closeCursor(cursor);
		}
		dtCloseConnection();
		return list;
	}

	/**
	 * Collects rows into a TreeSet ordered by nameShown, so the list comes out sorted ascending,
	 * and rows sharing a shown name keep only the first one read. Null or "null" text in any
	 * column read becomes "", and the other RadioFilter constructor arguments are empty strings.
	 */
	private List<RadioFilter> getNameShownFromDataBase(Cursor cursor) {
		Set<RadioFilter> cities = new TreeSet<>((firstCountry, secondCountry) -> firstCountry.nameShown.compareTo(secondCountry.nameShown));

		if ((cursor != null && cursor.moveToFirst())) {
			do {
				int nameShowIndex = cursor.getColumnIndex(COL_NAME_SHOWN);
				int countryCodeIndex = cursor.getColumnIndex(COL_CODE_COUNTRY);
				int stateCodeIndex = cursor.getColumnIndex(COL_CODE_STATE);
				int city = cursor.getColumnIndex(COL_CITY);
				String stateCode = cursor.getString(stateCodeIndex);
				stateCode = stateCode != null && !stateCode.equals("null") ? stateCode : "";
				String cityName = cursor.getString(city);
				cityName = cityName != null && !cityName.equals("null") ? cityName : "";
				String name = cursor.getString(nameShowIndex);
				name = name != null && !name.equals("null") ? name : "";
				String countryCode = cursor.getString(countryCodeIndex);
				countryCode = countryCode != null && !countryCode.equals("null") ? countryCode : "";
				RadioFilter radioFilter = new RadioFilter("", countryCode, "", stateCode, cityName, name, "");
				cities.add(radioFilter);
			} while (cursor.moveToNext());
		}
		ArrayList<RadioFilter> citiesSorted = new ArrayList<>(cities);
		return citiesSorted;
	}

	/**
	 * Turns each row's country name and code into a RadioFilter in cursor order, mapping null or
	 * "null" to "", with no de-duplication; every other constructor argument is empty.
	 */
	private List<RadioFilter> getCountriesFromDataBase(Cursor cursor) {
		List<RadioFilter> countries = new ArrayList<>();
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				int countryNameIndex = cursor.getColumnIndex(COL_COUNTRY);
				int countryCodeIndex = cursor.getColumnIndex(COL_CODE_COUNTRY);
				String countryName = cursor.getString(countryNameIndex);
				countryName = countryName == null || countryName.equals("null") ? "" : countryName;
				String countryCode = cursor.getString(countryCodeIndex);
				countryCode = countryCode == null || countryCode.equals("null") ? "" : countryCode;
				RadioFilter radioFilter = new RadioFilter(countryName, countryCode, "", "", "", "", "");
				countries.add(radioFilter);
			} while (cursor.moveToNext());
		}
		return countries;
	}

	//get country radios from database
	public synchronized ArrayList<RadioFilter> getCountriesRadio() {
		// Returns all countries from mQuery.QR_SELECT_ALL_COUNTRIES_RADIOS, in the order the query
		// returns them.
		ArrayList<RadioFilter> radioFilters = new ArrayList<RadioFilter>();
		if (dtOpenConnection()) {
			SQLiteDatabase db = this.db;
			Cursor cursor;
			String query = mQuery.QR_SELECT_ALL_COUNTRIES_RADIOS();
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(query, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, query, null);
			}
			radioFilters.addAll(getCountriesFromDataBase(cursor));
			closeCursor(cursor);
		}
		dtCloseConnection();
		return radioFilters;
	}

	/**
	 * Same as getCountriesRadio, using the query from
	 * mQuery.QR_SELECT_ALL_COUNTRIES_RADIOS_BY_ORDER.
	 */
	public synchronized ArrayList<RadioFilter> getCountriesRadioByPosition() {
		ArrayList<RadioFilter> radioFilters = new ArrayList<RadioFilter>();
		if (dtOpenConnection()) {
			SQLiteDatabase db = this.db;
			Cursor cursor;
			String query = mQuery.QR_SELECT_ALL_COUNTRIES_RADIOS_BY_ORDER();
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(query, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, query, null);
			}
			radioFilters.addAll(getCountriesFromDataBase(cursor));
			closeCursor(cursor);
		}
		dtCloseConnection();
		return radioFilters;
	}

}
