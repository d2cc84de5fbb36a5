/*
 * Shows the radio stations of one artist and refreshes them once a minute. onCreate reads the
 * search URL and the artist name from the arguments and builds the presenter. onViewCreated sets
 * the title, stores loadRadios as the refresh runnable and starts the first load. Each loadRadios
 * call asks the presenter for stations and posts itself again on the inherited handler.
 * showArtistRadios installs a fresh adapter whose clicks go to the presenter.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.mvp.ArtistRadioDetailMVP;
import com.alrarix.mvp.models.ArtistRadioDetailModel;
import com.alrarix.presenter.ArtistRadioDetailPresenter;
import com.draralor.imk.adapters.radios.AbstractGenreRadioAdapter;
import com.draralor.imk.adapters.radios.ArtistRadioDetailAdapter;
import com.draralor.imk.model.ArtistRadio;

import java.util.List;

/**
 * Fragment to display the selected Artist Radio content (individual artist radio details).
 */
public class ArtistRadioDetailFragment extends AbstractGenreArtistRadioDetailFragment implements ArtistRadioDetailMVP.View {

    private ArtistRadioDetailMVP.Presenter presenter;

    public ArtistRadioDetailFragment() {
    }

    @Override
    public void loadRadios() {
        presenter.getArtistRadios();
        // schedule the next refresh
        handler.postDelayed(refreshArtistRadioDetail, 60000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            urlRadioSearch = getArguments().getString("urlRadioSearch");
            title = getArguments().getString("artist");

            // An empty URL is rejected just like a missing one.
            if (urlRadioSearch == null || urlRadioSearch.isEmpty()) {// this should never happen
                throw new IllegalArgumentException("urlRadioSearch argument needed");
            }
        }

        presenter = new ArtistRadioDetailPresenter(this, new ArtistRadioDetailModel(context, urlRadioSearch));

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A null title is shown as an empty string.
        setTitle(title == null || title.isEmpty() ? "" : title);

        // The runnable must be assigned before the first loadRadios call, because that call posts
        // it to the handler.
        refreshArtistRadioDetail = this::loadRadios;
        loadRadios();
    }

    @Override
    public void showArtistRadios(List<ArtistRadio> artistRadios) {
        // A new adapter is built on every refresh, replacing the previous list, and the
        // empty-results state is then cleared.
        AbstractGenreRadioAdapter adapter = new ArtistRadioDetailAdapter(artistRadios, getContext());
        adapter.setClickListener(presenter::onRadioClick);
        adapter.setThreeDotClickListener(presenter::onRadioThreeDotClick);
        recyclerView.setAdapter(adapter);
        showEmptyResults(false);
    }
}
