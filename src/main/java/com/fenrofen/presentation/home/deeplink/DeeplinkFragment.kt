package com.fenrofen.presentation.home.deeplink

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.alrarix.interfaces.ResponsiveUICallback
import com.draralor.imk.activities.ResponsiveUIState
import com.draralor.imk.application.MyApplication
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.domain.usecase.home.deeplink.DeepLinksUseCaseImpl

/**
 * The deep link router (state DEEPLINK): takes the link the splash kept and opens the screen it
 * names in the main container.
 */
class DeeplinkFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = (requireActivity().application as MyApplication).deeplink
        val state = if (link != null) {
            DeepLinksUseCaseImpl(requireContext(), ApaMetaDataRepository()).stateOf(link)
        } else {
            ResponsiveUIState.HOME.setBundle(Bundle())
        }
        val host = activity as? ResponsiveUICallback
        Handler(Looper.getMainLooper()).post { host?.alteraEstadoEExecuta(state) }
    }
}
