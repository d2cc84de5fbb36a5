/*
 * Holds mobile-charge alert settings for two groups, free and unlimited, bound to JSON keys by
 * Gson. Each group splits into radios, events and podcast entries.
 */
package com.alrarix.models.config

import com.google.gson.annotations.SerializedName

data class MobileChargesAlertsConfig(
    @SerializedName("free")
    val free: Event,
    @SerializedName("unlimited")
    val unlimited: Event
) {
    data class Event(
        @SerializedName("radios")
        val radios: ConfigEvent,
        @SerializedName("events")
        val events: ConfigEvent,
        @SerializedName("podcast")
        val podcast: ConfigEvent
    )

    /**
     * A single on/off flag and its reminder time for one content type.
     */
    data class ConfigEvent(
        @SerializedName("enabled")
        val enabled: Boolean,
        @SerializedName("reminderTime")
        val reminderTime: Long
    )
}
