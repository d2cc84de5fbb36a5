/*
 * Supplies every text the delete-account sheet shows, plus the page address, by looking up fixed
 * keys through ApaMetaDataRepository.getApaText. Each property is a getter, so every read asks the
 * repository again and the view model keeps no state of its own. The dialog reads the address only
 * when the user confirms.
 */
package com.fenrofen.presentation.dialog.deleteaccount

import androidx.lifecycle.ViewModel
import com.fenrofen.data.ApaMetaDataRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Texts of the delete-account sheet and the address of the page where the account is deleted,
 * all from the remote configuration.
 */
@HiltViewModel
class DeleteAccountDialogViewModel @Inject constructor(
    private val apaMetaDataRepository: ApaMetaDataRepository
) : ViewModel() {

    val title: String
        get() = apaMetaDataRepository.getApaText(TITLE)

    val message: String
        get() = apaMetaDataRepository.getApaText(MESSAGE)

    val confirmText: String
        get() = apaMetaDataRepository.getApaText(CONFIRM)

    val cancelText: String
        get() = apaMetaDataRepository.getApaText(CANCEL)

    val deleteAccountUrl: String
        get() = apaMetaDataRepository.getApaText(URL)

    /**
     * The lookup keys. Each property passes exactly one of them to getApaText.
     */
    companion object {
        const val TITLE = "delete_account_title"
        const val MESSAGE = "delete_account_message"
        const val CONFIRM = "delete_account_confirm"
        const val CANCEL = "delete_account_cancel"
        const val URL = "delete_account_url"
    }
}
