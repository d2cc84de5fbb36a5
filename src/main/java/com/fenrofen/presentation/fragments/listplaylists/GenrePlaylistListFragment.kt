/*
 * Hosts a Compose screen that lists genre playlists and keeps its view model in step with genres
 * chosen elsewhere. The view model lives in the fragment's own store and uses the fragment's
 * default factory and extras. onCreate registers a fragment-result listener that passes the chosen
 * Genre to the view model's selectedFilter. onCreateView gives the composable that same view
 * model, a header navigation callback and a dialog opener bound to this fragment.
 */
package com.fenrofen.presentation.fragments.listplaylists

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.alrarix.models.Genre
import com.fenrofen.presentation.fragments.ComposableFragment
import com.fenrofen.presentation.listplaylists.GenrePlaylistListViewModel
import com.fenrofen.ui.theme.CmsTheme
import kotlin.LazyThreadSafetyMode

class GenrePlaylistListFragment : ComposableFragment() {

    // The fragment itself owns the view model store
    private val ownerLazy: Lazy<ViewModelStoreOwner> = lazy(LazyThreadSafetyMode.NONE) { this }

    /**
     * Created on first access, for example in the result listener or onCreateView, rather than at
     * construction. Store, extras and factory all come from ownerLazy.
     */
    private val listPlaylistViewModel by createViewModelLazy(
        GenrePlaylistListViewModel::class,
        storeProducer = { ownerLazy.value.viewModelStore },
        extrasProducer = {
            (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            ownerLazy.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelProviderFactory
                } else {
                    defaultViewModelProviderFactory
                }
            }
        },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the lifecycle owner here, so results under this key are delivered only
        // while it is at least started. The listener is removed when the fragment is destroyed.
        parentFragmentManager.setFragmentResultListener(
            "genre_selected_id",
            this,
        ) { _, bundle ->
            val genreSelected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(
                    "new_genre_selected",
                    Genre::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Genre>("new_genre_selected")
            }

            // A bundle without a genre leaves the current filter unchanged.
            genreSelected?.let(listPlaylistViewModel::selectedFilter)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view detaches from its window or is released from
            // a pool.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
            setContent {
                CmsTheme {
                    GenrePlaylistListContent(
                        viewModel = listPlaylistViewModel,
                        onHeaderItemSelected = ::navigate,
                        openGenreFilter = GenrePlaylistListGenreDialogNavigation(this@GenrePlaylistListFragment),
                    )
                }
            }
        }
    }
}
