package com.fenrofen.domain.search

import com.alrarix.models.Genre

/**
 * Genres and search history for the search screen before the user types.
 */
interface GenresUseCase {

    /**
     * The genres to browse; "general" is never offered.
     */
    suspend fun getGenres(): List<Genre>

    /**
     * Recent results the user chose, newest first; offline from the downloads database.
     */
    suspend fun getSearchHistory(isOffline: Boolean): List<Any>

    fun clearHistory(isOffline: Boolean)
}
