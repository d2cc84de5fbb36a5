/*
 * Receives a broadcast that flips the music player's timer status between on and off, pauses
 * playback, and clears the stored timer alert settings.
 */
package com.alrarix.timer_alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alrarix.managers.player.PlayerMusicManager
import com.alrarix.playermanager.PlayerManager
import com.draralor.imk.disk.DiskUtility

class TimerAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // TIMER_ON and TIMER_OFF swap with each other; any other status leaves the timer
        // untouched, but playback is still paused below.
        when(PlayerMusicManager.getInstance().timerStatus){
            PlayerManager.TIMER_ON -> {
                PlayerMusicManager.getInstance().timer(PlayerManager.TIMER_OFF)
            }
            PlayerManager.TIMER_OFF -> {
                PlayerMusicManager.getInstance().timer(PlayerManager.TIMER_ON)
            }
        }
        PlayerMusicManager.getInstance().pause()
        // The alert config is emptied and its end flag set to false after every broadcast,
        // whatever the timer status was.
        DiskUtility.getInstance().setValueDataStorage(context, "timer_alert_config", "")
        DiskUtility.getInstance().setValueDataStorage(context, "timer_alert_config_end", false)
    }

}
