/*
 * Shows music genres as a grid and opens the home section for the genre that is tapped. onCreate
 * builds the presenter, and onViewCreated finds the list and asks the presenter to load genres.
 * The genres come back through showGenresList, which builds the adapter and the grid. A tap
 * reaches onItemClick, which reads the genre from that adapter and navigates with it.
 */
package com.alrarix.home.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.fragments.RecoverStateRecyclerViewFragment;
import com.alrarix.home.contract.HomeGenreMVP;
import com.alrarix.home.model.HomeGenreModel;
import com.alrarix.home.presenter.HomeGenrePresenter;
import com.alrarix.interfaces.ResponsiveUICallback;
import com.alrarix.recommendation.model.Genre;
import com.alrarix.recommendation.view.GenresAdapter;
import com.alrarix.ui.OnItemClickListener;
import com.fenrofen.presentation.fragments.navigation.RootNavigation;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;

import java.util.List;

public class HomeGenreFragment extends RecoverStateRecyclerViewFragment implements HomeGenreMVP.View, OnItemClickListener {
    private RecyclerView recyclerView;
    private HomeGenreMVP.Presenter presenter;
    private GenresAdapter adapter;

    /**
     * Uses the host's own back navigation when the host is a ResponsiveUIActivity, and the
     * platform back press for any other activity.
     */
    @Override
    public void callActivityBack() {
        if(getActivity() instanceof ResponsiveUIActivity) {
            ((ResponsiveUIActivity) getActivity()).backNavagation();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HomeGenrePresenter(this, new HomeGenreModel(context));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_genre, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview_genres);
        // The list view is found first because showGenresList writes to it; genres that arrived
        // earlier would meet a null field.
        presenter.loadGenres();
    }

    @Override
    public void onItemClick(int position) {
        // The adapter exists only after showGenresList has run, and position indexes its items.
        Genre genre = adapter.getItem(position);

        Bundle args = new Bundle();
        args.putParcelable("home_genre", genre);
        // The genre travels under the key "home_genre", so the receiving screen must read it back
        // under that same key.
        navigateTo(RootNavigation.HOME, args);
    }

    @Override
    public void showGenresList(List<Genre> genres) {
        // A list that arrives after the fragment has left is dropped: its resources are gone.
        if (!isAdded()) {
            return;
        }
        // The column count comes from a resource, so it can differ by configuration, such as
        // screen width.
        int columns = getResources().getInteger(R.integer.recommendations_genre_columns);
        adapter = new GenresAdapter(getContext(), this);
        adapter.setItems(genres);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so a restored scroll position has rows to land on.
        restoreLastPositionRecyclerview();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Toolbar state is set on every resume rather than once, so it is right whenever this
        // screen comes back to the front; with no callback set, nothing changes.
        if (uiCallback != null) {
            uiCallback.showBackNavigation(true);
            uiCallback.setToolbarTitle(mApaManager.getMetadata().getString("top_menu_genres"));
            uiCallback.showToolbarIcons();
            uiCallback.showToolbarLogo(false);
        }
    }
}
