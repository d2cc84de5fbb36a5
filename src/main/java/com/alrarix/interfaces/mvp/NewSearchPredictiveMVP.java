/*
 * Contract for the search-as-you-type screen. The presenter also listens to query text, and the
 * model serves fresh and cached results, the last query, genres and the section order. The view
 * can show results, genres, search history, an empty state or a no-results state, and can report a
 * deeplink query.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.Genre;
import com.alrarix.models.NewSearchPredictiveResults;

import java.util.List;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public interface NewSearchPredictiveMVP {

    interface Model extends BaseSearchMVP.Model {

        @Override
        void clearCache();

        /**
         * Both cached getters are nullable, so callers must handle an empty cache.
         */
        @Nullable
        NewSearchPredictiveResults getCachedResults();

        @Nullable
        String getCachedQuery();

        void saveLastQuery(String lastSearchString);

        String getLastQuery();

        void requestSearch(String query, GenericCallback<NewSearchPredictiveResults> callback,
                           ErrorCallback errorCallback);

        void getGenres(@NonNull GenericCallback<Genre[]> callback);

        /**
         * The same Set is what showResults receives as sectionOrder.
         */
        Set<String> getSectionOrder();
    }

    /**
     * Because it implements SearchView.OnQueryTextListener, the presenter can be registered on a
     * SearchView and receive text changes and submits directly.
     */
    interface Presenter extends BaseSearchMVP.Presenter, SearchView.OnQueryTextListener {

        void refreshSearch();

        void onSectionShowMoreClick(int sectionId);

        /**
         * Each best-result action gets the item, the list it belongs to and its position, so it
         * can act on the one item or on the whole list.
         */
        void onBestResultPlayClick(Object item, List<Object> listToPlay, int position);

        void onBestResultDownloadClick(Object item, List<Object> listToDownload, int position);

        void onBestResultShareClick(Object item, List<Object> listToShare, int position);

        void onBestResultFavoriteClick(Object item, List<Object> listToFavorite, int position);

        void onBestResultShowMoreClick(Object item, List<Object> listToShow, int position);

        void onBestResultClick(Object item, List<Object> itemsList, int sectionId);

        void removePlaylist(int position);

        void showSearchHistoryIfExists();

        void onClearSearchHistoryClick();
    }

    interface View extends BaseSearchMVP.View {

        void clearSearchViewFocus();

        void setQuery(@NonNull String query, boolean submit);

        boolean didChangeConfigurations();

        boolean isFromBackNavigation();

        void showResults(@NonNull NewSearchPredictiveResults results,
                         @NonNull Set<String> sectionOrder, boolean hasMoreSections,
                         boolean isDiscoveryPlaylists);

        void showNoResultsFoundView();

        void showEmptySearchView();

        void showGenres(Genre[] genres);

        void restoreRecycler();

        void showInternalLoading();

        void hideInternalLoading();

        /**
         * Takes the same pair of an int type and a term that the search detail model holds.
         */
        void showSearchDetail(int searchDetailType, @NonNull String searchTerm);

        void showSearchHistory(List<Object> searchItems, boolean isRemoveVisible, boolean isTitleVisible);

        void clearResults();

        @Nullable
        String getDeeplinkQuery();
    }
}
