package com.fenrofen.domain.home.deeplink

import android.net.Uri
import com.draralor.imk.activities.ResponsiveUIState

/**
 * Router of the links the app was opened with.
 */
interface DeepLinksUseCase {

    /**
     * The screen of the main container the link opens, with its bundle set.
     */
    fun stateOf(link: Uri): ResponsiveUIState
}
