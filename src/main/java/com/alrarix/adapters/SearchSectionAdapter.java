/*
 * Outer list of search sections, where each row holds two headers and a nested RecyclerView.
 * Binding a row configures the nested list entirely from its SearchSection: layout manager, a
 * single decoration, adapter, header texts and the secondary header's click. It then asks the base
 * class to restore saved state for the nested list at that position. Holders are recycled between
 * sections, so every piece of nested state is reset on each bind, not just when the holder is
 * created.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alrarix.components.RecoverStateRecyclerAdapter;
import com.alrarix.interfaces.SearchSection;
import com.draralor.imk.R;

import java.util.List;

public class SearchSectionAdapter extends RecoverStateRecyclerAdapter<SearchSectionAdapter.ViewHolder> {

    private final List<SearchSection> sections;

    public SearchSectionAdapter(List<SearchSection> sections) {
        this.sections = sections;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchSection section = sections.get(position);
        if (holder.recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            // disable change animations to avoid item blinking
            ((SimpleItemAnimator) holder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Set on every bind because a recycled holder may have served another section with a
        // different layout manager.
        holder.recyclerView.setLayoutManager(section.getLayoutManager(holder.itemView.getContext()));
        // clear decorations
        if (holder.recyclerView.getItemDecorationCount() > 0) {
            // Removes only the first decoration. That keeps the nested list to at most one
            // decoration, as long as only this method adds them.
            holder.recyclerView.removeItemDecorationAt(0);
        }
        // set new decorations
        if (section.getDecoration() != null) {
            // Inserted at index 0, the slot cleared above.
            holder.recyclerView.addItemDecoration(section.getDecoration(), 0);
        }
        // Replaces whatever adapter a previous section left on this recycled holder.
        holder.recyclerView.setAdapter(section.getAdapter());
        holder.mainHeader.setText(section.getMainHeaderText());
        holder.secondaryHeader.setText(section.getSecondaryHeaderText());
        holder.secondaryHeader.setOnClickListener(v -> section.onSecondaryHeaderClick());
        // Runs after this section's layout manager and adapter are set, and is keyed by the row
        // position.
        restoreRowRecyclerState(holder.recyclerView, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_section_new,
                parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Nested list and both headers from search_section_new, looked up once per holder.
         */
        private final RecyclerView recyclerView;
        private final TextView mainHeader;
        private final TextView secondaryHeader;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler);
            mainHeader = itemView.findViewById(R.id.main_header);
            secondaryHeader = itemView.findViewById(R.id.secondary_header);
        }
    }
}
