/*
 * Maps the country section from getCountryJSON into PodcastConfig with the shared Gson, returning
 * a default PodcastConfig when no section comes back.
 */
package com.alrarix.parsers

import com.alrarix.models.config.PodcastConfig
import com.draralor.imk.gson.GsonSingleton

class PodcastConfigParser(ct: String?) :
    AbstractParser<PodcastConfig>(ct) {

    override fun parse(data: String): PodcastConfig {
        val JSON = getCountryJSON(data)
        JSON?.let {
            return GsonSingleton.getInstanceGson().fromJson(
                JSON.toString(),
                PodcastConfig::class.java
            )
        }
        return PodcastConfig()
    }
}
