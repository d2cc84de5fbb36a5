/*
 * Shows a list of keys as bulleted text lines, each resolved to text through the metadata object
 * taken from ApaManager in the constructor. A null list gives zero rows.
 */
package com.alrarix.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.draralor.imk.R;

import java.util.List;

public class BulletsAdapter extends RecyclerView.Adapter<BulletsAdapter.ViewHolder> {

    @Nullable
    private List<String> mValues;
    /**
     * Fetched once in the constructor and used for every bind.
     */
    private final ApaMetadata mData;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mBullet;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root view of card_plan_bullet must itself be a TextView, otherwise this cast
            // throws ClassCastException.
            mBullet = (TextView) itemView;
        }
    }

    public BulletsAdapter(@Nullable List<String> bullets){
        mValues = bullets;
        mData = ApaManager.getInstance().getMetadata();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_plan_bullet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (mValues == null) ? 0 : mValues.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Matches getItemCount returning 0 for a null list, so with a null list no row is normally
        // bound.
        if(mValues == null)
            return;

        String value = mData.getString(mValues.get(position));
        // For a key with null or empty text the row's text is cleared, so a recycled view does
        // not keep the text it already had.
        if(TextUtils.isEmpty(value)) {
            holder.mBullet.setText("");
            return;
        }

        // Prefixes the resolved text with a bullet character and a space, so "Ad free" is shown as
        // "• Ad free".
        holder.mBullet.setText(String.format("\u2022 %s", value));
    }
}
