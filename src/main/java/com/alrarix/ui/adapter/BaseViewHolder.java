/*
 * Base view holder that keeps the listener passed in by its adapter and leaves binding, font setup
 * and tagging to subclasses.
 */
package com.alrarix.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T, L> extends RecyclerView.ViewHolder {

    private final L listener;


    public BaseViewHolder(@NonNull View itemView, L listener) {
        super(itemView);
        this.listener = listener;
    }

    public L getListener() {
        return listener;
    }


    /**
     * Called by BaseAdapter.onBindViewHolder with the item at that position and the position
     * itself.
     */
    public abstract void onBind(T data, int position);

    public abstract void setFontFace();


    public abstract void tagItem(String tag);
}
