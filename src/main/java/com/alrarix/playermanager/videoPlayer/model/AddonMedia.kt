/*
 * Gson-mapped media source holding the video, server and certificate URLs, a raw challenge JSON
 * string and a nested duration. The challenge property decodes challengeString again on each read,
 * using a fresh Gson through the New Relic wrapper.
 */
package com.alrarix.playermanager.videoPlayer.model

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes only the constructor properties, so challenge comes back after unparceling by
 * decoding challengeString again. A null challengeString makes Gson return null.
 */
@Parcelize
@Instrumented  // Instrumented with NR
data class AddonMedia(
    @SerializedName("video_url")
    var videoUrl: String? = null,
    @SerializedName("server_url")
    var serverUrl: String? = null,
    @SerializedName("certificate_url")
    var certificateUrl: String? = null,
    @SerializedName("challenge")
    var challengeString: String? = null,
    @SerializedName("duration")
    var duration: com.alrarix.playermanager.videoPlayer.model.AddonDuration? = null,
) : Parcelable {
    // Always parsed from challengeString; the setter only stores the value.
    @IgnoredOnParcel
    @SerializedName("")
    var challenge: Challenge? = null
        get() = GsonInstrumentation.fromJson(Gson(), challengeString, Challenge::class.java)
}
