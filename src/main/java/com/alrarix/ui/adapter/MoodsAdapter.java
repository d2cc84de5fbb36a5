/*
 * Binds mood entries to cover-only rows in a RecyclerView. Each cover loads from the mood's HD
 * path with a playlist placeholder. A tap sends the mood, the whole list and the bound position to
 * the optional item listener. A long press reloads the cover with a different placeholder in
 * plain-image mode before telling the optional long-click listener. The list must be non-null,
 * because getItemCount does not check it.
 */
package com.alrarix.ui.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.imagemanager.AbstractImageManager;
import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.GetAppTopsVO;
import com.draralor.imk.R;

import java.util.List;

public class MoodsAdapter extends RecyclerView.Adapter<MoodsViewHolder> {

    @NonNull
    private final List<GetAppTopsVO.MoodsBean> moods;
    @Nullable
    private final ItemClickListener<GetAppTopsVO.MoodsBean> itemClickListener;
    @Nullable
    private final ItemClickListener<GetAppTopsVO.MoodsBean> longClickListener;

    private final ImageManager imagemanager;

    public MoodsAdapter(
            @NonNull List<GetAppTopsVO.MoodsBean> moods,
            @Nullable ItemClickListener<GetAppTopsVO.MoodsBean> itemClickListener,
            @Nullable ItemClickListener<GetAppTopsVO.MoodsBean> longClickListener) {
        this.moods = moods;
        this.itemClickListener = itemClickListener;
        this.longClickListener = longClickListener;
        imagemanager = ImageManager.getInstance();
    }

    @Override
    public void onBindViewHolder(@NonNull MoodsViewHolder holder, int position) {
        // Resources are taken from the row's own context, so placeholders follow that context's
        // configuration.
        Resources res = holder.itemView.getContext().getResources();
        GetAppTopsVO.MoodsBean mood = moods.get(position);
        imagemanager.setImage(mood.getPathCoverHD(), ResourcesCompat.getDrawable(res, R.drawable.cm_placeholder_playlist, null), holder.cover);
        // The tag and content description are one-based, so the first mood is "mood_1".
        holder.itemView.setTag("mood_"+(position+1));
        holder.itemView.setContentDescription("mood_"+(position+1));
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(mood, moods, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // The cover is loaded again with a different drawable and the PLAIN_IMAGE option,
            // which changes the cover's look as soon as the long press happens.
            imagemanager.setImage(mood.getPathCoverHD(), ResourcesCompat.getDrawable(res, R.drawable.flecha, null),
                    AbstractImageManager.IMAGE_OPTIONS.PLAIN_IMAGE, holder.cover);
            if (longClickListener != null) {
                longClickListener.onItemClick(mood, moods, position);
            }
            // Returning true consumes the long press, so Android does not also deliver a normal
            // click for the same touch.
            return true;
        });
    }

    @NonNull
    @Override
    public MoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.mvp_item_moods, parent, false);
        return new MoodsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, which is why the list is required to be non-null.
        return moods.size();
    }
}
