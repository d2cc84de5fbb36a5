/*
 * Loads the radio list for the detail screen, choosing DJ radios or genre radios by model.isDJ().
 * An empty result shows the empty state; otherwise the list is shown. On failure a retry dialog
 * repeats the same request or navigates back. A radio click plays it, and the three-dot click
 * opens options built from its notification info.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.GenreRadioDetailMVP;

import java.util.List;

public class GenreRadioDetailPresenter implements GenreRadioDetailMVP.Presenter {

    private GenreRadioDetailMVP.View view;
    private GenreRadioDetailMVP.Model model;

    public GenreRadioDetailPresenter(GenreRadioDetailMVP.View view, GenreRadioDetailMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void getDJsRadios() {
        // On failure, the retry calls this same method again without showLoading, and the other
        // dialog action goes back.
        model.getDjRadios(response -> {
            if (response.isEmpty()) {
                view.showEmptyResults(true);
            } else {
                view.showDjRadios(response);
            }
        }, response -> view.showRetryDialog(this::getDJsRadios, view::goBackNavigation));
    }

    private void getGenreRadios() {
        model.getGenreRadios(response -> {
            if (response.isEmpty()) {
                view.showEmptyResults(true);
            } else {
                view.showGenreRadios(response);
            }
        }, response -> view.showRetryDialog(this::getGenreRadios, view::goBackNavigation));
    }

    @Override
    public void getRadios() {
        // Loading is shown once here, before the request is chosen by the DJ flag.
        view.showLoading();

        if (model.isDJ()) {
            getDJsRadios();
        } else {
            getGenreRadios();
        }
    }

    @Override
    public void onRadioClick(Object radio, List<Object> list, int pos) {
        model.play(radio);
    }

    @Override
    public void onRadioThreeDotClick(Object radio, List<Object> list, int position) {
        view.showMoreOptionsDialog(model.getRadioNotificationInfo(radio));
    }
}
