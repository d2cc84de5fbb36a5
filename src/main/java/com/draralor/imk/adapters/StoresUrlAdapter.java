/*
 * Shows country names as text rows. On a tap, it converts the tapped CountryItem to a StoreUrl and
 * passes it to the callback. The list starts empty and is replaced as a whole through setValues,
 * which stores the caller's list by reference.
 */
package com.draralor.imk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.models.StoreUrl;
import com.draralor.imk.R;
import com.draralor.imk.model.CountryItem;

import java.util.ArrayList;
import java.util.List;

public class StoresUrlAdapter extends RecyclerView.Adapter<StoresUrlAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 until setValues is called.
     */
    @NonNull
    private List<CountryItem> mListStores = new ArrayList<>();
    private final StoresUrlAdapterCallback mCallback;
    private final Context mContext;

    public StoresUrlAdapter(Context context, StoresUrlAdapterCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.viewCountry.setText(mListStores.get(position).getCountryName());
        holder.viewCountry.setOnClickListener(view -> {
            if (mCallback != null) {
                // The conversion to StoreUrl happens on each tap, not at bind time.
                mCallback.onClick(mListStores.get(position).toStoreUrl());
            }
        });
    }

    @NonNull
    @Override
    public StoresUrlAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Uses the same row layout as the genre list, and only its txt_country view is bound.
        View view = mInflater.inflate(R.layout.imu_item_countries, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mListStores.size();
    }

    /**
     * The RecyclerView is not notified here, so callers need to trigger a refresh after swapping
     * the list.
     */
    public void setValues(@NonNull List<CountryItem> pStores) {
        mListStores = pStores;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView viewCountry;


        public ViewHolder(View itemView) {
            super(itemView);
            viewCountry = itemView.findViewById(R.id.txt_country);
        }

    }

    public interface StoresUrlAdapterCallback {
        void onClick(StoreUrl pRow);
    }

}
