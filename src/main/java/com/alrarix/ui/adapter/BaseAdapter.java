/*
 * Generic RecyclerView adapter that keeps a list of items and one listener of type L, and binds
 * each item to a BaseViewHolder by position. Subclasses must still create the view holders, and
 * they can use inflate and getListener to do it.
 */
package com.alrarix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, L, VH extends BaseViewHolder<T, L>> extends RecyclerView.Adapter<VH> {

    public Context context;

    private final List<T> items;
    private final L listener;

    public BaseAdapter(Context context, L listener) {
        // Starts with an empty ArrayList, so setItems can append to it.
        this(context, new ArrayList<>(), listener);
    }

    public BaseAdapter(Context context, List<T> items, L listener) {
        // The given list is kept by reference, so setItems adds to the caller's list and later
        // outside changes to it show up here.
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items != null ? items.size() : 0;
    }

    public L getListener() {
        return listener;
    }

    public View inflate(final int layout, final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layout, parent, false);
    }


    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Positions past the end of the list are skipped rather than bound.
        if (items.size() <= position) return;

        holder.onBind(items.get(position), position);
    }


    public void setItems(List<T> items) {
        // Items are appended, not replaced; calling twice with three items each leaves six.
        // notifyDataSetChanged then redraws the whole list.
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
