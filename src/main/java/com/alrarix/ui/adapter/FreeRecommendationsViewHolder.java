/*
 * Shows one free-recommendation ribbon item as a title and an image, with the artist line hidden.
 * The title text comes from the metadata string for the element's album name. The image URL comes
 * from ApaManager's asset lookup on the element's image URL. Only the image reports taps, and they
 * carry the adapter position current at tap time. tagItem sets nothing, so these rows carry no tag
 * or content description.
 */
package com.alrarix.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.ui.OnItemClickListener;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.RibbonElement;

public class FreeRecommendationsViewHolder extends BaseViewHolder<RibbonElement, OnItemClickListener> {
    
    private final ImageManager imageManager;
    private ImageView ivRadioImage;
    private TextView tvRadioTitle;
    private TextView tvArtistName;
    private final Context context;

    public FreeRecommendationsViewHolder(@NonNull View itemView, OnItemClickListener listener, Context context) {
        super(itemView, listener);
        // context is assigned before setupView, because setupView calls setFontFace, which reads
        // it.
        this.context = context;
        imageManager = ImageManager.getInstance();
        setupView();
    }

    private void setupView() {
        tvRadioTitle = itemView.findViewById(R.id.album_name);
        tvArtistName = itemView.findViewById(R.id.artist_name);
        ivRadioImage = itemView.findViewById(R.id.image_element);
        setFontFace();
        if (getListener() != null) {
            // Only the image view is clickable here, not the whole row.
            ivRadioImage.setOnClickListener(v -> getListener().onItemClick(getAdapterPosition()));
        }
    }

    @Override
    public void onBind(RibbonElement element, int pos) {
        // The artist view is hidden and the title gravity is reset on every bind, so a recycled
        // view always ends in the same layout.
        tvArtistName.setVisibility(View.GONE);
        tvRadioTitle.setGravity(Gravity.NO_GRAVITY);
        tvRadioTitle.setText(ApaManager.getInstance().getMetadata().getString(element.getAlbumName()));
        // The element's image URL is used as an asset key, and the resolved URL is what gets
        // loaded.
        imageManager.setImage(ApaManager.getInstance().getAssetUrl(element.getImageUrl()), imageManager.resourceIdToDrawable(R.drawable.cm_placeholder_artist), ivRadioImage);
    }

    @Override
    public void setFontFace() {
        TextViewFunctions.setTypeFace(context, tvRadioTitle);
    }

    @Override
    public void tagItem(String tag) {

    }
}
