/*
 * Holds the label and two icon views of one comparison row, looked up once from the item layout so
 * that CompareAdapter can bind them directly on each pass.
 */
package com.alrarix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draralor.imk.R;

public class CompareViewHolder extends RecyclerView.ViewHolder {
    public TextView featureText;
    public ImageView freeCheck;
    public ImageView planCheck;

    public CompareViewHolder(@NonNull View itemView) {
        super(itemView);
        featureText = itemView.findViewById(R.id.feature_text);
        freeCheck = itemView.findViewById(R.id.fature_check_free);
        planCheck = itemView.findViewById(R.id.fature_check_plan);
    }
}
