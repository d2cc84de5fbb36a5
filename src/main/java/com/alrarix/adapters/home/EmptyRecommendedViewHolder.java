/*
 * Caches the choose_artists button and the title text of an inflated row, so code that binds this
 * row reaches them without searching the view tree again.
 */
package com.alrarix.adapters.home;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.components.ApaButton;
import com.alrarix.components.ApaTextView;
import com.draralor.imk.R;

public class EmptyRecommendedViewHolder extends RecyclerView.ViewHolder {

    public ApaButton button;
    public ApaTextView title;

    public EmptyRecommendedViewHolder(@NonNull View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.choose_artists);
        title = itemView.findViewById(R.id.title);
    }
}
