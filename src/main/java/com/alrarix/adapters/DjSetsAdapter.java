/*
 * Lists DJ sets by name in a RecyclerView and forwards a tap on a row to an optional click
 * listener, passing the set, the whole list and the row's position.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.models.DjSong;
import com.draralor.imk.R;

import java.util.List;

public class DjSetsAdapter extends RecyclerView.Adapter<DjSetsAdapter.ViewHolder> {

    /**
     * The caller's list, kept by reference; its size is the item count.
     */
    private List<DjSong> sets;

    private ItemClickListener<DjSong> clickListener;

    public DjSetsAdapter(List<DjSong> sets)
    {
        this.sets = sets;
    }

    @Override public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dj_set_item, parent, false);
        return new ViewHolder(v);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        DjSong set = sets.get(position);

        holder.title.setText(set.getName());

        // The listener field is read at tap time, so setClickListener works before or after
        // binding, and a tap with no listener set is ignored. The position passed is the one given
        // when the row was bound.
        holder.itemView.setOnClickListener((view) -> {
            if (clickListener != null) {
                clickListener.onItemClick(set, sets, position);
            }
        });
    }

    @Override public int getItemCount()
    {
        return sets.size();
    }

    public void setClickListener(ItemClickListener<DjSong> clickListener)
    {
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            title = itemView.findViewById(R.id.title);
        }

    }

}
