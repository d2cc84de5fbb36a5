/*
 * Shows a grid of podcasts for one genre, with popup filters for genre, language and sort order,
 * and loads further pages as the user scrolls. It acts as both view and listener for
 * PodcastByGenrePresenter: the fragment asks the presenter for data, and the presenter calls back
 * showDataCache, showItems, showOptionOrder, showOptionLanguage, resetStatusPagination and the
 * loader methods. When the view is created, it either restores a cached snapshot or reads the
 * genre from its arguments and requests the first page. Every filter change calls resetValues
 * before it requests page 1 again. Choosing a podcast saves the current state to the cache before
 * the app navigates to the detail screen, so coming back can restore the list and its scroll
 * position.
 */
package com.alrarix.podcast.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.fragments.AbstractFragment
import com.alrarix.interfaces.PopupCallBack
import com.alrarix.interfaces.ResponsiveUICallback
import com.alrarix.managers.ApaManager
import com.alrarix.models.Podcast
import com.alrarix.models.PodcastByGenre
import com.alrarix.podcast.contract.PodcastByGenreMVP
import com.alrarix.podcast.model.GenrePodcast
import com.alrarix.podcast.presenter.PodcastByGenrePresenter
import com.alrarix.podcast.view.adapter.PodcastByGenreAdapter
import com.alrarix.utils.PodcastUtils
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIState

class PodcastByGenreFragment : AbstractFragment(), PodcastByGenreMVP.View, PodcastByGenreMVP.Listener {

    /**
     * Created in onViewCreated, so touching it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: PodcastByGenrePresenter

    private lateinit var recyclerViewPodcast: RecyclerView
    private lateinit var loader: RelativeLayout
    private lateinit var loaderButtom: LinearLayout
    private lateinit var genrePopUpButton: TextView
    private lateinit var languagePopUpButton: TextView
    private lateinit var orderPopUpButton: TextView

    /**
     * Stays null until setupRecyclerView runs, which is why every use goes through a safe call.
     */
    private var adapter: PodcastByGenreAdapter? = null

    // control's
    private var page: Int = 1
    /**
     * True while another page may be requested. The scroll listener clears it when it starts a
     * load, showItems sets it again only after a full page arrives, and resetStatusPagination
     * clears it outright.
     */
    private var statusList: Boolean = true;

    // genre's params
    private var genreNameParam: String = ""
    /**
     * The key goes into every presenter request and ad lookup. The name is only the button label
     * and the value the genre popup compares selections against.
     */
    private var genreKeyParam: String = ""
    /**
     * Holds the genre popup's options. It stays null when the arguments hold no list or an empty
     * one, and then the popup gets a null array.
     */
    private var genreList: ArrayList<GenrePodcast>? = null

    // filter params
    private var podcastList = arrayListOf<Podcast>()
    /**
     * Starts from a metadata string, then becomes whichever entry the order popup last picked. It
     * is shown on the button and sent with each request.
     */
    private var sortParam: String =
        ApaManager.getInstance().metadata.getString("podcast_filter_az")
    /**
     * init replaces this metadata default with presenter.getDefaultLanguage() when no cache is
     * used.
     */
    private var langParam: String =
        ApaManager.getInstance().metadata.getString("podcast_filter_all_language")
    /**
     * Page size for each request. A reply of exactly this many items means more may exist: 50
     * keeps pagination on, while 37 turns it off.
     */
    private var maxCount: Int = 50

    //<editor-fold desc="UI COMMAND">
    override fun showCenterLoading() {
        loader.visibility = View.VISIBLE
    }

    override fun hideCenterLoading() {
        loader.visibility = View.GONE
    }

    override fun showBottomLoading() {
        loaderButtom.visibility = View.VISIBLE
    }

    override fun hideBottomLoading() {
        loaderButtom.visibility = View.GONE
    }
    //</editor-fold>

    //<editor-fold desc="LIFECYCLE">
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is inherited from AbstractFragment. The views below are looked up in it once
        // and kept in the lateinit fields.
        rootView = inflater.inflate(R.layout.fragment_podcast_by_genre, container, false)

