/*
 * Holds a single time value that Gson binds to the "time" key; it defaults to 0.
 */
package com.alrarix.models.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BackgroundRestrictionConfig {

    @Expose
    @SerializedName("time")
    var time: Int = 0

}
