package com.alrarix.adapters;

import android.graphics.drawable.Drawable;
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
import com.alrarix.models.ArtistTop;
import com.draralor.imk.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Class for represent the {@link RecyclerView.Adapter} for search component list
 */
public class ArtistTopAdapter extends RecyclerView.Adapter<ArtistTopAdapter.ViewHolder> {

    /** Items where will be showed*/
    private ArrayList<ArtistTop> artists;
    /** Event Listeners for click item in grid*/
    private ItemClickListener<ArtistTop> itemClickListener;
    /** Layout used to inflate every item*/
    private final @LayoutRes int layout;

    /** Amount of artists added from search */
    private int itemSearch = 0;

    /** Can user select more items */
    private boolean canSelectedMore = true;

    public ArtistTopAdapter(ArrayList<ArtistTop> artists){
        this(artists, R.layout.top_artist_item);
    }

    public ArtistTopAdapter(ArrayList<ArtistTop> artists, @LayoutRes int layout){
        this.artists = artists;
        this.layout = layout;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView picture;
        public ImageView pictureSelected;
        public TextView title;
        // Instantiates
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            pictureSelected = itemView.findViewById(R.id.picture_selected);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Posicion devuelta cuando el artista no esta en la lista
     */
    private int ARTIST_NOT_FOUND = -1;

    /**
     * Obtiene la lista de artistas
     * @return lista de artistas
     */
    @NotNull
    public ArrayList<ArtistTop> getListArtist() {
        return this.artists;
    }


    /**
     * Busca un artista
     * @param artistSearch Artista a buscar
     * @return posicion del artista
     */
    private int findArtist(ArtistTop artistSearch) {
        // Linear scan that returns the first artist with an equal id. equals is called on
        // artistSearch's id, so that id must be non-null.
        int position = ARTIST_NOT_FOUND;
        int cont = 0;
        for(cont=0; cont < artists.size(); cont++) {
            ArtistTop artist = artists.get(cont);
            if (artistSearch.getIdArtist().equals(artist.getIdArtist())) {
                position=cont;
                break;
            }
        }
        return position;
    }

    public void addItems(@NotNull List<ArtistTop> items){
        // Appends without any duplicate check or notify call; the caller must refresh the list.
        this.artists.addAll(items);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ArtistTop artist = artists.get(position);
        holder.title.setText(artist.getName());

        String imageUrl = ImageManager.getImageUrl(artist.getImage());
        Drawable placeholder = ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista);
        ImageManager.getInstance().setImage(imageUrl, placeholder, holder.picture);

        // Verifica si el artista es seleccionado
        holder.pictureSelected.setVisibility(artist.getSelected() ? View.VISIBLE : View.GONE);

        // With no listener, clicks do nothing. When canSelectedMore is false, a click can only
        // deselect an artist, never select one. The flag flips before the listener runs, so the
        // listener sees the new state.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {

                if(canSelectedMore) {
                    artist.setSelected(!artist.getSelected());
                    // position is the one captured at bind time. Reordering calls
                    // notifyDataSetChanged, which rebinds rows with fresh positions.
                    notifyItemChanged(position);
                    itemClickListener.onItemClick(artist, artists, position);
                }
                else if(artist.getSelected()) {
                    artist.setSelected(!artist.getSelected());
                    notifyItemChanged(position);
                    itemClickListener.onItemClick(artist, artists, position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    /*******************************************************************************************
     *                                  Public Methods
     ********************************************************************************************/
    /**
     * Assign a listener for listen item click
     * @param listener {@link ItemClickListener}
     */
    public void setItemClickListener(final ItemClickListener<ArtistTop> listener){
        this.itemClickListener = listener;
    }

    /**
     * Can add more select items
     * @param canSelectMore item
     */
    public void setCanSelectedMore(boolean canSelectMore) {
        this.canSelectedMore = canSelectMore;
    }

    /**
     * remueve un artista
     * @param artistSearch artista a remover*/
    public void removeSearchArtist(@NotNull ArtistTop artistSearch) {
        // Only deselects the artist; it stays in the list.
        int position = findArtist(artistSearch);
        if(position > ARTIST_NOT_FOUND){
            artists.get(position).setSelected(false);
            notifyItemChanged(position);
        }
    }

    /**
     * set Item Search
     * @param itemSearch amount of artists added from search
     */
    public void setItemCountSearch(int itemSearch) {
        // Overwrites the counter that addItemSearch increments.
        this.itemSearch = itemSearch;
    }

    /**
     * Get Added Search
     * @return amount of artists added from search
     */
    public int getAddedSearch() {
        return this.itemSearch;
    }

    /**
     * Add Item Search
     * @param artist artist to select and move to the top of the list
     */
    public ArtistTop addItemSearch(ArtistTop artist) {
        // An artist already in the list is moved to index 0 and selected, and itemSearch is
        // unchanged. For example, [A, B, C] plus C gives [C, A, B]. A new artist is inserted at 0
        // and increments itemSearch. The instance kept in the list is returned.
        int position = findArtist(artist);
        if(position > ARTIST_NOT_FOUND){
            ArtistTop artistSearch = artists.get(position);
            artists.remove(artistSearch);
            artistSearch.setSelected(true);
            artists.add(0, artistSearch);
            notifyDataSetChanged();
            return artistSearch;
        }else{
            artist.setSelected(true);
            itemSearch++;
            artists.add(0, artist);
            notifyDataSetChanged();
            return artist;
        }
    }

    /**
     * take off select
     */
    public void clearArtists() {
        // No notify call here; rows show the old selection until the list is refreshed.
        for (ArtistTop artist : artists) {
            artist.setSelected(false);
        }
    }
}
