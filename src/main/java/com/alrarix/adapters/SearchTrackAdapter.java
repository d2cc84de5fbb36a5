/*
 * Track adapter for search results that uses the search row layout. It rewrites each row's
 * subtitle as artist and album joined by a bullet, and shows the download indicator only online
 * with a non-zero state. The static onBind works with any holder and offline flag, and the
 * instance bind calls it after the parent bind.
 */
package com.alrarix.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import com.alrarix.models.TrackVO;
import com.draralor.imk.R;

import java.util.List;

public class SearchTrackAdapter extends TrackAdapter {

    private boolean isOffline;

    public SearchTrackAdapter(List<TrackVO> tracks, MenuOptions menuOptions, boolean isOffline) {
        super(tracks, menuOptions);
        setLayout(R.layout.track_item_search);
        this.isOffline = isOffline;
    }

    private static String getSubtitle(TrackVO track) {
        // For example, artist text A gives "A • " followed by the album's string form.
        return String.format("%s \u2022 %s", track.getArtistNameAsString(), track.getAlbum());
    }

    public static void onBind(ViewHolder holder, List<TrackVO> tracks, int position, boolean isOffline) {
        TrackAdapter.onBind(holder, tracks, position);
        TrackVO trackVO = tracks.get(position);
        holder.subtitle.setText(getSubtitle(trackVO));
        if (holder.downloadState != null) {
            // Visible only when online and the indicator state is not 0; otherwise hidden while
            // keeping its space.
            holder.downloadState.setVisibility(!isOffline && holder.downloadState.getState() != 0 ?
                    View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after the parent bind, so the subtitle and download indicator set here override
        // whatever the parent set.
        onBind(holder, tracks, position, isOffline);
    }
}
