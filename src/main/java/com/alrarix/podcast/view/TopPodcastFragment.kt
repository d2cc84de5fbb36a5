/*
 * Shows top podcasts in a grid. The data is fetched through TopPodcastPresenter and its
 * TopPodcastModel, and results come back through the View callbacks showTopPodcasts,
 * showPositionPodcast and hideLoader. onCreateView finds the list and loader, then
 * setupRecyclerView builds the presenter, shows the loader and chooses between cached data and a
 * fresh request. Scroll-state changes save the first visible position, so a cached load can scroll
 * back to it. Selecting a podcast sends it in a bundle to the UI callback, which switches to the
 * detail state.
 */
package com.alrarix.podcast.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.fragments.AbstractFragment
import com.alrarix.models.Podcast
import com.alrarix.podcast.contract.TopPodcastMVP
import com.alrarix.podcast.model.TopPodcastModel
import com.alrarix.presenter.TopPodcastPresenter
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIState

class TopPodcastFragment : AbstractFragment(), TopPodcastMVP.TopPodcastListener, TopPodcastMVP.View {
    private lateinit var recyclerViewPodcast: RecyclerView
    private lateinit var loader: RelativeLayout
    private var presenter: TopPodcastPresenter? = null

    /**
     * The cacheTopPodcast argument is a one-shot flag: when true the presenter drops its cache,
     * and the flag is removed either way, so a later call with the same arguments clears nothing.
     * Throws if the fragment has no arguments.
     */
    private fun clearCache() {
        val bundle = arguments!!
        val isCache = bundle.getBoolean("cacheTopPodcast")
        if (isCache) {
            presenter?.clearCache()
        }
        bundle.remove("cacheTopPodcast")
    }

    private fun setupRecyclerView() {
        val context = context
        val columns = resources.getInteger(R.integer.podcast_genre_columns)
        val layoutManager = GridLayoutManager(context, columns)
        recyclerViewPodcast.layoutManager = layoutManager
        // The presenter has to exist before clearCache runs, since clearCache calls it through a
        // safe call and would skip the clear otherwise.
        presenter = TopPodcastPresenter(this, TopPodcastModel(context!!))
        loader.visibility = View.VISIBLE
        // Clearing before the isPodcastCache check means a requested clear sends this load down
        // the requestGroupPodcasts path.
        clearCache()
        if (presenter?.isPodcastCache() == true) {
            presenter?.getPodcasts()
            // Restores the position the scroll listener saved earlier.
            showPositionPodcast(presenter?.getPositionPodcast())
        } else {
            presenter?.requestGroupPodcasts()
        }
        recyclerViewPodcast.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Saves on every scroll state change, including when scrolling settles to idle.
                presenter?.savePositionPodcast(layoutManager.findFirstVisibleItemPosition())
            }
        })
    }

    override fun hideLoader() {
        loader.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        rootView = inflater.inflate(R.layout.fragment_home_genre, container, false)
        recyclerViewPodcast = rootView.findViewById(R.id.recyclerview_genres)
        loader = rootView.findViewById(R.id.loader)
        setupRecyclerView()
        return rootView
    }

    override fun onPodcastSelected(topPodcast: Podcast, position: Int) {
        val bundle = Bundle()
        bundle.putParcelable(Podcast.ID, topPodcast)
        // Passes cachePSort as true in the detail state's bundle.
        bundle.putBoolean("cachePSort", true)
        if (uiCallback != null) {
            uiCallback.alteraEstadoEExecuta(ResponsiveUIState.PODCAST_DETAIL.setBundle(bundle))
        }
    }

    override fun onResume() {
        super.onResume()
        if (uiCallback != null) {
            // The toolbar title is looked up from metadata by the title_top_podcast key.
            uiCallback.setToolbarTitle(mApaManager.metadata.getString("title_top_podcast"))
            uiCallback.showBackNavigation(true)
            uiCallback.hideToolbarIcons(2)
        }
    }

    override fun showPositionPodcast(position: Int?) {
        // A null position leaves the list where it is.
        position?.let {
            recyclerViewPodcast.scrollToPosition(it)
        }
    }

    override fun showTopPodcasts(podcasts: List<Podcast>?) {
        // A null list removes any adapter from the list, but the loader is still hidden.
        val adapter = podcasts?.let { TopPodcastAdapter(it, this) }
        recyclerViewPodcast.adapter = adapter
        loader.visibility = View.GONE
    }
}
