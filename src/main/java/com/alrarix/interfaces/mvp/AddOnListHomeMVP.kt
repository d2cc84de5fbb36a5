package com.alrarix.interfaces.mvp

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.AddonsConfigService
import com.alrarix.requestmanager.RequestTask

interface AddOnListHomeMVP {
    /**
     * Responsible for the communication of the View by the Presenter
     * */
    interface View : BaseMVP.View {
        /**
         * Receives the service list that the Model delivers to its success listener.
         */
        fun setAddonsServicesList(itemsList: List<AddonsConfigService>)
        fun showAddonListScreen(idService: String)
    }

    /**
     * Responsible for the communication of the Model by the Presenter
     * */
    interface Model : BaseMVP.Model {
        /**
         * Uses RequestTask listeners typed with Throwable, unlike requestApa, which uses
         * GenericCallback and ErrorCallback.
         */
        fun getAddonsServicesList(success: RequestTask.OnRequestListenerSuccess<List<AddonsConfigService>>, fail: RequestTask.OnRequestListenerFailed<Throwable>)
        fun sendAnalytics()
        fun requestApa(callback: GenericCallback<String>, errorCallback: ErrorCallback)
    }

    /**
     * Responsible for the communication of the Presenter by the View
     * */
    interface Presenter {
        fun onViewCreated()
        /**
         * Passes the whole list and the position along with the clicked option.
         */
        fun onItemClick(option: AddonsConfigService, options: List<AddonsConfigService>, position: Int)
        fun sendAnalytics()
        fun getAddonsServicesList()
    }
}
