/*
 * Shows one podcast's detail screen: cover, title, author, category, a collapsible description and
 * a paged episode list, and turns taps into presenter calls. The presenter drives the screen by
 * calling back the View methods such as showTitle, showItems, showOptionOrder and the loading
 * toggles, while the fragment keeps the podcast read from its arguments and the episode list it
 * was last given. A sort change goes from the order button to requestOrderPodcast, back into the
 * showOptionOrder popup, then to saveCache and orderPodcastBy. Download and playback events arrive
 * on the event bus between onCreate and onDestroy and refresh matching rows once an adapter is
 * set.
 */
package com.alrarix.podcast.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alrarix.dialogs.RoamingDialog
import com.alrarix.extensionfunctions.podcastHTML
import com.alrarix.fragments.AbstractFragment
import com.alrarix.interfaces.GenericCallback
import com.alrarix.interfaces.PopupCallBack
import com.alrarix.managers.ApaManager
import com.alrarix.managers.ImageManager
import com.alrarix.models.Episode
import com.alrarix.models.Podcast
import com.alrarix.podcast.contract.PodcastDetailMVP
import com.alrarix.podcast.model.PodcastDetailModel
import com.alrarix.podcast.presenter.PodcastDetailPresenter
import com.alrarix.utils.AlertZeroConfig
import com.alrarix.utils.PodcastUtils
import com.alrarix.utils.edittext.PodcastSpannable
import com.draralor.imk.R
import com.draralor.imk.application.MyApplication
import com.draralor.imk.activities.ResponsiveUIState
import com.draralor.imk.customviews.TextViewFunctions
import com.draralor.imk.customviews.dialogs.DialogCustom
import com.draralor.imk.events.BusProvider
import com.draralor.imk.events.DeletePhonogram
import com.draralor.imk.events.FinishDownload
import com.draralor.imk.events.QueueDownload
import com.draralor.imk.events.SeekChange
import com.draralor.imk.events.StartDownload
import com.draralor.imk.events.StartPlay

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the MVP view for the presenter and as the listener the episode adapter calls for play,
 * row selection and download-icon taps.
 */
class PodcastDetailFragment() : AbstractFragment(), PodcastDetailMVP.View, PodcastEpisodesListener {
    /**
     * Built when the fragment is constructed, with the application context rather than the
     * fragment's, so the presenter exists before onCreate and receives this fragment as its view.
     */
    private var presenter: PodcastDetailMVP.Presenter = PodcastDetailPresenter(
        this,
        PodcastDetailModel(MyApplication.getAppContext())
    )

    /**
     * One list instance for the fragment's life: showItems clears and refills it in place, so the
     * adapter, playPodcast, orderPodcastBy and the episode bundle all see the same list.
     */
    private var episodes: MutableList<Episode> = mutableListOf()
    /**
     * Set only in onCreate when the arguments hold Podcast.ID; without it onViewCreated, the click
     * handlers and onSaveInstanceState throw on first access.
     */
    private lateinit var podcast: Podcast
    private lateinit var podcastAdapter: PodcastEpisodesAdapter
    private lateinit var viewLoading: View
    private lateinit var viewRootItems: View
    private lateinit var btnOrder: TextView
    /**
     * The label of the sort now shown; the popup compares against it to skip re-sorting when the
     * same entry is picked again.
     */
    private lateinit var sortParam: String
    private lateinit var descriptionPodcast: View
    private lateinit var recyclerView: RecyclerView
    /**
     * Label of the less-recent order, read from metadata at construction; choosing it in the popup
     * also sends an analytics event.
     */
    private val menosR: String =
        ApaManager.getInstance().metadata.getString("text_less_recents")

