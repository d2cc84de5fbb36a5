/*
 * Maps the country section from getCountryJSON into GenresPodcastConfig with the shared Gson, or
 * returns a default config when none is found.
 */
package com.alrarix.parsers

import com.alrarix.models.config.GenresPodcastConfig
import com.draralor.imk.gson.GsonSingleton

class GenrePodcastConfigParser(
    val country: String,
    val currentVersion: Int
) : AbstractParser<GenresPodcastConfig>(country) {

    override fun parse(data: String?): GenresPodcastConfig {
        return getCountryJSON(data)?.let {
            val config =
                GsonSingleton.getInstanceGson().fromJson(
                    it.toString(),
                    GenresPodcastConfig::class.java
                )
            config.apply {
                // currentVersion from the constructor overrides any version read from JSON.
                config.current_version = currentVersion
            }
        } ?: GenresPodcastConfig()
    }
}
