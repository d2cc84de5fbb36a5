/*
 * Opens the on-device SQLite database "recommendations" at schema version 1 and hands table
 * creation and upgrade to a new RecommendationsTable each time; getInstance lazily builds one
 * shared helper under a class-wide lock.
 */
package com.alrarix.repository.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecommendationsDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static RecommendationsDbHelper instance;

    public RecommendationsDbHelper(Context context) {
        super(context, "recommendations", null, DATABASE_VERSION);
    }

    public static synchronized RecommendationsDbHelper getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is kept for the life of the process, and later context
            // arguments are ignored.
            instance = new RecommendationsDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new RecommendationsTable().onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new RecommendationsTable().onUpgrade(db, oldVersion, newVersion);
    }
}
