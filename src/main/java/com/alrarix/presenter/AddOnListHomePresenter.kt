/*
 * Sends a screen analytics hit when the view is created, then loads in two steps: the APA request,
 * and on its success the services list. When either step fails, a retry dialog offers a restart
 * from the APA request or back navigation. An item click logs an event labelled "position/key" and
 * opens the add-on list only when the key is non-null.
 */
package com.alrarix.presenter

import com.alrarix.interfaces.mvp.AddOnListHomeMVP
import com.alrarix.models.AddonsConfigService
import com.draralor.imk.analitcs.AddonsServiceListAnalytics

class AddOnListHomePresenter(private val view: AddOnListHomeMVP.View, private val model: AddOnListHomeMVP.Model) : AddOnListHomeMVP.Presenter {

    override fun onViewCreated() {
        model.sendScreen("ANALYTICS_SCREEN_ADDONS_SERVICES_LIST")
        getElements()
    }

    override fun onItemClick(option: AddonsConfigService, options: List<AddonsConfigService>, position: Int) {
        // Example: position 2 with key "music" gives the label "2/music".
        model.sendEvent("ANALYTICS_CATEGORY_CAROUSEL", AddonsServiceListAnalytics.Actions.getAddonsServicesList(), position.toString() + "/" + option.key)
        if (option.key != null) {
            view.showAddonListScreen(option.key)
        }
    }

    override fun sendAnalytics() {
        model.sendAnalytics()
    }

    override fun getAddonsServicesList() {
        view.showLoading()
        model.getAddonsServicesList({
            view.hideLoadingImmediately()
            view.setAddonsServicesList(it)
        }) { cause ->
            view.hideLoadingImmediately()
            // Retry goes back through getElements, so the APA request runs again before the list
            // is requested.
            view.showRetryDialog({ getElements() }, { view.goBackNavigation() })
        }
    }

    // Requests the APA configuration first, then loads the services list
    private fun getElements() {
        model.requestApa({ getAddonsServicesList() }) { cause ->
            onHomeElementsError(cause)
        }
    }

    private fun onHomeElementsError(cause: Throwable?) {
        view.showRetryDialog({ getElements() }, { view.goBackNavigation() })
    }
}
