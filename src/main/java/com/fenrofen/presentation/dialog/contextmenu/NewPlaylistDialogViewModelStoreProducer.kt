package com.fenrofen.presentation.dialog.contextmenu

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store of the lazily resolved owner. */
internal class NewPlaylistDialogViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    /**
     * Reading the lazy owner here, not at construction, defers resolving it until the store is
     * first needed.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
