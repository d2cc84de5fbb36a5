/*
 * Decides whether a mobile-charges alert should appear for the radios, podcast or events section,
 * and only when Connectivity reports a mobile connection. The one public method reads the
 * section's stored timestamp, uses the preview flag to choose one of two config branches, and asks
 * isValidTimeAlert whether the reminder interval has passed.
 */
package com.alrarix.utils

import android.content.Context

import com.alrarix.managers.ApaManager
import com.alrarix.models.config.MobileChargesAlertsConfig
import com.draralor.imk.disk.DiskUtility
import com.draralor.imk.model.MySubscription
import com.draralor.imk.services.Connectivity

import java.util.Calendar

class AlertZeroConfig {
    companion object {
        fun shouldShowRoamingAlert(sectionTimestamp: String, ctx: Context): Boolean {
            if (Connectivity.hasConnectionMobile(ctx)) {
                val storedTimestamp = DiskUtility.getInstance().getValueDataStorage(ctx, sectionTimestamp, "")
                val preview = MySubscription.isPreview(ctx)
                // The first component, named events, serves preview users and the second, named
                // radios, serves everyone else; each holds radios, podcast and events entries.
                val (events, radios) = ApaManager.getInstance().metadata.mobileChargesAlertsConfig
                // An unknown key or a disabled entry falls through to false; an empty or missing
                // timestamp shows the alert at once.
                when (sectionTimestamp) {
                    "selectedRadioTimestamp" -> if (preview) {
                        if (events.radios.enabled)
                            return storedTimestamp.isNullOrEmpty() || isValidTimeAlert(events.radios.reminderTime, storedTimestamp)
                    } else if (radios.radios.enabled)
                        return storedTimestamp.isNullOrEmpty() || isValidTimeAlert(radios.radios.reminderTime, storedTimestamp)
                    "selectedPodcastTimestamp" -> if (preview) {
                        if (events.podcast.enabled)
                            return storedTimestamp.isNullOrEmpty() || isValidTimeAlert(events.podcast.reminderTime, storedTimestamp)
                    } else if (radios.podcast.enabled)
                        return storedTimestamp.isNullOrEmpty() || isValidTimeAlert(radios.podcast.reminderTime, storedTimestamp)
                    "selectedEventTimestamp" -> if (preview) {
                        if (events.events.enabled)
                            return storedTimestamp.isNullOrEmpty() || isValidTimeAlert(events.events.reminderTime, storedTimestamp)
                    } else if (radios.events.enabled)
                        return storedTimestamp.isNullOrEmpty() || isValidTimeAlert(radios.events.reminderTime, storedTimestamp)
                }
            }
            return false
        }

        /**
         * The result is true once the milliseconds since the stored time reach timestampApa; e.g.
         * a reminder of 3600000, stored 1000000 and now 4700000 gives 3600000 - 3700000 = -100000
         * <= 0, so true.
         */
        private fun isValidTimeAlert(timestampApa: Long, timestampLocal: String): Boolean {
            return timestampApa - (Calendar.getInstance().timeInMillis - timestampLocal.toLong()) <= 0
        }
    }
}
