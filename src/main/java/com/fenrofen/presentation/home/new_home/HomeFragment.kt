/*
 * Shows the home feed as a vertical list of rows, each a title over a horizontal list, and turns
 * the view model's outputs into screen changes. onViewCreated sets up the list and starts three
 * collectors that run while the view is at least STARTED: rows go to RowsAdapter.submit,
 * interactions to onInteraction, and alerts to showAlert. Only then does it pass the genre and
 * country arguments to viewModel.onViewCreated. RowsAdapter picks an inner adapter for each row by
 * its element code and sends every tap and long press to the view model. The view model decides
 * what happens and answers with an interaction.
 */
package com.fenrofen.presentation.home.new_home

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.adapters.home.AbstractRowItemAdapter
import com.alrarix.adapters.home.AlbumAdapter
import com.alrarix.adapters.home.BannerAdapter
import com.alrarix.adapters.home.GenreButtonAdapter
import com.alrarix.adapters.home.PlaylistAdapter
import com.alrarix.adapters.home.PodcastAdapter
import com.alrarix.adapters.home.RecommendedPlaylists
import com.alrarix.adapters.home.TrackAdapter
import com.alrarix.components.RecoverStateRecyclerHomeAdapter
import com.alrarix.databasemanager.recently_played.EntityInfo
import com.alrarix.fragments.FreeAccountDialogFragment
import com.alrarix.fragments.HomeAbstractDialogFragment
import com.alrarix.fragments.PasswordRecoveryDialogFragment
import com.alrarix.fragments.PinCodeDialog
import com.alrarix.fragments.UnlimitedAccountDialogFragment
import com.alrarix.interfaces.ResponsiveUICallback
import com.alrarix.managers.TutorialManager
import com.alrarix.models.ArtistVO
import com.alrarix.models.GenreButton
import com.alrarix.models.GetAppTopsVO
import com.alrarix.models.HomeElement
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast
import com.alrarix.models.StoreUrl
import com.alrarix.models.TopRadios
import com.alrarix.models.TrackVO
import com.alrarix.recommendation.model.Genre
import com.alrarix.ui.adapter.EventsAdapter
import com.alrarix.ui.adapter.MoodsAdapter
import com.draralor.imk.model.Event
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIState
import com.draralor.imk.customviews.dialogs.DialogCustom
import com.draralor.imk.customviews.dialogs.DialogStartTutorial
import com.draralor.imk.services.Connectivity
import com.fenrofen.domain.usecase.home.new_home.HomeUseCaseImpl
import com.fenrofen.domain.usecase.home.new_home.alert.HomeAlertType
import com.fenrofen.entity.home.new_home.alert.HomeInteraction
import com.fenrofen.entity.home.new_home.alert.ProvisionStatus
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The home of the main container (state HOME): the rows of the home feed, each a title over a
 * horizontal list drawn by the home row adapters. Its arguments may hold a genre ("home_genre")
 * or a country ("home_country"), whose home it then shows.
 */
@AndroidEntryPoint(Fragment::class)
class HomeFragment : Hilt_HomeFragment() {

    /**
     * Scoped to this fragment through Hilt, so it outlives view recreation and configuration
     * changes.
     */
    private val viewModel: HomeViewModel by viewModels()

