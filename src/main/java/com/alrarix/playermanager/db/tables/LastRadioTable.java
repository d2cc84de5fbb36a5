package com.alrarix.playermanager.db.tables;

import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class LastRadioTable extends BaseTable {

    public static final String TABLE = "last_radio";

    /**
     * Versions without a case do nothing.
     */
    private void applyPatch(SQLiteDatabase sqLiteDatabase, int version) {
        switch (version) {
            case 5:
                patch5(sqLiteDatabase);
                break;
        }
    }

    /**
     * Only creates the table. A table that already exists keeps its rows, since the statement uses
     * IF NOT EXISTS.
     */
    private void patch5(SQLiteDatabase sqLiteDatabase) {
        if(!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(getCreateStatement());
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, getCreateStatement());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        int origin = oldVersion, destination = newVersion;

        // Patches each version after oldVersion up to newVersion. From 3 to 6 it calls 4, 5 and 6,
        // and only 5 acts.
        while (++origin <= destination) {
            applyPatch(sqLiteDatabase, origin);
        }
    }

    @Override
    public String getCreateStatement() {
        StringBuilder stringBuilder = new StringBuilder();

        // radioId is TEXT while id is the integer key, so radio identifiers are stored and
        // compared as strings.
        stringBuilder
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(")
                .append(fields.id).append(" INTEGER PRIMARY KEY,")
                .append(fields.radioId).append(" TEXT,")
                .append(fields.json).append(" TEXT)");

        return stringBuilder.toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static final class fields {
        public static final String id = "id";
        public static final String radioId = "radioId";
        public static final String json = "json";

        public static String[] all() {
            return new String[]{id, radioId, json};
        }
    }
}
