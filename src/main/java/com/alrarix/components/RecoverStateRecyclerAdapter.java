/*
 * Base adapter that remembers the scroll position of nested row RecyclerViews, keyed by an int
 * code the caller chooses. restoreRowRecyclerState applies any saved layout-manager state to a
 * row, then installs a scroll listener. That listener saves the state again each time scrolling
 * comes to rest. The state map can be read out and swapped in, so saved positions can be carried
 * over to another adapter instance.
 */
package com.alrarix.components;

import android.os.Parcelable;
import android.util.SparseArray;

import java.util.WeakHashMap;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecoverStateRecyclerAdapter<E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {
    /**
     * The listeners reach this field through the adapter, so after setRowRecyclerStateMap they
     * write into the new map, not the old one.
     */
    private SparseArray<Parcelable> rowRecyclerStateMap = new SparseArray();
    /**
     * Weak keys let a detached RecyclerView be collected, and they keep at most one tracked
     * listener per view.
     */
    private final WeakHashMap<RecyclerView, RecyclerView.OnScrollListener> rowScrollListeners = new WeakHashMap<>();

    @NonNull
    public SparseArray<Parcelable> getRowRecyclerStateMap() {
        return rowRecyclerStateMap;
    }

    /**
     * A null layout manager skips the restore but still gets a listener. Each call replaces the
     * scroll listener this adapter last added to the given RecyclerView.
     */
    public void restoreRowRecyclerState(final RecyclerView rowRecycler, final int code) {
        final Parcelable recyclerViewState = rowRecyclerStateMap.get(code);

        if (recyclerViewState != null) {
            if (rowRecycler.getLayoutManager() != null) {
                rowRecycler.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }


        // A rebound row view would otherwise pile up listeners, with stale ones still saving under
        // the code of an earlier binding.
        RecyclerView.OnScrollListener previous = rowScrollListeners.get(rowRecycler);
        if (previous != null) {
            rowRecycler.removeOnScrollListener(previous);
        }
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saving only when idle records the final resting position once per scroll, not on
                // every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && recyclerView.getLayoutManager() != null) {
                    Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
                    // Overwrites any earlier state for this code, so the last idle position wins.
                    rowRecyclerStateMap.put(code, state);
                }
            }
        };
        rowRecycler.addOnScrollListener(listener);
        rowScrollListeners.put(rowRecycler, listener);
    }

    public void setRowRecyclerStateMap(@NonNull SparseArray<Parcelable> rowRecyclerStateMap) {
        this.rowRecyclerStateMap = rowRecyclerStateMap;
    }
}
