package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.NewArtistRelatedMVP;
import com.alrarix.models.ArtistVO;

import java.util.List;

/**
 * This class implements the interaction logic of MVP for the Artist-Related view
 * <p/>
 */
public class NewArtistRelatedPresenter implements NewArtistRelatedMVP.Presenter {

    // VIEW
    private final NewArtistRelatedMVP.View view;

    // MODEL
    private final NewArtistRelatedMVP.Model model;


    /**
     * Constructor.
     *
     * @param view  The view to be controlled by this Presenter.
     * @param model The model this Presenter will ask for data.
     */
    public NewArtistRelatedPresenter(final NewArtistRelatedMVP.View view,
                                     final NewArtistRelatedMVP.Model model) {

        this.view = view;
        this.model = model;
    }

    /**
     * This method makes a request to an endpoint in order to retrieve the artists to be shown
     * in the view.
     */
    private void requestArtists() {
        // Loading stays visible until one of the two callbacks runs. Both hide it immediately
        // before showing the artists or the retry dialog.
        this.view.showLoading();

        this.model.requestArtists(
                // Callback to execute if the request is successful.
                artists -> {
                    this.view.hideLoadingImmediately();
                    this.view.showArtists(artists);
                },
                // Callback to execute if the request fails.
                error -> {
                    this.view.hideLoadingImmediately();
                    // Retrying reruns the whole request and shows loading again. Declining
                    // navigates back, because the screen has nothing to show.
                    this.view.showRetryDialog(this::requestArtists, this.view::goBackNavigation);
                });
    }


    //***************************  BaseArtistsMVP - Model callback and view touch events  ***************************

    @Override
    public void onArtistClick(final ArtistVO artistVO, List<ArtistVO> artistsVO, int index) {
        // Only the clicked artist is used; the list and index are ignored.
        this.view.showArtistDetail(artistVO);
    }


    //***************************  View Lifecycle  ***************************

    @Override
    public void onViewCreated() {
        this.requestArtists();
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        // Pending requests are cancelled first so no callback reaches a destroyed view. The cache
        // is cleared only when the view is not being recreated for a configuration change, so it
        // survives rotation.
        this.model.cancelPendingRequests();

        if (!isChangingConfigurations)
            this.model.clearCache();
    }


}
