/*
 * Base for pages that defer loading until the page is both visible to the user and has a view,
 * calling onLazyLoad at most once per created view. Visibility arrives through setUserVisibleHint,
 * the view through onViewCreated, and onResume retries, so whichever happens last triggers the
 * load. Subclasses implement the load and the pull-to-refresh action, and show results through the
 * loader, no-results and refreshing helpers.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrarix.interfaces.mvp.FullScreenRecyclerMVP;
import com.draralor.imk.R;

/**
 * Page of "My music" that loads its data only once it is first shown to the user (onLazyLoad),
 * with pull to refresh (onSwipeRefresh), a loader and a "no results" text.
 */
public abstract class MyMusicLazyFragment extends RecoverStateRecyclerViewFragment implements FullScreenRecyclerMVP.View {

    /**
     * Public and null until onViewCreated; loadIfVisible treats a null value here as a view that
     * does not exist yet.
     */
    public RecyclerView recyclerView;
    private View progressBar;
    private TextView txtNoResults;
    private SwipeRefreshLayout swipe;
    /**
     * Set only through setUserVisibleHint, and false until the host first reports this page
     * visible.
     */
    private boolean isVisibleToUser;
    private boolean isLoaded;

    public abstract void onLazyLoad();

    public abstract void onSwipeRefresh();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_music_my_lists, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        removeRecyclerItemAnimator(recyclerView);
        progressBar = rootView.findViewById(R.id.lnt_aguarde);
        txtNoResults = rootView.findViewById(R.id.no_result);
        swipe = rootView.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this::onSwipeRefresh);
        // A new view needs its data again.
        isLoaded = false;
        loadIfVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before the view exists, and then the load waits for onViewCreated. Example: a
        // page created hidden and shown later loads on this hint, while a page the host marked
        // visible before its view was made loads from onViewCreated.
        this.isVisibleToUser = isVisibleToUser;
        loadIfVisible();
    }

    /**
     * Loads once per view, when the page is visible and its view exists.
     */
    private void loadIfVisible() {
        if (isVisibleToUser && recyclerView != null && !isLoaded) {
            // The flag is set before onLazyLoad runs, so a hint or resume that arrives during the
            // load does not start a second one.
            isLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRefreshing(boolean refreshing) {
        // Does nothing before the view exists, while swipe is still null.
        if (swipe != null) {
            swipe.setRefreshing(refreshing);
        }
    }

    @Override
    public void showInternalLoading() {
        // These helpers use views found in onViewCreated, so they must not be called before it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInternalLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showResultsNotFound() {
        txtNoResults.setVisibility(View.VISIBLE);
        // The list is hidden while the message shows, and hideResultsNotFound brings it back.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideResultsNotFound() {
        txtNoResults.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setResultsNotFound(String text) {
        txtNoResults.setText(text);
        showResultsNotFound();
    }
}
