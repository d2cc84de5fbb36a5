/*
 * Names the linkfire table and its columns and gives the statement that creates it if absent.
 */
package com.alrarix.linkfire.model;

public interface LinkfireTable {

    String TABLE_NAME = "linkfire";
    String COLUMN_ID = "id";
    String COLUMN_ITEM_ID = "itemId";
    String COLUMN_NAME = "name";
    String COLUMN_CATEGORY = "category";
    String COLUMN_ACTION = "action";
    String COLUMN_TYPE = "type";
    /**
     * id is an autoincrement integer key; category, type and action have no declared type, which
     * SQLite accepts.
     */
    String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME +
                "("+
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_NAME + " TEXT," +
                COLUMN_ITEM_ID + " TEXT," +
                COLUMN_CATEGORY + ", " +
                COLUMN_TYPE + ", " +
                COLUMN_ACTION +
                ")";
}
