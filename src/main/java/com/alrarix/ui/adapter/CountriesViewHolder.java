/*
 * Caches the image and name views of one country row, found once when the row is inflated, so
 * CountriesAdapter can fill them on each bind without new lookups.
 */
package com.alrarix.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draralor.imk.R;

class CountriesViewHolder extends RecyclerView.ViewHolder {

    ImageView countryImage;
    TextView countryName;

    public CountriesViewHolder(@NonNull View itemView) {
        super(itemView);
        countryImage = itemView.findViewById(R.id.mvp_country_image);
        countryName = itemView.findViewById(R.id.mvp_country_name);
    }
}
