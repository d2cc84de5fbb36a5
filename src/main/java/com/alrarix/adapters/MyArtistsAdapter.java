/*
 * Binds a list of ArtistVO items to a RecyclerView. Each row is an inflated cover_artist_item that
 * shows the artist name and a picture. The picture URL is built by ImageManager from the artist's
 * picture field and loaded with a placeholder drawable. onCreateViewHolder inflates the row and
 * caches its two views, and onBindViewHolder fills them for a position and installs a click
 * handler that reports the item, the whole list and its position.
 */
package com.alrarix.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ArtistVO;
import com.draralor.imk.R;

import java.util.List;

public class MyArtistsAdapter extends RecyclerView.Adapter<MyArtistsAdapter.ViewHolder> {
    /**
     * Held by reference as passed in, and getItemCount reads its size directly.
     */
    private List<ArtistVO> artists;
    private ItemClickListener<ArtistVO> clickListener;

    public MyArtistsAdapter(List<ArtistVO> artists) {
        this.artists = artists;
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public void setClickListener(ItemClickListener<ArtistVO> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ArtistVO vo = artists.get(position);

        holder.title.setText(vo.getName());

        // The placeholder is passed in with the URL on each bind, so a recycled row has an image
        // to show while the new URL loads.
        final String imageURL = ImageManager.getImageUrl(vo.getPicture());
        final Drawable placeHolder = ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista);
        ImageManager.getInstance().setImage(imageURL, placeHolder, holder.picture);

        // The listener field is read when the click happens, not when the row is bound, so a
        // listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(vo, artists, position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cover_artist_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Looks up the picture and title views once per inflated row, so binds don't search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.picture = itemView.findViewById(R.id.picture);
            this.title = itemView.findViewById(R.id.title);
        }
    }
}
