/*
 * Home-screen variant of the scroll-state adapter that keeps two independent sets of nested-row
 * positions, one for section rows and one for element rows. Each restore method applies saved
 * state for its code and then swaps in a fresh idle-scroll listener that writes back into the
 * matching map. Because the maps are separate, the same code can be used for a section row and an
 * element row without one overwriting the other. Both maps can be exported and replaced through
 * the getters and setters.
 */
package com.alrarix.components;

import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class RecoverStateRecyclerHomeAdapter<E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {
    /**
     * Saved section-row layout states, keyed by the caller's code.
     */
    private SparseArray<Parcelable> rowRecyclerStateSectionMap = new SparseArray();
    /**
     * Saved element-row layout states, keyed by the caller's code.
     */
    private SparseArray<Parcelable> rowRecyclerStateElementMap = new SparseArray();
    /**
     * Weak-keyed so detached row views can be collected; it holds the element listener currently
     * installed on each view.
     */
    private final Map<RecyclerView, RecyclerView.OnScrollListener> rowRecyclerElementListeners = new WeakHashMap<>();
    /**
     * Kept apart from the element listeners, so a view that is restored as both kind keeps one
     * listener of each kind.
     */
    private final Map<RecyclerView, RecyclerView.OnScrollListener> rowRecyclerSectionListeners = new WeakHashMap<>();

    @NonNull
    public SparseArray<Parcelable> getRowRecyclerStateElementMap() {
        return rowRecyclerStateElementMap;
    }

    @NonNull
    public SparseArray<Parcelable> getRowRecyclerStateSectionMap() {
        return rowRecyclerStateSectionMap;
    }

    /**
     * Element rows: restores only when both a saved state and a layout manager exist. A listener
     * is added on every call either way, replacing the one added earlier to the same view.
     */
    public void restoreRowRecyclerStateElement(final RecyclerView rowRecycler, final int code) {
        final Parcelable recyclerViewState = rowRecyclerStateElementMap.get(code);

        if (recyclerViewState != null) {
            if (rowRecycler.getLayoutManager() != null) {
                rowRecycler.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }


        // Removing the earlier element listener stops it from saving under the code of a previous
        // binding once the view is reused.
        RecyclerView.OnScrollListener previous = rowRecyclerElementListeners.get(rowRecycler);
        if (previous != null) {
            rowRecycler.removeOnScrollListener(previous);
        }
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled scroll is saved, and only if a layout manager is present to
                // produce the state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        recyclerView.getLayoutManager() != null) {
                    Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
                    // The field is read when the scroll happens, so a map installed later by
                    // setRowRecyclerStateElementMap receives the state.
                    rowRecyclerStateElementMap.put(code, state);
                }
            }
        };
        // Recorded before being added; both steps happen together on the calling thread, so the
        // order has no visible effect.
        rowRecyclerElementListeners.put(rowRecycler, listener);
        rowRecycler.addOnScrollListener(listener);
    }

    /**
     * Same flow as the element version, but it reads and writes the section map and tracks its own
     * listener per view. A null layout manager skips the restore, yet the listener is still
     * installed.
     */
    public void restoreRowRecyclerStateSection(final RecyclerView rowRecycler, final int code) {
        final Parcelable recyclerViewState = rowRecyclerStateSectionMap.get(code);

        if (recyclerViewState != null) {
            if (rowRecycler.getLayoutManager() != null) {
                rowRecycler.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }


        RecyclerView.OnScrollListener previous = rowRecyclerSectionListeners.get(rowRecycler);
        if (previous != null) {
            rowRecycler.removeOnScrollListener(previous);
        }
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && recyclerView.getLayoutManager() != null) {
                    Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
                    // For example, if section code 3 comes to rest after scrolling, its state
                    // replaces whatever was saved earlier under 3 in the section map.
                    rowRecyclerStateSectionMap.put(code, state);
                }
            }
        };
        rowRecyclerSectionListeners.put(rowRecycler, listener);
        rowRecycler.addOnScrollListener(listener);
    }

    /**
     * Listeners already installed start writing into this map on their next idle scroll.
     */
    public void setRowRecyclerStateElementMap(@NonNull SparseArray<Parcelable> rowRecyclerStateElementMap) {
        this.rowRecyclerStateElementMap = rowRecyclerStateElementMap;
    }

    public void setRowRecyclerStateSectionMap(@NonNull SparseArray<Parcelable> rowRecyclerStateSectionMap) {
        this.rowRecyclerStateSectionMap = rowRecyclerStateSectionMap;
    }
}
