/*
 * Declares the three contracts of an addon detail screen and how they split the work. The view
 * only receives finished values: an image URL, texts, a play-button label, recommendations,
 * loading state and a media response to open in a player. The model answers through callbacks for
 * media, tokens, recommendations and recently played lookups. It answers directly for the
 * continue-watch value, config services, strings and subscription checks. The presenter stands
 * between them, taking clicks and lifecycle calls and forwarding analytics.
 */
package com.alrarix.interfaces.mvp

import com.alrarix.addonGetMedia.AddonMediaRepository
import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.AddonsConfigService
import com.alrarix.permissionStreaming.contract.PermissionStreamingContract
import com.alrarix.playermanager.videoPlayer.model.AddonDetailsVO
import com.alrarix.playermanager.videoPlayer.model.AddonMediaResponse
import com.alrarix.repository.interfaces.OnAddonDetailsCallback

interface AddonDetailMVP {

    interface View : BaseMVP.View {
        fun prepareReproduction(isPreview: Int)
        fun setImage(url: String)
        fun showTitle(title: String)
        fun showDescription(description: String)
        fun showClassification(classification: String)
        fun showAuthor(author: String)
        fun showTime(year: String, time: String)
        fun showCategory(category: String)
        fun setLabelBtnPlay(label: String)
        fun showAddonsRecommendations(addonsRecommendations: List<AbstractAddonContentGroup>?)
        fun showAddonHomeDetails(addonContentGroupVO: AbstractAddonContentGroup?)
        /**
         * Model.getMedia takes no product type, so the idProductType given here has to be kept on
         * the presenter side, such as the one passed to Presenter.getMedia.
         */
        fun openPlayerVideo(response: AddonMediaResponse, addonDetail: AddonDetailsVO,
                            deviceId: String, idProductType: Int)

        fun hideNewLoading()
        fun showNewLoading()
        fun toFinish()
        fun releasePlayer()
    }

    interface Model : BaseMVP.Model {

        /**
         * Nullable, so callers must handle the case where no value exists.
         */
        fun getContinueWatch(): Long?

        fun isContinueContent(): Boolean

        fun getMedia(addonDetailsVO: AddonDetailsVO,
                     isStreaming: Int, deviceId: String,
                     callback: AddonMediaRepository.Callback)

        fun getPaywayToken(idContent: String?, idProduct: Int?,
                           callback: PermissionStreamingContract.PermissionStreamingCallback)

        /**
         * Both callbacks may be passed as null.
         */
        fun requestAddonsRecommendations(filterId: String?, successCallback: GenericCallback<List<AddonContentGroupVO>>?,
                                         errorCallback: ErrorCallback?)

        /**
         * Nullable result; Presenter.getAddonConfigService has the same shape.
         */
        fun getAddonConfigService(provider: String): AddonsConfigService?

        fun getApaString(apaKey:String):String

        fun saveAddonsRecentlyPlayed(abstractAddonContentGroup: AbstractAddonContentGroup)

        fun findAddonsRecentlyPlayed(groupId: String, callback: OnAddonDetailsCallback<AddonDetailsVO>)

        fun clearCache()

        fun sendAnalytics(category: String, action: String, label: String)

        fun onDestroy()

        fun hasStingraySubscription(): Boolean
        fun hasQelloSubscription(): Boolean
    }

    interface Presenter {

        fun getContinueWatch(): Long?

        fun getMedia(addonDetailsVO: AddonDetailsVO, isStreaming: Int, deviceId: String, idProductType: Int)

        /**
         * Takes a whole content group, while Model.getPaywayToken takes a content id and a product
         * id, both nullable.
         */
        fun getPaywayToken(abstractAddonGroupID: AbstractAddonContentGroup, isStreaming: Int)

        fun getTitle(addonsConfigService: AddonsConfigService?): String?

        fun onAddonClick(abstractAddonContentGroup: AbstractAddonContentGroup,
                         addonContentGroupVOS: List<AbstractAddonContentGroup>?, position: Int)

        fun onViewCreated(type: String, data:List<AbstractAddonContentGroup>?)

        fun hasSubscription(addonsConfigService: AddonsConfigService?):Boolean

        fun getAddonConfigService(provider:String): AddonsConfigService?

        fun onDestroy()

        /**
         * Argument order is action, label, category, unlike Model.sendAnalytics, which takes
         * category first, so forwarding needs reordering.
         */
        fun sendAnalytics(action:String, label:String, category:String)

        fun clearCache()

        fun saveAddonsRecentlyPlayed(abstractAddonContentGroup: AbstractAddonContentGroup)

        fun sendEvent(key_eventCategory: String,key_eventAction: String,  key_label : String)
        fun sendPlayAnalytics(addonName: String,tittle: String)
    }
}
