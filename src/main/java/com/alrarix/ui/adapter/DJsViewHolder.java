/*
 * Holds the image and name views of one DJ row, found once at inflation, for DJsAdapter to fill on
 * each bind.
 */
package com.alrarix.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralor.imk.R;

class DJsViewHolder extends RecyclerView.ViewHolder {

    ImageView djImage;
    TextView djName;

    public DJsViewHolder(View itemView) {
        super(itemView);
        djImage = itemView.findViewById(R.id.mvp_dj_image);
        djName = itemView.findViewById(R.id.mvp_dj_name);
    }
}
