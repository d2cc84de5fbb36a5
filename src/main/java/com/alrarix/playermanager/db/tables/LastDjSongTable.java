package com.alrarix.playermanager.db.tables;

import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class LastDjSongTable extends BaseTable {

    public static final String TABLE = "last_dj_song";

    /**
     * Versions without a case do nothing.
     */
    private void applyPatch(SQLiteDatabase sqLiteDatabase, int version) {
        switch (version) {
            case 6:
                patch6(sqLiteDatabase);
                break;
        }
    }

    /**
     * Dropping first lets a changed create statement take effect, because IF NOT EXISTS skips an
     * existing table. Every stored row is lost.
     */
    private void patch6(SQLiteDatabase sqLiteDatabase) {
        // A non-null handle always takes the instrumented branch.
        if(!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE);
            sqLiteDatabase.execSQL(getCreateStatement());
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, "DROP TABLE IF EXISTS " + TABLE);
            SQLiteInstrumentation.execSQL(sqLiteDatabase, getCreateStatement());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        int origin = oldVersion, destination = newVersion;

        // Patches each version in (oldVersion, newVersion] in order. From 4 to 7 it calls 5, 6 and
        // 7. An equal or lower newVersion runs nothing.
        while (++origin <= destination) {
            applyPatch(sqLiteDatabase, origin);
        }
    }

    @Override
    public String getCreateStatement() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(")
                .append(fields.id).append(" INTEGER PRIMARY KEY,")
                .append(fields.json).append(" TEXT)");

        return stringBuilder.toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static final class fields {
        public static final String id = "id";
        public static final String json = "json";

        public static String[] all() {
            return new String[]{id, json};
        }
    }
}
