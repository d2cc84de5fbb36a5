package com.alrarix.interfaces.mvp

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.AbstractAddonComponent
import com.alrarix.models.AbstractAddonContentGroup

interface AddOnHomeMVP {
    /**
     * Responsible for the communication of the View by the Presenter
     * */
    interface View : BaseMVP.View {
        /**
         * [setHomeAddonComponent]: load home information.
         * @param [component]: Organized information, what information should be loaded and the order in which they should be loaded.
         * */
        fun setHomeAddonComponent(component: List<AbstractAddonComponent>)
        /**
         * Recommendations are typed as ArrayList rather than List, so callers must pass that
         * concrete type.
         */
        fun showAddonHomeDetails(addonContentGroupVO: AbstractAddonContentGroup, addonsRecommendations: ArrayList<AbstractAddonContentGroup>)

        interface OnClickListener {
            fun onClick()
        }
    }

    /**
     * Responsible for the communication of the Model by the Presenter
     * */
    interface Model : BaseMVP.Model {
        /**
         * The banner image and the two gradient colours are plain strings; the Presenter repeats
         * these three getters.
         */
        fun getImageBanner(): String
        fun getGradientColorEnd(): String
        fun getGradientColorStart(): String
        /**
         * Results come back through the two callbacks rather than a return value.
         */
        fun requestAddonCMS(successCallback: GenericCallback<List<AbstractAddonComponent>>, errorCallback: ErrorCallback)
        fun deleteCache()
    }

    /**
     * Responsible for the communication of the Presenter by the View
     * */
    interface Presenter {
        fun onViewCreated()
        fun getImageBanner(): String
        fun getGradientColorEnd(): String
        fun getGradientColorStart(): String
        fun onAddonClick(addonContentGroupVO: AbstractAddonContentGroup, addonContentGroupVOS: List<AbstractAddonContentGroup>, position: Int)
        /**
         * isChangingConfigurations lets the presenter tell a configuration-change recreation from
         * a final teardown, for example to keep cached data.
         */
        fun onDestroy(isChangingConfigurations: Boolean)
    }
}
