/*
 * Shows a two-column grid of add-on services under a title and description, with a subscribe
 * button. onCreate builds the presenter around its model. onViewCreated binds the views, calls
 * presenter.onViewCreated, then applies fonts and the button's click handler. The presenter
 * returns the service list through setAddonsServicesList and asks for navigation through
 * showAddonListScreen. That method hands the chosen id to the add-on home state under "addonId",
 * the same key AddOnHomeFragment reads in onCreate.
 */
package com.alrarix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.adapters.home.AddOnListHomeAdapter
import com.alrarix.components.ApaButton
import com.alrarix.components.ApaTextView
import com.alrarix.interfaces.mvp.AddOnListHomeMVP
import com.alrarix.managers.NavigationTransactionManager
import com.alrarix.models.AddonsConfigService
import com.alrarix.mvp.models.AddOnListHomeModel
import com.alrarix.presenter.AddOnListHomePresenter
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIActivity
import com.draralor.imk.activities.ResponsiveUIState
import com.draralor.imk.customviews.TextViewFunctions

class AddOnListHomeFragment : AbstractFragment(), AddOnListHomeMVP.View {
    /**
     * Null until onCreate, so every use goes through a safe call.
     */
    var presenter: AddOnListHomeMVP.Presenter? = null

    var recycler: RecyclerView? = null
    var buttonSubscribe: ApaButton? = null
    var homeDescription: ApaTextView? = null
    var homeTitle: ApaTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val model = AddOnListHomeModel(requireContext())
        presenter = AddOnListHomePresenter(this, model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mvp_addon_list_home, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Clears the toolbar title and shows back navigation and icons each time the screen
        // resumes.
        uiCallback?.setToolbarTitle("")
        uiCallback?.showBackNavigation(true)
        uiCallback?.showToolbarIcons()
        uiCallback?.showToolbarLogo(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler = view.findViewById<View>(R.id.mvp_recycler_addons_list) as RecyclerView
        buttonSubscribe = view.findViewById<View>(R.id.home_services_button) as ApaButton
        homeDescription = view.findViewById<View>(R.id.home_services_description) as ApaTextView
        homeTitle = view.findViewById<View>(R.id.home_services_title) as ApaTextView

        // Runs after the views are bound, but before the typefaces and click listener are set.
        presenter?.onViewCreated()

        TextViewFunctions.setRobotoTypeface(context, homeDescription, "-Regular.ttf")
        TextViewFunctions.setRobotoTypeface(context, homeTitle, "-Medium.ttf")

        // A tap opens the upsell activity with the bundle below, then reports analytics through
        // the presenter.
        buttonSubscribe?.setOnClickListener {
            val data = Bundle().apply {
                putInt("upsellType", 65)
            }
            NavigationTransactionManager.showFPUpSellerActivity(this, data)
            presenter?.sendAnalytics()
        }
    }

    override fun setAddonsServicesList(addonsService: List<AddonsConfigService>) {
        // Each call replaces both the two-column layout manager and the adapter, so the latest
        // list wins.
        val manager = GridLayoutManager(context, 2)
        recycler?.layoutManager = manager
        // A tapped card sends its item, the full list and its position back to the presenter.
        recycler?.adapter = AddOnListHomeAdapter(addonsService) { item, items, position ->
            presenter?.onItemClick(item, items, position)
        }
    }

    override fun showAddonListScreen(idAddon: String) {
        // Does nothing unless the host is a ResponsiveUIActivity.
        if(getActivity() is ResponsiveUIActivity) {
            val data = Bundle().apply {
                putString("addonId", idAddon)
            }
            (activity as ResponsiveUIActivity?)?.alteraEstadoEExecuta(ResponsiveUIState.ADDON_HOME.setBundle(data))
        }
    }
}
