/*
 * Backs an addon detail screen: it loads the stored recently-played record for a content group,
 * fetches the group's detail, validates media requests and serves recommendations. The field
 * contentGroupLocalVO is shared state. findAddonsRecentlyPlayed fills it before asking for the
 * detail, and getContinueWatch and isContinueContent read it later, so they give null or false
 * until a lookup has succeeded. Recommendations live in the process-wide Cache companion, keyed by
 * filter id, and clearCache drops that instance. A media request must pass the checks in getMedia
 * before it reaches the media repository.
 */
package com.alrarix.mvp.models

import android.content.Context

import com.alrarix.addonGetMedia.AddonMediaRepository
import com.alrarix.addonGetMedia.AddonMediaRepositoryImpl
import com.alrarix.addonsRecentlyPlayed.AddonsRecentlyPlayedRepositoryK
import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedEntity
import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.interfaces.mvp.AddonDetailMVP
import com.alrarix.managers.AnalyticsManager
import com.alrarix.managers.ApaManager
import com.alrarix.managers.player.PlayerMusicManager
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.AddonsConfigService
import com.alrarix.permissionStreaming.contract.PermissionStreamingContract
import com.alrarix.permissionStreaming.model.PermissionStreamingRepository
import com.alrarix.playermanager.videoPlayer.model.AddonDetailsVO
import com.alrarix.repository.AddonDetailsRepositoryImpl
import com.alrarix.repository.AddonRepositoryImplK
import com.alrarix.repository.interfaces.AddonDetailsRepository
import com.alrarix.repository.interfaces.AddonRepositoryK
import com.alrarix.repository.interfaces.BaseRepository
import com.alrarix.repository.interfaces.OnAddonDetailsCallback
import com.draralor.imk.model.MyQelloSubscription
import com.draralor.imk.model.MyStingraySubscription

import java.util.Calendar

class AddonDetailModel(val context: Context) : BaseModel(context), AddonDetailMVP.Model {

    private var repository: AddonDetailsRepository = AddonDetailsRepositoryImpl(context)
    /**
     * Checked by getAddonConfigService before it falls back to the metadata lookup.
     */
    private var addonConfigService: AddonsConfigService? = null
    private var permissionRepository: PermissionStreamingContract.Repository = PermissionStreamingRepository(context)
    private var mediaRepository: AddonMediaRepository = AddonMediaRepositoryImpl(context, PlayerMusicManager.getConfigPlayer(context))
    /**
     * Recently-played record of the current content group, written by the lookup callbacks; null
     * when none was found or the lookup failed.
     */
    private var contentGroupLocalVO: AddonsRecentlyPlayedEntity? = null
    private val addonRepository: AddonRepositoryK = AddonRepositoryImplK(context)

    /**
     * Encoding id that the first language option must list for getMedia to proceed; it is also
     * passed to the media repository.
     */
    private val keyEncode = "dashwv"
    /**
     * Status that marks a record as finished; isContinueContent treats it the same as a missing
     * status.
     */
    private val COMPLETE = "complete"

    /**
     * The default callback only stores the result in contentGroupLocalVO, or clears it on error;
     * callers that must act once the record is known pass their own callback.
     */
    private fun getContentGroupLocalVO(
        groupID: String,
        callback: OnAddonDetailsCallback<AddonsRecentlyPlayedEntity?> = object : OnAddonDetailsCallback<AddonsRecentlyPlayedEntity?> {
            override fun onSuccess(data: AddonsRecentlyPlayedEntity?) {
                contentGroupLocalVO = data
            }

            override fun onError(error: Throwable?) {
                contentGroupLocalVO = null
            }
        }
    ) {
        repository.getAddonContentLocal(groupID, callback)
    }

