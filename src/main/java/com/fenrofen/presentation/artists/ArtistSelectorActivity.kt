/*
 * Connects the ArtistSelectorViewModel to three views. The grid shows the paged artists and sends
 * each card click to onCardClicked, the header follows artistSelectorFields, and next builds the
 * response and leaves. initializeViewModel runs before either collector starts. The paging differ
 * is used only for its snapshots: on every page update the adapter's list is replaced as a whole
 * rather than patched with the diff.
 */
package com.fenrofen.presentation.artists

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.lifecycleScope
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.activities.BaseActivity
import com.alrarix.adapters.ArtistTopAdapter
import com.alrarix.managers.ApaManager
import com.alrarix.models.ArtistTop
import com.alrarix.recommendation_artist.view.ArtistTopActivity
import com.draralor.imk.R
import com.fenrofen.presentation.artists.presentation.ArtistSelectorViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The favourite-artist selector of a new account: the top artists to choose from; "next" hands
 * the chosen ones (and the artists already followed) to ArtistTopActivity, which saves them and
 * shows their playlists, and forwards its result to whoever opened the selector.
 */
class ArtistSelectorActivity : BaseActivity() {

    private val viewModel: ArtistSelectorViewModel by viewModels()

    private val adapter = ArtistTopAdapter(ArrayList())

    /**
     * Kept so that onDestroy can unregister the global write observer, which would otherwise
     * outlive the activity.
     */
    private var headerObserver: ObserverHandle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_selector)

        val header = findViewById<TextView>(R.id.artist_selector_header)
        val list = findViewById<RecyclerView>(R.id.artist_selector_list)
        val next = findViewById<Button>(R.id.artist_selector_next)

        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = adapter
        adapter.setItemClickListener { artist, _, _ -> viewModel.onCardClicked(artist.idArtist, artist.name) }
        next.text = ApaManager.getInstance().metadata.getString("next")
        next.setOnClickListener { openChosenArtists() }

        viewModel.initializeViewModel(this)

        // The header is state the view model writes from its dispatcher; its writes are announced
        // here so that the header follows the number chosen.
        headerObserver = Snapshot.registerGlobalWriteObserver { header.post { Snapshot.sendApplyNotifications() } }
        // snapshotFlow reads the header again after each apply notification, and collectLatest
        // keeps only the newest value.
        lifecycleScope.launch {
            snapshotFlow { viewModel.artistSelectorFields.value.header }.collectLatest { header.text = it }
        }

        // NoListUpdates discards the diff callbacks, so the pages listener below is the only thing
        // that refreshes the adapter.
        val differ = AsyncPagingDataDiffer(ArtistDiff(), NoListUpdates())
        differ.addOnPagesUpdatedListener {
            // Empties the adapter's list, refills it with every item loaded so far and redraws
            // everything, so the whole grid is rebuilt on each page load.
            adapter.getListArtist().clear()
            adapter.addItems(differ.snapshot().items)
            adapter.notifyDataSetChanged()
        }
        lifecycleScope.launch {
            // Each new PagingData goes to the differ, and collectLatest drops a submission that is
            // still running when a newer one arrives.
            viewModel.artists.collectLatest { differ.submitData(it) }
        }
    }

    override fun onDestroy() {
        // Disposed before super so that no apply notification is posted to the header after the
        // activity is gone.
        headerObserver?.dispose()
        super.onDestroy()
    }

    private fun openChosenArtists() {
        val response = viewModel.onNextClick()
        // The returned artists are marked selected before they are put into the extras.
        response.artists.forEach { it.selected = true }
        val intent = Intent(this, ArtistTopActivity::class.java)
        // Passes the selector's own extras on. Together with FLAG_ACTIVITY_FORWARD_RESULT and
        // finish, this sends ArtistTopActivity's result to whoever opened the selector.
        intent.putExtras(getIntent().extras ?: Bundle())
        intent.putParcelableArrayListExtra(ArtistTopActivity.KEY_ARTIST_TOPS, ArrayList(response.artists))
        intent.putParcelableArrayListExtra(ArtistTopActivity.KEY_FAVOURITE_ARTIST, ArrayList(response.favoriteArtists))
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(intent)
        finish()
    }

    private class ArtistDiff : DiffUtil.ItemCallback<ArtistTop>() {
        /**
         * Artists are matched by idArtist and count as unchanged only when they are equal as a
         * whole.
         */
        override fun areItemsTheSame(oldItem: ArtistTop, newItem: ArtistTop) = oldItem.idArtist == newItem.idArtist

        override fun areContentsTheSame(oldItem: ArtistTop, newItem: ArtistTop) = oldItem == newItem
    }

    private class NoListUpdates : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {}

        override fun onRemoved(position: Int, count: Int) {}

        override fun onMoved(fromPosition: Int, toPosition: Int) {}

        override fun onChanged(position: Int, count: Int, payload: Any?) {}
    }
}
