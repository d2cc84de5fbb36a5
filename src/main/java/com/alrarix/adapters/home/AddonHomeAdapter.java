/*
 * Binds each component to a row: its header text goes to the title, its content groups go to a new
 * AddonAdapter in a horizontal list, and the row's saved scroll state is then restored. The click
 * listener is read at bind time, so setting it only reaches rows bound after the call.
 */
package com.alrarix.adapters.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.components.RecoverStateRecyclerAdapter;
import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.models.AbstractAddonComponent;
import com.alrarix.models.AbstractAddonContentGroup;
import com.draralor.imk.R;

import java.util.List;

/**
 * Add-on home: one row per component, with its header and a horizontal list of its content
 * groups. Each row keeps its scroll position (RecoverStateRecyclerAdapter).
 */
public class AddonHomeAdapter extends RecoverStateRecyclerAdapter<AddonHomeAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private final List<? extends AbstractAddonComponent> components;
    /**
     * Passed unchanged to every row's inner adapter, even when it is null.
     */
    @Nullable
    private ItemClickListener<AbstractAddonContentGroup> addonClickListener;

    public AddonHomeAdapter(List<? extends AbstractAddonComponent> components) {
        this.components = components;
    }

    public void setAddonClickListener(@Nullable ItemClickListener<AbstractAddonContentGroup> addonClickListener) {
        this.addonClickListener = addonClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addon_home_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AbstractAddonComponent component = components.get(position);
        holder.title.setText(component.getNameHeader());
        // A new inner adapter is built on each bind, because a recycled holder may now show a
        // different component.
        holder.recyclerView.setAdapter(new AddonAdapter(component.getContent().getGroups(), addonClickListener, null));
        // Runs after the new adapter is set, so whatever is restored applies to this row's new
        // content.
        restoreRowRecyclerState(holder.recyclerView, position);
    }

    @Override
    public int getItemCount() {
        return components != null ? components.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView recyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.addon_home_row_title);
            recyclerView = itemView.findViewById(R.id.addon_home_row_recycler);
            // Set once per holder rather than per bind, since the holder keeps the same inner list
            // across rebinds.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        }
    }
}
