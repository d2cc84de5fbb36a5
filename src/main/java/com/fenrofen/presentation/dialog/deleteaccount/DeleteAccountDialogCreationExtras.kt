/*
 * Supplies the CreationExtras for a view model lookup. A given producer wins; otherwise the
 * owner's default extras are used, or empty extras if it has none.
 */
package com.fenrofen.presentation.dialog.deleteaccount

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class DeleteAccountDialogCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Kept as a lambda so the lazy owner is resolved only when no producer was supplied.
        val factoryPromise = {
            val owner = owner.value
            (owner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }

        return extrasProducer?.invoke() ?: factoryPromise.invoke()
    }
}
