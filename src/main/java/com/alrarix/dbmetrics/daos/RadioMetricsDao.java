/*
 * Stores and reads radio listening metrics in the radio_metrics table of the database opened by
 * MusicMetricsDbHandler. Each method fetches a readable or writable handle from
 * getInstance(context) when it runs, so the DAO holds only the Context. Reads go through
 * queryList, which turns each cursor row into a RadioMetrics via fromCursor. Writes use
 * getContentValues, whose columns mirror fromCursor. Rows are keyed by timestamp: deletes match on
 * it, and insertOrIncrementDuration overwrites a row by re-inserting it with its stored timestamp
 * under CONFLICT_REPLACE.
 */
package com.alrarix.dbmetrics.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alrarix.dbmetrics.MusicMetricsDbHandler;
import com.alrarix.dbmetrics.tables.RadioMetricsTable;
import com.alrarix.models.RadioMetrics;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class RadioMetricsDao {
	/**
	 * The only state kept; each call uses it to reach the shared database handler.
	 */
	private final Context context;

	public RadioMetricsDao(Context context) {
		this.context = context;
	}

	/**
	 * Builds one RadioMetrics from the cursor's current row, looking columns up by name so their
	 * order in the table does not matter. The ongoing flag is stored as an integer and only 1
	 * reads as true.
	 */
	private RadioMetrics fromCursor(Cursor cursor) {
		RadioMetrics musicMetrics = new RadioMetrics();
		musicMetrics.setTimestamp(
				cursor.getLong(cursor.getColumnIndex(RadioMetricsTable.fields.timestamp))
		);
		musicMetrics.setId(
				cursor.getString(cursor.getColumnIndex(RadioMetricsTable.fields.id))
		);
		musicMetrics.setAction(
				cursor.getInt(cursor.getColumnIndex(RadioMetricsTable.fields.action))
		);
		musicMetrics.setNetType(
				cursor.getInt(cursor.getColumnIndex(RadioMetricsTable.fields.netType))
		);
		musicMetrics.setName(
				cursor.getString(cursor.getColumnIndex(RadioMetricsTable.fields.name))
		);
		musicMetrics.setDial(
				cursor.getString(cursor.getColumnIndex(RadioMetricsTable.fields.dial))
		);
		musicMetrics.setBand(
				cursor.getString(cursor.getColumnIndex(RadioMetricsTable.fields.band))
		);
		musicMetrics.setImage(
				cursor.getString(cursor.getColumnIndex(RadioMetricsTable.fields.image))
		);
		musicMetrics.setStreamType(
				cursor.getString(cursor.getColumnIndex(RadioMetricsTable.fields.streamType))
		);
		musicMetrics.setDate(
				cursor.getString(cursor.getColumnIndex(RadioMetricsTable.fields.date))
		);
		musicMetrics.setDuration(
				cursor.getInt(cursor.getColumnIndex(RadioMetricsTable.fields.duration))
		);
		musicMetrics.setDevice(
				cursor.getInt(cursor.getColumnIndex(RadioMetricsTable.fields.device))
		);
		musicMetrics.setOngoing(
				cursor.getInt(cursor.getColumnIndex(RadioMetricsTable.fields.ongoing)) == 1
		);
		return musicMetrics;
	}

	/**
	 * Inverse of fromCursor: puts all thirteen columns including timestamp, so an insert with
	 * these values carries its own primary key; ongoing becomes 1 or 0.
	 */
	private ContentValues getContentValues(RadioMetrics radioMetrics) {
		ContentValues values = new ContentValues();
		values.put(RadioMetricsTable.fields.timestamp, radioMetrics.getTimestamp());
		values.put(RadioMetricsTable.fields.id, radioMetrics.getId());
		values.put(RadioMetricsTable.fields.action, radioMetrics.getAction());
		values.put(RadioMetricsTable.fields.netType, radioMetrics.getNetType());
		values.put(RadioMetricsTable.fields.name, radioMetrics.getName());
		values.put(RadioMetricsTable.fields.dial, radioMetrics.getDial());
		values.put(RadioMetricsTable.fields.band, radioMetrics.getBand());
		values.put(RadioMetricsTable.fields.image, radioMetrics.getImage());
		values.put(RadioMetricsTable.fields.streamType, radioMetrics.getStreamType());
		values.put(RadioMetricsTable.fields.date, radioMetrics.getDate());
		values.put(RadioMetricsTable.fields.duration, radioMetrics.getDuration());
		values.put(RadioMetricsTable.fields.device, radioMetrics.getDevice());
		values.put(RadioMetricsTable.fields.ongoing, radioMetrics.isOngoing() ? 1 : 0);
		return values;
	}

	/**
	 * Runs a raw SELECT with no bind arguments and reads every row; a null cursor yields an empty
	 * list, never null.
	 */
	private List<RadioMetrics> queryList(String query) {
		SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getReadableDatabase();

		Cursor cursor = db instanceof SQLiteDatabase
				? SQLiteInstrumentation.rawQuery((SQLiteDatabase)db, query, null)
				: db.rawQuery(query, null);
		List<RadioMetrics> metricsList = new ArrayList<>();
		while (cursor != null && cursor.moveToNext()) {
			metricsList.add(fromCursor(cursor));
		}
		if (cursor != null) {
			cursor.close();
		}
		return metricsList;
	}

	public boolean delete(RadioMetrics... metrics) {
		boolean isDeleted = false;
		if (metrics != null && metrics.length != 0) {
			// Builds an OR chain of timestamp matches, e.g. timestamps 100 and 200 give
			// "timestamp=100 OR timestamp=200 OR " before trimming.
			StringBuilder builder = new StringBuilder();
			for (RadioMetrics metric : metrics) {
				builder.append(RadioMetricsTable.fields.timestamp)
						.append("=")
						.append(metric.getTimestamp())
						.append(" OR ");
			}
			// Cuts the last four characters, the trailing " OR ", which the loop always leaves
			// because the array has at least one element here.
			builder.delete(builder.length() - 4, builder.length());
			SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();

			// True when at least one row was removed; a null or empty argument returns false
			// without touching the database.
			isDeleted = db instanceof SQLiteDatabase
					? SQLiteInstrumentation.delete((SQLiteDatabase)db, RadioMetricsTable.TABLE, builder.toString(), null) > 0
					: db.delete(RadioMetricsTable.TABLE, builder.toString(), null) > 0;
		}
		return isDeleted;
	}

	public boolean deleteAll() {
		SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();

		// A null where clause removes every row; returns false when the table was already empty.
		return db instanceof SQLiteDatabase
			? SQLiteInstrumentation.delete((SQLiteDatabase)db, RadioMetricsTable.TABLE, null, null) > 0
			: db.delete(RadioMetricsTable.TABLE, null, null) > 0;
	}

	public void deleteByMinTime(int minTime) {
		SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();

		// Removes rows whose duration is below minTime, e.g. minTime 5 deletes durations 0 to 4
		// and keeps 5.
		String query = RadioMetricsTable.fields.duration + "<" + minTime;

		if (db instanceof SQLiteDatabase) {
			SQLiteInstrumentation.delete((SQLiteDatabase) db, RadioMetricsTable.TABLE, query, null);
		}
		else {
			db.delete(RadioMetricsTable.TABLE, query, null);
		}
	}

	public List<RadioMetrics> getAll() {
		return queryList("SELECT * FROM " + RadioMetricsTable.TABLE);
	}

	public List<RadioMetrics> getAllWithLimit(boolean ongoing, int limit) {
		int ongoingTemp;
		if (ongoing) ongoingTemp = 1;
		else ongoingTemp = 0;

		// ongoing is matched as 1 or 0; with no ORDER BY, SQLite decides which rows fill the
		// limit, and a limit of 0 returns an empty list.
		String query = "SELECT * FROM " + RadioMetricsTable.TABLE + " WHERE "
				+ RadioMetricsTable.fields.ongoing + "=" + ongoingTemp + " LIMIT " + limit;

		return queryList(query);
	}

	/**
	 * If an ongoing row with the same id exists, adds the given duration to the last one and
	 * saves it again; otherwise inserts the given metrics.
	 * @param radio with the current data to update or insert.
	 */
	public void insertOrIncrementDuration(RadioMetrics radio) {
		String radioId = radio.getId();
		// A null id becomes "id=null", which SQL never evaluates as true, so a metric without an
		// id always goes to a fresh insert.
		List<RadioMetrics> metrics = queryList("SELECT"
				+ " * FROM " + RadioMetricsTable.TABLE
				+ " WHERE " + RadioMetricsTable.fields.id + "="
				+ (radioId == null ? "null" : DatabaseUtils.sqlEscapeString(radioId))
				+ " AND " + RadioMetricsTable.fields.ongoing + "=1");

		RadioMetrics existingMetric = metrics.isEmpty() ? null : metrics.get(metrics.size() - 1);

		if (existingMetric != null) {
			existingMetric.setDuration(existingMetric.getDuration() + radio.getDuration());
			// The stored row takes the place of the incoming one, so every field except duration
			// keeps its saved value, e.g. saved 30 plus incoming 15 writes 45; its timestamp is
			// the primary key, so the replace below overwrites that row instead of adding one.
			radio = existingMetric;
		}

		ContentValues values = getContentValues(radio);

		SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();

		if (db instanceof SQLiteDatabase) {
			// With no match, the incoming timestamp is the key, and any existing row with the same
			// timestamp is replaced.
			SQLiteInstrumentation.insertWithOnConflict(
					(SQLiteDatabase) db,
					RadioMetricsTable.TABLE,
					null,
					values,
					SQLiteDatabase.CONFLICT_REPLACE
			);
		}
		else {
			db.insertWithOnConflict(
					RadioMetricsTable.TABLE,
					null,
					values,
					SQLiteDatabase.CONFLICT_REPLACE
			);
		}
	}

	public void updateAllOngoing(boolean ongoing) {
		ContentValues values = new ContentValues();
		// No where clause follows, so every row in the table gets this flag.
		values.put(RadioMetricsTable.fields.ongoing, ongoing ? 1  : 0);

		SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();

		if (db instanceof SQLiteDatabase) {
			SQLiteInstrumentation.update(
					(SQLiteDatabase) db,
					RadioMetricsTable.TABLE,
					values,
					null,
					null
			);
		}
		else {
			db.update(RadioMetricsTable.TABLE, values, null, null);
		}
	}
}
