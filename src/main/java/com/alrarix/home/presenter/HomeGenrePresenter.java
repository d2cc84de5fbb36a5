/*
 * Presents the genre screen. loadGenres shows a loader and asks the model for genres, then hides
 * the loader and either shows the list or offers a retry dialog. Item clicks and view creation
 * only forward analytics data to the model.
 */
package com.alrarix.home.presenter;

import com.alrarix.home.contract.HomeGenreMVP;
import com.draralor.imk.analitcs.GenreAnalytics;

public class HomeGenrePresenter implements HomeGenreMVP.Presenter{

    private HomeGenreMVP.View view;
    private HomeGenreMVP.Model model;

    public HomeGenrePresenter(final HomeGenreMVP.View view, final HomeGenreMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void loadGenres() {
        view.showLoading();
        model.fetchGenre(genreList -> {
            view.hideLoadingImmediately();
            view.showGenresList(genreList);
        }, throwable -> {
            view.hideLoadingImmediately();
            // Retry is wired to this::loadGenres, so each retry shows the loader again and starts
            // a fresh fetch; the other choice hands control back to the view's activity.
            view.showRetryDialog(this::loadGenres, view::callActivityBack);
        });
    }

    @Override
    public void onItemCLick(final String genreAlias) {
        model.sendEvent(GenreAnalytics.Categories.genre, GenreAnalytics.Actions.secondaryMenu, genreAlias);
    }

    @Override
    public void onViewCreated() {
        model.sendScreen("ANALYTICS_SCREEN_GENRES");
    }
}
