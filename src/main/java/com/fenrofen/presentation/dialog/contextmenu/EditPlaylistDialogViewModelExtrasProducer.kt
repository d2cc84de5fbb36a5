/*
 * Yields view model creation extras on demand, preferring a caller-supplied producer and otherwise
 * drawing defaults from a lazily resolved store owner.
 */
package com.fenrofen.presentation.dialog.contextmenu

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/** Supplies creation extras: the given producer first, then the owner's defaults, then empty extras. */
internal class EditPlaylistDialogViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    /**
     * A non-null producer's result is returned as is, and in that case the owner delegate is never
     * read.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: run {
        val owner = ownerDelegate.value
        if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras ?: CreationExtras.Empty
        } else {
            CreationExtras.Empty
        }
    }
}
