/*
 * Runs an add-on detail screen. It loads the detail record, fills the view from it and shows
 * recommendations. On play it fetches a token and then media, and only then opens the player.
 * onViewCreated must succeed before getPaywayToken or requestAddonsRecommendations run, because
 * both read addonDetail, which only its success callback sets. Each failure path shows a retry
 * dialog whose retry action repeats the same call with the same arguments.
 */
package com.alrarix.presenter

import android.content.Context

import com.alrarix.addonGetMedia.AddonMediaRepository
import com.alrarix.common.utils.GeneralLog
import com.alrarix.interfaces.mvp.AddonDetailMVP
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.models.AddonsConfigService
import com.alrarix.permissionStreaming.contract.PermissionStreamingContract
import com.alrarix.permissionStreaming.model.PermissionStreamingResponse
import com.alrarix.playermanager.videoPlayer.model.AddonDetailsVO
import com.alrarix.playermanager.videoPlayer.model.AddonMediaResponse
import com.alrarix.repository.interfaces.OnAddonDetailsCallback
import com.draralor.imk.utils.Encrypt

class AddonDetailPresenter(
    val view: AddonDetailMVP.View,
    val model: AddonDetailMVP.Model,
    val context: Context
) : AddonDetailMVP.Presenter {

    /**
     * Set only in the onViewCreated success callback, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var addonDetail: AddonDetailsVO

    override fun onViewCreated(
        groupId: String,
        addonsRecommendations: List<AbstractAddonContentGroup>?
    ) {
        view.showLoading()

        model.findAddonsRecentlyPlayed(groupId, object : OnAddonDetailsCallback<AddonDetailsVO> {
            override fun onSuccess(data: AddonDetailsVO) {
                // Assigned before fillData and requestAddonsRecommendations because
                // requestAddonsRecommendations reads this field rather than taking the record as
                // an argument.
                addonDetail = data
                fillData(data)
                requestAddonsRecommendations(addonsRecommendations)
                view.hideLoadingImmediately()
            }

            override fun onError(error: Throwable?) {
                view.hideNewLoading()
                // Retry reruns the whole load with the same group id and recommendations; cancel
                // finishes the view.
                view.showRetryDialog({ onViewCreated(groupId, addonsRecommendations) }, { view.toFinish() })
                GeneralLog.e(error)
            }
        })
    }

    /*
 ADDON logic
 */

    override fun onAddonClick(
        abstractAddonContentGroup: AbstractAddonContentGroup,
        addonContentGroupVOS: List<AbstractAddonContentGroup>?,
        planType: Int
    ) {
        view.showAddonHomeDetails(abstractAddonContentGroup)
    }

    /**
     * Finds the product type from the add-on code and asks the model for a token. On success it
     * calls getMedia with the stored addonDetail, not with the clicked group.
     */
    override fun getPaywayToken(abstractAddonContentGroup: AbstractAddonContentGroup,isPreview:Int) {
        view.showLoading()
        val idProductType = getProductTypeIdByAddonCode(abstractAddonContentGroup.getAddon())

        model.getPaywayToken(abstractAddonContentGroup.getId(),
            idProductType,
            object : PermissionStreamingContract.PermissionStreamingCallback {
                override fun onRegisterSuccess(success: PermissionStreamingResponse?) {
                    // A null product type, meaning no config matches the add-on code, is handled
                    // like a missing token. The user gets a retry dialog whose cancel action does
                    // nothing.
                    if (success?.token.isNullOrEmpty() || idProductType == null) {
                        view.hideLoadingImmediately()
                        view.showRetryDialog({ getPaywayToken(abstractAddonContentGroup,isPreview) }, {})
                    } else {
                        getMedia(addonDetail,isPreview, success?.token!!,idProductType!!)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    view.hideLoadingImmediately()
                    view.showRetryDialog({ getPaywayToken(abstractAddonContentGroup,isPreview) }, {})
                }
            },
        )
    }

    override fun sendAnalytics(id: String, action: String, key: String) {
        model.sendAnalytics(id, action, key)
    }

    override fun sendEvent(
        key_eventCategory: String,
        key_eventAction: String,
        key_label: String
    ) {
        model.sendEvent(key_eventCategory, key_eventAction, key_label)
    }

    // Product type 11 is Qello, 12 is Stingray
    override fun hasSubscription(addonsConfigService: AddonsConfigService?): Boolean {
        // A null config or any product type other than these two returns false without asking the
        // model.
        return when {
            addonsConfigService?.idProductType == 11 -> model.hasQelloSubscription()
            addonsConfigService?.idProductType == 12 -> model.hasStingraySubscription()
            else -> false
        }
    }

    override fun getContinueWatch(): Long? {
        return model.getContinueWatch()
    }

    override fun sendPlayAnalytics(addonName: String, tittle: String) {
        // The action is the localized detail-action string followed by "/" and the title, for
        // example "<action>/Title".
        model.sendAnalytics(
            addonName,
            model.getApaString("ANALYTICS_ADDONS_ACTION_DETAIL") + "/$tittle",
            "ANALYTICS_PODCAST_DETAIL_LABEL_PLAY"
        )
    }

    override fun saveAddonsRecentlyPlayed(abstractAddonContentGroup: AbstractAddonContentGroup) {
        model.saveAddonsRecentlyPlayed(abstractAddonContentGroup)
    }

    /**
     * Recommendations passed in by the caller are shown as they are. Only when the list is null or
     * empty does it look up the carousel through the provider code's config.
     */
    private fun requestAddonsRecommendations(addonsRecommendations: List<AbstractAddonContentGroup>?) {
        if (addonsRecommendations.isNullOrEmpty()) {
            val id = addonDetail.extendedcommon.media.proveedor?.codigo
            // carouselId is null when the provider code or its config is missing, and that null is
            // still passed to the model.
            val carouselId = id?.let { getAddonConfigService(it)?.recommendedCarrousel }
            model.requestAddonsRecommendations(
                carouselId,
                successCallback = { carousel -> view.showAddonsRecommendations(carousel) },
                errorCallback = { view.showAddonsRecommendations(emptyList()) }
            )
        } else {
            view.showAddonsRecommendations(addonsRecommendations)
        }
    }

    /**
     * Falls back to the "recommendations" string when the config is null, its title key is blank,
     * or the string that key resolves to is blank.
     */
    override fun getTitle(configService: AddonsConfigService?): String {
        return if (configService?.recommendedCarrouselTitle.isNullOrBlank()) {
            model.getApaString("recommendations")
        } else {
            val subscription = model.getApaString(configService?.recommendedCarrouselTitle!!)
            if (subscription.isBlank()) {
                model.getApaString("recommendations")
            } else {
                subscription
            }
        }
    }

    override fun getAddonConfigService(provider: String): AddonsConfigService? {
        return model.getAddonConfigService(provider)
    }

    /**
     * Returns null when no config matches the code; getPaywayToken relies on that null to show its
     * retry dialog.
     */
    private fun getProductTypeIdByAddonCode(code: String): Int? {
        return model.getAddonConfigService(code)?.idProductType
    }

    private fun fillData(addonDetailsVO: AddonDetailsVO) {
        view.setImage(addonDetailsVO.imageCleanHorizontal)
        // The title is split on "-" and the last piece is shown as the title, for example "Artist
        // - Live Set" gives "Live Set".
        val tempTitle = addonDetailsVO.title.split("-").last().trim()
        view.showTitle(tempTitle)
        val authorParts = addonDetailsVO.title.split("-")
        // The author joins every piece but the last with no separator: "Artist - Live Set" gives
        // "Artist" and "A-B-C" gives "AB". With no "-" the list has one element and reduce returns
        // it unchanged, so the author equals the whole title.
        val author = authorParts.reduceIndexed { index, acc, s ->
            acc + if (index != authorParts.size - 1) s else ""
        }
        view.showAuthor(author.trim())
        // The first two ":" fields of duration give hours and minutes, for example "1:30:00" gives
        // " 1h30min". A duration without ":" throws IndexOutOfBoundsException.
        val showTime = " " + addonDetailsVO.duration.split(":")[0] + "h" +
                addonDetailsVO.duration.split(":")[1] + "min"
        view.showTime(" " + addonDetailsVO.extendedcommon.media.publishyear, showTime)
        if (addonDetailsVO.extendedcommon.genres != null) {
            var genres = ""
            addonDetailsVO.extendedcommon.genres?.genre?.forEach {
                genres += it.name + ", "
            }
            // Each genre name is followed by ", ", and the substring removes the final separator.
            // An empty genre list leaves the string empty, and showCategory is skipped.
            if (genres.isNotEmpty()) {
                val genresParts = genres.substring(0, genres.length - 2)
                view.showCategory(genresParts)
            }
        }
        view.showDescription(addonDetailsVO.description)

        // The play label only changes when the model reports continue content; otherwise the view
        // keeps its own label.
        if (model.isContinueContent()) {
            view.setLabelBtnPlay("imu_continue")
        }

        addonDetailsVO.extendedcommon.media.rating?.let {
            view.showClassification(it.code)
        }

    }

    /**
     * Opens the player only when a device id exists and the response has media with a server URL,
     * a video URL and a challenge string. Any missing piece, or an error, leads to the retry
     * dialog.
     */
    override fun getMedia(addonDetail: AddonDetailsVO,isPreview:Int, token: String, idProductType: Int) {
        model.getMedia(addonDetail, isPreview,token, object : AddonMediaRepository.Callback {
            override fun onSuccess(success: AddonMediaResponse?) {
                val deviceId = Encrypt.getCMDeviceId(context)
                if (deviceId.isNullOrEmpty()) {
                    retryDialogMedia(addonDetail,isPreview, token, idProductType)
                } else if (success == null) {
                    retryDialogMedia(addonDetail,isPreview, token, idProductType)
                } else if (success.media == null) {
                    retryDialogMedia(addonDetail, isPreview,token, idProductType)
                } else if (success.media?.serverUrl.isNullOrEmpty()) {
                    retryDialogMedia(addonDetail,isPreview, token, idProductType)
                } else if (success.media?.videoUrl.isNullOrEmpty()) {
                    retryDialogMedia(addonDetail,isPreview, token, idProductType)
                } else if (success.media?.challengeString.isNullOrEmpty()) {
                    retryDialogMedia(addonDetail, isPreview,token, idProductType)
                } else {
                    // The existing player is released before the new one opens, and loading is
                    // hidden only after that.
                    view.releasePlayer()
                    view.openPlayerVideo(success, addonDetail, deviceId, idProductType)
                    view.hideLoadingImmediately()
                }
            }

            override fun onError(throwable: Throwable?) {
                retryDialogMedia(addonDetail,isPreview, token, idProductType)
            }
        })
    }

    /**
     * Retry repeats only the media request, with the same token and product type, without fetching
     * a new token. Cancel just hides the loading indicator.
     */
    private fun retryDialogMedia(
        addonDetail: AddonDetailsVO,
        isPreview:Int,
        token: String,
        idProductType: Int
    ) {
        view.showRetryDialog({
            getMedia(addonDetail, isPreview,token, idProductType)
        }, {
            view.hideLoadingImmediately()
        })
    }

    override fun clearCache() {
        model.clearCache()
    }

    override fun onDestroy() {
        model.onDestroy()
    }

}
