/*
 * Maps the country section into MobileChargesAlertsConfig, starting from defaults that are kept
 * when no section is found or Gson parsing throws.
 */
package com.alrarix.parsers

import com.alrarix.models.config.MobileChargesAlertsConfig
import com.draralor.imk.gson.GsonSingleton

class MobileChargesAlertsConfigParser (ct: String): AbstractParser<MobileChargesAlertsConfig>(ct) {
    override fun parse(data: String): MobileChargesAlertsConfig {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
        val oneDayMilis = 86400000L
        // One Event, with radios, events and podcast all enabled and a one-day reminder, serves as
        // the default for both free and unlimited.
        val defaultEvent = MobileChargesAlertsConfig.Event(
            radios = MobileChargesAlertsConfig.ConfigEvent(enabled = true, reminderTime = oneDayMilis),
            events = MobileChargesAlertsConfig.ConfigEvent(enabled = true, reminderTime = oneDayMilis),
            podcast = MobileChargesAlertsConfig.ConfigEvent(enabled = true, reminderTime = oneDayMilis)
        )
        var defaultData = MobileChargesAlertsConfig(
            free = defaultEvent,
            unlimited = defaultEvent
        )
        var JSON = getCountryJSON(data) ?: defaultData

        try {
            // A successful parse replaces the defaults entirely.
            defaultData = GsonSingleton.getInstanceGson()
                .fromJson(JSON.toString(), MobileChargesAlertsConfig::class.java)
        } catch (e: Exception){
            // Unparseable configuration keeps the defaults
        }

        return defaultData
    }
}
