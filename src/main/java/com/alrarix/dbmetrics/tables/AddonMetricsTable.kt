/*
 * Defines the addon_metrics table: its name, its column names in fields, and its create statement.
 * onUpgrade only runs CREATE TABLE IF NOT EXISTS, so an upgrade creates the table when it is
 * absent and leaves an existing table's columns untouched. device defaults to 1 when an insert
 * leaves it out.
 */
package com.alrarix.dbmetrics.tables

import android.database.sqlite.SQLiteDatabase
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class AddonMetricsTable : BaseTable() {

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        sqLiteDatabase.execSQL(getCreateStatement())
    }

    override fun getCreateStatement(): String =
        "CREATE TABLE IF NOT EXISTS $TABLE(" +
                "${fields.id} INTEGER PRIMARY KEY AUTOINCREMENT," +
                "${fields.duration} INTEGER," +
                "${fields.date} TEXT," +
                "${fields.idTransaction} INTEGER," +
                "${fields.contentId} INTEGER," +
                "${fields.contentName} TEXT," +
                "${fields.contentTotalTime} INTEGER," +
                "${fields.productType} INTEGER," +
                "${fields.productId} INTEGER," +
                "${fields.ongoing} INTEGER," +
                "${fields.device} INTEGER DEFAULT 1" +
                ")"

    object fields {
        const val id = "id"
        const val duration = "duration"
        const val date = "date"
        const val idTransaction = "idTransaction"
        /**
         * The stored column name is contendId. Changing this string would not match tables that
         * already exist, because onUpgrade does not migrate columns.
         */
        const val contentId = "contendId"
        const val contentName = "contentName"
        const val contentTotalTime = "contentTotalTime"
        const val productType = "productType"
        const val productId = "productId"
        const val ongoing = "ongoing"
        const val device = "device"
    }

    companion object {
        const val TABLE = "addon_metrics"
    }
}
