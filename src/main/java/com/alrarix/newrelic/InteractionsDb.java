/*
 * Holds one process-wide SQLiteOpenHelper for the interactions database, at version 1. It
 * delegates table creation and upgrades to InteractionsTable.
 */
package com.alrarix.newrelic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InteractionsDb extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "newrelicinteractions";
    private static final int DATABASE_VERSION = 1;
    static private InteractionsDb instance = null;

    private InteractionsDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized, so concurrent first calls create only one helper. The context passed on the
     * first call is the one the helper keeps.
     */
    static public synchronized InteractionsDb getInstance(Context context) {
        if (instance == null) instance = new InteractionsDb(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        new InteractionsTable().onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Upgrade runs the same CREATE TABLE IF NOT EXISTS statement, so an existing table and its
        // rows are left as they are.
        new InteractionsTable().onUpgrade(db, oldVersion, newVersion);
    }
}
