/*
 * Supplies CreationExtras for a view model. An explicit producer's non-null result wins; otherwise
 * the owner's default extras are used, or empty extras when the owner provides none.
 */
package com.fenrofen.presentation.fragments.followingplaylists

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class FollowingPlaylistsExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The owner lazy is read only when the producer is absent or returns null, so it may never
        // be resolved.
        val fetchedExtras = extrasProducer?.invoke()
        if (fetchedExtras != null) return fetchedExtras

        val owner = ownerLazy.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
