package com.alrarix.playermanager.db.tables;

import android.database.sqlite.SQLiteDatabase;

public class DownloadErrorTable extends BaseTable {

    public static final String TABLE = "download_errors";

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Creates the table only if it is missing; existing rows and columns are left untouched.
        onCreate(sqLiteDatabase);
    }

    @Override
    public String getCreateStatement() {
        StringBuilder stringBuilder = new StringBuilder();

        // phonogramId is the primary key, so the table holds at most one error row per phonogram.
        stringBuilder
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(")
                .append(fields.phonogramId).append(" INTEGER PRIMARY KEY,")
                .append(fields.retryCount).append(" INTEGER,")
                .append(fields.errorMessage).append(" TEXT").append(")");

        return stringBuilder.toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static final class fields {
        public static final String errorMessage = "errorMessage";
        public static final String phonogramId = "phonogramId";
        public static final String retryCount = "retryCount";

        /**
         * Order differs from the declarations above but matches the column order of the create
         * statement.
         */
        public static String[] all() {
            return new String[]{phonogramId, retryCount, errorMessage};
        }
    }
}
