/*
 * Base for screens that list the radios of one genre or artist. It supplies the layout, recycler
 * view, empty state and a main-thread handler, while subclasses load the radios and schedule
 * refreshes. The handler and the refresh runnable are public so subclasses can post updates.
 * onDestroyView removes any pending run of that runnable once the views are gone. Single rows are
 * redrawn by index through notifyUpdateArtistRadioInfo.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.mvp.GenreArtistRadioDetailMVP;
import com.draralor.imk.R;

/**
 * Fragment with list of artist radios
 */
public abstract class AbstractGenreArtistRadioDetailFragment extends RecoverStateRecyclerViewFragment implements GenreArtistRadioDetailMVP.View {
    /**
     * Delay of time to refresh the data of the artist radios
     */
    public static final int TIME_REFRESH_RADIO = 60000;
    /**
     * Url to retrieve artist data
     */
    public String urlRadioSearch;
    /**
     * Name of the genre or artist
     */
    public String title;
    /**
     * Shown in place of the list when showEmptyResults receives true.
     */
    public View vEmptyView;
    /**
     * RecylerView reference
     */
    public RecyclerView recyclerView;
    /**
     * Handler for runnable workflow
     */
    public Handler handler;
    /**
     * Runnable responsible for updating artist radios
     */
    public Runnable refreshArtistRadioDetail;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void notifyUpdateArtistRadioInfo(int index) {
        // Without an adapter there is no row to redraw, so the call is skipped.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(index);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.artist_radio_detail, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerArtistRadios);
        vEmptyView = rootView.findViewById(R.id.empty_view);
        // Bound to the main looper so runnables posted on it can touch views.
        handler = new Handler(Looper.getMainLooper());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both checks are needed because a subclass may never have created the handler's runnable.
        if (handler != null && refreshArtistRadioDetail != null) {
            handler.removeCallbacks(refreshArtistRadioDetail);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) {
            uiCallback.showBackNavigation(true);
            uiCallback.showToolbarIcons();
        }
    }

    /**
     * Load radios data
     */
    public abstract void loadRadios();

    @Override
    public void showEmptyResults(boolean isEmpty) {
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            vEmptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            vEmptyView.setVisibility(View.GONE);
        }
        // The loading indicator is hidden in either case, so an empty result also ends loading.
        hideLoadingImmediately();
    }
}
