/*
 * Lists country names from CountryItem objects in a RecyclerView. Tapping a name reports that
 * CountryItem to a CountryAdapter.CountryListener set through setCountryListener; with no listener
 * set, taps do nothing.
 */
package com.alrarix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralor.imk.R;
import com.draralor.imk.adapters.CountryAdapter;
import com.draralor.imk.model.CountryItem;

import java.util.List;

public class StoreCountryAdapter extends RecyclerView.Adapter<StoreCountryAdapter.ViewHolder> {
    /**
     * Used only to inflate rows in onCreateViewHolder.
     */
    private Context context;
    private List<CountryItem> items;

    private CountryAdapter.CountryListener listener;

    public void setCountryListener(CountryAdapter.CountryListener listener) {
        this.listener = listener;
    }

    public StoreCountryAdapter(Context context, List<CountryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int index) {
        final CountryItem item = items.get(index);

        holder.countryName.setText(item.getCountryName());
        // Only the name TextView gets the click, not the whole itemView, so taps outside the text
        // area of the row are ignored.
        holder.countryName.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout attributes of item_country_list's root
        // element; the row takes whatever layout params RecyclerView assigns it.
        View view = View.inflate(context, R.layout.item_country_list, null);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView countryName;

        public ViewHolder(View v) {
            super(v);
            countryName = (TextView) v.findViewById(R.id.countryName);
        }
    }
}
