/*
 * Builds and migrates the app's local SQLite schema through Android's SQLiteOpenHelper. On a fresh
 * install onCreate issues the base CREATE TABLE statements and then runs onUpgrade from version 1,
 * so new installs and existing ones reach the current schema through the same ordered list of
 * patches. onUpgrade applies each patch between the stored version and DATABASE_VERSION in array
 * order, and the patch at index k brings the schema to version k+2. Every statement goes through
 * the same execSQL branch, which hands the database to SQLiteInstrumentation. Besides the helper's
 * own connection, openDataBase opens a second read-write connection, which close() also shuts.
 */
package com.draralor.imk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.common.utils.GeneralLog;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.draralor.imk.R;

@Instrumented
public class SQL extends SQLiteOpenHelper {

	/**
	 * One schema step, run by onUpgrade. The private constructor limits subclasses to the
	 * anonymous classes in PATCHES. The default apply and revert do nothing, so a patch that
	 * overrides only apply has no undo step.
	 */
	public static class Patch {
		
		private Patch() {
			
		}
		
		/**
		 * Receives the helper's Context and the database being upgraded. The base body is empty,
		 * so a version whose patch defers here leaves the schema unchanged.
		 */
		public void apply(Context context, SQLiteDatabase db){
			
		}
		
		public void revert(SQLiteDatabase db){
			
		}
	}
	
    /**
     * Version handed to SQLiteOpenHelper. It must equal PATCHES.length + 1, because onUpgrade
     * reads PATCHES[newVersion - 2]. With 22 that is index 20, the last of the 21 entries, so a
     * new version needs both a bump here and a patch appended at the end of PATCHES.
     */
    private static final int DATABASE_VERSION = 22;
	
