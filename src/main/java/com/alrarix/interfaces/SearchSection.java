/*
 * Describes one section of search results shown in a RecyclerView, with optional main and
 * secondary headers, an optional decoration, a required adapter and a click hook for the secondary
 * header.
 */
package com.alrarix.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public interface SearchSection {
    /**
     * Header texts are Nullable, so callers must handle a missing header.
     */
    @Nullable
    String getMainHeaderText();
    @Nullable
    String getSecondaryHeaderText();
    @Nullable RecyclerView.ItemDecoration getDecoration();
    /**
     * The default is a vertical LinearLayoutManager; it returns a new instance on each call,
     * because one LayoutManager can be attached to only one RecyclerView.
     */
    default RecyclerView.LayoutManager getLayoutManager(@NonNull final Context context) {
        return new LinearLayoutManager(context);
    }
    @NonNull RecyclerView.Adapter getAdapter();
    void onSecondaryHeaderClick();
}
