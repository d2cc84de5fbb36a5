/*
 * A global enabled flag plus a map of service configs by key, where each config may be null.
 */
package com.alrarix.models

data class AddonsConfig(
    val mapService: Map<String,AddonsConfigService?>?,
    val enabled:Boolean
)
