/*
 * Loads add-on home content from the model when the view is created and pushes it to the view. On
 * success it shows the content, hides the loading indicator and sends a user login command to the
 * music player service. On failure it hides the loading indicator and offers a retry, which
 * repeats the whole request, or back navigation. The gradient colours and the banner are read
 * straight from the model.
 */
package com.alrarix.presenter

import com.alrarix.interfaces.mvp.AddOnHomeMVP
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.service.MusicPlayerServiceCommands
import com.draralor.imk.application.MyApplication

class AddOnHomePresenter(private val view: AddOnHomeMVP.View, private val model: AddOnHomeMVP.Model) : AddOnHomeMVP.Presenter {

    override fun getGradientColorEnd() = model.getGradientColorEnd()
    override fun getGradientColorStart() = model.getGradientColorStart()
    override fun getImageBanner() = model.getImageBanner()

    override fun onDestroy(isChangingConfigurations: Boolean) {
        // The cache is kept across configuration changes such as rotation. Pending requests are
        // cancelled in every case.
        if (!isChangingConfigurations) {
            model.deleteCache()
        }
        model.cancelPendingRequests()
    }

    override fun onViewCreated() {
        requestAddonCMS()
    }

    override fun onAddonClick(addonContentGroupVO: AbstractAddonContentGroup, addonContentGroupVOS: List<AbstractAddonContentGroup>, position: Int) {
        // The list must really be an ArrayList, or the cast throws ClassCastException.
        view.showAddonHomeDetails(addonContentGroupVO, addonContentGroupVOS as ArrayList<AbstractAddonContentGroup>)
    }

    private fun requestAddonCMS() {
        view.showLoading()
        model.requestAddonCMS({ abstractAddonDetail ->
            view.setHomeAddonComponent(abstractAddonDetail)
            view.hideLoadingImmediately()
            MusicPlayerServiceCommands.userLogin(MyApplication.getAppContext())
        }) { throwable ->
            view.hideLoadingImmediately()
            view.showRetryDialog({ requestAddonCMS() }, { view.goBackNavigation() })
        }
    }
}
