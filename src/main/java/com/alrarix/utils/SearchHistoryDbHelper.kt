/*
 * Opens the search history SQLite database at version 1 and creates its single table on first use.
 * The table has an auto-increment _id plus data_type, data_id and data columns, all of them
 * required text.
 */
package com.alrarix.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns

class SearchHistoryDbHelper(context: Context?) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    /**
     * This runs only when the database file is first created, so later edits to this statement do
     * not reach existing databases.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        val SQL_CREATE_ENTRIES =
            "CREATE TABLE " + SearchHistoryDbHelper.SearchHistoryEntry.TABLE_NAME + " (" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    SearchHistoryEntry.COLUMN_DATA_TYPE + " TEXT NOT NULL" + "," +
                    SearchHistoryEntry.COLUMN_DATA_ID + " TEXT NOT NULL" + "," +
                    SearchHistoryEntry.COLUMN_DATA + " TEXT NOT NULL" + " )"
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES)
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Overriding this with an empty body stops the default behaviour of throwing when the stored
     * version is higher, and the schema is left as it is.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    object SearchHistoryEntry : BaseColumns {
        const val TABLE_NAME = "searchHistory"
        const val COLUMN_DATA = "data"
        const val COLUMN_DATA_ID = "data_id"
        const val COLUMN_DATA_TYPE = "data_type"
    }

    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "PredictiveSearchHistory.db"
    }
}
