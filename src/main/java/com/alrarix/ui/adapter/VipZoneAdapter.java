/*
 * Supplies VIP user cells through the shared BaseAdapter, inflating the grid cell layout. Each
 * VipZoneViewHolder gets the listener, the tag prefix and the context given at construction.
 */
package com.alrarix.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.models.VipUser;
import com.alrarix.ui.OnItemClickListener;
import com.draralor.imk.R;

public class VipZoneAdapter extends BaseAdapter<VipUser, OnItemClickListener, VipZoneViewHolder> {

    private final String tag;
    private final Context context;

    public VipZoneAdapter(Context context, OnItemClickListener listener, String tag) {
        super(context, listener);
        this.tag = tag;
        this.context = context;
    }

    @NonNull
    @Override
    public VipZoneViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new VipZoneViewHolder(inflate(R.layout.grid_single_vipzone, viewGroup), getListener(), tag, context);
    }
}
