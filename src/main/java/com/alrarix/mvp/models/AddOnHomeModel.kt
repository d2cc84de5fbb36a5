/*
 * Supplies the add-on home screen with its CMS component list, plus banner and gradient settings
 * for one node id. A component request first checks a cache held in a companion object, then a
 * per-instance list, and only then calls the repository, whose result goes into that shared cache.
 * The banner and colour getters look up the node id in the add-on config from ApaManager metadata.
 * deleteCache drops the shared cache, so the next request goes back to the repository.
 */
package com.alrarix.mvp.models

import android.content.Context

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.interfaces.mvp.AddOnHomeMVP
import com.alrarix.managers.ApaManager
import com.alrarix.models.AbstractAddonComponent
import com.alrarix.models.AddonVO
import com.alrarix.models.AddonsConfig
import com.alrarix.repository.AddonRepositoryImplK
import com.alrarix.repository.interfaces.AddonRepositoryK
import com.alrarix.repository.interfaces.BaseRepository

class AddOnHomeModel(private val context: Context, private val nodeId: String) : BaseModel(context), AddOnHomeMVP.Model {

    /**
     * This request object is reused across calls, and its nodeId is set just before each
     * repository call.
     */
    private val addonCMSVO = AddonVO()
    private val addonRepository: AddonRepositoryK = AddonRepositoryImplK(context)
    private var componentAddonCMSVO: List<AbstractAddonComponent>? = null

    override fun requestAddonCMS(successCallback: GenericCallback<List<AbstractAddonComponent>>, errorCallback: ErrorCallback) {

        // Reading addonHomeModel creates the shared Cache on first use.
        var itemsCache = Cache.addonHomeModel.addonCMSVO

        when {
            // A cached component list that is null or empty counts as a miss, so the request falls
            // through to the next branches.
            itemsCache?.components != null && itemsCache.components.isNotEmpty() -> {
                successCallback.onSuccess(itemsCache.components)
            }
            componentAddonCMSVO != null -> {
                addonCMSVO.components = componentAddonCMSVO
                successCallback.onSuccess(componentAddonCMSVO)
            }
            else -> {
                addonCMSVO.nodeId = nodeId
                addonRepository.getAddonCMS(addonCMSVO, object : BaseRepository.OnCallbackRepository<AddonVO> {
                    override fun onSuccess(data: AddonVO?) {
                        // Callers are notified before the cache is written, and a null response
                        // passes null to the callback and clears the cached value.
                        successCallback.onSuccess(data?.components)
                        Cache.addonHomeModel.addonCMSVO = data
                    }

                    // Errors are only forwarded, and nothing is written to the cache.
                    override fun onError(error: Throwable) {
                        errorCallback.onError(error)
                    }
                })
            }
        }
    }

    override fun getImageBanner(): String{

        // Returns an empty string when there is no config, no entry for nodeId or no value.
        val addonsConfig: AddonsConfig = ApaManager.getInstance().metadata.addonsConfig ?: return ""
        val service = addonsConfig.mapService?.get(nodeId) ?: return ""
        return service.imageBanner ?: ""

    }

    override fun getGradientColorStart(): String {

        val addonsConfig: AddonsConfig = ApaManager.getInstance().metadata.addonsConfig ?: return ""
        val service = addonsConfig.mapService?.get(nodeId) ?: return ""
        return service.gradientColorStart ?: ""

    }

    override fun getGradientColorEnd(): String {

        val addonsConfig: AddonsConfig = ApaManager.getInstance().metadata.addonsConfig ?: return ""
        val service = addonsConfig.mapService?.get(nodeId) ?: return ""
        return service.gradientColorEnd ?: ""

    }

    override fun deleteCache(){

        // Clearing the field and then nulling instance means the next addonHomeModel access builds
        // a fresh, empty Cache.
        var cache = Cache.instance

        cache?.let {
            cache.addonCMSVO = null
            Cache.instance = null
        }

    }

    /**
     * One holder shared by every AddOnHomeModel instance, whatever its nodeId, so cached
     * components are returned for any node.
     */
    class Cache {

        var addonCMSVO : AddonVO? = null

        companion object {

            var instance : Cache? = null
            /**
             * Creates the single Cache on first read and returns the same one afterwards until
             * instance is set back to null.
             */
            val addonHomeModel: Cache
                get() {
                    if (instance == null) {
                        instance = Cache()
                    }
                    return instance as Cache
                }
        }

    }

}
