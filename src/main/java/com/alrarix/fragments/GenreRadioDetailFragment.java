/*
 * Lists the radios for one genre, or DJ radios when the genre argument is "DJs". onCreate reads
 * the genre, the streaming URL and a third value from the arguments, derives the title and the DJ
 * flag, and builds the presenter with its model. onViewCreated sets the title and starts
 * loadRadios. For non-DJ lists, loadRadios reschedules itself every minute on the inherited
 * handler. The presenter answers through showDjRadios or showGenreRadios, each of which installs a
 * fresh adapter whose clicks route back to the presenter.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.mvp.GenreRadioDetailMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.mvp.models.GenreRadioDetailModel;
import com.alrarix.presenter.GenreRadioDetailPresenter;
import com.draralor.imk.adapters.radios.AbstractGenreRadioAdapter;
import com.draralor.imk.adapters.radios.DjRadioAdapter;
import com.draralor.imk.adapters.radios.GenreRadioAdapter;
import com.draralor.imk.model.Reqs.DjRadio;
import com.draralor.imk.model.Reqs.GenreRadio;

import java.util.List;

public class GenreRadioDetailFragment extends AbstractGenreArtistRadioDetailFragment implements GenreRadioDetailMVP.View {
    /**
     * Argument keys for the genre name, the streaming URL and the value passed to the model as
     * genreNl.
     */
    private static String GENRE_KEY = "GENRE_RADIO_NAME";
    private static String GENRE_URL_STREAMING = "GENRE_URL_STREAMING";
    private static String GENRE_NL = "GENRE_RADIO_N";

    private GenreRadioDetailMVP.Presenter presenter;
    private String genreSelected;
    private String genreNl;
    private boolean isDj = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            genreSelected = getArguments().getString(GENRE_KEY);
            urlRadioSearch = getArguments().getString(GENRE_URL_STREAMING);
            genreNl = getArguments().getString(GENRE_NL);
            // Both the genre and the URL must be non-empty, or creation fails with
            // IllegalArgumentException.
            if(genreSelected.isEmpty() || urlRadioSearch.isEmpty()){
                throw new IllegalArgumentException("urlRadioSearch argument needed");
            }
            // "DJs" gets a fixed title; any other genre is used as a key into the ApaManager
            // metadata.
            title = genreSelected.equals("DJs") ? "DJ's" : ApaManager.getInstance().getMetadata().getString(genreSelected);
            isDj = genreSelected.equals("DJs");
        }
        // Without arguments, the genre and URL stay null and isDj stays false when they reach the
        // model.
        presenter = new GenreRadioDetailPresenter(this, new GenreRadioDetailModel(context, this.urlRadioSearch, genreSelected, genreNl, isDj));
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        setTitle(title.isEmpty() ? "" : title);
        // Stored as a Runnable so the handler posts the same instance each time; the Runnable
        // calls loadRadios again.
        refreshArtistRadioDetail = this::loadRadios;
        loadRadios();
    }

    @Override
    public void loadRadios() {
        presenter.getRadios();
        if (!isDj) {
            // 60 * 1000 ms is one minute, and each call posts the next one, giving a repeating
            // refresh; DJ lists load once and are not rescheduled.
            handler.postDelayed(refreshArtistRadioDetail, 60 * 1000);
        }
    }

    /**
     * A new adapter is created for every result, and showEmptyResults(false) hides the empty
     * state.
     */
    @Override public void showDjRadios(List<DjRadio> radios) {
        AbstractGenreRadioAdapter adapter = new DjRadioAdapter(radios);
        adapter.setClickListener(presenter::onRadioClick);
        adapter.setThreeDotClickListener(presenter::onRadioThreeDotClick);
        recyclerView.setAdapter(adapter);
        showEmptyResults(false);
    }

    @Override public void showGenreRadios(List<GenreRadio> radios) {
        AbstractGenreRadioAdapter adapter = new GenreRadioAdapter(radios, getContext());
        adapter.setClickListener(presenter::onRadioClick);
        adapter.setThreeDotClickListener(presenter::onRadioThreeDotClick);
        recyclerView.setAdapter(adapter);
        showEmptyResults(false);
    }
}
