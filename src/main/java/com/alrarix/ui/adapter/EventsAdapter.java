/*
 * Supplies event rows through the shared BaseAdapter, which holds the listener and the inflate
 * helper. Its only job is to create EventsViewHolder instances, passing each one the listener, the
 * tag prefix and the context given at construction.
 */
package com.alrarix.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.ui.OnItemClickListener;
import com.draralor.imk.R;
import com.draralor.imk.model.Event;

public class EventsAdapter extends BaseAdapter<Event, OnItemClickListener, EventsViewHolder> {

    private final String tag;
    private final Context context;

    public EventsAdapter(Context context, OnItemClickListener listener, String tag) {
        super(context, listener);
        this.tag = tag;
        this.context = context;
    }

    @NonNull
    @Override
    public EventsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new EventsViewHolder(inflate(R.layout.row_event_layout, viewGroup), getListener(), tag, context);
    }
}
