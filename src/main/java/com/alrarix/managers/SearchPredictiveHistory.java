/*
 * Reads and empties a local SQLite table of recent searches, where each row holds an integer
 * data_type and a JSON object in data. The constructor opens a writable database and captures the
 * search config once. getHistory turns rows into string maps, clearHistory deletes all rows, and
 * close releases the database for all later calls.
 */
package com.alrarix.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.SearchConfig;
import com.alrarix.models.exceptions.RecentHistoryException;
import com.alrarix.utils.SearchHistoryDbHelper;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SearchPredictiveHistory {

	private static final String SQL_DELETE_ENTRIES = "DELETE FROM searchHistory";

	private final SQLiteDatabase db;
	private final SearchConfig mConfig;

	public SearchPredictiveHistory(@NonNull Context context) {
		db = new SearchHistoryDbHelper(context).getWritableDatabase();
		mConfig = ApaManager.getInstance().getMetadata().getSearchConfig();
	}

	public void clearHistory() {
		if (db != null && !db.isReadOnly()) {
			db.execSQL(SQL_DELETE_ENTRIES);
		}
	}

	private int getHistoryLimit() {
		return mConfig.getMaxRecentSearches();
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Every value is read with getString, so numbers, booleans and nested arrays keep their JSON
	 * text; a nested array stays a string like "[\"a\"]".
	 */
	private static HashMap<String, String> toMap(JSONObject jsonobj)
			throws JSONException {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = jsonobj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = jsonobj.getString(key);
			map.put(key, value);
		}
		return map;
	}

	/**
	 * obtiene el historial, del más reciente al más antiguo, hasta el límite configurado
	 */
	public ArrayList<HashMap<String, String>> getHistory() {

		ArrayList<HashMap<String, String>> history = new ArrayList<>();
		if (db != null) {
			String[] fields = {"data_type", "data"};
			Cursor c;
			if (!(db instanceof SQLiteDatabase)) {
				c = db.query("searchHistory", fields, null, null, null, null, null);
			} else {
				c = SQLiteInstrumentation.query(db, "searchHistory", fields, null, null, null, null, null);
			}
			if (c != null) {
				if (c.getCount() > 0) {
					// Reading starts at the last row and walks backwards, so the last stored row
					// comes first in the result.
					if (c.moveToLast()) {
						int ixType = c.getColumnIndex("data_type");
						int ixGData = c.getColumnIndex("data");
						int type;
						String JsonData = "";
						// The loop stops once the row count minus the position exceeds the limit.
						// With 10 rows and a limit of 3, positions 9, 8 and 7 are read; moving to
						// 6 gives 4, which ends the loop.
						do {
							try {
								type = c.getInt(ixType);
								JsonData = c.getString(ixGData);
								JSONObject dataJson = new JSONObject(JsonData);
								HashMap<String, String> o = toMap(dataJson);
								// Set after toMap so that the column value replaces any data_type
								// key inside the JSON.
								o.put("data_type", String.valueOf(type));
								history.add(o);
							} catch (Exception ex) {
								// A row that fails to parse is logged and skipped, but it still
								// uses one slot of the limit.
								GeneralLog.logException(new RecentHistoryException(JsonData, ex));
							}
						} while (c.moveToPrevious() && c.getCount() - c.getPosition() <= getHistoryLimit());
					}
				}
				c.close();
			}
		}

		return history;
	}

}
