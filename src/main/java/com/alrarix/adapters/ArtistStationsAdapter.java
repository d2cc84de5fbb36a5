/*
 * Lists artist radio stations with a cover and a name; tapping a row passes the host callback the
 * parameters RadioUtils builds for that station. The row layout is chosen by the recommendations
 * flag, which is read only when holders are created.
 */
package com.alrarix.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.HostActivityRadiosCallback;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ArtistStationModel;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.R;

import java.util.ArrayList;

public class ArtistStationsAdapter extends RecyclerView.Adapter<ArtistStationsAdapter.ViewHolder> {

    // Private
    private final ImageManager imageManager = ImageManager.getInstance();
    private final ArrayList<ArtistStationModel> artistStations;
    private final HostActivityRadiosCallback callBack;

    /**
     * Read only in onCreateViewHolder; the viewType argument is ignored, so every holder created
     * after a change uses the new layout while holders already created keep the old one.
     */
    private boolean isRecommendations = false;


    private final int rowRadiosArtist = R.layout.row_radios_artist;
    private final int rowRadiosArtistRecommendations = R.layout.row_radios_artist_recommendation;

    public ArtistStationsAdapter(ArrayList<ArtistStationModel> artistStations, HostActivityRadiosCallback callback) {
        this.artistStations = artistStations;
        callBack = callback;
    }

    /**
     * A non-static inner class so bindHolder can reach the adapter's imageManager and callBack.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivRadioCover;
        private final TextView tvRadioTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ivRadioCover = itemView.findViewById(R.id.image_radios);
            tvRadioTitle = itemView.findViewById(R.id.radio_title);
        }

        private void bindHolder(final ArtistStationModel currentStation) {

            String imageUrl = ImageManager.getImageUrl(currentStation.getRadioImage());
            Drawable placeholder = imageManager.resourceIdToDrawable(R.drawable.ic_place_holder_artista);
            imageManager.setImage(imageUrl, placeholder, ivRadioCover);

            tvRadioTitle.setText(currentStation.getRadioName());

            // The listener is replaced on every bind and captures the station of that bind, so a
            // recycled row opens the station it now shows.
            itemView.setOnClickListener(view -> {
                callBack.onArtistRadioSelected(RadioUtils.getParamsForArtistStation(currentStation));
            });
        }
    }

    @Override
    public int getItemCount() {
        return artistStations.size();
    }

    /**
     * Makes no notify call; existing rows are not re-inflated.
     */
    public void setIsRecommendations(boolean isRecommendations) {
        this.isRecommendations = isRecommendations;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindHolder(artistStations.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(isRecommendations ? rowRadiosArtistRecommendations : rowRadiosArtist, parent, false);
        return new ViewHolder(v);
    }
}
