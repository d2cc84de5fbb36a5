package com.alrarix.playermanager.db.tables;

import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public abstract class BaseTable {

    /**
     * The subclasses' statements use CREATE TABLE IF NOT EXISTS, so onCreate can run again on an
     * existing table without error.
     */
    public abstract String getCreateStatement();
    public abstract void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
    public abstract String getTableName();

    /**
     * Any non-null db is an SQLiteDatabase, so the statement always goes through
     * SQLiteInstrumentation.execSQL.
     */
    public void onCreate(SQLiteDatabase db) {
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL(getCreateStatement());
        } else {
            SQLiteInstrumentation.execSQL(db, getCreateStatement());
        }
    }
}
