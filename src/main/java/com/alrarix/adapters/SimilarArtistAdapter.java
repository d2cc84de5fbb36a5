/*
 * Binds a list of ArtistVO into RecyclerView rows, each showing the artist's name and a picture
 * loaded through ImageManager, with a placeholder drawable. The row layout is fixed when the
 * adapter is built and defaults to similar_artist_item; any layout passed in must contain views
 * with the ids picture and title. Taps on a row go to an optional ItemClickListener, which
 * receives the tapped artist, the whole backing list and the position.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ArtistVO;
import com.draralor.imk.R;

import java.util.List;

public class SimilarArtistAdapter extends RecyclerView.Adapter<SimilarArtistAdapter.ViewHolder> {

    private List<ArtistVO> artists;
    private ItemClickListener<ArtistVO> itemClickListener;
    /**
     * Layout resource inflated for every row; it cannot change after construction, so all rows
     * share one layout.
     */
    private final int layout;

    public SimilarArtistAdapter(List<ArtistVO> artists) {
        this(artists, R.layout.similar_artist_item);
    }

    public SimilarArtistAdapter(List<ArtistVO> artists, @LayoutRes int layout) {
        this.artists = artists;
        this.layout = layout;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ArtistVO artist = artists.get(position);
        holder.title.setText(artist.getName());
        // The stored picture value is turned into a URL first, then handed to setImage with the
        // placeholder and the target view.
        String pictureURL = ImageManager.getImageUrl(artist.getPicture());
        ImageManager
                .getInstance()
                .setImage(pictureURL, ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista), holder.picture);
        // The listener is read when the tap happens, not at bind time, so a listener set after
        // rows are bound still gets taps; the position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(artist, artists, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public void setItemClickListener(ItemClickListener<ArtistVO> listener) {
        this.itemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            picture = itemView.findViewById(R.id.picture);
            title = itemView.findViewById(R.id.title);
        }


    }
}
