/*
 * Keeps a RecyclerView's scroll state and per-row state across pauses and re-creation. onPause
 * writes the layout manager state and the adapter's row map into the arguments.
 * onSaveInstanceState writes the row map into the saved bundle. onCreate reads each value once
 * into fields. Subclasses call restoreLastPositionRecyclerview after the adapter is attached.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.components.RecoverStateRecyclerAdapter;

import java.util.Objects;

public abstract class RecoverStateRecyclerViewFragment extends AbstractFragment {

    public static final String RECYCLER_STATE = "recycler_state";
    public static final String RECYCLER_ROW_STATES = "recycler_row_states";
    private SparseArray<Parcelable> savedRecyclerRowStates;
    private Parcelable recyclerState;

    public abstract RecyclerView getRecyclerView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recyclerState = getArguments().getParcelable(RECYCLER_STATE);
            // The scroll state is removed after reading, so it is applied only once until onPause
            // writes a new one.
            getArguments().remove(RECYCLER_STATE);
        }

        // A saved-instance bundle wins over the arguments for row states. In that branch the copy
        // in the arguments is left in place.
        if (savedInstanceState != null) {
            savedRecyclerRowStates = savedInstanceState.getSparseParcelableArray(RECYCLER_ROW_STATES);
        } else if (getArguments() != null) {
            savedRecyclerRowStates = getArguments().getSparseParcelableArray(RECYCLER_ROW_STATES);
            getArguments().remove(RECYCLER_ROW_STATES);
        }
    }

    @Override
    public void onPause() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            if (getArguments() == null) {
                setArguments(new Bundle());
            }

            if (recyclerView.getLayoutManager() != null) {
                // The layout manager's state holds the scroll position that
                // restoreLastPositionRecyclerview later hands back to it.
                getArguments().putParcelable(RECYCLER_STATE, recyclerView.getLayoutManager().onSaveInstanceState());
            }

            // Row states are stored only when the adapter is a RecoverStateRecyclerAdapter and a
            // layout manager exists.
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof RecoverStateRecyclerAdapter) {
                RecoverStateRecyclerAdapter adapter = (RecoverStateRecyclerAdapter) getRecyclerView().getAdapter();
                if (getArguments() != null) {
                    if (recyclerView.getLayoutManager() != null) {
                        getArguments().putSparseParcelableArray(RECYCLER_ROW_STATES, adapter.getRowRecyclerStateMap());
                    }
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outSate) {
        super.onSaveInstanceState(outSate);
        if (getRecyclerView() != null && getRecyclerView().getAdapter() != null) {
            if (getRecyclerView().getAdapter() instanceof RecoverStateRecyclerAdapter) {
                RecoverStateRecyclerAdapter fastAdapter = (RecoverStateRecyclerAdapter) getRecyclerView().getAdapter();
                outSate.putSparseParcelableArray(RECYCLER_ROW_STATES, fastAdapter.getRowRecyclerStateMap());
            }
        }
    }

    /**
     * Preconditions: the recycler needs a RecoverStateRecyclerAdapter when row states were saved,
     * and a layout manager when scroll state was saved. Otherwise the cast or requireNonNull
     * throws.
     */
    public void restoreLastPositionRecyclerview() {
        if (savedRecyclerRowStates != null) {
            ((RecoverStateRecyclerAdapter) getRecyclerView().getAdapter()).setRowRecyclerStateMap(savedRecyclerRowStates);
        }

        if (recyclerState != null) {
            Objects.requireNonNull(getRecyclerView().getLayoutManager()).onRestoreInstanceState(recyclerState);
        }
    }
}
