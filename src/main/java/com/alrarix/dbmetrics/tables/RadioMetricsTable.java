/*
 * Defines the radio_metrics table, keyed by timestamp, with its column names and create statement;
 * an upgrade reruns the create statement.
 */
package com.alrarix.dbmetrics.tables;

import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class RadioMetricsTable extends BaseTable {
	public static final String TABLE = "radio_metrics";

	@Override
	public String getCreateStatement() {
		// timestamp is an INTEGER PRIMARY KEY, so it is unique per row and an insert with an
		// existing timestamp conflicts; id is an ordinary INTEGER column and may repeat.
		return "CREATE TABLE IF NOT EXISTS " + TABLE + "("
				+ fields.timestamp + " INTEGER PRIMARY KEY,"
				+ fields.id + " INTEGER,"
				+ fields.action + " INTEGER,"
				+ fields.netType + " INTEGER,"
				+ fields.name + " TEXT,"
				+ fields.dial + " TEXT,"
				+ fields.band + " TEXT,"
				+ fields.image + " TEXT,"
				+ fields.streamType + " TEXT,"
				+ fields.date + " TEXT,"
				+ fields.duration + " INTEGER,"
				+ fields.device + " INTEGER,"
				+ fields.ongoing + " INTEGER"
				+ ")";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Creates the table only when it is missing; an existing table keeps its columns and rows.
		String table = getCreateStatement();
		if (db instanceof SQLiteDatabase) {
			SQLiteInstrumentation.execSQL((SQLiteDatabase) db, table);
		}
		else {
			db.execSQL(table);
		}
	}

	/**
	 * Column names used by RadioMetricsDao for queries, ContentValues keys and cursor lookups.
	 */
	public static final class fields {
		public static final String timestamp = "timestamp";
		public static final String id = "id";
		public static final String action = "action";
		public static final String netType = "netType";
		public static final String name = "name";
		public static final String dial = "dial";
		public static final String band = "band";
		public static final String image = "image";
		public static final String streamType = "streamType";
		public static final String date = "date";
		public static final String duration = "duration";
		public static final String device = "device";
		public static final String ongoing = "ongoing";
	}
}
