/*
 * Shows artists as rows with name and picture on top of the menu-options base adapter, with the
 * three-dot menu shown or hidden for every row by a flag fixed at construction. Favorite state is
 * answered directly from each artist item rather than through a lookup.
 */
package com.alrarix.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ArtistVO;
import com.draralor.imk.R;

import java.util.List;

public class ArtistAdapter extends MenuOptionsAbstractAdapter<ArtistVO,ArtistAdapter.ViewHolder> {

    private List<ArtistVO> artists;
    private MenuOptions menuOptions;
    /**
     * Applies to all rows and has no setter, so it cannot change after construction.
     */
    private boolean showTreeDots;
    /**
     * Read in onCreateViewHolder, so setLayout only affects holders created after the call.
     */
    @LayoutRes
    private int layout = R.layout.artist_item_search;

    public ArtistAdapter(List<ArtistVO> artists, MenuOptions menuOptions, boolean showTreeDots) {
        this.artists = artists;
        this.menuOptions = menuOptions;
        this.showTreeDots = showTreeDots;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends MenuOptionsViewHolder {

        @NonNull
        public ImageView picture;
        @NonNull
        public TextView title;
        @NonNull
        public TextView subtitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        onBind(holder, artists, position, showTreeDots);
    }

    /**
     * Throws IndexOutOfBoundsException if position is outside the list. The three-dot menu comes
     * from the base holder and is null-checked since a layout may lack it; its visibility is set
     * on every bind so a recycled row follows the flag.
     */
    public static void onBind(ViewHolder holder, List<ArtistVO> artists, final int position, boolean showTreeDots) {
            ArtistVO artist = artists.get(position);
            holder.title.setText(artist.getName());
            if(holder.threeDotMenu != null) {
                holder.threeDotMenu.setVisibility(showTreeDots ? View.VISIBLE : View.GONE);
            }
            // The picture path goes through ImageManager.getImageUrl and loads with the artist
            // placeholder until the image arrives.
            String imageUrl = ImageManager.getImageUrl(artist.getPicture());
            Drawable placeholder = ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista);
            ImageManager.getInstance().setImage(imageUrl, placeholder, holder.picture);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    @NonNull
    @Override
    public List<ArtistVO> getItems() {
        return artists;
    }

    @NonNull
    @Override
    public MenuOptions getMenuOptions(int adapterPosition) {
        return menuOptions;
    }

    public void setLayout(@LayoutRes int layout){
        this.layout = layout;
    }

    /**
     * Answers synchronously with the item's own isFavorite value for the artist at position.
     */
    @Override
    public void onBindFavoriteState(ViewHolder holder, int position, GenericCallback<Boolean> callback) {
        callback.onSuccess(getItems().get(position).isFavorite());
    }

}
