/*
 * Creates the rows of the recent items list from recent_data_viewholder, each RecentItemViewHolder
 * getting the click listener and the adapter's item list.
 */
package com.alrarix.profile.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.profile.contract.ActivitiesRecentClickListener;
import com.alrarix.profile.model.ActivitySocial;
import com.alrarix.profile.view.adapter.viewholder.RecentItemViewHolder;
import com.alrarix.ui.adapter.BaseAdapter;
import com.draralor.imk.R;

import java.util.List;

public class RecentItemsAdapter extends BaseAdapter<ActivitySocial, ActivitiesRecentClickListener, RecentItemViewHolder> {


    /**
     * The same list reference given to the base adapter is kept and handed to every
     * RecentItemViewHolder, so a row click can report the whole list together with its own
     * position.
     */
    private final List<ActivitySocial> socialList;

    public RecentItemsAdapter(Context context, List<ActivitySocial> velocityModel, ActivitiesRecentClickListener listener) {
        super(context, velocityModel, listener);
        socialList = velocityModel;
    }

    @NonNull
    @Override
    public RecentItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflate(R.layout.recent_data_viewholder, parent);
        return new RecentItemViewHolder(inflate, socialList, getListener());
    }
}
