/*
 * Hands out the ViewModelStore of the lazily resolved owner, resolving it on first call.
 */
package com.fenrofen.presentation.dialog.deleteaccount

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class DeleteAccountDialogViewModelStore(
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