    /**
     * Copies id, image, title and addon into a new entity and sets currentTime to now.
     */
    private fun parseAddonContentGroupToEntity(contentGroup: AbstractAddonContentGroup): AddonsRecentlyPlayedEntity {
        val contentGroupEntity: AddonsRecentlyPlayedEntity = AddonsRecentlyPlayedEntity()
        contentGroupEntity.id = contentGroup.getId()
        contentGroupEntity.image = contentGroup.getImage()
        contentGroupEntity.tittle = contentGroup.getTittle()
        contentGroupEntity.addon = contentGroup.getAddon()
        contentGroupEntity.currentTime = Calendar.getInstance()
        return contentGroupEntity
    }

    override fun getPaywayToken(
        idContent: String?,
        idProduct: Int?,
        callback: PermissionStreamingContract.PermissionStreamingCallback
    ) {
        // Re-reads the record of the already loaded group with the default callback so
        // contentGroupLocalVO is refreshed; nothing is read when no record is loaded.
        contentGroupLocalVO?.id?.let { getContentGroupLocalVO(it) }

        permissionRepository.getPaywayToken(idContent, idProduct, callback)
    }

    private fun requestAddonsRecommendationsOnline(
        filterId: String,
        successCallback: GenericCallback<List<AddonContentGroupVO>>?,
        errorCallback: ErrorCallback?
    ) {
        addonRepository.getAddonContentById(filterId, object : BaseRepository.OnCallbackRepository<List<AddonContentGroupVO>> {
            override fun onSuccess(result: List<AddonContentGroupVO>?) {
                // Clearing first means the cache holds one filter's list at most: fetching filter
                // B evicts filter A.
                Cache.getAddonDetailModel().addonContentRecommendations.clear()
                // The result is asserted non-null, so a null success result throws here before
                // successCallback runs.
                Cache.getAddonDetailModel().addonContentRecommendations[filterId] = result!!
                successCallback?.onSuccess(result)
            }

            override fun onError(error: Throwable) {
                errorCallback?.onError(error)
            }
        })
    }


    /**
     * Empties the map and drops the singleton, so the next getAddonDetailModel call builds a fresh
     * Cache.
     */
    override fun clearCache() {
        if (Cache.getInstance() == null) return

        Cache.getInstance()?.addonContentRecommendations = mutableMapOf()
        Cache.setInstance(null)
    }

    /**
     * The local record is loaded and stored first, and only then is the detail requested, so when
     * callback receives the detail, getContinueWatch and isContinueContent already reflect the
     * record. A failed local lookup reports the error and skips the detail request.
     */
    override fun findAddonsRecentlyPlayed(
        groupID: String,
        callback: OnAddonDetailsCallback<AddonDetailsVO>
    ) {
        getContentGroupLocalVO(
            groupID,
            object : OnAddonDetailsCallback<AddonsRecentlyPlayedEntity?> {
                override fun onSuccess(data: AddonsRecentlyPlayedEntity?) {
                    contentGroupLocalVO = data
                    repository.getAddonDetail(groupID, callback)
                }

                override fun onError(error: Throwable?) {
                    contentGroupLocalVO = null
                    callback.onError(error)
                }
            }
        )
    }

    /**
     * Returns the held service only when its key matches provider; otherwise it looks provider up
     * in the service map of the ApaManager addon config. It returns null when the config or entry
     * is missing, and the looked-up value is not kept.
     */
    override fun getAddonConfigService(provider: String): AddonsConfigService? {
        if (addonConfigService != null && provider == addonConfigService?.key) {
            return addonConfigService
        }

        val addonsConfig = ApaManager
            .getInstance()
            .metadata
            .getAddonsConfig()


        return addonsConfig?.mapService?.get(provider)
    }

    override fun getApaString(apaKey: String): String {
        return ApaManager.getInstance().metadata.getString(apaKey)
    }

    override fun getContinueWatch(): Long? {
        return contentGroupLocalVO?.continueWatch
    }

