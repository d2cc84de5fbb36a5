/*
 * Base for table definitions: onCreate runs the subclass's create statement, and onUpgrade does
 * nothing unless a subclass overrides it.
 */
package com.alrarix.dbmetrics.tables;

import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public abstract class BaseTable {
	public abstract String getCreateStatement();

	public void onCreate(SQLiteDatabase db) {
		String statement = getCreateStatement();
		if (db instanceof SQLiteDatabase) {
			SQLiteInstrumentation.execSQL((SQLiteDatabase) db, statement);
		}
		else {
			db.execSQL(statement);
		}
	}

	/**
	 * By default an upgrade leaves the table unchanged.
	 */
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}
}
