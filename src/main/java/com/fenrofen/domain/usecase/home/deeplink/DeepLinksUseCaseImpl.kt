/*
 * Turns the link the app was opened with into the main container's screen and its arguments. The
 * link is split into a kind and an id, then the kind picks the screen state while the matching
 * keys are written into one Bundle, which is attached to the state before it is returned.
 */
package com.fenrofen.domain.usecase.home.deeplink

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIState
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.domain.home.deeplink.DeepLinksUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class DeepLinksUseCaseImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val apaMetaDataRepository: ApaMetaDataRepository
) : DeepLinksUseCase {

    /**
     * An app link names its kind as host (cm://album/2001/), a web link as first path segment
     * (.../album/2001); album, artist and playlist links open that item, radio links the radios,
     * any other link the home.
     */
    override fun stateOf(link: Uri): ResponsiveUIState {
        // The schema resource is compared with the scheme plus "://", so the resource must hold
        // that suffix for app links to be recognised; every other scheme is read as a web link.
        val appLink = context.getString(R.string.imu_deeplink_schema) == link.scheme + "://"
        val parts = if (appLink) listOfNotNull(link.host) + link.pathSegments else link.pathSegments
        val kind = parts.getOrNull(0)
        // A link with only a kind has a null id, so an album, artist or playlist link without an
        // id falls through to the home.
        val id = parts.getOrNull(1)
        val bundle = Bundle()
        val state = when {
            kind == "album" && id != null -> ResponsiveUIState.ALBUM_DETAIL.also {
                bundle.putString("albumId", id)
                bundle.putBoolean("isPlaylistDeepLink", true)
            }
            kind == "artist" && id != null -> ResponsiveUIState.ARTISTA_DETAIL.also { bundle.putString("artistId", id) }
            kind == "playlist" && id != null -> ResponsiveUIState.PLAYLIST_DETAIL.also {
                bundle.putString("plId", id)
                bundle.putBoolean("isPlaylistDeepLink", true)
            }
            // Radio links need no id, and the bundle stays empty.
            kind == "radio" -> ResponsiveUIState.RADIO
            else -> ResponsiveUIState.HOME
        }
        // Radio and home states get an empty bundle, never one left over from another link.
        return state.setBundle(bundle)
    }
}
