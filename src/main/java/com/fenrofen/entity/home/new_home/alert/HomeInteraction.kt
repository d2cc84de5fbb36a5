package com.fenrofen.entity.home.new_home.alert

import android.os.Bundle
import com.fenrofen.presentation.fragments.navigation.RootNavigation

/**
 * What the home screen must do after the user acts on it.
 */
sealed class HomeInteraction {

    /**
     * Open a destination of the host with bundle as its arguments.
     */
    data class NavigateTo(val navigation: RootNavigation, val bundle: Bundle) : HomeInteraction()

    /**
     * Open a detail screen; bundle holds its arguments under the keys that screen reads
     * ("albumId", "artistId", "plId" and "type", the podcast, the event).
     */
    data class OpenDetail(val detail: Detail, val bundle: Bundle) : HomeInteraction()

    /**
     * Open an address outside the app (banners that link to the web).
     */
    data class OpenUrl(val url: String) : HomeInteraction()

    /**
     * A request failed; show message and offer retryAction.
     */
    data class ShowError(val message: String, val retryAction: () -> Unit) : HomeInteraction()

    /**
     * The action is done and the screen stays as it is.
     */
    object Done : HomeInteraction()

    enum class Detail { ALBUM, ARTIST, PLAYLIST, EVENT, DJ, ADDON }
}
