package com.fenrofen.presentation.searchresult

import com.alrarix.models.NewSearchPredictiveResults

/**
 * State of the search box and its results: the query, whether a search is running, the results
 * of the last search and the message shown when it found nothing.
 */
data class SearchResultData(
    val query: String = "",
    val isLoading: Boolean = false,
    val results: NewSearchPredictiveResults? = null,
    val message: String = ""
)