    /**
     * These three are set in onViewCreated. They are read only by onInteraction, which runs from
     * the collectors started there.
     */
    private lateinit var rowsAdapter: RowsAdapter
    private lateinit var errorGroup: View
    private lateinit var errorMessage: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rowsAdapter = RowsAdapter()
        view.findViewById<RecyclerView>(R.id.home_rows).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rowsAdapter
        }
        errorGroup = view.findViewById(R.id.home_error)
        errorMessage = view.findViewById(R.id.home_error_message)
        // The retry label is a text key resolved through the view model. Its click action is
        // attached only when an error is shown.
        view.findViewById<Button>(R.id.home_retry).text = viewModel.textOf(RETRY_KEY)

        // repeatOnLifecycle cancels the collectors when the view drops below STARTED and restarts
        // them when it comes back. Each collector needs its own launch because collect suspends
        // until its flow ends.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.rows.collect(rowsAdapter::submit) }
                launch { viewModel.interactions.collect(::onInteraction) }
                launch { viewModel.alert.collect(::showAlert) }
            }
        }
        // Either argument may be null. Both are read as Parcelables, so they must have been stored
        // with putParcelable.
        viewModel.onViewCreated(requireContext(), argument(HomeUseCaseImpl.HOME_GENRE), argument(HOME_COUNTRY))
    }

    /**
     * From API 33 the type-checked getParcelable overload is used. Below that, the deprecated
     * overload is used, with the type inferred from the reified return type. Missing arguments or
     * a missing key give null.
     */
    @Suppress("DEPRECATION")
    private inline fun <reified T : android.os.Parcelable> argument(key: String): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments?.getParcelable(key, T::class.java)
        else arguments?.getParcelable(key)

    /**
     * Carries out what the use case answered: detail screens and destinations open in the main
     * container, web links in the browser, a failed load shows its message and retry.
     */
    private fun onInteraction(interaction: HomeInteraction) {
        // The host is looked up for each interaction. If the activity is not a
        // ResponsiveUICallback, navigations and detail openings do nothing, while OpenUrl and
        // errors still act.
        val host = activity as? ResponsiveUICallback
        // For OpenDetail, stateOf maps the kind to a screen state and the bundle rides on it. For
        // example, Detail.ALBUM with its bundle opens ALBUM_DETAIL carrying that bundle.
        when (interaction) {
            is HomeInteraction.NavigateTo -> host?.navigateTo(interaction.navigation, interaction.bundle)
            is HomeInteraction.OpenDetail -> host?.alteraEstadoEExecuta(stateOf(interaction.detail).setBundle(interaction.bundle))
            is HomeInteraction.OpenUrl -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(interaction.url)))
            is HomeInteraction.ShowError -> {
                errorMessage.text = interaction.message
                errorGroup.visibility = View.VISIBLE
                // The listener is replaced on every error, so a tap runs the latest retryAction.
                // It hides the error before retrying, so a new failure can show it again.
                requireView().findViewById<Button>(R.id.home_retry).setOnClickListener {
                    errorGroup.visibility = View.GONE
                    interaction.retryAction()
                }
            }
            // A finished load hides any error still on screen.
            HomeInteraction.Done -> errorGroup.visibility = View.GONE
        }
    }

    /**
     * An exhaustive when with no else branch, so a new Detail value won't compile until it is
     * mapped to a state here.
     */
    private fun stateOf(detail: HomeInteraction.Detail): ResponsiveUIState = when (detail) {
        HomeInteraction.Detail.ALBUM -> ResponsiveUIState.ALBUM_DETAIL
        HomeInteraction.Detail.ARTIST -> ResponsiveUIState.ARTISTA_DETAIL
        HomeInteraction.Detail.PLAYLIST -> ResponsiveUIState.PLAYLIST_DETAIL
        HomeInteraction.Detail.EVENT -> ResponsiveUIState.EVENT_DETAIL
        HomeInteraction.Detail.DJ -> ResponsiveUIState.DJ_DETAIL
        HomeInteraction.Detail.ADDON -> ResponsiveUIState.ADDON_DETAILS
    }

    /**
     * The pop-up due after login: the carrier's provision error, the redeemed pin code, the
     * account type (free or unlimited), the offer to create a password (after a sign-in by
     * recovery link) and the tutorial's welcome step.
     */
    private fun showAlert(alert: HomeAlertType) {
        when (alert) {
            // Collects the upgrade flow in the view's lifecycle scope, outside repeatOnLifecycle,
            // so it runs until the view is destroyed. Only an Error status shows a dialog, with
            // its message; other statuses are ignored here.
            HomeAlertType.PROVISION_ERROR -> viewLifecycleOwner.lifecycleScope.launch {
                viewModel.upgradeSubscription().collect {
                    if (it is ProvisionStatus.Error) DialogCustom.simpleDialog(requireActivity(), it.message, null)
                }
            }
            HomeAlertType.PIN_CODE -> {
                val dialog = PinCodeDialog()
                // Accepting reports back to the view model. Each dialog is shown through
                // childFragmentManager, so it is tied to this fragment.
                dialog.setButtonListener { viewModel.onAcceptPinCodeClick() }
                dialog.show(childFragmentManager, PinCodeDialog.TAG)
            }
            HomeAlertType.ACCOUNT_TYPE -> {
                // isSubscriptionPreview picks the free-account dialog, and otherwise the unlimited
                // one. Both share HomeAbstractDialogFragment, so one listener and one show call
                // serve either, tagged with the class name.
                val dialog: HomeAbstractDialogFragment =
                    if (viewModel.isSubscriptionPreview) FreeAccountDialogFragment() else UnlimitedAccountDialogFragment()
                // The application context is captured so the click handler holds no reference to
                // the activity.
                val context = requireContext().applicationContext
                dialog.setButtonListener { viewModel.onAcceptTypeAccountClick(context) }
                dialog.show(childFragmentManager, dialog.javaClass.name)
            }
            HomeAlertType.PASSWORD_RECOVERY ->
                PasswordRecoveryDialogFragment().show(childFragmentManager, PasswordRecoveryDialogFragment.TAG)
            HomeAlertType.TUTORIAL -> {
                val context = requireContext().applicationContext
                // The first callback shows the welcome dialog; the second tells the view model
                // that the tutorial is done.
                TutorialManager.getInstance().startTutorial(
                    { DialogStartTutorial().show(childFragmentManager, DialogStartTutorial.TAG) },
                    { viewModel.onTutorialDone(context) })
            }
        }
    }

    /**
     * Read anew at each tap, so every click reports the mode at that moment. It uses
     * requireContext, so it must only be read while the fragment is attached.
     */
    private val isOffline: Boolean
        get() = Connectivity.isOfflineMode(requireContext())

    /**
     * Holds the row title and the inner horizontal list, looked up once for each inflated row.
     */
    private class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val items: RecyclerView = view.findViewById(R.id.row_items)
    }

    /**
     * The rows; each binds its items to the row adapter of their kind.
     */
    private inner class RowsAdapter : RecoverStateRecyclerHomeAdapter<RowViewHolder>() {

        /**
         * submit replaces the whole list. notifyDataSetChanged then rebinds every row, and each
         * bind builds a new inner adapter.
         */
        private var rows: List<HomeViewModel.HomeRow> = emptyList()

        fun submit(rows: List<HomeViewModel.HomeRow>) {
            this.rows = rows
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder =
            RowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_row, parent, false))

        /**
         * The casts are unchecked, so each row's items must be of the type its element code
         * implies.
         */
        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
            val row = rows[position]
            // The row title is a text key resolved through textOf, not shown as it stands.
            holder.title.text = viewModel.textOf(row.element.title.orEmpty())
            // Each bind gives the inner list a new horizontal layout manager and a new adapter,
            // replacing whatever a recycled holder had.
            holder.items.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // The element code picks the inner adapter. Any code not listed here falls back to a
            // plain playlist row at the end.
            holder.items.adapter = when (row.element.code) {
                // A banner tap passes the banner, its index and the offline flag read at tap time.
                HomeElement.ElementCode.BANNERS -> BannerAdapter(
                    row.items as List<GetAppTopsVO.BannersBean>, SparseArray(), viewModel.isGenreHome,
                    { banner, _, index -> viewModel.onBannerClick(banner, index, isOffline) },
                    { banner, _, _ -> viewModel.onBannerLongClick(banner) })
                // A track tap passes the whole list of the row's tracks along with the tapped
                // index.
                HomeElement.ElementCode.TRACKS -> TrackAdapter(
                    row.items as List<TrackVO>,
                    { track, tracks, index -> viewModel.onTrackClick(track, tracks, index) }, "top_tracks_")
                HomeElement.ElementCode.ALBUMS -> AlbumAdapter(
                    row.items as List<GetAppTopsVO.TopAlbumsBean>,
                    { album, _, index -> viewModel.onAlbumClick(album, index) },
                    { album, _, _ -> viewModel.onAlbumLongClick(album) })
                HomeElement.ElementCode.RECOMMENDED_PLAYLISTS -> RecommendedPlaylists(
                    row.items as List<PlaylistVO>,
                    { playlist, _, index -> viewModel.onRecommendedPlaylistClick(playlist, index) },
                    { playlist, _, _ -> viewModel.onPlaylistLongClick(playlist) })
                HomeElement.ElementCode.RECENTLY_LISTENED -> RecentAdapter(row.items as List<EntityInfo>)
                // Highlights give id, title, subtitle and image in the order ItemsAdapter expects,
                // and their tags start with highlights_.
                HomeElement.ElementCode.HIGHLIGHTS -> ItemsAdapter(row.items as List<GetAppTopsVO.HighlightsBean.HighlightsType>,
                    "highlights_", R.drawable.ic_place_holder_album, { arrayOf(it.id, it.title, it.subtitle, it.image) },
                    viewModel::onHighlightClick)
                HomeElement.ElementCode.RELEASES -> AlbumAdapter(
                    row.items as List<GetAppTopsVO.ReleasesBean>,
                    { release, _, index -> viewModel.onReleaseClick(release, index) },
                    { release, _, _ -> viewModel.onReleaseLongClick(release) })
                HomeElement.ElementCode.SINGLES -> AlbumAdapter(
                    row.items as List<GetAppTopsVO.SinglesBean>,
                    { single, _, _ -> viewModel.onSingleClick(single) }, viewModel::onSingleLongClick)
                HomeElement.ElementCode.MOODS -> MoodsAdapter(
                    row.items as List<GetAppTopsVO.MoodsBean>,
                    { mood, _, index -> viewModel.onMoodClick(mood, index) },
                    { mood, _, _ -> viewModel.onMoodLongClick(mood) })
                // The station id is turned into a string for the tags. For example, station 42
                // gives the item tag top_radios_42 and the image tag top_radios_image_42.
                HomeElement.ElementCode.RADIOS -> ItemsAdapter(row.items as List<TopRadios>,
                    "top_radios_", R.drawable.ic_place_holder_radios,
                    { arrayOf(it.stationId.toString(), it.name, it.description, it.imageUrl) }, viewModel::onRadioClick)
                // EventsAdapter gets its items through setItems after it is built. Its click gives
                // only an index, so the event is looked up in row.items when the user taps.
                HomeElement.ElementCode.EVENTS -> EventsAdapter(requireContext(),
                    { index -> viewModel.onEventClick(row.items[index] as Event, index) }, "top_events_")
                    .apply { setItems(row.items as List<Event>) }
                HomeElement.ElementCode.TOP_PODCASTS -> PodcastAdapter(
                    row.items as List<Podcast>, { podcast, _, index -> viewModel.onPodcastClick(podcast, index) }, "top_podcasts_")
                // Artists have no subtitle, so null fills that slot. The click passes the offline
                // flag instead of the index.
                HomeElement.ElementCode.RECOMMENDED_ARTISTS -> ItemsAdapter(row.items as List<ArtistVO>,
                    "recommended_artists_", R.drawable.ic_place_holder_artista,
                    { arrayOf(it.artistId, it.name, null, it.picture) }) { artist, _ -> viewModel.onRecommendedArtistClick(artist, isOffline) }
                HomeElement.ElementCode.GENRES -> GenreButtonAdapter(
                    row.items as List<GenreButton>) { button, _, _ -> viewModel.onGenreButtonClick(button) }
                else -> PlaylistAdapter(
                    row.items as List<PlaylistVO>,
                    { playlist, _, index -> viewModel.onPlaylistClick(playlist, index) },
                    { playlist, _, _ -> viewModel.onPlaylistLongClick(playlist) })
            }
            // Runs last, once the inner list has its new layout manager and adapter, handing the
            // list and the row's element code to the base adapter's restore.
            restoreRowRecyclerStateElement(holder.items, row.element.code)
        }
    }

    /**
     * The recently played items (albums, playlists, artists, liked songs): a tap opens, a long
     * press plays.
     */
    private inner class RecentAdapter(private val items: List<EntityInfo>) : AbstractRowItemAdapter<EntityInfo>() {
        /**
         * Both listeners pass the offline flag read at tap time.
         */
        init {
            setClickListener { item, _, _ -> viewModel.onRecentItemClick(item, isOffline) }
            setLongClickListener { item, _, _ -> viewModel.onRecentItemLongClick(item, isOffline) }
        }

        override fun getItems(): List<EntityInfo> = items
        override fun getImagePlaceholder(): Int = R.drawable.ic_place_holder_playlists
        /**
         * Every tag is a fixed prefix plus the item id. For example, id 7 gives recent_7,
         * recent_image_7, recent_title_7 and recent_subtitle_7.
         */
        override fun getItemViewTag(position: Int): String = "recent_" + items[position].id
        override fun getImageTag(position: Int): String = "recent_image_" + items[position].id
        override fun getTitleTag(position: Int): String = "recent_title_" + items[position].id
        override fun getSubtitleTag(position: Int): String = "recent_subtitle_" + items[position].id
        override fun getTitle(position: Int): String? = items[position].title
        override fun getSubtitle(position: Int): String? = items[position].subtitle
        override fun getImageUrl(position: Int): String? = items[position].image
    }

    /**
     * A row whose items have no row adapter of their own: each item gives its id, title,
     * subtitle and picture (in that order); a tap opens it.
     */
    private class ItemsAdapter<T>(
        private val items: List<T>,
        private val tag: String,
        private val placeholder: Int,
        private val fields: (T) -> Array<String?>,
        click: (T, Int) -> Unit
    ) : AbstractRowItemAdapter<T>() {
        init {
            // The middle argument is dropped; the click gets only the item and its index.
            setClickListener { item, _, index -> click(item, index) }
        }

        override fun getItems(): List<T> = items
        override fun getImagePlaceholder(): Int = placeholder
        /**
         * Each getter calls fields again on the same item, and slot 0, the id, ends all four tags.
         * For example, with tag highlights_ and id 12, the item tag is highlights_12 and the title
         * tag is highlights_title_12.
         */
        override fun getItemViewTag(position: Int): String = tag + fields(items[position])[0]
        override fun getImageTag(position: Int): String = tag + "image_" + fields(items[position])[0]
        override fun getTitleTag(position: Int): String = tag + "title_" + fields(items[position])[0]
        override fun getSubtitleTag(position: Int): String = tag + "subtitle_" + fields(items[position])[0]
        /**
         * Slots 1, 2 and 3 hold the title, subtitle and image address. Any of them may be null, as
         * the artists' subtitle is.
         */
        override fun getTitle(position: Int): String? = fields(items[position])[1]
        override fun getSubtitle(position: Int): String? = fields(items[position])[2]
        override fun getImageUrl(position: Int): String? = fields(items[position])[3]
    }

    companion object {
        /**
         * The key under which the countries screen hands over the country whose home to show.
         */
        const val HOME_COUNTRY = "home_country"
        /**
         * Text key for the retry button's label, resolved through textOf in onViewCreated.
         */
        private const val RETRY_KEY = "dialog_disconected_retry"
    }
}
