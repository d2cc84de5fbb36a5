/*
 * Shows radio stations as cover cards in a RecyclerView. Each row gets a title built from
 * frequency and band, the station name as subtitle, and a cover image loaded through the
 * ImageManager singleton with a radio placeholder. Two optional listeners receive taps: one for
 * the row and its cover, one for the three-dot menu.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.Radio;
import com.draralor.imk.R;

import java.util.List;

public class CoverRadioAdapter extends RecyclerView.Adapter<CoverRadioAdapter.ViewHolder> {

    private ItemClickListener<Radio> clickListener;
    private ItemClickListener<Radio> threeDotClickListener;
    /**
     * Kept by reference, so later edits the owner makes to this list change what getItemCount and
     * binding see.
     */
    private List<Radio> items;

    public CoverRadioAdapter(List<Radio> items)
    {
        this.items = items;
    }

    @Override public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cover_radio_item, parent, false);
        return new ViewHolder(v);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, final int position)
    {
        final Radio item = items.get(position);

        // Frequency and band are joined with one space, so a frequency of 98.5 with band FM gives
        // "98.5 FM".
        String title = item.getFrequency() + " " + item.getBand();
        holder.title.setText(title);

        holder.subtitle.setText(item.getRadioName());

        ImageManager.getInstance().setImage(ImageManager.getImageUrl(item.getImageUrl()),
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_radios), holder.cover);

        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still gets taps; while it is null, the tap does nothing.
        holder.threeDotMenu.setOnClickListener(v -> {
            if (threeDotClickListener != null)
                threeDotClickListener.onItemClick(item, items, position);
        });

        // One shared handler on both the row and the cover makes a tap on the clickable cover
        // image act the same as a tap anywhere else on the row.
        View.OnClickListener onClickListener = v -> {
            if (clickListener != null)
                clickListener.onItemClick(item, items, position);
        };

        holder.itemView.setOnClickListener(onClickListener);
        holder.cover.setOnClickListener(onClickListener);

    }

    @Override public int getItemCount()
    {
        return items.size();
    }

    public void setClickListener(ItemClickListener<Radio> clickListener)
    {
        this.clickListener = clickListener;
    }

    public void setThreeDotClickListener(ItemClickListener<Radio> threeDotClickListener)
    {
        this.threeDotClickListener = threeDotClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView title;
        public TextView subtitle;
        public ImageView threeDotMenu;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            threeDotMenu = itemView.findViewById(R.id.three_dot_menu);
        }

    }

}
