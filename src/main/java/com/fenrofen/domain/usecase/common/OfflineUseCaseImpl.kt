package com.fenrofen.domain.usecase.common

import android.content.Context
import com.draralor.imk.services.Connectivity
import javax.inject.Inject

class OfflineUseCaseImpl @Inject constructor() {

    /**
     * True while the app runs in offline mode (no connection, or offline chosen by the user).
     */
    fun isOfflineMode(context: Context): Boolean = Connectivity.isOfflineMode(context)
}
