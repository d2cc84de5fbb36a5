/*
 * Shows a list of strings as one plain TextView per row, built in code rather than from a layout
 * file, with 16sp semi_white text and bottom padding. Both the list and the click listener are
 * required at construction, and a tap reports the string, the whole list and its position.
 */
package com.alrarix.adapters;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.draralor.imk.R;

import java.util.List;

public class SingleTextAdapter extends RecyclerView.Adapter<SingleTextAdapter.Holder> {

    @NonNull
    private final List<String> texts;
    @NonNull
    private final ItemClickListener<String> itemClickListener;

    public SingleTextAdapter(@NonNull List<String> texts, @NonNull ItemClickListener<String> itemClickListener) {
        this.texts = texts;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String text = texts.get(position);
        holder.textView.setText(text);
        // The TextView is the whole row, so this makes the full row tappable; the position is the
        // one captured when this row was bound.
        holder.textView.setOnClickListener(v -> {
            itemClickListener.onItemClick(text, texts, position);
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // MATCH_PARENT width makes each row span the list, so taps anywhere across the row reach
        // the TextView.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(parent.getResources().getColor(R.color.semi_white));
        // setPadding takes raw pixels, so this 50 is pixels and not dp or sp.
        textView.setPadding(0, 0, 0, 50);

        return new Holder(textView);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public TextView textView;

        public Holder(@NonNull TextView view) {
            super(view);

            textView = view;
        }

    }

}
