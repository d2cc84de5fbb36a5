/*
 * Holds the rounded cover view of one mood row, found once at inflation for MoodsAdapter to load
 * images into.
 */
package com.alrarix.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.draralor.imk.R;

public class MoodsViewHolder extends RecyclerView.ViewHolder {

    public final RoundedImageView cover;

    public MoodsViewHolder(@NonNull View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.mood_item);
    }
}
