/*
 * Requests genre stations through a model assigned with setModel after construction. The model
 * reports back through onGenreRadiosRequestSucceed or onGenreRadiosRequestFailed. The progress
 * view is shown before each request.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.RadiosMVP;
import com.alrarix.models.GenreStationModel;

import java.util.List;

public class GenreRadiosPresenter implements RadiosMVP.Genre.Presenter {

    private final RadiosMVP.Genre.View view;
    private RadiosMVP.Genre.Model model;

    public GenreRadiosPresenter(RadiosMVP.Genre.View view) {
        this.view = view;
    }

    @Override
    public void onGenreRadiosRequestFailed() {
        // Failure hides the screen's views, whereas success hides only the progress view and then
        // loads the list.
        view.hideViews();
    }

    @Override
    public void onGenreRadiosRequestSucceed(List<GenreStationModel> result) {
        view.hideProgressView();
        view.loadGenreRadios(result);

    }

    @Override
    public void requestGenreRadios() {
        view.showProgressView();
        model.getGenreRadios();
    }

    @Override
    public void setModel(RadiosMVP.Genre.Model model) {
        this.model = model;
    }
}
