/*
 * Binds listening-history tracks into rows with a cover, a title and an artist-album subtitle, on
 * top of MenuOptionsAbstractAdapter. Through its overrides, the parent gets the list, one shared
 * MenuOptions, and the favourite and download state of each row. Each bind lets the parent bind
 * first, then the static onBind fills the text and cover, and then the title and subtitle are set
 * again. Setters switch the row layout and a new-experience text colour.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.TrackVO;
import com.draralor.imk.R;
import com.draralor.imk.customviews.DownloadIconStateView;

import java.util.List;

public class HistoryListeningTrackAdapter extends MenuOptionsAbstractAdapter<TrackVO, HistoryListeningTrackAdapter.ViewHolder> {

    private List<TrackVO> tracks;
    private @LayoutRes int layout = R.layout.track_history_item;
    private MenuOptions menuOptions;
    private boolean isNewExperience;

    public HistoryListeningTrackAdapter(List<TrackVO> tracks, MenuOptions menuOptions) {
        this.tracks = tracks;
        this.menuOptions = menuOptions;
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        onBind(holder, tracks, position);

        TrackVO track = tracks.get(position);

        if(isNewExperience){
            setNewExperienceTextColor(holder.subtitle);
            setNewExperienceTextColor(holder.title);
        }

        // These lines overwrite what onBind just set. For artist "A" and album "B", onBind writes
        // "A   B" with three spaces and this writes "A  B" with two, so rows bound here show two
        // spaces.
        holder.title.setText(track.getName());

        String subtitle = String.format("%s  %s", track.getArtistNameAsString(), track.getAlbum());
        holder.subtitle.setText(subtitle);
    }

    /**
     * Public and static, so it needs only a holder, a list and a position, not an adapter. It sets
     * the title, a three-space artist-album subtitle, and the album cover with the playlist
     * placeholder.
     */
    public static void onBind(HistoryListeningTrackAdapter.ViewHolder holder, List<TrackVO> tracks, int position) {
        TrackVO track = tracks.get(position);

        holder.title.setText(track.getName());

        String subtitle = getSubtitle(track);
        holder.subtitle.setText(subtitle);

        String imageUrl = ImageManager.getImageUrl(track.getAlbumCover());

        ImageManager.getInstance().setImage(imageUrl,
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_playlists), holder.cover);
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @NonNull
    @Override
    public List<TrackVO> getItems() {
        return tracks;
    }

    @NonNull
    @Override
    public MenuOptions getMenuOptions(int position) {
        return menuOptions;
    }

    @Override
    public void onBindFavoriteState(ViewHolder holder, int position, GenericCallback<Boolean> callbackSuccess) {
        // The favourite flag is read straight from the track and reported at once through the
        // callback.
        callbackSuccess.onSuccess(getItems().get(position).isFavorite());
    }

    @Override
    public void onBindDownloadState(ViewHolder holder, int position, GenericCallback<Integer> successCallback) {
        // Download state is delegated to TrackAdapter.bindDownloadState with the row's views, the
        // track and the callback.
        TrackAdapter.bindDownloadState(holder.itemView, holder.takedownInfo, holder.threeDotMenu, holder.menuOptionsView,
                holder.downloadState, getItems().get(position), successCallback);
    }

    private static String getSubtitle(TrackVO track) {
        return String.format("%s   %s", track.getArtistNameAsString(), track.getAlbum());
    }

    private static void setNewExperienceTextColor(@NonNull TextView t) {
        t.setTextColor(ContextCompat.getColor(t.getContext(), R.color.new_free_experience));
    }

    public static class ViewHolder extends MenuOptionsViewHolder {

        public @NonNull
        TextView title;
        public @NonNull
        TextView subtitle;
        public @NonNull
        ImageView cover;

        /**
         * Marked nullable because findViewById yields null when the inflated layout has no
         * download_state view.
         */
        public @Nullable
        DownloadIconStateView downloadState;
        public @NonNull
        ImageView takedownInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            cover = itemView.findViewById(R.id.cover);
            downloadState = itemView.findViewById(R.id.download_state);
            takedownInfo = itemView.findViewById(R.id.takedown_info);
        }
    }

    public void setNewExperience(boolean newExperience) {
        isNewExperience = newExperience;
    }

    /**
     * onCreateViewHolder reads this for the single view type, so only holders created after the
     * call use the new layout.
     */
    public void setLayout(@LayoutRes int layout){
        this.layout = layout;
    }

}
