/*
 * Shows an add-on's home screen: a banner image, a gradient strip drawn left to right and a
 * vertical list of components. onCreate reads the "addonId" argument and builds the presenter
 * around a model keyed by it. onViewCreated binds the views, sets up the list, and paints the
 * banner and gradient from presenter values. Only then does it hand control to
 * presenter.onViewCreated. The presenter reaches back through the View methods
 * setHomeAddonComponent and showAddonHomeDetails, and each new adapter gets any saved list and row
 * states reapplied.
 */
package com.alrarix.fragments

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.adapters.home.AddonHomeAdapter
import com.alrarix.adapters.home.TagConstants
import com.alrarix.components.RecoverStateRecyclerAdapter
import com.alrarix.interfaces.mvp.AddOnHomeMVP
import com.alrarix.managers.ApaManager
import com.alrarix.managers.ImageManager
import com.alrarix.models.AbstractAddonComponent
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.mvp.models.AddOnHomeModel
import com.alrarix.presenter.AddOnHomePresenter
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIActivity
import com.draralor.imk.activities.ResponsiveUIState
import com.draralor.imk.utils.Util

class AddOnHomeFragment : RecoverStateRecyclerViewFragment(), AddOnHomeMVP.View {

    private lateinit var recyclerView: RecyclerView
    private lateinit var presenter: AddOnHomeMVP.Presenter
    private lateinit var cover: ImageView
    private lateinit var lyGradientAddon: View
    /**
     * Stays null until onCreate, and also when the argument is missing.
     */
    private var nodeId: String? = null
    /**
     * Saved layout-manager state, reapplied in restoreLastPositionRecyclerview only when non-null.
     */
    private var recyclerState: Parcelable? = null
    /**
     * Saved per-row states handed to the adapter on restore when non-null.
     */
    private var savedRecyclerRowStates: SparseArray<Parcelable>? = null
    /**
     * Compared case-insensitively with a content group's status in showAddonHomeDetails.
     */
    private var ONLINE = "ONLINE"

    override fun getRecyclerView(): RecyclerView = recyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            nodeId = args.getString("addonId")
        }

        // A missing add-on id reaches the model as an empty string rather than null.
        val model = AddOnHomeModel(requireContext(), nodeId ?: "")
        presenter = AddOnHomePresenter(this, model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stored in the inherited rootView as well as returned.
        rootView = inflater.inflate(R.layout.addon_home_fragment, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy(false)
    }

    override fun onResume() {
        super.onResume()
        if (uiCallback != null) {
            uiCallback!!.showBackNavigation(true)
            uiCallback!!.showToolbarIcons()

            // Runs after showToolbarIcons, so when offline the hide call decides what stays
            // visible.
            if (isOffline()) {
                uiCallback!!.hideToolbarIcons(2)
            }
        }

        (getActivity() as ResponsiveUIActivity?)?.showHeader()
        (getActivity() as ResponsiveUIActivity?)?.showToolbarLogo(false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler)
        cover = view.findViewById(R.id.img_banner_icon)
        lyGradientAddon = view.findViewById(R.id.ly_gradient_addon)

        // Must follow the findViewById calls, because configRecyclerView touches the lateinit
        // recyclerView.
        configRecyclerView()
        setTitle("")

        // The raw banner value is the lookup key for the asset URL and the suffix of the content
        // description.
        val bannerUrl = presenter.getImageBanner()
        setImageButton(getApaAssetUrl(bannerUrl), cover, bannerUrl)
        setGradientColor(presenter.getGradientColorStart(), presenter.getGradientColorEnd())
        // Comes last so that anything the presenter pushes back finds the views bound and the
        // layout manager set.
        presenter.onViewCreated()
    }

    private fun configRecyclerView() {
        val layoutManager = LinearLayoutManager(getContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        recyclerView.apply {
            setLayoutManager(layoutManager)
            removeRecyclerItemAnimator(recyclerView)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // For example, with 5 items the view at position 4 is last and gets no bottom
                    // gap.
                    val isLastItem = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
                    val isInvisible = view.visibility != View.VISIBLE

                    // Every other visible row gets the 15dp resource as a gap below it, and a
                    // hidden row adds no empty space.
                    outRect.bottom = if (isLastItem || isInvisible) 0 else this@AddOnHomeFragment.resources.getDimensionPixelSize(R.dimen.imu_normalSize_15dp)
                }
            })
            // Leaves only the listener below attached to this list.
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Stops the list as soon as it starts settling after a fling
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        recyclerView.stopScroll()
                    }
                }
            })
        }

    }

    /**
     * Row states go to the adapter before the layout manager restores its scroll position; both
     * need the adapter already set, as setHomeAddonComponent ensures.
     */
    override fun restoreLastPositionRecyclerview() {
        super.restoreLastPositionRecyclerview()

        savedRecyclerRowStates?.let {
            (getRecyclerView().adapter as RecoverStateRecyclerAdapter?)?.setRowRecyclerStateMap(it)
        }

        recyclerState?.let {
            // Non-null here because configRecyclerView set a LinearLayoutManager in onViewCreated.
            getRecyclerView().layoutManager!!.onRestoreInstanceState(it)
        }
    }

    override fun setHomeAddonComponent(component: List<AbstractAddonComponent>) {
        // Each call builds a fresh adapter that replaces the whole previous list.
        val adapter = AddonHomeAdapter(component)
        adapter.setAddonClickListener { group, list, i ->
            presenter.onAddonClick(group!!, list!!, i)
        }
        recyclerView.adapter = adapter
        // Follows the adapter assignment so the saved positions apply to the new items.
        restoreLastPositionRecyclerview()
    }

    override fun showAddonHomeDetails(addonContentGroupVO: AbstractAddonContentGroup, addonsRecommendations: ArrayList<AbstractAddonContentGroup>) {
        // Does nothing unless the host is a ResponsiveUIActivity.
        if (getActivity() is ResponsiveUIActivity) {
            val bundle = Bundle().apply {
                putParcelable("nodeDetails", addonContentGroupVO)
                // Recommendations are bundled only for a status matching "ONLINE" in any case,
                // such as "online"; otherwise only nodeDetails is sent.
                if (addonContentGroupVO.getStatus().equals(ONLINE, true)) {
                    putParcelableArrayList("addonsRecommendations", addonsRecommendations)
                }
            }

            (getActivity() as ResponsiveUIActivity?)?.alteraEstadoEExecuta(ResponsiveUIState.ADDON_DETAILS.setBundle(bundle))
        }
    }

    private fun getApaAssetUrl(type: String): String {
        // Falls back to the given value, so "banner_x" with no asset URL is loaded as "banner_x"
        // itself.
        val url = ApaManager.getInstance().getAssetUrl(type)
        return if (Util.isNotEmpty(url)) url else type
    }

    private fun setGradientColor(colorTL: String, colorBR: String) {
        // A service without its colours ("" from the presenter) keeps the layout's background.
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse. The first
        // color is drawn on the left and the second on the right.
        if (colorTL.isEmpty() || colorBR.isEmpty()) return
        val colors = intArrayOf(Color.parseColor(colorTL), Color.parseColor(colorBR))
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        lyGradientAddon.background = gradientDrawable
    }

    private fun setImageButton(url: String, view: ImageView, key: String) {
        ImageManager.getInstance().setImage(url, view)
        // The content description joins tag 23 with the raw key, not the resolved URL.
        view.contentDescription = TagConstants.getTag(23) + key
    }

}
