/*
 * Builds the podcast home screen as the view side of an MVP pair, with a presenter created in
 * onCreate from this fragment and a context-backed model. onViewCreated binds the views and sends
 * every scroll change to the presenter. It then either rebuilds from the presenter's cache,
 * restoring the list index and page offset, or asks for a fresh load. The presenter fills the
 * screen through setMainPodcast, setPodcastButtons and setPodcastGroup. It navigates through the
 * open methods, each of which passes a Bundle with a cache flag to uiCallback.
 */
package com.alrarix.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrarix.adapters.GroupPodCastAdapter
import com.alrarix.adapters.MainPodcastAdapter
import com.alrarix.interfaces.mvp.PodcastMVP
import com.alrarix.models.GroupPodCast
import com.alrarix.models.Podcast
import com.alrarix.models.ScrollPosition
import com.alrarix.mvp.models.PodcastModel
import com.alrarix.presenter.PodcastPresenter
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PodcastFragment : AbstractFragment(), PodcastMVP.View {

    private lateinit var presenter: PodcastMVP.Presenter
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var mainPodcastRecycler: RecyclerView
    private lateinit var podcastButtons: View
    private lateinit var podcastButton1: Button
    private lateinit var podcastButton2: Button
    private lateinit var podcastGroupRecycler: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in onViewCreated so the presenter already exists when the view
        // code below reads its cache state and saved positions.
        presenter = PodcastPresenter(this, PodcastModel(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mvp_view_podcast, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainPodcastRecycler = view.findViewById(R.id.recycler_main_podcast)
        podcastButton1 = view.findViewById(R.id.podcast_button1)
        podcastButton2 = view.findViewById(R.id.podcast_button2)
        podcastButtons = view.findViewById(R.id.podcast_buttons)
        podcastGroupRecycler = view.findViewById(R.id.recycler_group_podcast)
        nestedScrollView = view.findViewById(R.id.nestedScrollView)

        // Every scroll change overwrites the stored offsets, so the last position before leaving
        // is the one showScroll restores.
        nestedScrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, scrollX, scrollY, _, _ -> run{
                presenter.savePositionScroll(ScrollPosition(scrollX,scrollY))
            } })
        //Limpia el cache si los argumentos lo piden
        clearCache()
        // On the cached path, the horizontal list jumps to the index saved by the last item click,
        // and the page offset is restored. Otherwise the presenter is asked for a full load.
        if (presenter.isPodcastCache){
            presenter.onViewCreatedCache()
            presenter.positionMain?.let {
                mainPodcastRecycler.scrollToPosition(it)
            }
            showScroll()
        }
        else{
            presenter.onViewCreated()
        }

    }

    private fun clearCache() {
        // A missing key reads as false and null arguments give null, so clearing happens only when
        // the flag is explicitly true.
        val shouldClearCache:Boolean? = arguments?.getBoolean("cachePodcastHome")
        if (shouldClearCache == true) {
            presenter.clearCache()
        }
        // Removing the key means that if the view is created again from the same arguments, for
        // example on return from the back stack, the cache is not cleared a second time.
        arguments?.remove("cachePodcastHome")
    }


    override fun onResume() {
        super.onResume()
        presenter.onResume()
        // With no uiCallback attached, the back arrow and toolbar icons are left unchanged.
        uiCallback?.run {
            showBackNavigation(true)
            hideToolbarIcons(2)
        }
    }

    override fun openGenrePodcast() {
        val bundle = Bundle()
        // The cacheGenrePodcast flag is sent with the GENRE_PODCAST state. If uiCallback is null,
        // no navigation happens.
        bundle.putBoolean("cacheGenrePodcast",true)
        uiCallback?.run {
            alteraEstadoEExecuta(ResponsiveUIState.GENRE_PODCAST.setBundle(bundle))
        }
    }

    override fun openTopPodcast() {
        val bundle = Bundle()
        bundle.putBoolean("cacheTopPodcast",true)
        uiCallback?.run {
            alteraEstadoEExecuta(ResponsiveUIState.TOP_PODCAST.setBundle(
                bundle
            ))
        }
    }

    /**
     * The detail screen gets the whole Podcast as a Parcelable under Podcast.ID, along with the
     * cachePSort flag.
     */
    override fun openTopPodcastDetail(podcast: Podcast) {
        val bundle = Bundle().apply {
            putParcelable(Podcast.ID, podcast)
            putBoolean("cachePSort",true)
        }
        uiCallback?.run { alteraEstadoEExecuta(ResponsiveUIState.PODCAST_DETAIL.setBundle(bundle)) }
    }

    override fun setMainPodcast(mainPodcast: List<Podcast>) {
        val podcastAdapter = MainPodcastAdapter(mainPodcast) { podcast, i ->
            run {
            // The index is saved before the click is handled, so a later cached rebuild scrolls
            // back to this item. The podcast!! throws if the adapter passes null.
            presenter.savePositionMain(index = i)
            presenter.onPodcastClick(podcast!!)
        } }
        mainPodcastRecycler.run {

            layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
            adapter = podcastAdapter
            // Adds a 16dp right gap after each item except the last, and except childless
            // ViewGroups. With 3 items, positions 0 and 1 get the gap and position 2 gets 0. The
            // decoration is inserted at index 0.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val itemPosition = parent.getChildAdapterPosition(view)
                    // With no adapter, itemCount is 0, so only a view whose adapter position is -1
                    // counts as last.
                    val itemCount = parent.adapter?.let { it.itemCount } ?: 0
                    val isLastItem = itemPosition == itemCount - 1
                    val isQuickView = (view is ViewGroup) && view.childCount == 0
                    outRect.right = if (!isLastItem && !isQuickView) resources.getDimensionPixelSize(R.dimen.imu_normalSize_16dp) else 0
                }
            }, 0)
        }
    }

    override fun setPodcastButtons(btn1Text: String, btn2Text: String) {
        podcastButton1.run {
            setOnClickListener {
                presenter.onGenrePodcastBtnClick(it)
            }
            text = btn1Text
        }
        podcastButton2.run {
            setOnClickListener {
                presenter.onTopPodcastBtnClick(it)
            }
            text = btn2Text
        }
        // The button row becomes visible only here, once both labels and click handlers are set.
        // Each click passes the tapped view to the presenter.
        podcastButtons.visibility = View.VISIBLE
    }

    override fun setPodcastGroup(groupPodCasts: List<GroupPodCast>?) {
        // A null list throws at groupPodCasts!!. Each row click forwards its podcast, option id,
        // category and source row unchanged.
        val adapter  = GroupPodCastAdapter(groupPodCasts!!){ podcast, optionId, categoria, src_row -> run {
            presenter.onPodcastClick(podcast,optionId,categoria,src_row)
        } }
        podcastGroupRecycler.adapter = adapter

        podcastGroupRecycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                val itemCount = parent.adapter?.let { it.itemCount } ?: 0
                val isLastItem = itemPosition == itemCount - 1
                val isVisible = view.visibility == View.VISIBLE
                // Rows that are not VISIBLE get no bottom space, so hidden groups leave no 15dp
                // gap. The last row also gets 0.
                outRect.bottom = if (!isLastItem && isVisible) resources.getDimensionPixelSize(R.dimen.imu_normalSize_15dp) else 0
            }
        })
    }

    private fun showScroll(){

        // Dispatchers.Main posts the block instead of running it inline, so the scroll happens
        // after the current main-thread work, such as the cached list setup. If no offset is
        // stored, nothing scrolls.
        CoroutineScope(Dispatchers.Main).launch{
            presenter.positionScroll?.run {
                nestedScrollView.scrollTo(scrollX,scrollY)
            }
        }
    }
}