    /**
     * Outside a configuration change, the saved bundle is emptied and the arguments are cut down
     * to the podcast alone, so the cachePSort flag is gone and a recreated view does not clear the
     * sort cache again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (!activity.isChangingConfigurations) {
            outState.clear()
            arguments?.clear()
            arguments?.putParcelable(Podcast.ID, podcast)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or absent argument leaves podcast uninitialized; the value is cast, not
        // checked.
        arguments?.get(Podcast.ID)?.let {
            podcast = it as Podcast
        }
        // The download and playback events below come through the bus.
        BusProvider.getInstance().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is the inherited field that every later findViewById in this class reads.
        rootView = inflater.inflate(R.layout.podcast_detail, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLoading = rootView.findViewById(R.id.loader)
        viewRootItems = rootView.findViewById<View>(R.id.root_items) as View
        val playAll = rootView.findViewById<View>(R.id.btn_play) as View
        btnOrder = rootView.findViewById<View>(R.id.btn_order) as TextView
        descriptionPodcast = rootView.findViewById<View>(R.id.description_podcast) as View
        recyclerView = rootView.findViewById(R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Runs before presenter.onViewCreated so a requested reset of the cached sort happens
        // before the presenter loads the podcast.
        clearCache()
        // The presenter answers through the show* and setImage callbacks below.
        presenter.onViewCreated(podcast)
        playAll.setOnClickListener {
            presenter.sendEvent(
                "ANALYTICS_CATEGORY_PODCAST",
                ApaManager.getInstance().getMetadata()
                    .getString("ANALYTICS_PODCAST_ACTION_DETAIL") + "/" + podcast.title,
                "ANALYTICS_PODCAST_DETAIL_LABEL_PLAY"
            )

            // Plays from the first entry of the list as currently sorted and shown.
            presenter.playPodcast(0, podcast, episodes)
        }
        // With a cached sort, the button shows it. Otherwise the list is in the first order,
        // newest first, and the button says so.
        if (presenter.isPodcastCache()) {
            // When the cache exists but returns null, the button keeps its layout text and
            // sortParam stays unset.
            presenter.getSortParamCache()?.let {
                btnOrder.text = it
                sortParam = it
            }
        } else {
            sortParam = ApaManager.getInstance().metadata.getString("text_more_recents")
            btnOrder.text = sortParam
        }

        // The presenter is expected to reply with showOptionOrder; the arrow is flipped up here
        // and flipped back down in either popup callback.
        btnOrder.setOnClickListener {
            presenter.requestOrderPodcast()
            btnOrder.isSelected = true
            btnOrder.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.bt_dropdown_up,
                0
            )
        }
    }

    /**
     * One-shot flag in the arguments: getBoolean yields false when the key is absent, so nothing
     * is cleared then; the key is removed afterwards so a later view creation does not clear
     * again.
     */
    private fun clearCache() {
        val removePSort = arguments?.getBoolean("cachePSort") as Boolean
        if (removePSort) {
            presenter.clearCache()
        }
        arguments?.remove("cachePSort")
    }

    override fun showTitle(title: String) {
        val podcastTitle = rootView.findViewById<View>(com.draralor.imk.R.id.title) as TextView
        podcastTitle.text = title
        TextViewFunctions.setRobotoTypeface(context, podcastTitle, "-Medium.ttf")
    }

    /**
     * Loads the cover through the image manager's proxy, capped at the podcast maximum in both
     * dimensions, with the artist placeholder shown until then.
     */
    override fun setImage(imageUrl: String) {
        ImageManager.getInstance().setImageWithProxy(
            imageUrl,
            ImageManager.getInstance().resourceIdToDrawable(com.draralor.imk.R.drawable.ic_place_holder_artist_portada),
            rootView.findViewById<View>(R.id.cover) as ImageView,
            ImageManager.PODCAST_IMAGE_MAX_SIZE, ImageManager.PODCAST_IMAGE_MAX_SIZE
        )
    }

