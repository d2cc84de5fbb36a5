/*
 * Picks the ViewModelProvider.Factory used to create a view model, preferring the lazily resolved
 * owner's default factory over the fragment's.
 */
package com.fenrofen.presentation.fragments.followingplaylists

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FollowingPlaylistsFactoryProducer(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the lazy resolves the owner on the first call, not when this producer is
        // constructed.
        val owner = ownerLazy.value

        // Falls back to the fragment's factory only when the owner provides none
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
