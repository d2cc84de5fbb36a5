package com.alrarix.timer_alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alrarix.managers.player.PlayerMusicManager
import com.draralor.imk.disk.DiskUtility

class TimerAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Status 9 and 10 swap with each other; any other status leaves the timer untouched, but
        // playback is still paused below.
        when(PlayerMusicManager.getInstance().timerStatus){
            9 -> {
                PlayerMusicManager.getInstance().timer(10)
            }
            10 -> {
                PlayerMusicManager.getInstance().timer(9)
            }
        }
        PlayerMusicManager.getInstance().pause()
        // The stored alert config is reset every time the alarm fires, so it no longer describes
        // an active timer.
        DiskUtility.getInstance().setValueDataStorage(context, "timer_alert_config", "")
        DiskUtility.getInstance().setValueDataStorage(context, "timer_alert_config_end", false)
    }

}
