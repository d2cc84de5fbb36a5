/*
 * Serves the genre list and the search history of the search screen. Genres come from the genres
 * repository without the general genre. Reading and clearing history go to the downloads database
 * when offline and to the search history store when online.
 */
package com.fenrofen.domain.usecase.search

import com.alrarix.downloads.DbInterface
import com.alrarix.models.Genre
import com.alrarix.playermanager.db.dao.SearchHistoryDao
import com.alrarix.utils.BackgroundUtil
import com.fenrofen.data.repository.genres.GenresRepositoryImpl
import com.fenrofen.domain.search.GenresUseCase
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class GenresUseCaseImpl(
    private val genresRepositoryImpl: GenresRepositoryImpl,
    private val dbInterface: DbInterface,
    private val historyDao: SearchHistoryDao
) : GenresUseCase {

    /**
     * Passes false to getListGenres and drops every genre whose alias is exactly "general".
     */
    override suspend fun getGenres(): List<Genre> =
        genresRepositoryImpl.getListGenres(false).filter { it.genreAlias != ALIAS_GENERAL }

    override suspend fun getSearchHistory(isOffline: Boolean): List<Any> =
        if (isOffline) {
            // Suspends until the downloads database answers through its callback, then drops null
            // entries.
            suspendCancellableCoroutine { continuation ->
                dbInterface.getSearchHistory { history -> continuation.resume(history.filterNotNull()) }
            }
        } else {
            // The DAO read runs on the IO dispatcher, off the caller's thread.
            withContext(Dispatchers.IO) { historyDao.searchHistory.filterNotNull() }
        }

    override fun clearHistory(isOffline: Boolean) {
        if (isOffline) {
            dbInterface.clearHistory()
        } else {
            // Online clearing runs as a background task, so this call returns before the store is
            // empty.
            BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
                override fun execute() {
                    historyDao.clear()
                }
            })
        }
    }

    companion object {
        const val ALIAS_GENERAL = "general"
    }
}
