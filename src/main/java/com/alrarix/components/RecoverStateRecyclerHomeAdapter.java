package com.alrarix.components;

import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Same scheme with two separate maps, for section rows and element rows. The same code can be used
 * in both without one reading the other's state.
 */
public abstract class RecoverStateRecyclerHomeAdapter<E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {
    private SparseArray<Parcelable> rowRecyclerStateSectionMap = new SparseArray();
    private SparseArray<Parcelable> rowRecyclerStateElementMap = new SparseArray();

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
     * is added on every call either way.
     */
    public void restoreRowRecyclerStateElement(final RecyclerView rowRecycler, final int code) {
        final Parcelable recyclerViewState = rowRecyclerStateElementMap.get(code);

        if (recyclerViewState != null) {
            if (rowRecycler.getLayoutManager() != null) {
                rowRecycler.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }


        rowRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saves only at idle, so positions mid-fling are not kept.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        recyclerView.getLayoutManager() != null) {
                    Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
                    rowRecyclerStateElementMap.put(code, state);
                }
            }
        });
    }

    /**
     * Section rows: same as the element variant, but reads and writes only the section map.
     */
    public void restoreRowRecyclerStateSection(final RecyclerView rowRecycler, final int code) {
        final Parcelable recyclerViewState = rowRecyclerStateSectionMap.get(code);

        if (recyclerViewState != null) {
            if (rowRecycler.getLayoutManager() != null) {
                rowRecycler.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }


        rowRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && recyclerView.getLayoutManager() != null) {
                    Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
                    rowRecyclerStateSectionMap.put(code, state);
                }
            }
        });
    }

    /**
     * Existing listeners read the field when they save, so their later saves go to this new map.
     */
    public void setRowRecyclerStateElementMap(@NonNull SparseArray<Parcelable> rowRecyclerStateElementMap) {
        this.rowRecyclerStateElementMap = rowRecyclerStateElementMap;
    }

    /**
     * Same as above for the section map.
     */
    public void setRowRecyclerStateSectionMap(@NonNull SparseArray<Parcelable> rowRecyclerStateSectionMap) {
        this.rowRecyclerStateSectionMap = rowRecyclerStateSectionMap;
    }
}
