package com.fenrofen.domain.usecase.common

import com.fenrofen.data.ApaMetaDataRepository
import javax.inject.Inject

/**
 * The text of the retry dialog shown when a request fails.
 */
class ErrorDialogLabelUseCase @Inject constructor(
    private val apaMetaDataRepository: ApaMetaDataRepository
) {
    fun getErrorMessage(): String = apaMetaDataRepository.getApaText(ERROR_KEY)

    companion object {
        const val ERROR_KEY = "error_request_server"
    }
}
