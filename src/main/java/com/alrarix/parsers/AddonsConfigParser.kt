/*
 * Builds an AddonsConfig for one country from a JSON document keyed by country: that section's
 * enabled flag plus every entry under services, each mapped by Gson into an AddonsConfigService
 * stored under its key.
 */
package com.alrarix.parsers

import com.alrarix.models.AddonsConfig
import com.alrarix.models.AddonsConfigService
import com.google.gson.Gson
import org.json.JSONObject

class AddonsConfigParser constructor(country: String):
    AbstractParser<AddonsConfig>(country) {

    override fun parse(data: String?): AddonsConfig {

        // Data that is not a JSON object throws here.
        val jsonConfiguration = JSONObject(data)
        val gson = Gson()
        val addonsConfigServices = mutableMapOf<String, AddonsConfigService>()
        var enabled = false

        // When the country is absent, the result has an empty service map and enabled false.
        if (jsonConfiguration.has(country)) {

            val jsonCountry = jsonConfiguration.getJSONObject(country)
            // Throws if the country section lacks a boolean enabled.
            enabled = jsonCountry.getBoolean("enabled")
            if (jsonCountry.has("services")) {

                val jsonServices = jsonCountry.getJSONObject("services")
                val serviceKeys = jsonServices.keys()
                while (serviceKeys.hasNext()) {
                    val currentService = serviceKeys.next()
                    // Each service must be a JSON object or this throws; it is serialized back to
                    // text so Gson can map it.
                    val jsonObject = jsonServices.getJSONObject(currentService)
                    val addonService: AddonsConfigService = gson.fromJson(jsonObject.toString(), AddonsConfigService::class.java)
                    addonsConfigServices[currentService] = addonService
                }
            }
        }

        return AddonsConfig(addonsConfigServices, enabled)
    }
}
