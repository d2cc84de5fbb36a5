/*
 * Backs the add-on services list screen. It reads the add-on config from ApaManager metadata to
 * list services, asks ApaManager to fetch data for the store's country code, and sends a fixed
 * plans analytics event.
 */
package com.alrarix.mvp.models

import android.content.Context

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.interfaces.mvp.AddOnListHomeMVP
import com.alrarix.managers.AnalyticsManager
import com.alrarix.managers.ApaManager
import com.alrarix.models.AddonsConfig
import com.alrarix.models.AddonsConfigService
import com.alrarix.requestmanager.RequestTask
import com.draralor.imk.model.Store

class AddOnListHomeModel(val context: Context) : BaseModel(context), AddOnListHomeMVP.Model {


    override fun getAddonsServicesList(
        success: RequestTask.OnRequestListenerSuccess<List<AddonsConfigService>>,
        fail: RequestTask.OnRequestListenerFailed<Throwable>
    ) {
        // There are three outcomes: with no config it fails with a capture error, with a disabled
        // config it fails with a region message, and otherwise it passes on every non-null
        // service, which may be an empty list.
        addonsConfig?.apply {
            if(!this.enabled){
                fail.onFailed(Exception("Service not available for your region."))
                return
            }

            (mapService?.values?.filterNotNull() ?: emptyList<AddonsConfigService>()).also {
                success.onSuccess(it)
            }
        } ?: kotlin.run {
            fail.onFailed(Exception("There was an error in capturing the services"))
        }
    }

    /**
     * Read afresh from ApaManager metadata on each access rather than stored.
     */
    private val addonsConfig: AddonsConfig?
        get() {
            return ApaManager.getInstance().metadata.addonsConfig
        }

    override fun requestApa(callback: GenericCallback<String>, errorCallback: ErrorCallback) {
        // Passes the store country code with the context to ApaManager.fetch and forwards each
        // result to the matching callback.
        val country = Store.getCountryCode(context)
        ApaManager.getInstance().fetch(
            context,country,
            { apa -> callback.onSuccess(apa) },
            { error -> errorCallback.onError(error) }
        )
    }

    override fun sendAnalytics() {
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN","ANALYTICS_KEY_ACTION_SEE_SERVICES_PLANS","ANALYTICS_KEY_PLANS")
    }

}
