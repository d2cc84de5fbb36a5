/*
 * Lists podcasts through a presenter: onCreate builds the presenter and its model, and
 * onViewCreated finds the views, wires pull to refresh and then starts the presenter. The
 * presenter fills the page through showPodcasts and the loading and empty-state methods. A tap on
 * a row goes to the presenter, which opens the detail through showPodcastDetail. View fields are
 * nullable and set only in onViewCreated, so calls made before then change nothing on screen.
 */
package com.alrarix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alrarix.adapters.MenuOptions
import com.alrarix.adapters.SearchPodcastAdapter
import com.alrarix.interfaces.ItemClickListener
import com.alrarix.interfaces.mvp.MyPodcastsMVP
import com.alrarix.models.Podcast
import com.alrarix.mvp.models.MyPodcatsModel
import com.alrarix.presenter.MyPodcatsPresenter
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIState

/**
 * "My podcasts" page of My music while offline: the podcasts with downloaded episodes. A tap opens
 * the podcast's detail.
 */
class MyPodcastsFragment : RecoverStateRecyclerViewFragment(), MyPodcastsMVP.View {

    /**
     * Set in onCreate; reading it earlier throws.
     */
    private lateinit var presenter: MyPodcastsMVP.Presenter
    private var recyclerView: RecyclerView? = null
    private var progressBar: View? = null
    private var txtNoResults: TextView? = null
    private var swipe: SwipeRefreshLayout? = null

    companion object {
        @JvmStatic
        fun newInstance(): MyPodcastsFragment = MyPodcastsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext throws when the fragment is not attached, which cannot be the case by
        // onCreate.
        presenter = MyPodcatsPresenter(this, MyPodcatsModel(requireContext()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Same layout and ids as MyPlaylistsFragment.
        rootView = inflater.inflate(R.layout.my_music_my_lists, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<View>(R.id.recycler) as RecyclerView
        list.layoutManager = LinearLayoutManager(context)
        removeRecyclerItemAnimator(list)
        recyclerView = list
        progressBar = view.findViewById(R.id.lnt_aguarde)
        txtNoResults = view.findViewById<View>(R.id.no_result) as TextView
        val swipeLayout = view.findViewById<View>(R.id.swipe) as SwipeRefreshLayout
        swipeLayout.setOnRefreshListener { presenter.onSwipeRefresh() }
        swipe = swipeLayout
        // Runs after every view field is set, since the presenter may call back at once.
        presenter.onViewCreated()
    }

    override fun needsToRequestAd(): Boolean = false

    override fun getRecyclerView(): RecyclerView? = recyclerView

    override fun showPodcasts(podcasts: List<Podcast>) {
        val adapter = SearchPodcastAdapter(podcasts, MenuOptions.getEmpty())
        // The podcast, the list and the position are passed on unchanged.
        adapter.setItemClickListener(ItemClickListener { podcast, list, position ->
            presenter.onPodcastClick(podcast, list, position)
        })
        recyclerView?.adapter = adapter
        restoreLastPositionRecyclerview()
    }

    override fun showPodcastDetail(podcast: Podcast) {
        val bundle = Bundle()
        // The podcast goes into the bundle as a Parcelable under the key Podcast.ID.
        bundle.putParcelable(Podcast.ID, podcast)
        // When uiCallback is null the tap does nothing.
        uiCallback?.alteraEstadoEExecuta(ResponsiveUIState.PODCAST_DETAIL.setBundle(bundle))
    }

    override fun showInternalLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideInternalLoading() {
        progressBar?.visibility = View.GONE
    }

    override fun setRefreshing(state: Boolean) {
        swipe?.isRefreshing = state
    }

    override fun setEmptyResultsVisible(show: Boolean) {
        txtNoResults?.visibility = if (show) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun setEmptyResultsText(textEmpty: String) {
        txtNoResults?.text = textEmpty
    }
}
