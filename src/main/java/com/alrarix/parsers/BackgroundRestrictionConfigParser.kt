/*
 * Takes the section returned by getCountryJSON and maps it with the shared Gson into
 * BackgroundRestrictionConfig, or returns a default-constructed config when no section comes back.
 */
package com.alrarix.parsers

import com.alrarix.models.config.BackgroundRestrictionConfig
import com.draralor.imk.gson.GsonSingleton

class BackgroundRestrictionConfigParser(ct: String?) :
    AbstractParser<BackgroundRestrictionConfig>(ct) {

    override fun parse(data: String): BackgroundRestrictionConfig {
        val JSON = getCountryJSON(data)
        if (JSON != null) {
            return GsonSingleton.getInstanceGson().fromJson(JSON.toString(),
                    BackgroundRestrictionConfig::class.java
            )
        }
        return BackgroundRestrictionConfig()
    }
}
