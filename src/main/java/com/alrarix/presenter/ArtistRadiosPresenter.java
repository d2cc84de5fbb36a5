/*
 * Loads an artist's radio stations. The model is injected through setModel, so setModel must run
 * before requestArtistRadios. The request only shows progress and starts the model, which reports
 * back through the succeed or failed method to show the stations or hide the views.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.RadiosMVP;
import com.alrarix.models.ArtistStationModel;

import java.util.ArrayList;

public class ArtistRadiosPresenter implements RadiosMVP.Artist.Presenter {
    private final RadiosMVP.Artist.View view;
    private RadiosMVP.Artist.Model model;

    public ArtistRadiosPresenter(RadiosMVP.Artist.View view) {
        this.view = view;
    }

    @Override
    public void onArtistRadiosRequestFailed() {
        view.hideViews();
    }

    @Override
    public void onArtistRadiosRequestSucceed(ArrayList<ArtistStationModel> artistStations) {
        view.hideProgressView();
        view.loadGenreRadios(artistStations);
    }

    @Override
    public void requestArtistRadios() {
        view.showProgressView();
        model.getArtistRadios();
    }

    @Override
    public void setModel(RadiosMVP.Artist.Model model) {
        this.model = model;
    }
}