    /**
     * Offline, the description block is hidden and no text is set.
     */
    override fun showDescription(description: String) {
        if (!isOffline) {
            descriptionPodcast.visibility = View.VISIBLE
            val descriptionView = rootView.findViewById<View>(R.id.description_podcast) as TextView
            TextViewFunctions.setRobotoTypeface(context, descriptionView, "-Regular.ttf")

            // Posted to the main looper so the text is set and its layout checked after the
            // current pass; if the TextView has not been laid out yet, layout is null and the text
            // stays uncollapsed.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                descriptionView.text = description
                // podcastHTML formats the raw description; the result is what
                // makeTextViewResizable stores in the tag as the full text.
                descriptionView.podcastHTML(description)
                // For example, a description spanning five lines is cut to two with the show_more
                // label; one of two lines is left as is.
                if (descriptionView.layout != null && descriptionView.layout.lineCount > 2) {
                    makeTextViewResizable(
                        descriptionView,
                        2,
                        ApaManager.getInstance().metadata.getString("show_more"),
                        true
                    )
                }
            }
        } else {
            descriptionPodcast.visibility = View.GONE
        }
    }

    override fun showAuthor(author: String) {
        val podcastAuthor = rootView.findViewById<View>(R.id.author_podcast) as TextView
        podcastAuthor.text = author
        TextViewFunctions.setRobotoTypeface(context, podcastAuthor, "-Medium.ttf")
    }

    override fun showCategory(category: String) {
        val podcastCategory = rootView.findViewById<View>(R.id.category_podcast) as TextView
        podcastCategory.text = category
        TextViewFunctions.setRobotoTypeface(context, podcastCategory, "-Regular.ttf")
    }

    /**
     * Builds a fresh adapter over the shared list on each call, passing the offline flag so rows
     * can match the mode.
     */
    override fun showItems(title: String, episodes: List<Episode>) {
        this.episodes.clear()
        this.episodes.addAll(episodes)
        podcastAdapter =
            PodcastEpisodesAdapter(title, this.episodes, this, isOffline, requireContext())
        // Restores the highlight of an episode already playing when the list is rebuilt.
        val episodePlayingId = presenter.getIdEpisodePlaying()
        episodePlayingId?.let {
            podcastAdapter.setPlayingPhonogramId(episodePlayingId)
        }

        val currentView = view
        currentView?.let { view ->
            recyclerView.measure(view.measuredWidth, view.measuredHeight)
        }
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = podcastAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        recyclerView.setHasFixedSize(true)

        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.track_divider_gray)
        drawable?.let {
            val dividerItemDecoration = DividerItemDecoration(
                getContext(),
                DividerItemDecoration.VERTICAL
            )
            dividerItemDecoration.setDrawable(it)
            recyclerView.addItemDecoration(dividerItemDecoration)
        }
        // Paging: canScrollVertically(1) is false once nothing lies below, so when the list stops
        // at its bottom the adapter is asked for more rows.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                val canScrollDown = recyclerView.canScrollVertically(1)
                if (!canScrollDown && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    podcastAdapter.addMore()
                }
            }
        })
    }

    /**
     * Delegates the roaming check for the given key to the shared alert configuration.
     */
    override fun shouldShowRoamingAlert(selectkey: String): Boolean {
        return AlertZeroConfig.shouldShowRoamingAlert(selectkey, requireContext())
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateListAdapter() {
        podcastAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        uiCallback?.setToolbarTitle("")
        uiCallback?.hideToolbarIcons(2)
        uiCallback?.showBackNavigation(true)
    }

    /**
     * Popup anchored to the order button, listing the presenter's options with the current
     * sortParam marked.
     */
    override fun showOptionOrder(orderList: MutableList<String>) {
        PodcastUtils.showMenuPopup(
            btnOrder,
            orderList.toTypedArray(),
            sortParam,
            requireContext(),
            object : PopupCallBack {
                override fun onItemSelected(index: Int) {
                    btnOrder.isSelected = false
                    btnOrder.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.bt_dropdown_down,
                        0
                    )
                    // Picking the entry already shown only resets the arrow; nothing is saved,
                    // logged or reordered.
                    if (!sortParam.equals(orderList[index])) {
                        btnOrder.text = orderList[index]
                        sortParam = orderList[index]

                        // Saved before reordering, so onViewCreated can show this choice next time
                        // through getSortParamCache.
                        presenter.saveCache(sortParam)

                        // Compared without case against the less-recent label; other choices send
                        // no analytics event.
                        if (sortParam.equals(menosR, true)) {
                            presenter.sendEvent(
                                "ANALYTICS_CATEGORY_PODCAST",
                                ApaManager.getInstance().getMetadata()
                                    .getString("ANALYTICS_PODCAST_ACTION_DETAIL") + "/" + podcast.title,
                                "ANALYTICS_PODCAST_DETAIL_LABEL_RECENT"
                            )
                        }

                        // The presenter receives the shared list to reorder.
                        presenter.orderPodcastBy(sortParam, episodes)
                    }
                }

                // Dismissing the popup without a choice only restores the down arrow; the sort is
                // unchanged.
                override fun outsideSelected() {
                    btnOrder.isSelected = false
                    btnOrder.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.bt_dropdown_down,
                        0
                    )
                }
            })
    }

    override fun showNewLoading() {
        viewLoading.visibility = View.VISIBLE
    }

    override fun hideNewLoading() {
        viewLoading.visibility = View.GONE
    }

    override fun toFinish() {
        goBackNavigation()
    }

    /**
     * Called by the adapter; plays from the tapped position within the shared list.
     */
    override fun onPlayEpisode(position: Int) {
        presenter.playPodcast(position, podcast, episodes)
    }

    /**
     * Passes the episode, the podcast, the full list and the position so the episode screen can
     * move through neighbors.
     */
    override fun onEpisodeSelected(position: Int, episode: Episode) {
        val bundle = Bundle()
        bundle.apply {
            putParcelable(Episode.ID, episode)
            putParcelable(Podcast.ID, podcast)
            // The cast holds because mutableListOf creates an ArrayList, and this field is never
            // reassigned.
            putParcelableArrayList(Episode.LIST, episodes as ArrayList<out Parcelable>)
            putInt(EpisodeFragment.BUNDLE_POSITION, position)
        }
        uiCallback?.run {
            // Navigation goes through the activity callback; with no callback attached nothing
            // happens.
            alteraEstadoEExecuta(ResponsiveUIState.EPISODE_DETAIL.setBundle(bundle))
        }
    }

    /**
     * The recycler gets an adapter only in showItems, where podcastAdapter is assigned, so this
     * check keeps early events off the uninitialized lateinit.
     */
    private fun onPhonogramDownloadStateChange(idEpisode: String) {
        if (recyclerView.adapter != null) {
            podcastAdapter.updateItemsByIdEpisode(idEpisode)
        }
    }

    private fun onSeekChange(idEpisode: String, duration: Long, progress: Long) {
        if (recyclerView.adapter != null) {
            podcastAdapter.updateSeekByIdEpisode(idEpisode, duration, progress)
        }
    }

    // Cuts the text after maxLine lines (once laid out) and appends a clickable expand/collapse label
    fun makeTextViewResizable(
        tv: TextView,
        maxLine: Int,
        expandText: String,
        viewMore: Boolean
    ) {
        // The tag keeps the first full text; later calls leave it alone so expanding can restore
        // it after the visible text has been cut.
        if (tv.tag == null) {
            tv.tag = tv.text
        }
        val vto = tv.viewTreeObserver
        // Waits for a layout pass so tv.layout has line data, and removes itself at once so each
        // call acts only once.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val obs = tv.viewTreeObserver
                obs.removeGlobalOnLayoutListener(this)

                var lineEndIndex: Int
                val text: String

                when {
                    // Keeps the first line minus room for the label: a line ending at 40 with a
                    // four-letter label keeps 37 characters, then a space, the three_dots string
                    // and the label.
                    maxLine == 0 -> {
                        lineEndIndex = tv.layout.getLineEnd(0)
                        text =
                            tv.text.subSequence(
                                0,
                                lineEndIndex - expandText.length + 1
                            ).toString() + " " + getString(R.string.three_dots) + expandText
                        tv.text = text
                        tv.movementMethod = LinkMovementMethod.getInstance()
                        tv.setText(
                            addClickablePartTextViewResizable(
                                Html.fromHtml(tv.text.toString()),
                                tv,
                                expandText, viewMore
                            ), TextView.BufferType.SPANNABLE
                        )
                        Linkify.addLinks(tv, Linkify.ALL)
                    }
                    // Collapsed case: with a maxLine of 2 and the second line ending at 120, five
                    // characters are dropped and 115 kept before the label.
                    maxLine > 0 && tv.lineCount >= maxLine -> {
                        lineEndIndex = tv.layout.getLineEnd(maxLine - 1)
                        // A very short cut point drops the label length plus one instead; for
                        // example, an end of 4 with a nine-letter label gives 4 minus 10, clamped
                        // to 0, leaving only the dots and label.
                        val lastIndex = if (lineEndIndex <= 5) {
                            expandText.length + 1
                        } else 5
                        text =
                            tv.text.subSequence(
                                0,
                                (lineEndIndex - lastIndex).coerceAtLeast(0)
                            )
                                .toString() + " " + getString(R.string.three_dots) + expandText
                        tv.text = text
                        tv.movementMethod = LinkMovementMethod.getInstance()
                        // Returns the view to its top so the collapsed text is not shown
                        // mid-scroll.
                        tv.scrollTo(0, 0)
                        tv.setText(
                            addClickablePartTextViewResizable(
                                Html.fromHtml(tv.text.toString()),
                                tv,
                                expandText, viewMore
                            ), TextView.BufferType.SPANNABLE
                        )
                        Linkify.addLinks(tv, Linkify.ALL)
                    }
                    else -> {
                        lineEndIndex = tv.layout.getLineEnd(tv.layout.lineCount - 1)
                        text = tv.text.subSequence(0, lineEndIndex).toString() + " " + expandText
                        tv.text = text
                        tv.setMovementMethod(LinkMovementMethod.getInstance())
                        tv.setText(
                            addClickablePartTextViewResizable(
                                Html.fromHtml(
                                    tv.text.toString()
                                ), tv, expandText, viewMore
                            ), TextView.BufferType.SPANNABLE
                        )
                        Linkify.addLinks(tv, Linkify.ALL)
                    }
                }
            }
        })
    }

    /**
     * Makes the label clickable only when the text contains it; the span covers the last
     * label-length characters, so text of 100 characters with a nine-letter label spans 91 to 100.
     */
    private fun addClickablePartTextViewResizable(
        strSpanned: Spanned,
        tv: TextView,
        spanableText: String, viewMore: Boolean
    ): SpannableStringBuilder {
        val str = strSpanned.toString()
        val ssb = SpannableStringBuilder(strSpanned)
        if (str.contains(spanableText)) {
            ssb.setSpan(object : PodcastSpannable(false) {
                override fun onClick(widget: View) {
                    // Toggles: show more restores the full text and re-runs with -1 and show_less;
                    // show less re-runs with two lines and show_more.
                    if (viewMore) {
                        // Reassigning the same layout params requests a new layout, which the
                        // global layout listener registered by the next call waits for.
                        tv.layoutParams = tv.layoutParams
                        tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                        tv.invalidate()
                        makeTextViewResizable(
                            tv,
                            -1,
                            ApaManager.getInstance()
                                .getMetadata()
                                .getString("show_less"),
                            false
                        )
                    } else {
                        tv.layoutParams = tv.layoutParams
                        tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                        tv.invalidate()
                        makeTextViewResizable(
                            tv,
                            2,
                            ApaManager.getInstance()
                                .getMetadata()
                                .getString("show_more"),
                            true
                        )
                    }
                }
            }, str.length - spanableText.length, str.length, 0)
        }
        return ssb
    }

    override fun showDeletePodcastAlert(
        acceptCallback: DialogCustom.CallbackDialog?,
        cancelCallback: DialogCustom.CallbackDialogCancel?
    ) {
        // The dialog helper receives the fragment's activity and both callbacks.
        DialogCustom.showDeletePodcastAlert(activity, acceptCallback, cancelCallback)
    }

    override fun showPossiblePaymentAlert(acceptCallback: GenericCallback<Boolean>) {
        // The roaming dialog is keyed by selectedPodcastKey and shown through the parent fragment
        // manager under its class name as tag.
        RoamingDialog.newInstance(
            "selectedPodcastKey",
            acceptCallback
        ).show(parentFragmentManager, RoamingDialog::class.java.simpleName)
    }

    /**
     * Seek events arrive on the main thread and update only the matching row's progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSeek(event: SeekChange) {
        onSeekChange(event.episode_id, event.duration, event.progress)
    }

    /**
     * Full refresh rather than one row, so both the previously and the newly playing rows redraw.
     */
    override fun setPlayingPhonogram(showId: String) {
        if (recyclerView.adapter != null) {
            podcastAdapter.setPlayingPhonogramId(showId)
            updateListAdapter()
        }
    }

    /**
     * Proxies the presenter's progress for the adapter; null passes through unchanged.
     */
    override fun getSeekProgress(): Long? {
        return presenter.getSeekProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startPlay(event: StartPlay) {
        // A track or a station starting names no episode.
        event.episode_id?.let { setPlayingPhonogram(it) }
    }

    /**
     * Ordered main-thread delivery, then a further post to the main looper; unlike the three
     * handlers below, blank ids made only of spaces are skipped here too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun deleteDownload(event: DeletePhonogram) {
        event.idEpisode?.let { idEpisode ->
            if (idEpisode.isNotBlank()) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    onPhonogramDownloadStateChange(idEpisode)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun startDownload(event: StartDownload) {
        event.idEpisode?.let { idEpisode ->
            if (idEpisode.isNotEmpty()) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    onPhonogramDownloadStateChange(idEpisode)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun queueDownload(event: QueueDownload) {
        event.idEpisode?.let { idEpisode ->
            if (idEpisode.isNotEmpty()) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    onPhonogramDownloadStateChange(idEpisode)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun finishDownload(event: FinishDownload) {
        event.idEpisode?.let { idEpisode ->
            if (idEpisode.isNotEmpty()) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    onPhonogramDownloadStateChange(idEpisode)
                }
            }
        }
    }

    /**
     * The presenter is released before unregistering from the bus, and both before the superclass
     * teardown.
     */
    override fun onDestroy() {
        presenter.onDestroy()
        BusProvider.getInstance().unregister(this)
        super.onDestroy()
    }

    /**
     * Adds this screen's podcast to the adapter's details and hands the decision on the icon state
     * to the presenter.
     */
    override fun onDownloadIconClick(
        episode: Episode,
        episodes: List<Episode>,
        position: Int,
        state: Int
    ) {
        presenter.onDownloadIconClick(podcast, episode, episodes, position, state)
    }
}
