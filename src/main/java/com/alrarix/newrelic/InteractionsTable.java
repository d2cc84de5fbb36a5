/*
 * Defines the interactions table: an autoincrement id, a name, and a serializedValues text column
 * that holds the JSON map. Both creation and upgrade run the same create statement through
 * SQLiteInstrumentation.
 */
package com.alrarix.newrelic;

import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class InteractionsTable {
    public static final String TABLE = "interactions";

    public void onCreate(SQLiteDatabase db) {

        // A non-null db is always a SQLiteDatabase, so the statement goes through
        // SQLiteInstrumentation.execSQL.
        if (!(db instanceof SQLiteDatabase)) db.execSQL(getCreateStatement());
        else SQLiteInstrumentation.execSQL(db, getCreateStatement());
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (!(db instanceof SQLiteDatabase)) db.execSQL(getCreateStatement());
        else SQLiteInstrumentation.execSQL(db, getCreateStatement());
    }

    /**
     * IF NOT EXISTS makes the statement harmless to run again on a database that already has the
     * table.
     */
    private static String getCreateStatement() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE + "(" +
                fields.id + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                fields.name + " TEXT," +
                fields.values + " TEXT" +
                ");";
    }

    /**
     * Column names shared with InteractionsDaoImp, which reads and writes rows by these names. The
     * values column is stored as serializedValues.
     */
    public static class fields {
        public static final String id = "id";
        public static final String name = "name";
        public static final String values = "serializedValues";
    }
}
