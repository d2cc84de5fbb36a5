/*
 * Creates the rows of the activity list, inflating activities_data_viewholder for each and giving
 * every ActivityItemViewHolder the click listener and the isOwner flag, which decides whether rows
 * use the wording for the owner's profile or for another user's.
 */
package com.alrarix.profile.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.profile.contract.ActivitiesSocialClickListener;
import com.alrarix.profile.model.ActivitySocial;
import com.alrarix.profile.view.adapter.viewholder.ActivityItemViewHolder;
import com.alrarix.ui.adapter.BaseAdapter;
import com.draralor.imk.R;

import java.util.List;

public class ActivityItemsAdapter extends BaseAdapter<ActivitySocial, ActivitiesSocialClickListener, ActivityItemViewHolder> {

    /**
     * Read only when a holder is created, so changing it later affects only holders made
     * afterwards.
     */
    public boolean isOwner;

    public ActivityItemsAdapter(Context context, boolean isOwner, List<ActivitySocial> velocityModel, ActivitiesSocialClickListener listener) {
        super(context, velocityModel, listener);
        this.isOwner = isOwner;
    }

    @NonNull
    @Override
    public ActivityItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflate(R.layout.activities_data_viewholder, parent);
        return new ActivityItemViewHolder(inflate, isOwner, getListener());
    }
}
