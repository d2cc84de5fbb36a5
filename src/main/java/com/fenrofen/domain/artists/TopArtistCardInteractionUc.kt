/*
 * Keeps the artist selector's chosen ids in a StateFlow that setCardId toggles. The header flow
 * and the button events read that same list, so the count they show and send follows every click.
 * Screen and event analytics go through FirebaseEngagementUseCase under the name artist_selector,
 * and the header texts come from ApaMetaDataRepository.
 */
package com.fenrofen.domain.artists

import android.content.Context
import android.os.Bundle
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * The artist cards the user has chosen in the selector, the header that counts them, and the
 * selector's analytics.
 */
class TopArtistCardInteractionUc @Inject constructor(
    private val apaMetaDataRepository: ApaMetaDataRepository,
    private val firebaseEngagementUseCase: FirebaseEngagementUseCase
) {
    /**
     * Holds ids in the order they were chosen. Each toggle assigns a new list instead of changing
     * the old one, so the StateFlow sees a new value and emits it.
     */
    private val _cardIds = MutableStateFlow<List<String>>(emptyList())
    /**
     * Read-only view of the same state for collectors.
     */
    val cardIds: StateFlow<List<String>> = _cardIds

    /**
     * The selector's title until an artist is chosen, then the number chosen.
     */
    val headerFromArtistCountSelection: Flow<String>
        get() = cardIds.map { ids ->
            if (ids.isEmpty()) apaMetaDataRepository.getApaText(TITLE_KEY)
            else "${ids.size} ${apaMetaDataRepository.getApaText(SELECTED_KEY)}"
        }

    fun screenName(context: Context) {
        firebaseEngagementUseCase.sendScreen(context, SCREEN_NAME)
    }

    /**
     * Chooses the card, or un-chooses it when it was chosen; true when it is chosen now.
     */
    fun setCardId(artistId: String): Boolean {
        val ids = _cardIds.value
        val selected = !ids.contains(artistId)
        // For example, with [a, b], toggling b gives [a] and false, and toggling c gives [a, b, c]
        // and true. Minus removes only the first match, but an id is added only when absent, so
        // there are no duplicates.
        _cardIds.value = if (selected) ids + artistId else ids - artistId
        return selected
    }

    fun onCardClick(artistId: String, artistName: String) {
        // The toggle runs before the event is built, so "selected" in the bundle is the state
        // after the click. The title is sent lowercased.
        val selected = setCardId(artistId)
        val bundle = Bundle()
        bundle.putString("content_section", SCREEN_NAME)
        bundle.putString("content_id", artistId)
        bundle.putString("content_type", "artist")
        bundle.putString("content_title", artistName.lowercase())
        bundle.putBoolean("selected", selected)
        firebaseEngagementUseCase.sendEvent("select_content", bundle)
    }

    fun eventNextClick() {
        sendButtonEvent("next")
    }

    fun eventSkipClick() {
        sendButtonEvent("skip")
    }

    /**
     * Both buttons send the same select_content event and differ only by content_type.
     * selected_artists is the count at the moment of the tap.
     */
    private fun sendButtonEvent(button: String) {
        val bundle = Bundle()
        bundle.putString("content_section", SCREEN_NAME)
        bundle.putString("content_type", button)
        bundle.putInt("selected_artists", _cardIds.value.size)
        firebaseEngagementUseCase.sendEvent("select_content", bundle)
    }

    /**
     * TopArtistInitUseCase also reads TITLE_KEY, for the first header.
     */
    companion object {
        const val SCREEN_NAME = "artist_selector"
        const val TITLE_KEY = "artist_selector_title"
        const val SELECTED_KEY = "artist_selector_selected"
    }
}
