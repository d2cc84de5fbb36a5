/*
 * Exposes the current search query and results as strings, plus the Bundle keys for storing each
 * of them.
 */
package com.alrarix.interfaces;

public interface ISearchPredictiveCallback {
    String SEARCH_QUERY_BUNDLE_KEY = "searchQueryKey";
    String SEARCH_RESULTS_BUNDLE_KEY = "searchResultsKey";

    String getSearchQuery();
    String getSearchResults();
}
