package com.alrarix.components;

import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the scroll position of nested row lists, keyed by a caller-chosen code, so a rebound row
 * returns to where it was left.
 */
public abstract class RecoverStateRecyclerAdapter<E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {
    private SparseArray<Parcelable> rowRecyclerStateMap = new SparseArray();

    @NonNull
    public SparseArray<Parcelable> getRowRecyclerStateMap() {
        return rowRecyclerStateMap;
    }

    /**
     * A null layout manager skips the restore but still gets a listener. Each call adds one more
     * scroll listener to the given RecyclerView.
     */
    public void restoreRowRecyclerState(final RecyclerView rowRecycler, final int code) {
        final Parcelable recyclerViewState = rowRecyclerStateMap.get(code);

        if (recyclerViewState != null) {
            if (rowRecycler.getLayoutManager() != null) {
                rowRecycler.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }


        rowRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saved only once scrolling settles to idle, so a fling in progress is not
                // recorded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && recyclerView.getLayoutManager() != null) {
                    Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
                    rowRecyclerStateMap.put(code, state);
                }
            }
        });
    }

    /**
     * Listeners read this field when they save, so later saves land in the replacing map.
     */
    public void setRowRecyclerStateMap(@NonNull SparseArray<Parcelable> rowRecyclerStateMap) {
        this.rowRecyclerStateMap = rowRecyclerStateMap;
    }
}
