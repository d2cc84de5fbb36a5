/*
 * Scroll listener for a LinearLayoutManager list that calls onLastItem when a downward scroll
 * makes the final adapter position newly the last visible one.
 */
package com.alrarix.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.common.utils.GeneralLog;

/**
 * Calls onLastItem when the last item becomes visible while scrolling down.
 */
@SuppressWarnings("unused")
public abstract class LastItemListener extends RecyclerView.OnScrollListener {

    private static final String TAG = "LastItemListener";
    @NonNull
    private final LinearLayoutManager layoutManager;
    /**
     * The callback fires only when this value changes, so further scrolling with the final item
     * still visible does not repeat it.
     */
    private int lastVisibleItem = RecyclerView.NO_POSITION;

    public LastItemListener(@NonNull LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            // Index of the final item: with 20 items this is 19, and onLastItem runs when the last
            // visible position moves from 18 to 19.
            int adapterCount = layoutManager.getItemCount() - 1;
            int lastItem = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItem != lastItem) {
                lastVisibleItem = lastItem;
                if (lastVisibleItem == RecyclerView.NO_POSITION) {
                    GeneralLog.w(TAG, "there aren't any visible items.");
                } else if (lastVisibleItem == adapterCount) {
                    // Posting defers the callback until after the current scroll pass.
                    recyclerView.post(this::onLastItem);
                }
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public abstract void onLastItem();
}
