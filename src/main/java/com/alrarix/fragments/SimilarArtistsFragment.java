/*
 * Shows the artists related to one artist in a grid, driven by an MVP presenter. onCreate builds
 * the presenter with a model for the artist id from the arguments, so the presenter exists before
 * the view does. onViewCreated sets up the grid and then starts the presenter, which hands the
 * list back through showArtists. Taps on an artist go back to the presenter, and onDestroy ends
 * it.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alrarix.adapters.SimilarArtistAdapter;
import com.alrarix.interfaces.mvp.NewArtistRelatedMVP;
import com.alrarix.models.ArtistVO;
import com.alrarix.mvp.models.NewArtistRelatedModel;
import com.alrarix.presenter.NewArtistRelatedPresenter;
import com.draralor.imk.R;

import java.util.List;

/**
 * Artists similar to the one whose id comes under "artistId" in the arguments, in a grid. A tap
 * opens the artist.
 */
public class SimilarArtistsFragment extends ArtistFullScreenRecyclerFragment implements NewArtistRelatedMVP.View {

    private NewArtistRelatedMVP.Presenter presenter;

    /**
     * The arguments are passed as given; onCreate reads the artist id from them under "artistId".
     */
    public static SimilarArtistsFragment newInstance(Bundle args) {
        SimilarArtistsFragment fragment = new SimilarArtistsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no "artistId" entry, the model gets a null id.
        String artistId = getArguments() != null ? getArguments().getString("artistId") : null;
        presenter = new NewArtistRelatedPresenter(this, new NewArtistRelatedModel(getContext(), artistId));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int columns = getResources().getInteger(R.integer.my_music_grid_columns);
        // The recycler view comes from the base class; only its layout manager is chosen here.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        removeRecyclerItemAnimator(recyclerView);
        // Loading starts only after the layout manager is set, so the list given to showArtists
        // lands in a grid that is ready.
        presenter.onViewCreated();
    }

    @Override
    public void onDestroy() {
        // The presenter is told whether the activity is only being recreated for a configuration
        // change, so it can tell that apart from a real exit.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Override
    public void showArtists(List<ArtistVO> artists) {
        // Each list builds a new adapter that replaces any earlier one, and its taps are forwarded
        // to the presenter.
        SimilarArtistAdapter adapter = new SimilarArtistAdapter(artists);
        adapter.setItemClickListener(presenter::onArtistClick);
        recyclerView.setAdapter(adapter);
    }
}
