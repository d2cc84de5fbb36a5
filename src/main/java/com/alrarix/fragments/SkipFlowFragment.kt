/*
 * Shows a landing choice between listening now and later, and both choices end by logging an
 * analytics event and finishing the host activity. Listen now first removes the stored deeplink
 * and writes 2 under home_playlist. Later only logs.
 */
package com.alrarix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alrarix.managers.AnalyticsManager
import com.alrarix.utils.UserDataPersistentUtility
import com.draralor.imk.R
import com.draralor.imk.helpers.DeeplinkHelper

class SkipFlowFragment : AbstractFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.landing_skip_flow, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnLater = view.findViewById<View>(R.id.btn_later)
        val btnListenNow = view.findViewById<View>(R.id.btn_listen_now)
        btnListenNow.setOnClickListener {
            // The deeplink is cleared only on this path, before the home playlist value is stored
            // and the activity closes.
            DeeplinkHelper.removeDeeplinkInSharedPreferences(requireContext())
            goToHomeAndPlay()
        }
        btnLater.setOnClickListener {
            goToHome()
        }
    }

    private fun goToHomeAndPlay() {
        UserDataPersistentUtility(context).setValueDataStorage(
            context,
            "home_playlist",
            2
        )
        // Both buttons send the same category and section and differ only in the action string.
        AnalyticsManager.getInstance(context).sendEvent(
            "ANALYTICS_ACTION_RECOMMENDATIONS",
            "ANALYTICS_ACTION_SECTION_ARTIST",
            "ANALYTICS_ACTION_LISTEN_NOW"
        )
        // Finishing the activity is the only exit, so whatever screen lies beneath it is shown
        // next.
        activity.finish()
    }

    private fun goToHome() {
        AnalyticsManager.getInstance(context).sendEvent(
            "ANALYTICS_ACTION_RECOMMENDATIONS",
            "ANALYTICS_ACTION_SECTION_ARTIST",
            "ANALYTICS_ACTION_LATER"
        )
        activity.finish()
    }
}
