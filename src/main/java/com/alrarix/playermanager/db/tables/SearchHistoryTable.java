package com.alrarix.playermanager.db.tables;

import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SearchHistoryTable extends BaseTable {

    public static final String TABLE = "search_history";

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Runs on every upgrade regardless of the versions. IF NOT EXISTS leaves an existing table
        // and its rows as they are.
        if(!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(getCreateStatement());
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, getCreateStatement());
        }
    }

    @Override
    public String getCreateStatement() {
        StringBuilder stringBuilder = new StringBuilder();

        // id is a TEXT primary key, so it is not a rowid alias; inserts must supply a distinct id
        // themselves.
        stringBuilder
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(")
                .append(fields.id).append(" TEXT PRIMARY KEY,")
                .append(fields.type).append(" INTEGER,")
                .append(fields.json).append(" TEXT)");

        return stringBuilder.toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static final class fields {
        public static final String id = "id";
        public static final String type = "type";
        public static final String json = "json";

        public static String[] all() {
            return new String[]{id, type, json};
        }
    }
}
