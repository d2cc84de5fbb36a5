/*
 * Binds one Genre to a list row that shows only the genre's image and reports clicks by adapter
 * position. The constructor finds the image view and sets the click listener before any bind.
 * onBind resolves the genre's image URL and loads it through the shared ImageManager, with a genre
 * banner drawable as placeholder.
 */
package com.alrarix.recommendation.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.alrarix.managers.ImageManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.recommendation.model.Genre;
import com.alrarix.ui.OnItemClickListener;
import com.alrarix.ui.adapter.BaseViewHolder;
import com.draralor.imk.R;

public class GenreViewHolder extends BaseViewHolder<Genre, OnItemClickListener> {

    private AppCompatImageView ivGenreImage;
    private final ImageManager imageManager = ImageManager.getInstance();

    public GenreViewHolder(@NonNull View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        setupView();
    }

    private String buildURL(String url) {
        return RequestMusicManager.getStaticFilesHost(imageManager.getContext()) + url;
    }

    private void setupView() {
        ivGenreImage = itemView.findViewById(R.id.imageview_genre_image);
        // The position is read when the click happens, so it reflects the row's current place in
        // the adapter.
        itemView.setOnClickListener(onClick -> getListener().onItemClick(getAdapterPosition()));
    }

    // Relative image paths are resolved against the static files host
    private String validateImage(String url) {
        return (!url.contains("http") && !url.contains("https")) ? buildURL(url) : url;
    }

    @Override
    public void onBind(Genre item, int lastPosition) {
        String url = validateImage(item.getImageUrl());
        imageManager.setImage(url, ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_banner_generos), ivGenreImage);
    }

    @Override
    public void tagItem(String tag) {
        // No tagging this View
    }

    @Override
    public void setFontFace() {
    }
}
