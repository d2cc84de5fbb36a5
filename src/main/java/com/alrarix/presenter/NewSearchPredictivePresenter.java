/*
 * Drives a predictive search screen. Each change to the query text either starts a search or, for
 * very short queries, falls back to search history or a genre list. Taps on the best-result
 * section are sent by object type to the matching handlers of the base search presenter. The model
 * caches the results and the query, so onViewCreated can show them again after back navigation or
 * a configuration change without a new request. Each path that shows results or history also
 * updates the favorite-artist state and the playing radio id.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.NewSearchPredictiveMVP;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.Genre;
import com.alrarix.models.NewSearchPredictiveResults;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.TrackVO;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewSearchPredictivePresenter extends BaseSearchPresenter implements NewSearchPredictiveMVP.Presenter {

    private final NewSearchPredictiveMVP.View view;
    private final NewSearchPredictiveMVP.Model model;

    public NewSearchPredictivePresenter(NewSearchPredictiveMVP.View view, NewSearchPredictiveMVP.Model model) {
        super(view, model);
        this.view = view;
        this.model = model;
    }

    /**
     * Converts the mixed history list with Util.castList to ArtistVO entries and passes them to
     * the favorite check.
     */
    private void castAndCheckFavoriteArtists(List<Object> objects) {
        updateFavoriteArtists(Util.castList(objects, false, ArtistVO.class));
    }

    private void checkFavoriteArtists(NewSearchPredictiveResults results) {
        // Copies into a new list, so the addAll below does not change the list held by results.
        List<ArtistVO> artists = new ArrayList<>(results.getArtists());
        List<ArtistVO> bestResultArtists = Util.castList(results.getBestResult()
                .getResults(), false, ArtistVO.class);
        artists.addAll(bestResultArtists);
        updateFavoriteArtists(artists);
    }

    private void showResults(NewSearchPredictiveResults results) {
        view.hideInternalLoading();
        // The model's section order tells the view how to arrange the result sections.
        view.showResults(results, model.getSectionOrder(), model.isNewFreeExperienceUser(), model.isOffline());
        checkFavoriteArtists(results);
        view.setPlayingRadioId(model.getPlayingRadioId());
    }

    @Override
    public void onBestResultClick(Object object, List<Object> objects, int position) {
        // Only tracks pass a real list. The incoming position indexes the mixed best-result list,
        // so the track's index is looked up again in the track-only list. The other types pass an
        // empty list with the original position, and objects of any other type are ignored.
        if (object instanceof TrackVO) {
            List<TrackVO> tracks = Util.castList(objects, false, TrackVO.class);
            int pos = Util.findPosition(object, tracks);
            onTrackClick((TrackVO) object, tracks, pos);
        } else if (object instanceof AlbumVO) {
            onAlbumClick((AlbumVO) object, Collections.emptyList(), position);
        } else if (object instanceof PlaylistVO) {
            onPlaylistClick((PlaylistVO) object, Collections.emptyList(), position);
        } else if (object instanceof ArtistVO) {
            onArtistClick((ArtistVO) object, Collections.emptyList(), position);
        } else if (object instanceof Podcast) {
            // Podcasts are handled for a plain click only; the download, play and show-more
            // handlers below have no podcast branch.
            onPodcastClick((Podcast) object, Collections.emptyList(), position);
        }
    }

    @Override
    public void onBestResultDownloadClick(Object object, List<Object> objects, int position) {
        if (object instanceof TrackVO) {
            onTrackDownloadClick((TrackVO) object, Collections.emptyList(), position);
        } else if (object instanceof AlbumVO) {
            onAlbumDownloadClick((AlbumVO) object, Collections.emptyList(), position);
        } else if (object instanceof PlaylistVO) {
            onPlaylistDownloadClick((PlaylistVO) object, Collections.emptyList(), position);
        }
    }

    @Override
    public void onBestResultFavoriteClick(Object object, List<Object> objects, int position) {
        // Only artists react to favorite; other types do nothing.
        if (object instanceof ArtistVO) {
            onArtistFavoriteClick((ArtistVO) object, Collections.emptyList(), position);
        }
    }

    @Override
    public void onBestResultPlayClick(Object object, List<Object> objects, int position) {
        if (object instanceof TrackVO) {
            List<TrackVO> tracks = Util.castList(objects, false, TrackVO.class);
            int pos = Util.findPosition(object, tracks);
            onTrackPlayClick((TrackVO) object, tracks, pos);
        } else if (object instanceof AlbumVO) {
            onAlbumPlayClick((AlbumVO) object, Collections.emptyList(), position);
        } else if (object instanceof PlaylistVO) {
            onPlaylistPlayClick((PlaylistVO) object, Collections.emptyList(), position);
        }
    }

    @Override
    public void onBestResultShareClick(Object object, List<Object> objects, int position) {
        if (object instanceof ArtistVO) {
            onArtistShareClick((ArtistVO) object, Collections.emptyList(), position);
        }
    }

    @Override
    public void onBestResultShowMoreClick(Object object, List<Object> objects, int position) {
        if (object instanceof TrackVO) {
            // Tracks open the track menu directly instead of a show-more handler.
            showTrackMenu((TrackVO) object, Collections.emptyList(), position);
        } else if (object instanceof AlbumVO) {
            onAlbumShowMoreClick((AlbumVO) object, Collections.emptyList(), position);
        } else if (object instanceof PlaylistVO) {
            onPlaylistShowMoreClick((PlaylistVO) object, Collections.emptyList(), position);
        }
    }

    @Override
    public void onClearSearchHistoryClick() {
        // History is cleared first. When offline the empty view is shown; otherwise genres are
        // fetched, and a null or empty genre array also leads to the empty view.
        model.clearSearchHistory();
        if (model.isOffline()) {
            view.showEmptySearchView();
        } else {
            model.getGenres(
                    genres -> {
                        if (genres == null || genres.length == 0) {
                            view.showEmptySearchView();
                        } else {
                            view.clearResults();
                            // Offline state is read again when the genres arrive, so genres are
                            // not shown if the device went offline during the fetch.
                            if (!model.isOffline()) {
                                view.showGenres(genres);
                            }
                        }
                    }
            );
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        String trimmedQuery = query.trim();
        // For example, " a " trims to "a" (length 1) and goes to the history path, while "ab"
        // starts a search. The method returns true on both paths.
        if (trimmedQuery.length() > 1) {
            view.showInternalLoading();
            view.clearResults();
            model.requestSearch(trimmedQuery,
                    results -> {
                        // The query is saved as the last query only after a successful search. A
                        // failure clears the cache and shows the no-results view.
                        model.saveLastQuery(trimmedQuery);
                        showResults(results);
                    },
                    throwable -> {
                        view.hideInternalLoading();
                        model.clearCache();
                        view.showNoResultsFoundView();
                    });
        } else {
            // Cancels any search still in flight and drops cached results before history is shown.
            model.cancelPendingRequests();
            model.clearCache();
            showSearchHistoryIfExists();
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        view.hideKeyboard();
        view.clearSearchViewFocus();
        return true;
    }

    @Override
    public void onSectionShowMoreClick(int sectionType) {
        // Show more works only when a non-empty query is cached, and passes the section type and
        // that query to the detail screen.
        if (Util.isNotEmpty(model.getCachedQuery())) {
            view.hideKeyboard();
            view.showSearchDetail(sectionType, model.getCachedQuery());
        }
    }

    @Override
    public void onTrackClick(TrackVO trackVO, List<TrackVO> tracks, int trackPosition) {
        view.hideKeyboard();
        model.addToHistory(trackVO);

        // Free-experience users get a shuffled play starting from the tapped track; everyone else
        // plays the list from that position.
        if(model.isNewFreeExperienceUser()) {
            model.playShuffle(trackVO, trackPosition, tracks, "tracks");
        } else {
            model.play(tracks, trackPosition, "tracks");
        }
    }

    @Override
    public void onViewCreated() {
        boolean isFromBackNavigation = view.isFromBackNavigation();
        boolean didChangeConfigurations = view.didChangeConfigurations();
        model.sendScreenName("search_home");
        // Fresh entry: the cache is cleared, and a deeplink query, if present, is put in the
        // search field and searched at once; otherwise history is shown.
        if (!isFromBackNavigation && !didChangeConfigurations) {
            model.clearCache();
            String deeplinkQuery = view.getDeeplinkQuery();
            if (Util.isNotEmpty(deeplinkQuery)) {
                view.setQuery(deeplinkQuery, false);
                onQueryTextChange(deeplinkQuery);
            } else {
                showSearchHistoryIfExists();
            }
        } else {
            // Returning entry: the cached query is saved as the last query even when it is null.
            // The cached results are shown without a new request, but only when both the query and
            // the results exist.
            String lastQuery = model.getCachedQuery();
            model.saveLastQuery(lastQuery);
            NewSearchPredictiveResults results = model.getCachedResults();
            if (lastQuery != null && results != null) {
                view.setQuery(lastQuery, false);
                showResults(results);
            } else {
                showSearchHistoryIfExists();
            }
        }
    }

    @Override
    public void refreshSearch() {
        // The last query reruns through onQueryTextChange, so the same length rule decides between
        // a search and the history view.
        String lastQuery = model.getLastQuery();
        if (lastQuery != null) {
            onQueryTextChange(lastQuery);
        }
    }


    @Override
    public void onDeleteAlbum() {
        super.onDeleteAlbum();

    }

    @Override
    public void onDestroy(boolean isConfigurationChange) {
        // Unlike the detail presenter, this never clears the cache on destroy, which is what lets
        // onViewCreated restore the results.
        model.cancelPendingRequests();
    }

    @Override
    public void removePlaylist(int position) {
        // The history removal, cache clear and view refresh run only when the model calls the
        // completion callback after removing the downloads.
        model.removeDownloads(position, () -> {
            model.removeHistoryPlaylist(position);
            model.clearCache();
            view.refreshSearch();
        });
    }

    @Override
    public void showAlbumMenu(AlbumVO albumVO, List<AlbumVO> albumVOS, int position) {
        super.showAlbumMenu(albumVO, albumVOS, position);
    }

    @Override
    public void showArtistMenu(ArtistVO artistVO, List<ArtistVO> artistVOS, int position) {
        super.showArtistMenu(artistVO, artistVOS, position);
    }

    @Override
    public void showSearchHistoryIfExists() {
        model.getSearchHistory(searchHistory -> {
            view.hideInternalLoading();
            // Empty history uses the same genre fallback as clearing the history. Non-empty
            // history is shown, genres are added when online, and the history's artists go through
            // the favorite check.
            if (searchHistory.isEmpty()) {
                if (model.isOffline()) {
                    view.showEmptySearchView();
                } else {
                    model.getGenres(
                            genres -> {
                                if (genres == null || genres.length == 0) {
                                    view.showEmptySearchView();
                                } else {
                                    view.clearResults();
                                    if (!model.isOffline()) {
                                        view.showGenres(genres);
                                    }
                                }
                            }
                    );
                }
            } else {
                view.showSearchHistory(searchHistory, model.isNewFreeExperienceUser(), model.isOffline());
                if (!model.isOffline()) {
                    // Unlike the branch above, the genres here go straight to the view with no
                    // null or empty check.
                    model.getGenres(view::showGenres);
                }
                castAndCheckFavoriteArtists(searchHistory);
                view.setPlayingRadioId(model.getPlayingRadioId());
            }
        });
    }
}
