/*
 * Shows one row per plan feature, comparing the free tier with the plan. Each feature's metadata
 * key is turned into its label. The free column shows a check or a "-" text drawable depending on
 * isIsFreeFeature, and the plan column always shows a check.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.config.PlansComparisonConfig;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.utils.DrawableUtils;

import java.util.List;

public class CompareAdapter extends RecyclerView.Adapter<CompareViewHolder> {

    /**
     * Held as the same list object passed in, so the row count follows that list.
     */
    private List<PlansComparisonConfig.Feature> list;
    /**
     * Metadata captured once in the constructor and used to turn feature keys into labels.
     */
    private ApaMetadata mData;

    public CompareAdapter(@NonNull List<PlansComparisonConfig.Feature> list) {
        this.list = list;
        mData = ApaManager.getInstance().getMetadata();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CompareViewHolder viewHolder, int position) {
        PlansComparisonConfig.Feature feature = list.get(position);
        viewHolder.featureText.setText(mData.getString(feature.getFeature()));
        if (feature.isIsFreeFeature()) {
            viewHolder.freeCheck.setImageResource(R.drawable.check);
        } else {
            // A text drawable built from the application resources draws "-" where the check would
            // be.
            viewHolder.freeCheck.setImageDrawable(new DrawableUtils.TextDrawable(MyApplication.getAppContext().getResources(),"-"));
        }

        // Set on every bind, because every feature counts as included in the plan.
        viewHolder.planCheck.setImageResource(R.drawable.check);
    }

    @NonNull
    @Override
    public CompareViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with parent but not attached, so RecyclerView can handle the layout params and
        // attaching itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feature_item, viewGroup, false);
        return new CompareViewHolder(view);
    }

}