	/**
	 * Ordered migrations. Index k moves the schema to version k+2, so the first entry produces
	 * version 2 and the last produces 22. Entries may only be appended, because a database stored
	 * at version v resumes at index v-1.
	 */
	private static final Patch PATCHES[] = new Patch[] {
			new Patch() {
				// Version 2: creates the one-row tb_config table, which later patches update with
				// WHERE id = "1". It then adds tb_music_artist and fills it from tb_music, which
				// onCreate has already made.
				@Override
				public void apply(Context context, SQLiteDatabase db){
					
					//TABLA DE CONFIGURACIONES
					String CREATE_TABLE_CONFIG = "CREATE TABLE tb_config ("
							+ "id TEXT, "
							+ "version TEXT);";
					// For any non-null db the instanceof test is true, so the statement runs
					// through SQLiteInstrumentation.execSQL. The same branch wraps every statement
					// in this file.
					if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(CREATE_TABLE_CONFIG);
                    } else {
                        SQLiteInstrumentation.execSQL(db, CREATE_TABLE_CONFIG);
                    }
					
					// Seeds the single config row with id "1" and version "2". Each later version
					// UPDATE matches on this id, so without this row those updates would change
					// nothing.
					String INSERT_VALUES = "INSERT INTO tb_config VALUES (\"1\",\"2\");";
					
					if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(INSERT_VALUES);
                    } else {
                        SQLiteInstrumentation.execSQL(db, INSERT_VALUES);
                    }
					

					//CREATE TABLE MUSIC_ARTIST
					String query = "CREATE TABLE tb_music_artist ("
							+ "music_id TEXT, "
							+ "artist_id TEXT);";
                    // Link table that pairs a music id with an artist id, both stored as TEXT.
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
					
					// Non-unique index for lookups by music_id alone.
					query = "CREATE INDEX ix_tb_music_artist_music_id ON tb_music_artist (music_id);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
					
					// The unique index on the pair makes the INSERT OR REPLACE below replace a
					// duplicate (music_id, artist_id) row instead of adding a second one. It is
					// created before the copy so the copy is subject to it.
					query = "CREATE UNIQUE INDEX un_tb_music_artist_music_id_artist_id ON tb_music_artist (music_id,artist_id);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					//COPY DATA FROM TB_MUSIC
					query = "INSERT OR REPLACE INTO tb_music_artist "
							+ " SELECT m.music_id, m.music_artist_id"
							+ " FROM tb_music m ;";
                    // Copies one row per tb_music record, pairing its music_id with its
                    // music_artist_id.
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
					
				}
				
				
				// Undoes this patch in reverse order of creation: the unique index, the plain
				// index, then the table. The tb_config table created by the same apply is left in
				// place.
				@Override
				public void revert(SQLiteDatabase db) {
					String query = "DROP INDEX un_tb_music_artist_music_id_artist_id;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "DROP INDEX ix_tb_music_artist_music_id;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
					
					query = "DROP TABLE tb_music_artist ;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch(){
				// Version 3: adds album_num_tracks to tb_album as TEXT.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					// The version is stored as the string "3" because tb_config.version is TEXT.
					// The value matches the helper version this patch produces.
					String query = "UPDATE tb_config set version = \"3\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_album\" ADD \"album_num_tracks\" TEXT";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}									
			},
			new Patch(){
				// Version 4: adds is_radio_suggest to the play queue table. The version 10 rebuild
				// carries this column over by name.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "UPDATE tb_config set version = \"4\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_lista_reproducao\" ADD \"is_radio_suggest\" INTEGER";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch(){
				// Version 5: adds music_time and is_origin_charts to tb_music. Both have defaults,
				// so rows already present take those defaults rather than NULL.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "UPDATE tb_config set version = \"5\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_music\" ADD \"music_time\" INTEGER DEFAULT 0";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_music\" ADD \"is_origin_charts\" BOOL DEFAULT false";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch(){
				// Version 6: adds add_type and add_type_arg to tb_lista_reproducao without
				// defaults, so existing rows hold NULL in both.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "UPDATE tb_config set version = \"6\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_lista_reproducao\" ADD \"add_type\" INTEGER";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_lista_reproducao\" ADD \"add_type_arg\" TEXT";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			}, 
			new Patch(){
				// Version 7: creates tb_playlist_element, with defaults for playlist_element_id
				// and position. It also adds an index on playlist_id for lookups by playlist.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "UPDATE tb_config set version = \"7\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "CREATE TABLE tb_playlist_element ("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "playlist_element_id TEXT DEFAULT \"\", "
							+ "playlist_id TEXT, "
							+ "music_id TEXT, "
							+ "position INTEGER DEFAULT 0);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "CREATE INDEX ix_tb_playlist_element_playlist_id ON tb_playlist_element (playlist_id);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch(){
				// Version 8: empties tb_playlist_element and tb_playlists. It then adds user and
				// type columns to tb_playlists and add-type columns to tb_lista_downloads.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "UPDATE tb_config set version = \"8\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					// Elements are cleared before their playlists, so no element row is left
					// pointing at a removed playlist_id.
					query = "DELETE FROM tb_playlist_element";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "DELETE FROM tb_playlists";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					// The new tb_playlists columns are added after the deletes, so the table is
					// empty when they appear and no old row needs a value for them.
					query = "ALTER TABLE \"tb_playlists\" ADD \"user_id\" TEXT";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_playlists\" ADD \"user_name\" TEXT";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_playlists\" ADD"
							+ "\"playlist_type\" INTEGER DEFAULT 0";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					// tb_lista_downloads keeps its rows. The defaults give existing downloads
					// add_type 0 and the declared default for add_type_arg.
					query = "ALTER TABLE \"tb_lista_downloads\" ADD \"add_type\" INTEGER DEFAULT 0";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_lista_downloads\" ADD \"add_type_arg\" TEXT DEFAULT \"\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 9: adds user_cover_url to tb_playlists.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "UPDATE tb_config set version = \"9\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_playlists\" ADD \"user_cover_url\" TEXT DEFAULT \"\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 10: rebuilds tb_lista_reproducao. SQLite's ALTER TABLE cannot drop a
				// constraint, so the table is renamed, recreated without UNIQUE on music_id,
				// refilled, and the old copy is dropped. After this the same music_id can appear
				// at several positions.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "BEGIN TRANSACTION;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "UPDATE tb_config set version = \"10\" WHERE id =\"1\";";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_lista_reproducao\" RENAME TO \"tb_lista_reproducao_temp_table\";";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					// Column list here must include every column added by versions 4 and 6, or the
					// copy below fails on a missing name.
					query = "CREATE TABLE \"tb_lista_reproducao\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \"position\" INT, \"music_id\" TEXT, \"is_radio_suggest\" INTEGER, \"add_type\" INTEGER, \"add_type_arg\" TEXT);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					// Columns are listed by name, so the copy does not depend on the order in
					// which earlier ALTERs appended them. id is copied as well, so existing queue
					// rows keep their keys.
					query = "INSERT OR REPLACE INTO \"tb_lista_reproducao\" SELECT temp.id, temp.position, temp.music_id, temp.is_radio_suggest, temp.add_type, temp.add_type_arg FROM \"tb_lista_reproducao_temp_table\" temp;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					// The temporary table is dropped only after the copy, because it is the copy's
					// source.
					query = "DROP TABLE \"tb_lista_reproducao_temp_table\";";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "COMMIT;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 11: creates the location tables tb_countries, tb_states and tb_cities,
				// each keyed by an autoincrement id.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "BEGIN TRANSACTION;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "CREATE TABLE \"tb_countries\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \"code_country\" TEXT, \"country\" TEXT);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "CREATE TABLE \"tb_states\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \"code_state\" TEXT, \"state\" TEXT, \"country_code\" TEXT);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "CREATE TABLE \"tb_cities\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \"code_country\" TEXT, \"country\" TEXT, \"code_state\" TEXT, \"state\" TEXT, \"city\" TEXT, \"name_shown\" TEXT, \"first_order\" INTEGER);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					// Here the version row is written after the creates, just before COMMIT,
					// whereas most patches write it first.
					query = "UPDATE tb_config set version = \"11\" WHERE id =\"1\";";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "COMMIT;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 12: adds sync flags to tb_playlists and tb_album, plus is_user_playlist.
				// All default to 0, so existing rows read as not flagged.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "UPDATE tb_config set version = \"12\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_playlists\" ADD \"synchronized_by_user\" INTEGER DEFAULT 0";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_playlists\" ADD \"is_user_playlist\" INTEGER DEFAULT 0";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_album\" ADD \"synchronized_by_user\" INTEGER DEFAULT 0";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 13: recreates tb_cities through tb_cities_v2, which has the same column
				// list.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "BEGIN TRANSACTION;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "UPDATE tb_config set version = \"13\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "CREATE TABLE \"tb_cities_v2\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \"code_country\" TEXT, \"country\" TEXT, \"code_state\" TEXT, \"state\" TEXT, \"city\" TEXT, \"name_shown\" TEXT, \"first_order\" INTEGER);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					// SELECT * maps columns by position, so tb_cities_v2 must keep exactly the
					// column order of tb_cities. For example, adding a column to only one of them
					// makes this insert fail.
					query = "INSERT INTO \"tb_cities_v2\" SELECT * FROM \"tb_cities\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					// The old table is dropped before the rename, because the name tb_cities must
					// be free for ALTER TABLE RENAME TO.
					query = "DROP TABLE tb_cities";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_cities_v2\" RENAME TO \"tb_cities\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "COMMIT;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 14: creates tb_following_charts and adds api_origin to tb_playlists.
				// Version 20 removes the table again.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "BEGIN TRANSACTION;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "UPDATE tb_config set version = \"14\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "CREATE TABLE \"tb_following_charts\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \"playlist_id\" TEXT, \"title\" TEXT, \"image\" TEXT, \"description\" TEXT, \"date\" TEXT, \"status\" TEXT, \"is_following\" INTEGER);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_playlists\" ADD \"api_origin\" INTEGER DEFAULT 1";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					// Writes 1 into every existing playlist row. The column's INTEGER affinity
					// stores the quoted value as the integer 1.
					query = "UPDATE tb_playlists SET api_origin = \"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "COMMIT;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 15: creates tb_free_playlist, which holds a playlist_id and a TEXT
				// timestamp per row.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "BEGIN TRANSACTION;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "UPDATE tb_config set version = \"15\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "CREATE TABLE \"tb_free_playlist\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \"playlist_id\" TEXT, \"timestamp\" TEXT);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "COMMIT;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
				
				public boolean automaticallyCloseDb() {
					return false;
				}
			},
			new Patch() {
				// Version 16: creates tb_events with event_id declared UNIQUE. Version 17 drops
				// the table.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "UPDATE tb_config set version = \"16\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "CREATE TABLE \"tb_events\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \"event_id\" TEXT UNIQUE, \"status\", INTEGER);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 17: drops tb_events. IF EXISTS keeps the statement from failing when the
				// table is absent.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "UPDATE tb_config set version = \"17\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "DROP TABLE IF EXISTS \"tb_events\" ;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 18: adds music_playlist_type and music_playlist_id to tb_music, both
				// TEXT with no default, so existing rows hold NULL.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "UPDATE tb_config set version = \"18\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_music\" ADD \"music_playlist_type\" TEXT";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "ALTER TABLE \"tb_music\" ADD \"music_playlist_id\" TEXT";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 19: creates tb_dmca_fase_tres, which holds a playlist_id, a TEXT
				// timestamp, an INTEGER column and an album per row.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "BEGIN TRANSACTION;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "UPDATE tb_config set version = \"19\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "CREATE TABLE \"tb_dmca_fase_tres\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \"playlist_id\" TEXT, \"timestamp\" TEXT, \"tiempo_efectivo_de_reproduccion\" INTEGER , \"album\" TEXT);";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "COMMIT;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},
			new Patch() {
				// Version 20: drops tb_following_charts, created by version 14, guarded by IF
				// EXISTS.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "BEGIN TRANSACTION;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "UPDATE tb_config set version = \"20\" WHERE id =\"1\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "DROP TABLE IF EXISTS \"tb_following_charts\"";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }

					query = "COMMIT;";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},new Patch() {
				// Version 21: creates the linkfire table. onCreate already creates it, and fresh
				// installs run this patch too, so IF NOT EXISTS keeps the second CREATE from
				// failing. category, type and action have no declared type, so SQLite gives them
				// no affinity.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					String query = "CREATE TABLE IF NOT EXISTS linkfire(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,itemId TEXT,category, type, action)";
                    if(!(db instanceof SQLiteDatabase)) {
                        db.execSQL(query);
                    } else {
                        SQLiteInstrumentation.execSQL(db, query);
                    }
				}
			},new Patch() {
				// Version 22: no schema change. It calls Patch.apply, whose body is empty, so it
				// only fills the slot that onUpgrade reads for version 22.
				@Override
				public void apply(Context context, SQLiteDatabase db) {
					super.apply(context, db);
				}
			}};
    
    /**
     * Same resource string that the constructor passes to the superclass. openDataBase resolves it
     * to a file path.
     */
    private String DATABASE_NAME;

	/**
	 * Used by onUpgrade for each patch's apply call and by openDataBase for the path lookup.
	 */
	private final Context context;

	/**
	 * Connection opened by openDataBase and closed in close(). It is separate from the connection
	 * that SQLiteOpenHelper manages.
	 */
	private SQLiteDatabase myDataBase;

    /**
     * Holds the writable connection that verfyDB opens and then closes.
     */
    private SQLiteDatabase sql;

    public SQL(Context context) {
		// The null factory gives default cursors. The name comes from the app's string resources,
		// read here and again for DATABASE_NAME.
		super(context, context.getResources().getString(R.string.dataBaseName), null, DATABASE_VERSION);
		this.context = context;
		this.DATABASE_NAME = context.getResources().getString(R.string.dataBaseName);
	}
	
	/**
	 * Closes the extra connection from openDataBase, then lets the superclass close its own, so
	 * one call shuts both.
	 */
	@Override
	public synchronized void close() {
		
        if(myDataBase != null) {
            myDataBase.close();
        }

        super.close();
		
	}
	
	/**
	 * SQLiteOpenHelper runs this only when the file has no schema version yet. It creates the base
	 * tables, then applies every patch through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//TABLA DE ALBUM (album y artista se relacionan de uno a muchos)
		String CREATE_TABLE_ALBUM = "CREATE TABLE tb_album ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "album_id TEXT UNIQUE, "
				+ "album_name TEXT, "
				+ "album_artist_id TEXT, " 
				+ "album_photo TEXT);";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TABLE_ALBUM);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_ALBUM);
        }
		
		//TABLA DE ARTISTA 
		String CREATE_TABLE_ARTIST = "CREATE TABLE tb_artist ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "artist_id TEXT UNIQUE, "
				+ "artist_name TEXT, "
				+ "artist_photo TEXT);";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TABLE_ARTIST);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_ARTIST);
        }
		
		//TABLA DE DOWNLOADS 
		
		String CREATE_TABLE_DOWNLOADS = "CREATE TABLE tb_downloads ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "music_id TEXT UNIQUE);";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TABLE_DOWNLOADS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_DOWNLOADS);
        }
		
		
		//TABLA DE LISTA DE DOWNLOADS 
		
		String CREATE_TABLE_LISTA_DOWNLOADS = "CREATE TABLE tb_lista_downloads ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "download_music_id TEXT UNIQUE);";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TABLE_LISTA_DOWNLOADS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_LISTA_DOWNLOADS);
        }
		
		//TABLA DE LISTA DE REPRODUCCION
		String CREATE_TABLE_LISTA_REPRODUCCION = "CREATE TABLE tb_lista_reproducao ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "position INT, "
				+ "music_id TEXT UNIQUE);";
        // music_id is UNIQUE here. The version 10 patch rebuilds this table without that
        // constraint.
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TABLE_LISTA_REPRODUCCION);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_LISTA_REPRODUCCION);
        }
		
		//TABLA DE MUSICAS
		String CREATE_TABLE_MUSIC = "CREATE TABLE tb_music ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "music_id TEXT UNIQUE, "
				+ "music_name TEXT, "
				+ "music_artist_id TEXT, "
				+ "music_album_id TEXT);";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TABLE_MUSIC);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_MUSIC);
        }
				
		//TABLA DE PHOTOS
		
		String CREATE_TABLE_PHOTOS = "CREATE TABLE tb_photos ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "photo_id TEXT, "
				+ "photo_url TEXT, "
				+ "photo_data BLOB);";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TABLE_PHOTOS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_PHOTOS);
        }
		
		//TABLA DE PLAYLIST DE MUSICAS
		String CREATE_TABLE_PLAYLIST_MUSICAS = "CREATE TABLE tb_playlist_musics ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "playlst_musics_id TEXT, "
				+ "playlst_musics_plid TEXT);";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TABLE_PLAYLIST_MUSICAS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_PLAYLIST_MUSICAS);
        }
		
		//TABLA DE PLAYLISTS
		String CREATE_TABLE_PLAYLISTS = "CREATE TABLE tb_playlists ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "playlist_id TEXT UNIQUE, " 
				+ "playlist_title TEXT, "
				+ "playlist_num_tracks TEXT, "
				+ "playlist_description TEXT, "
				+ "playlist_total_time TEXT, "				
				+ "playlist_covers TEXT);";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TABLE_PLAYLISTS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_PLAYLISTS);
        }


        // Created here as well as by the version 21 patch. Both use IF NOT EXISTS, so running both
        // on a fresh install is harmless.
        String linkfire = "CREATE TABLE IF NOT EXISTS linkfire(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "itemId TEXT,"
                + "category, type, action)";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(linkfire);
        } else {
            SQLiteInstrumentation.execSQL(db, linkfire);
        }
		
		// Must stay after the CREATE statements, because the patches alter and copy from tables
		// made above, such as tb_music and tb_album. From version 1 this runs all 21 patches,
		// PATCHES[0] through PATCHES[20].
		onUpgrade(db, 1, DATABASE_VERSION);
	}

    /**
     * The empty body replaces SQLiteOpenHelper's default, which throws on a downgrade. A file with
     * a higher stored version is therefore opened without schema changes.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Called by SQLiteOpenHelper when the stored version is below DATABASE_VERSION, and by
     * onCreate with oldVersion 1. Because i is pre-incremented in the condition, versions
     * oldVersion+1 through newVersion run inclusively. For example, 19 to 22 runs PATCHES[18],
     * [19] and [20]. When the versions are equal, nothing runs.
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		GeneralLog.d("SQL", "NEW VERSION OF DB - oldVersion:"+oldVersion+" newVersion:"+newVersion);
		
		for(int i=oldVersion; ++i <= newVersion;) {
			// The index is i-2 because version 2 is the first patched version. An index past the
			// array's end throws, which is why DATABASE_VERSION and PATCHES must grow together.
			PATCHES[i-2].apply(context, db);
		}
		
	}

	// Opens the database so we can query it
	public SQLiteDatabase openDataBase(){

		// getDatabasePath turns the resource name into an absolute path in the app's database
		// directory.
		String mPath = this.context.getDatabasePath(DATABASE_NAME).getAbsolutePath();

		try {
			// OPEN_READWRITE without CREATE_IF_NECESSARY opens only an existing file. verfyDB or
			// another helper open should therefore run first, so the file exists at
			// DATABASE_VERSION.
			myDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
		}catch(Exception e){
            // On failure the exception is logged and rethrown, so no old connection is returned.
            GeneralLog.e(e);
            throw new RuntimeException(e);
		}

		// Returns the connection opened above.
		return myDataBase;
	}


	/**
	 * Call this before openDataBase. Once it returns, the schema has reached DATABASE_VERSION. The
	 * connection is closed at once, so sql holds a closed database afterwards.
	 */
	public void verfyDB(){
		// Opening for writing creates or upgrades the database as needed
        sql = getWritableDatabase();
		sql.close();
	}
}