    override fun getMedia(
        addonDetail: AddonDetailsVO,
        isPreview: Int,
        token: String,
        callback: AddonMediaRepository.Callback
    ) {
        // The checks run in order and the first failure ends the call with an error; the media
        // repository is reached only when all of them pass.
        if(token.isEmpty()){
            callback.onError(Exception("Token is empty"))
            return
        }
        if (addonDetail.id.isEmpty()){
            callback.onError(Exception("ID is empty"))
            return
        }

        val encodes = addonDetail.extendedcommon.media.language?.options?.option
        // Fails when the option list is missing or empty or when the first option has no encodes.
        if (encodes.isNullOrEmpty() || encodes.firstOrNull()?.encodes.isNullOrEmpty()) {
            callback.onError(Exception("encode is empty"))
            return
        }
        // Only the first option is checked; a null anywhere in the chain gives null rather than
        // false and would not fail here, though the check above already excludes that.
        if (addonDetail.extendedcommon.media.language?.options?.option?.firstOrNull()?.encodes?.contains(keyEncode) == false) {
            callback.onError(Exception("encode is not available on android"))
            return
        }
        // A preview request (isPreview == 1) fails only when haspreview is exactly "false"; any
        // other value lets it through.
        if (addonDetail.extendedcommon.media.haspreview.equals("false") && isPreview == 1) {
            callback.onError(Exception("the content has not trailer"))
            return
        }
        mediaRepository.getMediaContent(callback, token, addonDetail.id, keyEncode, isPreview)
    }

    override fun hasQelloSubscription(): Boolean {
        return MyQelloSubscription.hasPlan(context)
    }

    override fun hasStingraySubscription(): Boolean {
        return MyStingraySubscription.hasPlan(context)
    }

    /**
     * True only when a stored record exists whose status is neither null nor complete.
     */
    override fun isContinueContent(): Boolean {
        return if (contentGroupLocalVO?.status == COMPLETE || contentGroupLocalVO?.status == null) {
            false
        } else true
    }

    override fun onDestroy() {
        repository.cancelPendingRequests()
    }

    /**
     * Uses the cached list only when it is non-empty, so an empty cached list is fetched again;
     * with a null filterId and no cached entry, neither callback is called.
     */
    override fun requestAddonsRecommendations(
        filterId: String?,
        successCallback: GenericCallback<List<AddonContentGroupVO>>?,
        errorCallback: ErrorCallback?
    ) {
        val addonsRecommendations =
            Cache.getAddonDetailModel().addonContentRecommendations[filterId]

        if (!addonsRecommendations.isNullOrEmpty()) {
            successCallback?.onSuccess(addonsRecommendations)
        } else if (filterId != null) {
            requestAddonsRecommendationsOnline(filterId, successCallback, errorCallback)
        }
    }

    /**
     * The insert callbacks are empty, so success, incomplete data and errors are all ignored.
     */
    override fun saveAddonsRecentlyPlayed(abstractAddonContentGroup: AbstractAddonContentGroup) {
        repository.insertAddonContentLocal(
            parseAddonContentGroupToEntity(abstractAddonContentGroup),
            object :
                AddonsRecentlyPlayedRepositoryK.InsertAddonsRecentlyPlayedCallback {
                override fun onSuccess() {
                }

                override fun onIncompleteData(entity: AddonsRecentlyPlayedEntity?) {
                }

                override fun onError(error: Throwable?) {
                }
            })
    }

    override fun sendAnalytics(category: String, action: String, label: String) {
        AnalyticsManager.getInstance(context).sendEvent(category, action, label)
    }

    /**
     * Holds recommendations keyed by filter id, shared by every AddonDetailModel through the
     * companion.
     */
    class Cache {
        var addonContentRecommendations = mutableMapOf<String, List<AddonContentGroupVO>>()

        companion object {
            private var instance: Cache? = null
            fun getInstance(): Cache? {
                return instance
            }

            fun setInstance(instance: Cache?) {
                this.instance = instance
            }

            // Creates the instance on first use, so unlike getInstance it never returns null.
            fun getAddonDetailModel(): Cache {
                if (instance == null) instance = Cache()

                return instance as Cache
            }
        }
    }
}
