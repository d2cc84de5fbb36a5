/*
 * Shows genre stations in a grid. onCreate builds the presenter and gives it a model that holds
 * the presenter in turn, and onViewCreated asks for the genres. The presenter delivers them to
 * loadGenreRadios, which installs the adapter and a grid layout and then restores the last scroll
 * position.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alrarix.adapters.GenreStationsAdapter;
import com.alrarix.interfaces.mvp.RadiosMVP;
import com.alrarix.models.GenreStationModel;
import com.alrarix.mvp.models.GenreRadiosModel;
import com.alrarix.presenter.GenreRadiosPresenter;
import com.draralor.imk.services.UtilsLayout;

import java.util.List;

public class GenreRadiosFragment extends RadiosParentFragment implements RadiosMVP.Genre.View {
    private RadiosMVP.Genre.Presenter presenter;

    public static Fragment newInstance() {
        return new GenreRadiosFragment();
    }

    @Override
    public void loadGenreRadios(List<GenreStationModel> genres) {
        rvRadiosContent.setAdapter(new GenreStationsAdapter(genres, hostActivityRadiosCallback));
        // The column count comes from UtilsLayout.spandGrid for the current activity.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), UtilsLayout.spandGrid(getActivity()));
        layoutManager.setAutoMeasureEnabled(true);
        rvRadiosContent.setLayoutManager(layoutManager);
        // Runs after the adapter and layout manager are set, so the restored position applies to
        // the new content.
        restoreLastPositionRecyclerview();
    }

    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before the model, since the model is constructed with it.
        presenter = new GenreRadiosPresenter(this);
        presenter.setModel(new GenreRadiosModel(presenter));
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.requestGenreRadios();
    }
}
