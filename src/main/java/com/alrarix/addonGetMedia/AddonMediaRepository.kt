/*
 * Declares how callers request addon media for a content item. The parsed response or the failure
 * comes back through Callback.
 */
package com.alrarix.addonGetMedia

import com.alrarix.playermanager.videoPlayer.model.AddonMediaResponse

interface AddonMediaRepository {
    interface Callback {
        fun onSuccess(success: AddonMediaResponse?)
        fun onError(throwable: Throwable?)
    }

    fun getMediaContent(
        callback: Callback,
        paywayToken: String,
        idContent: String,
        encoder: String,
        isPreview: Int?
    )
}
