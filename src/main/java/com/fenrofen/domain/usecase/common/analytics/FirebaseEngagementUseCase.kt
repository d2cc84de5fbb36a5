package com.fenrofen.domain.usecase.common.analytics

import android.content.Context
import android.os.Bundle
import com.draralor.imk.firebase.FirebaseEngagement
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Sends the Compose screens' analytics to Firebase, the same way the rest of the app does.
 */
class FirebaseEngagementUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) {

    fun sendEvent(event: String, parameters: Bundle) {
        FirebaseEngagement.sendEvent(context, event, parameters)
    }

    /**
     * Reports that the screen named screenName is shown.
     */
    fun sendScreen(context: Context, screenName: String) {
        val parameters = Bundle()
        parameters.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        FirebaseEngagement.sendEvent(context, FirebaseAnalytics.Event.SCREEN_VIEW, parameters)
    }
}
