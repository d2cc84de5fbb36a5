/*
 * Recycler adapter for Genre rows. Each created holder inflates the recommended_genre_item layout
 * into the parent and receives the adapter's getListener() result for click reporting.
 */
package com.alrarix.recommendation.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.recommendation.model.Genre;
import com.alrarix.ui.OnItemClickListener;
import com.alrarix.ui.adapter.BaseAdapter;
import com.draralor.imk.R;

public class GenresAdapter extends BaseAdapter<Genre, OnItemClickListener, GenreViewHolder> {

    public GenresAdapter(Context context, OnItemClickListener listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public GenreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GenreViewHolder(inflate(R.layout.recommended_genre_item, parent), getListener());
    }
}