        recyclerViewPodcast = rootView.findViewById(R.id.recyclerview_pgenres)
        loader = rootView.findViewById(R.id.loader)
        loaderButtom = rootView.findViewById(R.id.loaderButtom)
        genrePopUpButton = rootView.findViewById(R.id.genreButton)
        languagePopUpButton = rootView.findViewById(R.id.languageButton)
        orderPopUpButton = rootView.findViewById(R.id.orderButton)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Everything after this line relies on the presenter, so creating it must stay first.
        // clearCache also has to run before isPodcastCache, so that a request for a fresh start
        // throws away the old snapshot.
        presenter = PodcastByGenrePresenter(context!!, this)
        setupRecyclerView()
        showCenterLoading()
        clearCache()
        if (presenter.isPodcastCache()) {
            presenter.getPodcastCache()
            // Button labels and click handlers read the params as they stand at this point, so
            // configFilters comes after the restore or init that sets them.
            configFilters()
        } else {
            init()
            configFilters()
            findPodcastByDetails()
        }
        // The ad is requested for whatever genre key is current here.
        uiCallback?.requestAd(presenter.getAdUnitId(genreKeyParam, context!!))
        // Adds a new scroll listener each time the view is created.
        showPagination()
    }

    override fun onResume() {
        super.onResume()
        uiCallback?.let {
            it.setToolbarTitle("")
            it.showBackNavigation(true)
        }
    }
    //</editor-fold>

    // <editor-fold desc="Private FUNCTIONS">
    private fun clearCache() {
        // Needs an arguments bundle, because the !! throws when arguments is null.
        if (arguments?.getBoolean("cachePodcast")!!) {
            presenter.clearCache()
        }
        // Removing the flag means a later onViewCreated on this same instance, such as on return
        // from the detail screen, keeps the cache.
        arguments!!.remove("cachePodcast")
    }

    /**
     * Each click handler marks its button selected and shows the up arrow. The popup callbacks
     * undo both. The language and order popups open only when the presenter answers with
     * showOptionLanguage or showOptionOrder.
     */
    private fun configFilters() {
        genrePopUpButton.text = genreNameParam
        genrePopUpButton.setOnClickListener {
            showOptionGenre()
            genrePopUpButton.isSelected = true
            genrePopUpButton.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.bt_dropdown_up, 0
            )
        }
        languagePopUpButton.text = langParam
        languagePopUpButton.setOnClickListener {
            presenter.requestLanguagePodcast()
            languagePopUpButton.isSelected = true
            languagePopUpButton.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.bt_dropdown_up, 0
            )
        }
        orderPopUpButton.text = sortParam
        orderPopUpButton.setOnClickListener {
            presenter.requestOrderPodcast()
            orderPopUpButton.isSelected = true
            orderPopUpButton.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.bt_dropdown_up, 0
            )
        }
    }

    private fun findPodcastByDetails() {
        // Stops the pending page request, then asks for the first page with the current filters.
        presenter.cancelRequestPagination()
        showCenterLoading()
        presenter.findPodcastByDetails(context!!, langParam, sortParam, genreKeyParam, maxCount)
    }

    private fun findPodcastByPagination() {
        showBottomLoading()
        // page has already been incremented by the scroll listener before this runs.
        presenter.findPodcastByPagination(
            context!!,
            page,
            langParam,
            sortParam,
            genreKeyParam,
            maxCount
        )
    }

    private fun init() {
        // When no genre argument is present, the name and key keep their empty defaults.
        val genrePodcast = arguments?.get(GenrePodcast.ID) as GenrePodcast?
        val list = arguments?.get(GenrePodcast.LIST) as List<*>?
        if (genrePodcast != null) {
            genreNameParam = genrePodcast.name
            genreKeyParam = genrePodcast.key
        }
        if (list != null && list.isNotEmpty()) {
            // This is an unchecked cast, so the stored list must really be an ArrayList of
            // GenrePodcast.
            genreList = list as ArrayList<GenrePodcast>
        }

        langParam = presenter.getDefaultLanguage()
    }

    private fun setupRecyclerView() {
        // The column count comes from a resource, so it can differ by device configuration.
        recyclerViewPodcast.layoutManager =
            GridLayoutManager(
                context,
                resources.getInteger(R.integer.podcast_genre_columns)
            )
        adapter = PodcastByGenreAdapter(this)
        recyclerViewPodcast.adapter = adapter
    }

    private fun showOptionGenre() {
        PodcastUtils.showMenuPopup(
            genrePopUpButton,
            genreList?.map { it -> it.name }?.toTypedArray(),
            genreNameParam,
            context!!,
            object : PopupCallBack {
                override fun onItemSelected(selected: Int) {
                    genrePopUpButton.isSelected = false
                    genrePopUpButton.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.bt_dropdown_down, 0
                    )
                    genreList?.let {
                        // Picking the genre that is already active does nothing: no ad, no event
                        // and no reload.
                        if (genreNameParam != it[selected].name) {
                            uiCallback?.requestAd(
                                presenter.getAdUnitId(
                                    it[selected].key,
                                    context!!
                                )
                            )
                            presenter.sendEvent(
                                "ANALYTICS_CATEGORY_PODCAST",
                                "ANALYTICS_PODCAST_ACTION_GENRE",
                                it[selected].name
                            )
                            // Resetting first sets page back to 1, so showItems treats the coming
                            // reply as a first page and replaces the grid.
                            resetValues()
                            genrePopUpButton.text = it[selected].name
                            genreNameParam = it[selected].name
                            genreKeyParam = it[selected].key
                            findPodcastByDetails()
                        }
                    }
                }

                override fun outsideSelected() {
                    genrePopUpButton.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.bt_dropdown_down, 0
                    )
                    genrePopUpButton.isSelected = false
                }
            })
    }

    private fun showPagination() {
        recyclerViewPodcast.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (statusList) {
                    // Fires only when the list cannot scroll further down and scrolling has
                    // stopped. With statusList true and page 1, it sets statusList false and page
                    // to 2, then loads. More idle events at the bottom are ignored until showItems
                    // re-enables paging.
                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        statusList = false
                        page++
                        findPodcastByPagination()
                    }
                }
            }
        })
    }
    // </editor-fold>

    //<editor-fold desc="ACTIONS">
    override fun onPodcastSelected(podcast: Podcast, listPosition: Int) {
        // Nothing is cached or opened when there is no UI callback.
        if (uiCallback != null) {
            // Checked before the cancel hides the loader: a loading page is requested again later.
            if (loaderButtom.visibility == View.VISIBLE) {
                // Suppose the scroll listener moved page from 2 to 3 and that load is still
                // running. page goes back to 2 and statusList to true, so after a restore,
                // scrolling to the bottom asks for page 3 again.
                page--
                statusList = true
            }
            presenter.cancelRequestPagination()
            // listPosition goes into the snapshot so that showDataCache can scroll back to the
            // tapped item.
            presenter.saveCache(
                PodcastByGenre(
                    page,
                    statusList,
                    genreNameParam,
                    genreKeyParam,
                    genreList,
                    podcastList,
                    sortParam,
                    langParam,
                    listPosition
                )
            )
            var uS = ResponsiveUIState.PODCAST_DETAIL
            val bundle = Bundle()
            bundle.putParcelable(Podcast.ID, podcast)
            bundle.putBoolean("cachePSort", true)
            uS = uS.setBundle(bundle)
            // Hands the detail state, with the podcast in its bundle, to the UI callback.
            uiCallback?.alteraEstadoEExecuta(uS)
        }
    }
    //</editor-fold>

    //<editor-fold desc="LISTENER ACTIONS SUCCESS">

    /* Update view */
    override fun showDataCache(data: PodcastByGenre?) {
        // A null snapshot falls back to init, the same as the no-cache path, but it does not send
        // a request.
        if (data != null) {
            page = data.page
            statusList = data.statusList
            genreNameParam = data.genreNameParam
            genreKeyParam = data.genreKeyParam
            genreList = data.genreList
            podcastList = data.podcastList as ArrayList<Podcast>
            sortParam = data.sortParam
            langParam = data.langParam
            data.podcastList?.let {
                // The cached list replaces whatever the adapter held, using the first-page update.
                adapter?.updateFirstCardList(it)
            }
            recyclerViewPodcast.scrollToPosition(data.position)
            hideCenterLoading()
        } else {
            init()
        }
    }

    override fun showItems(data: List<Podcast>) {
        // Every reply is added to podcastList so that onPodcastSelected can cache the whole list.
        podcastList.addAll(data)
        statusList = data.size == maxCount
        // Page 1 replaces the adapter's contents, while later pages are added after the existing
        // cards.
        if (page == 1) adapter?.updateFirstCardList(data)
        else adapter?.updateCardList(data)
    }

    /**
     * The presenter calls this with the order options after requestOrderPodcast. It follows the
     * same select, reset and reload pattern as the genre popup.
     */
    override fun showOptionOrder(orderList: List<String>) {
        PodcastUtils.showMenuPopup(
            orderPopUpButton,
            orderList.toTypedArray(),
            sortParam,
            context!!,
            object : PopupCallBack {
                override fun onItemSelected(selected: Int) {
                    orderPopUpButton.isSelected = false
                    orderPopUpButton.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.bt_dropdown_down, 0
                    )
                    // Choosing the current order does nothing except close the popup and reset the
                    // arrow.
                    if (sortParam != orderList[selected]) {
                        presenter.sendEvent(
                            "ANALYTICS_CATEGORY_PODCAST",
                            "ANALYTICS_PODCAST_ACTION_GENRE",
                            orderList[selected]
                        )
                        resetValues()
                        orderPopUpButton.text = orderList[selected]
                        sortParam = orderList[selected]
                        findPodcastByDetails()
                    }
                }

                override fun outsideSelected() {
                    orderPopUpButton.isSelected = false
                    orderPopUpButton.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.bt_dropdown_down, 0
                    )
                }
            })
    }

    /**
     * The presenter calls this with the language options after requestLanguagePodcast.
     */
    override fun showOptionLanguage(languageList: MutableList<String>) {
        PodcastUtils.showMenuPopup(
            languagePopUpButton,
            languageList.toTypedArray(),
            langParam,
            context!!,
            object : PopupCallBack {
                override fun onItemSelected(selected: Int) {
                    languagePopUpButton.isSelected = false
                    languagePopUpButton.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.bt_dropdown_down, 0
                    )
                    // Choosing the current language does nothing except close the popup and reset
                    // the arrow.
                    if (langParam != languageList[selected]) {
                        presenter.sendEvent(
                            "ANALYTICS_CATEGORY_PODCAST",
                            "ANALYTICS_PODCAST_ACTION_GENRE",
                            languageList[selected]
                        )
                        resetValues()
                        languagePopUpButton.text = languageList[selected]
                        langParam = languageList[selected]
                        findPodcastByDetails()
                    }
                }

                override fun outsideSelected() {
                    languagePopUpButton.isSelected = false
                    languagePopUpButton.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.bt_dropdown_down, 0
                    )
                }
            })
    }
    //</editor-fold>

    //<editor-fold desc="OTHER LISTENER ACTIONS">
    override fun resetValues() {
        // Puts paging back to its starting state: an empty grid and list, page 1, and more pages
        // allowed.
        adapter?.cleanList()
        statusList = true
        page = 1
        // Empties the list while keeping the same ArrayList instance.
        podcastList.removeAll(podcastList)
    }

    override fun resetStatusPagination() {
        // Blocks further page requests until resetValues runs or showItems receives a full page.
        statusList = false
    }
    //</editor-fold>
}
