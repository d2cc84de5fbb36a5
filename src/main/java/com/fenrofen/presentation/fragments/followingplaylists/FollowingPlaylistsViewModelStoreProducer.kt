/*
 * Returns the ViewModelStore of the lazily resolved owner, so view models live as long as that
 * owner's store.
 */
package com.fenrofen.presentation.fragments.followingplaylists

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class FollowingPlaylistsViewModelStoreProducer(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}
