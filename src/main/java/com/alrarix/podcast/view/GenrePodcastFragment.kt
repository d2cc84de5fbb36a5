/*
 * Shows podcast genres in a grid and remembers the scroll position between visits. onCreateView
 * inflates the layout and sets a grid whose column count comes from resources. It then calls
 * initView, which creates the model and presenter, shows the loader and clears the cache when the
 * arguments ask for it. Cached genres are loaded with their saved position restored; otherwise
 * they are requested. The presenter answers through showGenres, which installs a GenreAdapter and
 * hides the loader. Selecting a genre logs an analytics event and switches the activity to the
 * genre's podcast list.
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
import com.alrarix.podcast.contract.GenrePodcastMVP
import com.alrarix.podcast.model.GenrePodcast
import com.alrarix.podcast.model.GenrePodcastModel
import com.alrarix.presenter.GenrePodcastPresenter
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIActivity
import com.draralor.imk.activities.ResponsiveUIState

class GenrePodcastFragment : AbstractFragment(),  GenrePodcastMVP.GenreListener,
    GenrePodcastMVP.View {
    var model: GenrePodcastModel? = null
    private var presenter: GenrePodcastPresenter? = null
    lateinit var  recyclerView: RecyclerView
    private lateinit var loader: RelativeLayout

    /**
     * The flag is removed after it is read, so a later initView on the same arguments does not
     * clear the cache again. Arguments must be non-null.
     */
    private fun clearCache(){
        arguments!!.also{
            if (it.getBoolean("cacheGenrePodcast")){
                presenter?.clearCache()
            }
            it.remove("cacheGenrePodcast")
        }
    }
    private fun initView(){
        GenrePodcastModel(context).also{
            model = it
            presenter = GenrePodcastPresenter(this, it)
        }
        // The loader stays visible until showGenres or hideLoader runs.
        loader.visibility = View.VISIBLE
        clearCache()
        presenter?.also{
            // Only the cached path restores the saved scroll position; a fresh request starts at
            // the top.
            if (it.isPodcastCache()){
                it.getGenres()
                showPositionGenre(it.getPositionGenre())
            }else{
                it.requestGenresPodcast()
            }
        }

    }
    override fun hideLoader() {
        loader.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_home_genre, container, false)
        recyclerView = rootView.findViewById(R.id.recyclerview_genres)
        loader = rootView.findViewById(R.id.loader)
        // The layout manager is kept so the scroll listener can read the first visible item.
        val layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.podcast_genre_columns)).apply {
            recyclerView.layoutManager = this
        }
        initView()

        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The position is saved on every scroll state change, including when scrolling
                // stops.
                presenter?.savePositionGenre(layoutManager.findFirstVisibleItemPosition())
            }
        })
        return rootView
    }

    override fun onGenreSelected(genres: List<GenrePodcast>, currentGenre: GenrePodcast, position: Int) {
        // Saving the tapped index means a return to this screen scrolls back to the chosen genre.
        presenter?.savePositionGenre(position)
        model?.sendEvent("ANALYTICS_CATEGORY_PODCAST", "ANALYTICS_PODCAST_ACTION_GENRE", currentGenre.name)
        val bundle = Bundle()
        // Copied into an ArrayList because putParcelableArrayList accepts only that type.
        val listGenres = ArrayList<GenrePodcast>().apply {
            addAll(genres)
        }
        bundle.putParcelable(GenrePodcast.ID, currentGenre)
        bundle.putParcelableArrayList(GenrePodcast.LIST, listGenres)
        bundle.putBoolean("cachePodcast", true)
        (getActivity() as ResponsiveUIActivity?)?.also {
            it.alteraEstadoEExecuta(ResponsiveUIState.PODCAST_BY_GENRE.setBundle(bundle))
        }
    }

    override fun onResume() {
        super.onResume()
        uiCallback?.run {
            setToolbarTitle(mApaManager.metadata.getString("top_menu_categories"))
            showBackNavigation(true)
            hideToolbarIcons(2)
        }
    }

    override fun showGenres(genres: List<GenrePodcast>?) {
        // A null list sets the adapter to null, leaving the grid empty.
        recyclerView.adapter = genres?.let { GenreAdapter(it, this) }
        loader.visibility = View.GONE
    }
    fun showPositionGenre(position: Int?) {
        position?.let {
            recyclerView.scrollToPosition(position)
        }
    }
}
