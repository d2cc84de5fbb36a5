package com.alrarix.parsers

import com.alrarix.models.config.MobileChargesAlertsConfig
import com.draralor.imk.gson.GsonSingleton

class MobileChargesAlertsConfigParser (ct: String): AbstractParser<MobileChargesAlertsConfig>(ct) {
    override fun parse(data: String): MobileChargesAlertsConfig {
        // 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
        val oneDayMilis = 86400000L
        val defaultEvent = MobileChargesAlertsConfig.Event(
            charge = MobileChargesAlertsConfig.ConfigEvent(disabled = false, timeToNotify = oneDayMilis),
            noCharge = MobileChargesAlertsConfig.ConfigEvent(disabled = false, timeToNotify = oneDayMilis),
            firstTime = MobileChargesAlertsConfig.ConfigEvent(disabled = false, timeToNotify = oneDayMilis)
        )
        var defaultData = MobileChargesAlertsConfig(
            event = defaultEvent,
            seamlessApp = defaultEvent
        )
        // Without a country section, the defaults object is passed to Gson instead. Any exception
        // below leaves defaultData unchanged.
        var JSON = getCountryJSON(data) ?: defaultData

        try {
            defaultData = GsonSingleton.getInstanceGson()
                .fromJson(JSON.toString(), MobileChargesAlertsConfig::class.java)
        } catch (e: Exception){
            // Unparseable configuration keeps the defaults
        }

        return defaultData
    }
}
