/*
 * Shows one VIP user grid cell with a name and an image loaded with a VIP placeholder. The tag
 * prefix is not stored in a field. It is captured by the click handler, so a cell is tagged only
 * when tapped, just before the listener hears of the tap.
 */
package com.alrarix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrarix.managers.ImageManager;
import com.alrarix.models.VipUser;
import com.alrarix.ui.OnItemClickListener;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;

public class VipZoneViewHolder extends BaseViewHolder<VipUser, OnItemClickListener> {

    private final ImageManager imageManager = ImageManager.getInstance();
    private final Context context;
    private ImageView ivVipZoneImage;
    private TextView tvVipZoneArtist;


    public VipZoneViewHolder(@NonNull View itemView, OnItemClickListener listener, String tag, Context context) {
        super(itemView, listener);
        // context must be set before setupViews, because setupViews calls setFontFace.
        this.context = context;
        setupViews(tag);
    }

    private void setupViews(String tag) {
        ivVipZoneImage = itemView.findViewById(R.id.grid_image);
        tvVipZoneArtist = itemView.findViewById(R.id.grid_text_user);
        setFontFace();
        if (getListener() != null) {
            itemView.setOnClickListener(v -> {
                // The tag is set before the listener runs, so code reacting to the tap sees it.
                // For example, prefix "vip_" at adapter position 2 gives "vip_3".
                tagItem(tag + (getAdapterPosition() + 1));
                getListener().onItemClick(getAdapterPosition());
            });
        }
    }

    @Override
    public void tagItem(String tag) {
        itemView.setTag(tag);
        ivVipZoneImage.setContentDescription(tag);
    }

    @Override
    public void onBind(VipUser element, int position) {
        tvVipZoneArtist.setText(element.getName());
        // The placeholder is shown while the user's image URL loads.
        imageManager.setImage(element.getImageUrl(), imageManager.resourceIdToDrawable(R.drawable.cm_placeholder_vip)
                , ivVipZoneImage);
    }

    @Override
    public void setFontFace() {
        TextViewFunctions.setTypeFace(context, tvVipZoneArtist);
    }
}
