package com.alrarix.playermanager.db.tables;

import android.database.sqlite.SQLiteDatabase;

public class CurrentPlayerStatusTable extends BaseTable {

    public static final String TABLE = "current_player_status";

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // IF NOT EXISTS makes this a no-op for an existing table. Rows survive an upgrade, but
        // column changes never reach an old table.
        onCreate(sqLiteDatabase);
    }

    @Override
    public String getCreateStatement() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(")
                .append(fields.id).append(" INTEGER PRIMARY KEY,")
                .append(fields.shuffleStatus).append(" INTEGER,")
                .append(fields.repeatStatus).append(" INTEGER)");

        return stringBuilder.toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static final class fields {
        public static final String id = "id";
        public static final String shuffleStatus = "shuffleStatus";
        public static final String repeatStatus = "repeatStatus";

        /**
         * Same order as the columns in getCreateStatement; each call returns a new array.
         */
        public static String[] all() {
            return new String[]{id, shuffleStatus, repeatStatus};
        }
    }
}
