/*
 * Defines the SQLite table holding per-episode podcast playback state: saved position, original
 * duration, a timestamp and a finished flag. Each row is keyed by idEpisode as primary key and
 * also stores its idPodcast. The create statement is built from the companion's column constants,
 * which all() returns in the same order.
 */
package com.alrarix.playermanager.db.tables

import android.database.sqlite.SQLiteDatabase

class PodcastTable : BaseTable() {
    override fun getTableName(): String =
        TABLE

    override fun getCreateStatement(): String {
        return ("CREATE TABLE IF NOT EXISTS " + TABLE + "("
                + idPodcast + " TEXT NOT NULL,"
                + idEpisode + " TEXT PRIMARY KEY,"
                + lastPosition + " INTEGER,"
                + originalDuration + " INTEGER,"
                + timestamp + " INTEGER,"
                + finished + " INTEGER"
                + ")")
    }

    /**
     * Only the upgrade to version 9 creates the table, and the IF NOT EXISTS clause makes a repeat
     * run a no-op.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if ((newVersion == 9)) {
            sqLiteDatabase?.execSQL(getCreateStatement())
        }
    }

    companion object {
        const val idPodcast = "idPodcast"
        const val idEpisode = "idEpisode"
        const val lastPosition = "lastPosition"
        const val originalDuration = "originalDuration"
        const val timestamp = "timestamp"
        const val finished = "finished"

        @JvmStatic
        val TABLE = "podcast_episodes"

        fun all(): Array<String?> {
            return arrayOf(idPodcast, idEpisode, lastPosition, originalDuration, timestamp, finished)
        }
    }
}
