/*
 * Loads one category of search results for the current term and shows it, and handles taps on
 * track results. onViewCreated shows the term, sends a screen name and starts requestSearch. The
 * success callback picks which view method to call from model.getSearchType(). A failed request
 * shows a retry dialog that either reruns requestSearch or navigates back. onDestroy cancels
 * pending requests and clears the model cache only when the screen is not being destroyed for a
 * configuration change.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.NewSearchDetailMVP;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.NewSearchPredictiveResults;
import com.alrarix.models.TrackVO;

import java.util.List;

public class NewSearchDetailPresenter extends BaseSearchPresenter implements NewSearchDetailMVP.Presenter {

    private NewSearchDetailMVP.View view;
    private NewSearchDetailMVP.Model model;

    public NewSearchDetailPresenter(NewSearchDetailMVP.View view, NewSearchDetailMVP.Model model) {
        super(view, model);
        this.view = view;
        this.model = model;
    }

    private void requestSearch() {
        view.showLoading();

        model.requestSearch(
                results -> {
                    view.hideLoadingImmediately();
                    // Each case selects one list from the results. A search type that matches no
                    // case leaves the screen with the loading hidden and no results shown.
                    switch (model.getSearchType()) {
                        case 0:
                            view.showTrackResults(results.getTracks(), model.isNewFreeExperienceUser(), model.isOffline());
                            break;
                        case 2:
                            view.showAlbumResults(results.getAlbums(), model.isNewFreeExperienceUser(), model.isOffline());
                            break;
                        case 3:
                            view.showArtistResults(results.getArtists());
                            // The artist list also goes to the base class's favorite check, so the
                            // artist rows can reflect the user's favorites.
                            updateFavoriteArtists(results.getArtists());
                            break;
                        case 21:
                            view.showRadioResults(results.getRadios());
                            view.setPlayingRadioId(model.getPlayingRadioId());
                            break;
                        case 1:
                            view.showPlaylistResults(results.getPlaylists(), model.isNewFreeExperienceUser(), model.isOffline());
                            break;
                        case 5:
                            view.showUserResults(results.getUsers());
                            break;
                        case 23:
                            view.showPodcastsResults(results.getPodcasts(), model.isNewFreeExperienceUser(), model.isOffline());
                            break;
                    }
                },
                throwable -> {
                    view.hideLoadingImmediately();
                    // Retrying calls requestSearch again from the start, so the loading indicator
                    // is shown again before the new request.
                    view.showRetryDialog(this::requestSearch, view::goBackNavigation, throwable);
                });
    }

    @Override
    public void onDestroy(boolean isConfigurationChange) {
        model.cancelPendingRequests();
        if (!isConfigurationChange) {
            model.clearCache();
        }
    }

    @Override
    public void onTrackClick(TrackVO trackVO, List<TrackVO> tracks, int position) {
        model.addToHistory(trackVO);
        // For these users, tapping a track opens its album detail instead of playing. The AlbumVO
        // passed on holds only the album id. The history entry is added before this branch in both
        // cases.
        if (model.isNewFreeExperienceUser()) {
            AlbumVO albumVO = new AlbumVO();
            albumVO.setAlbumId(trackVO.getAlbumId());
            view.showAlbumDetail(albumVO);
        } else {
            model.play(tracks, position, "tracks");
        }
    }

    @Override
    public void onViewCreated() {
        view.setSearchTerm(model.getSearchTerm());
        model.sendScreenName("search_more");
        requestSearch();
    }
}
