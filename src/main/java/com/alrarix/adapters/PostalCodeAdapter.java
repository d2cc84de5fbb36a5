/*
 * Lists postal code entries as plain text rows and reports a tapped entry to the listener given at
 * construction. Each row is a TextView built in code rather than inflated, showing the entry's
 * getD_asenta value.
 */
package com.alrarix.adapters;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.models.PostalCodeInfo;
import com.draralor.imk.R;

import java.util.List;

public class PostalCodeAdapter extends RecyclerView.Adapter<PostalCodeAdapter.Holder> {
    @NonNull
    private final List<PostalCodeInfo> postalCodes;
    @NonNull
    private final ItemClickListener<PostalCodeInfo> itemClickListener;

    public PostalCodeAdapter(@NonNull List<PostalCodeInfo> postalCodes, @NonNull ItemClickListener<PostalCodeInfo> itemClickListener) {
        this.postalCodes = postalCodes;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return postalCodes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final PostalCodeInfo item = postalCodes.get(position);
        String description = item.getD_asenta();
        holder.textView.setText(description);
        // The click target is the text view itself; the listener gets the entry, the whole list
        // and the position captured at bind time.
        holder.textView.setOnClickListener(v -> itemClickListener.onItemClick(item, postalCodes, position));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Full width, with height wrapping the text. The bottom padding of 50 is in pixels, so the
        // gap between rows varies with screen density, while the text size of 16 is in sp.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(parent.getResources().getColor(R.color.semi_white));
        textView.setPadding(0, 0, 0, 50);
        return new Holder(textView);
    }

    /**
     * Holds the single TextView, which is also the row's root view.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public TextView textView;

        public Holder(@NonNull TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
