/*
 * Maps AddonMetrics objects to and from rows of the addon_metrics table. Each call gets its
 * database from MusicMetricsDbHandler.getInstance. Reads run raw SQL through query or queryList,
 * and both turn every cursor row into an object with fromCursor; writes build their column values
 * with getContentValues. The ongoing column, stored as 1 or 0, splits rows that are still
 * gathering time from finished ones. insertOrIncrementDuration merges into the latest ongoing row
 * for a content id, updateAllOngoing sets the flag on every row, getFirstRowsWithLimit returns
 * only finished rows, and delete removes rows by id.
 */
package com.alrarix.dbmetrics.daos

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.alrarix.dbmetrics.MusicMetricsDbHandler
import com.alrarix.dbmetrics.tables.AddonMetricsTable
import com.alrarix.models.AddonMetrics
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class AddonMetricsDao(private val context: Context) {

    /**
     * Reads the cursor's current row; getColumnIndex returns -1 for an absent column, so the query
     * must select every column listed here, as SELECT * does.
     */
    @SuppressLint("Range")
    private fun fromCursor(cursor: Cursor): AddonMetrics = AddonMetrics().apply {
        id = cursor.getInt(cursor.getColumnIndex(AddonMetricsTable.fields.id)).toLong()
        duration = cursor.getLong(cursor.getColumnIndex(AddonMetricsTable.fields.duration))
        date = cursor.getString(cursor.getColumnIndex(AddonMetricsTable.fields.date))
        idTransaction =
            cursor.getString(cursor.getColumnIndex(AddonMetricsTable.fields.idTransaction))
        contentId = cursor.getString(cursor.getColumnIndex(AddonMetricsTable.fields.contentId))
        contentName = cursor.getString(cursor.getColumnIndex(AddonMetricsTable.fields.contentName))
        contentTotalTime =
            cursor.getLong(cursor.getColumnIndex(AddonMetricsTable.fields.contentTotalTime))
        productType = cursor.getInt(cursor.getColumnIndex(AddonMetricsTable.fields.productType)).toLong()
        productId = cursor.getInt(cursor.getColumnIndex(AddonMetricsTable.fields.productId)).toLong()
        device = cursor.getInt(cursor.getColumnIndex(AddonMetricsTable.fields.device)).toLong()
        // Only a stored 1 reads as true; 0, null or any other value gives false.
        isOngoing = cursor.getInt(cursor.getColumnIndex(AddonMetricsTable.fields.ongoing)) == 1
    }

    private fun getContentValues(addonMetrics: AddonMetrics): ContentValues = ContentValues().apply {
        addonMetrics.apply {
            // A non-positive id is left out so AUTOINCREMENT assigns one; a positive id makes the
            // CONFLICT_REPLACE insert in insertOrIncrementDuration overwrite that same row.
            if (addonMetrics.id > 0) put(AddonMetricsTable.fields.id, id)
            put(AddonMetricsTable.fields.duration, duration)
            put(AddonMetricsTable.fields.date, date)
            put(AddonMetricsTable.fields.idTransaction, idTransaction)
            put(AddonMetricsTable.fields.contentId, contentId)
            put(AddonMetricsTable.fields.contentName, contentName)
            put(AddonMetricsTable.fields.contentTotalTime, contentTotalTime)
            put(AddonMetricsTable.fields.productType, productType)
            put(AddonMetricsTable.fields.productId, productId)
            put(AddonMetricsTable.fields.device, device)
            put(AddonMetricsTable.fields.ongoing, if (isOngoing) 1 else 0)
        }
    }

    /**
     * Runs the SQL on the readable database with optional ? arguments and maps each row in cursor
     * order; no rows, or a null cursor, gives an empty list.
     */
    private fun query(query: String, selectionArgs: Array<String>? = null): ArrayList<AddonMetrics> {
        var liveMusicMetricsTable: AddonMetrics
        val cursor: Cursor? = MusicMetricsDbHandler.getInstance(context).readableDatabase.rawQuery(query, selectionArgs)
        val arrayList = ArrayList<AddonMetrics>()
        cursor?.let {
            while (cursor.moveToNext()) {
                liveMusicMetricsTable = fromCursor(cursor)
                arrayList.add(liveMusicMetricsTable)
            }
        }
        cursor?.close()
        return arrayList
    }

    /**
     * Does the same as query but is typed as a List, for callers that don't need ArrayList.
     */
    private fun queryList(query: String, selectionArgs: Array<String>? = null): List<AddonMetrics> {
        var liveMusicMetricsTable: AddonMetrics
        val cursor: Cursor? = MusicMetricsDbHandler.getInstance(context).readableDatabase.rawQuery(query, selectionArgs)
        val arrayList = mutableListOf<AddonMetrics>()
        cursor?.let {
            while (cursor.moveToNext()) {
                liveMusicMetricsTable = fromCursor(cursor)
                arrayList.add(liveMusicMetricsTable)
            }
        }
        cursor?.close()
        return arrayList
    }

    /**
     * Builds a clause such as id IN ('3','7') from the first destructured component of each metric
     * and deletes the matching rows; returns true only if at least one row was removed.
     */
    fun delete(vararg metrics: AddonMetrics): Boolean {
        // Without this guard the trailing-comma trim below would delete the opening parenthesis
        // and leave an invalid clause.
        if (metrics.isEmpty()) return false

        val sb = StringBuilder()
        sb.append(AddonMetricsTable.fields.id)
        sb.append(" IN ")
        sb.append("(")
        metrics.forEach { (id, _, _, _, _, _, _, _, _, _, _) ->
            sb.append("'")
            sb.append(id)
            sb.append("'")
            sb.append(",")
        }
        // Drops the comma left after the last id.
        sb.delete(sb.length - 1, sb.length)
        sb.append(")")

        val writableDatabase: SQLiteDatabase = MusicMetricsDbHandler.getInstance(context).writableDatabase

        val num: Int = writableDatabase.delete(AddonMetricsTable.TABLE, sb.toString(), null)

        return (num > 0)
    }

    /**
     * A null where clause deletes every row; the result is true when any row existed.
     */
    fun deleteAll(): Boolean {
        return MusicMetricsDbHandler.getInstance(context).writableDatabase.delete(
            AddonMetricsTable.TABLE,
            null,
            null
        ) > 0
    }

    /**
     * Removes rows whose duration is strictly below minTime: with minTime 30, a row with duration
     * 29 goes and one with 30 stays.
     */
    fun deleteByMinTime(minTime: Int) {
        val db = MusicMetricsDbHandler.getInstance(context).writableDatabase
        db.delete(AddonMetricsTable.TABLE, AddonMetricsTable.fields.duration + "<" + minTime, null)
    }

    /**
     * Matches contentId, bound as an argument, and the ongoing flag; when several rows match, the
     * last one in cursor order is returned, and null when none do.
     */
    fun getAddonById(idAddon: String, ongoing: Boolean): AddonMetrics? {
        val arrayList: ArrayList<AddonMetrics> =
            query("SELECT * FROM " + AddonMetricsTable.TABLE + " WHERE " + AddonMetricsTable.fields.contentId + "=? AND " + AddonMetricsTable.fields.ongoing + "=" + (if (ongoing) 1 else 0), arrayOf(idAddon))
        if (arrayList.isEmpty()) {
            return null
        }
        return arrayList[arrayList.size - 1]
    }

    fun getAll(): List<AddonMetrics> =
        queryList("SELECT * FROM " + AddonMetricsTable.TABLE)

    /**
     * Returns at most limit finished rows (ongoing 0); with no ORDER BY, which rows come back is
     * up to SQLite.
     */
    fun getFirstRowsWithLimit(limit: Int): ArrayList<AddonMetrics> =
        query("SELECT * FROM " + AddonMetricsTable.TABLE +  " WHERE " + AddonMetricsTable.fields.ongoing + "= 0 LIMIT " + limit)

    fun insertOrIncrementDuration(addonMetrics: AddonMetrics) {
        val queryList = queryList(
            "SELECT * FROM " + AddonMetricsTable.TABLE + " WHERE " + AddonMetricsTable.fields.contentId + "=? AND " + AddonMetricsTable.fields.ongoing + "=1",
            arrayOf(addonMetrics.contentId)
        )
        // Takes the last ongoing row for this content id, the same choice getAddonById makes.
        val metrics = if (queryList.isEmpty()) {
            null
        } else {
            queryList[queryList.size - 1]
        }

        // An existing row keeps its id, gets the new contentTotalTime and adds the new duration:
        // 40 stored plus 15 incoming gives 55, written over that row. With no ongoing row, the
        // incoming metric is inserted unchanged.
        val contentValues = getContentValues(metrics?.apply {
            contentTotalTime = addonMetrics.contentTotalTime
            duration += addonMetrics.duration
        } ?: addonMetrics)

        val db = MusicMetricsDbHandler.getInstance(context).writableDatabase
        db.insertWithOnConflict(
            AddonMetricsTable.TABLE,
            null,
            contentValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * No where clause, so every row in the table gets the same flag.
     */
    fun updateAllOngoing(ongoing: Boolean) {
        val values = ContentValues().apply {
            put(AddonMetricsTable.fields.ongoing, if (ongoing) 1 else 0)
        }
        MusicMetricsDbHandler.getInstance(context).writableDatabase.update(
            AddonMetricsTable.TABLE,
            values,
            null,
            null
        )
    }


}
