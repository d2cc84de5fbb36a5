/*
 * Room row for one played addon item, keyed by id. currentTime orders the history, and status
 * controls whether the item counts as incomplete.
 */
package com.alrarix.databasemanager.addonsRecentlyPlayed

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar

@Entity(tableName = "addons_recently_played")
class AddonsRecentlyPlayedEntity {
    @PrimaryKey
    var id: String = ""
    var tittle: String = ""
    var image: String = ""
    var secondsWatched: Long = 0  // seconds
    var continueWatch: Long = 0
    var addon: String = ""
    var currentTime: Calendar = Calendar.getInstance()
    /**
     * Any value other than 'complete' is returned by getAllIncomplete.
     */
    var status: String = "incomplete"
}
