/*
 * Shows genre radio stations as rows with a cover image and a name, in one of two layouts chosen
 * by whether this is a recommendations list. A tap sends two analytics screen events and then
 * passes the station, turned into parameters by RadioUtils, to the host callback. The ViewHolder
 * is an inner class, so its bind code can reach the adapter's image manager, analytics manager and
 * callback.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.HostActivityRadiosCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.GenreStationModel;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;

import java.util.List;

public class GenreStationsAdapter extends RecyclerView.Adapter<GenreStationsAdapter.ViewHolder> {

    private final List<GenreStationModel> genreStations;
    private final HostActivityRadiosCallback callBack;
    private final ImageManager imageManager = ImageManager.getInstance();
    private final AnalyticsManager analyticsManager;
    private final int rowRadiosGenre = R.layout.row_radios;
    private final int rowRadiosGenreRecommendations = R.layout.row_radios_recommendation;
    private boolean isRecommendations = false;

    public GenreStationsAdapter(List<GenreStationModel> genreStations, HostActivityRadiosCallback callBack) {
        this.genreStations = genreStations;
        this.callBack = callBack;
        this.analyticsManager = AnalyticsManager.getInstance(MyApplication.getAppContext());
    }

    @Override
    public int getItemCount() {
        return genreStations.size();
    }

    /**
     * Read only in onCreateViewHolder, and no notify follows, so it picks the layout only for
     * holders created after the call. Set it before the list first lays out its rows.
     */
    public void setIsRecommendations(boolean isRecommendations) {
        this.isRecommendations = isRecommendations;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivRadioCover;
        private final TextView tvRadioTitle;

        public ViewHolder(View view) {
            super(view);
            ivRadioCover = view.findViewById(R.id.image_radios);
            tvRadioTitle = view.findViewById(R.id.radio_title);
        }

        private void bindHolder(final GenreStationModel currentStation) {
            imageManager.setImage(ImageManager.getImageUrl(currentStation.getRadioImageUrl()),
                    imageManager.resourceIdToDrawable(R.drawable.ic_place_holder_radios), ivRadioCover);
            tvRadioTitle.setText(currentStation.getRadioNameLabel());

            // The first screen event sends the literal key. The second joins the metadata value
            // for ANALYTICS_KEY_RADIOS, a slash and the station name, as in "<radios
            // value>/StationName". Both are sent before the host callback runs.
            itemView.setOnClickListener(v -> {
                analyticsManager.sendScreen("ANALYTICS_KEY_GENEROS");
                analyticsManager.sendScreen(ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_RADIOS") + "/" + currentStation.getRadioName());
                callBack.onGenreRadioSelected(RadioUtils.getParamsForGenreStation(currentStation));
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (isRecommendations) {
            layout = rowRadiosGenreRecommendations;
        } else {
            layout = rowRadiosGenre;
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindHolder(genreStations.get(position));
    }
}
