/*
 * Defines the music_metrics table: its column names, the create statement that BaseTable.onCreate
 * runs, and an upgrade that adds the ongoing column.
 */
package com.alrarix.dbmetrics.tables;

import android.database.sqlite.SQLiteDatabase;

import com.alrarix.common.utils.GeneralLog;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class MusicMetricsTable extends BaseTable {
	public static final String TABLE = "music_metrics";

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Only newVersion is checked, so the ALTER runs on every upgrade to version 5 or later;
		// once the column exists SQLite rejects the repeat, and the exception is logged and
		// dropped so the upgrade goes on.
		if (newVersion >= 5) {
			try {
				String sql = "ALTER TABLE " + TABLE + " ADD COLUMN " + fields.ongoing
						+ " INTEGER default 0";

				if (sqLiteDatabase instanceof SQLiteDatabase) {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)sqLiteDatabase, sql);
				}
				else {
					sqLiteDatabase.execSQL(sql);
				}
			}
			catch (Exception e) {
				GeneralLog.e(e);
			}
		}
	}

	@Override
	public String getCreateStatement() {
		// Fresh tables already include ongoing; device defaults to 1 when an insert omits it.
		return "CREATE TABLE IF NOT EXISTS " + TABLE + "("
				+ fields.id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ fields.duration + " INTEGER,"
				+ fields.device + " INTEGER DEFAULT 1, "
				+ fields.date + " TEXT,"
				+ fields.idPhonogram + " INTEGER,"
				+ fields.netType + " INTEGER,"
				+ fields.streamingType + " INTEGER,"
				+ fields.ongoing + " INTEGER,"
				+ fields.event + " TEXT"
				+ ")";
	}

	public static final class fields {
		public static final String id = "id";
		public static final String duration = "duration";
		public static final String device = "device";
		public static final String date = "date";
		public static final String idPhonogram = "idPhonogram";
		public static final String netType = "netType";
		public static final String streamingType = "streamingType";
		public static final String ongoing = "ongoing";
		public static final String event = "event";
	}
}
