/*
 * Shows a row of DJs. Each bind sets the name, builds the photo URL in two steps, loads it with
 * the artist placeholder and tags the views with the DJ's user id. A click passes the DJ, the
 * whole list and its position to the listener when one is set.
 */
package com.alrarix.adapters.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.DJ;
import com.draralor.imk.R;

import java.util.List;

public class DjAdapter extends RecyclerView.Adapter<DjAdapter.ViewHolder>
{
    /**
     * The list is kept by reference, so binding and getItemCount read it as it currently stands.
     */
    private final List<DJ> djs;
    private final ItemClickListener<DJ> itemClickListener;

    public DjAdapter(List<DJ> djs, ItemClickListener<DJ> itemClickListener)
    {
        this.djs = djs;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public DjAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final DjAdapter.ViewHolder holder, final int position)
    {
        final DJ dj = djs.get(position);

        holder.title.setText(dj.getName());
        holder.title.setTag(getTitleTag(dj));
        holder.title.setContentDescription(getTitleTag(dj));
        holder.itemView.setTag(getItemViewTag(dj));
        holder.itemView.setContentDescription(getItemViewTag(dj));

        // The short photo path is first turned into an asset URL by ApaManager, then passed
        // through ImageManager.getImageUrl before loading.
        String imageUrl = ApaManager.getInstance().getAssetUrl(dj.getShortUserPhoto());
        imageUrl = ImageManager.getImageUrl(imageUrl);
        ImageManager.getInstance().setImage(imageUrl, ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista), holder.image);
        holder.image.setTag(getImageTag(dj));
        holder.image.setContentDescription(getImageTag(dj));

        // With a null listener, taps do nothing. The DJ and position are captured at bind time.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(dj, djs, position);
            }
        });
    }

    private static String getImageTag(DJ dj) {
        return "top_djs_image_" + dj.getUserId();
    }

    private static String getTitleTag(DJ dj) {
        return "top_djs_title_" + dj.getUserId();
    }

    /**
     * All tags combine the "top_djs_" prefix with the user id, so a DJ with id 7 gets "top_djs_7",
     * "top_djs_title_7" and "top_djs_image_7".
     */
    private static String getItemViewTag(DJ dj) {
        return "top_djs_" + dj.getUserId();
    }

    @Override
    public int getItemCount()
    {
        return djs.size();
    }

    /**
     * Caches the photo and name views of a dj_home row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView image;
        public TextView title;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }
    }
}
