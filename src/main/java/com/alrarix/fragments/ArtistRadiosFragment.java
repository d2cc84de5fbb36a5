/*
 * Lists artist radio stations in a grid. onCreate builds the presenter and gives it a model that
 * keeps a reference back to it. onViewCreated asks for the stations, and the presenter returns
 * them through loadGenreRadios, which fills the recycler and restores the earlier scroll position.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.ArtistStationsAdapter;
import com.alrarix.interfaces.mvp.RadiosMVP;
import com.alrarix.models.ArtistStationModel;
import com.alrarix.mvp.models.ArtistRadiosModel;
import com.alrarix.presenter.ArtistRadiosPresenter;
import com.draralor.imk.services.UtilsLayout;

import java.util.ArrayList;

public class ArtistRadiosFragment extends RadiosParentFragment implements RadiosMVP.Artist.View {

    private RadiosMVP.Artist.Presenter presenter;

    @Override
    public void loadGenreRadios(ArrayList<ArtistStationModel> stations) {
        ArtistStationsAdapter adapter = new ArtistStationsAdapter(stations, hostActivityRadiosCallback);
        rvRadiosContent.setAdapter(adapter);

        // The number of columns comes from UtilsLayout.spandGrid for the current activity.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), UtilsLayout.spandGrid(getActivity()));
        layoutManager.setAutoMeasureEnabled(true);
        rvRadiosContent.setLayoutManager(layoutManager);

        // The scroll position is restored only after both the adapter and the layout manager are
        // set, since it needs both.
        restoreLastPositionRecyclerview();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created first because the model's constructor takes it.
        presenter = new ArtistRadiosPresenter(this);
        presenter.setModel(new ArtistRadiosModel(presenter, getContext()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.requestArtistRadios();
    }
}
