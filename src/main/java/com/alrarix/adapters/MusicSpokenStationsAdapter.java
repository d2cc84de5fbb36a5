/*
 * Lists radio stations in a RecyclerView, and every row in one adapter has the same kind, music or
 * spoken, fixed at construction. getItemViewType returns that kind for all positions, and
 * onCreateViewHolder turns it into a MusicViewHolder or a SpokenViewHolder over the same layout.
 * The shared bindHolder fills the image, title and subtitle, then asks the subclass to attach
 * click handlers. The two holders differ only in the analytics key they send and the boolean they
 * pass to RadioUtils for cover and options taps.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.StationModel;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;

public class MusicSpokenStationsAdapter extends RecyclerView.Adapter<MusicSpokenStationsAdapter.ViewHolder> {

    /**
     * Values returned by getItemViewType; any value other than MUSIC_TYPE produces a spoken
     * holder.
     */
    public static final int MUSIC_TYPE = 0;
    public static final int SPOKEN_TYPE = 1;

    private final int itemType;
    private final AnalyticsManager analyticsManager;
    /**
     * A null list is treated as empty: getItemCount returns 0 and binding skips it.
     */
    @Nullable
    private final ArrayList<StationModel> radioStations;
    private final ImageManager imageManager = ImageManager.getInstance();

    public MusicSpokenStationsAdapter(@Nullable final ArrayList<StationModel> radioStations, final int itemType) {
        this.radioStations = radioStations;
        this.itemType = itemType;
        this.analyticsManager = AnalyticsManager.getInstance(MyApplication.getAppContext());
    }
    @Override
    public int getItemCount() {
        return radioStations == null ? 0 : radioStations.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (radioStations != null) {
            holder.bindHolder(radioStations.get(position));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both holder kinds inflate the same row layout; only their listeners differ.
        if (viewType != MUSIC_TYPE) {
            return new SpokenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.music_spoken_radio_item, parent, false));
        }
        return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.music_spoken_radio_item, parent, false));
    }

    /**
     * Declared as an inner, non-static class so that it and its subclasses can use the adapter's
     * imageManager and analyticsManager.
     */
    abstract public class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView radioImage;
        public final ImageView radioOptions;
        private final TextView radioTitle;
        private final TextView radioSubTitle;

        public ViewHolder(View view) {
            super(view);
            radioImage = view.findViewById(R.id.image_radios);
            radioOptions = view.findViewById(R.id.btn_radio_opcoes);
            radioTitle = view.findViewById(R.id.radio_title);
            radioSubTitle = view.findViewById(R.id.radio_subtitle);
        }

        private void bindHolder(final StationModel currentStation) {
            // Stations without an image URL show the local placeholder; otherwise the image is
            // loaded through the proxy, with the same placeholder drawable passed along.
            if (Util.isEmpty(currentStation.getImageUrl())) {
                imageManager.setImage(imageManager.resourceIdToUrl(R.drawable.ic_place_holder_radios), radioImage);
            } else {
                imageManager.setImageWithProxy(ImageManager.getImageUrl(currentStation.getImageUrl()), imageManager.resourceIdToDrawable(R.drawable.ic_place_holder_radios), radioImage);
            }

            // The title shows frequency text from RadioUtils, and the subtitle shows the call
            // sign, which is also the label sent with analytics events.
            radioTitle.setText(RadioUtils.getRadioFrequency(currentStation));
            radioSubTitle.setText(currentStation.getCallSign());

            // Listeners are replaced on every bind, so a recycled holder's lambdas capture the
            // station now being shown rather than the previous one.
            setRadioImageListener(currentStation);
            setRadioOptionsListener(currentStation);
        }

        public abstract void setRadioImageListener(final StationModel currentStation);

        public abstract void setRadioOptionsListener(final StationModel currentStation);
    }

    public class SpokenViewHolder extends ViewHolder{

        public SpokenViewHolder(View view) {super(view);}

        @Override
        public void setRadioImageListener(final StationModel currentStation){
            radioImage.setOnClickListener(view -> {
                // Sends a Radios event with the spoken-stations metadata key and the call sign,
                // then hands the station to RadioUtils with false, the value MusicViewHolder
                // replaces with true.
                analyticsManager.sendEvent("Radios", ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_SPOKEN_STATIONS"), currentStation.getCallSign());
                RadioUtils.onStationCoverSelected(currentStation, false);
            });
        }

        @Override
        public void setRadioOptionsListener(final StationModel currentStation){
            radioOptions.setOnClickListener(view -> RadioUtils.threeDotsMenuSelected(currentStation, false));
        }
    }

    public class MusicViewHolder extends ViewHolder{

        public MusicViewHolder(View view) {super(view);}

        @Override
        public void setRadioImageListener(final StationModel currentStation){
            radioImage.setOnClickListener(view -> {
                // Mirrors the spoken holder, using the music-stations metadata key and passing
                // true to RadioUtils.
                analyticsManager.sendEvent("Radios", ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_MUSIC_STATIONS"), currentStation.getCallSign());
                RadioUtils.onStationCoverSelected(currentStation, true);
            });
        }

        @Override
        public void setRadioOptionsListener(final StationModel currentStation) {
            radioOptions.setOnClickListener(view -> RadioUtils.threeDotsMenuSelected(currentStation, true));
        }
    }
}
