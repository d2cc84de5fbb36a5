/*
 * Shows TrackVO items as numbered rows with a title and an "artist  album" subtitle. On the row
 * whose phonogram id matches playingPhonogramId, the number is replaced by an animated speaker
 * icon. It builds on MenuOptionsAbstractAdapter, whose onBindViewHolder runs before this class
 * fills its own fields. The base class receives the items, one MenuOptions shared by every
 * position, and download hooks: binding is delegated to TrackAdapter.bindDownloadState, and the
 * download icon is hidden when the option is unavailable. setNewExperience and
 * setPlayingPhonogramId redraw all rows, while updateItemsByPhonogramId refreshes only matching
 * rows.
 */
package com.alrarix.adapters;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.TrackVO;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.R;
import com.draralor.imk.customviews.SmallRedDownloadIconView;

import java.util.List;

public class NumberTrackAdapter extends MenuOptionsAbstractAdapter<TrackVO, NumberTrackAdapter.ViewHolder> {
    /**
     * Read in onCreateViewHolder, so setLayoutId affects only holders created after the call.
     */
    private int layoutId = R.layout.playlist_detail_track_item;
    /**
     * Starts at -1, so no row shows as playing until setPlayingPhonogramId is called, unless a
     * track carries that id.
     */
    private int playingPhonogramId = -1;
    private List<TrackVO> tracks;
    private MenuOptions menuOptions;
    private boolean isNewExperience;

    public NumberTrackAdapter(List<TrackVO> tracks, MenuOptions menuOptions) {
        this.tracks = tracks;
        this.menuOptions = menuOptions;
    }

    private static void setNewExperienceTextColor(@NonNull TextView text) {
        final int color = ContextCompat.getColor(text.getContext(), R.color.new_free_experience);
        text.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    @NonNull
    public List<TrackVO> getItems() {
        return tracks;
    }

    @NonNull
    @Override
    public MenuOptions getMenuOptions(int position) {
        // position is ignored, so every row gets the same menu options.
        return menuOptions;
    }

    public boolean isPlaying(int position) {
        // Matches on phonogram id rather than position, so every row with the playing id shows the
        // speaker.
        return playingPhonogramId == tracks.get(position).getPhonogramId();
    }

    public void setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    public void setNewExperience(boolean newExperience) {
        isNewExperience = newExperience;
        // Rebinds every row, so the colour choice in onBindViewHolder is applied to rows already
        // on screen.
        notifyDataSetChanged();
    }

    public void setPlayingPhonogramId(int playingPhonogramId) {
        // Skips the full rebind when the id is unchanged, since a rebind would call startAnimation
        // on the playing row again.
        if (this.playingPhonogramId == playingPhonogramId) {
            return;
        }
        this.playingPhonogramId = playingPhonogramId;
        notifyDataSetChanged();
    }

    public void updateItemsByPhonogramId(int phonogramId) {
        // The scan runs off the main thread, and each matching index is posted back to the UI
        // thread as its own notifyItemChanged. finalI copies the loop index because the lambda
        // needs an effectively final value.
        BackgroundUtil.executeLongTaskInBackground(() -> {
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getPhonogramId() == phonogramId) {
                    int finalI = i;
                    BackgroundUtil.runOnUiThread(() -> notifyItemChanged(finalI));
                }
            }
        });
    }

    @Override
    public void onBindDownloadState(ViewHolder viewHolder, int position, GenericCallback<Integer> onResult) {
        // Hands this row's views and its track to the shared TrackAdapter routine, and passes
        // onResult through unchanged.
        TrackAdapter.bindDownloadState(
                viewHolder.itemView,
                viewHolder.takedownInfo,
                viewHolder.threeDotMenu,
                viewHolder.menuOptionsView,
                viewHolder.downloadState,
                getItems().get(position),
                onResult
        );
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onDownloadOptionNotAvailable(ViewHolder viewHolder, int position) {
        // findViewById returns null when the layout chosen through setLayoutId has no
        // download_state view, so the icon is hidden only if it exists.
        if(viewHolder.downloadState != null) {
            viewHolder.downloadState.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The base class binds its menu and download parts before the track fields below are set.
        super.onBindViewHolder(holder, position);

        final TrackVO vo = tracks.get(position);

        // The new experience paints all three texts one colour. Otherwise the colours saved when
        // the holder was created are restored, which clears that override on recycled holders.
        if(isNewExperience) {
            setNewExperienceTextColor(holder.number);
            setNewExperienceTextColor(holder.subtitle);
            setNewExperienceTextColor(holder.title);
        } else {
            holder.number.setTextColor(holder.defaultNumberColors);
            holder.subtitle.setTextColor(holder.defaultSubtitleColors);
            holder.title.setTextColor(holder.defaultTitleColors);
        }

        // Number
        holder.number.setText(String.valueOf(position + 1));
        // Info
        holder.title.setText(vo.getName());
        // Artist and album are joined by two spaces, for example "Artist  Album".
        holder.subtitle.setText(String.format("%s  %s", vo.getArtistNameAsString(), vo.getAlbum()));

        // Speaker Icon
        if (isPlaying(position)) {
            holder.number.setVisibility(View.GONE);

            holder.speakerIcon.setVisibility(View.VISIBLE);
            Animation a = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.anim_playing);
            // setHasTransientState calls are counted by View, so the check avoids raising the
            // count on every rebind. That lets the single false call in the other branch balance
            // it.
            if (!holder.speakerIcon.hasTransientState()) {
                holder.speakerIcon.setHasTransientState(true);
            }
            holder.speakerIcon.startAnimation(a);
        } else {
            holder.number.setVisibility(View.VISIBLE);

            holder.speakerIcon.setVisibility(View.GONE);
            // Drops the transient state and stops the animation, so a recycled holder for a track
            // that is not playing does not keep animating.
            holder.speakerIcon.setHasTransientState(false);
            holder.speakerIcon.clearAnimation();
        }
    }

    public static class ViewHolder extends MenuOptionsViewHolder {
        @NonNull public TextView title;
        @NonNull public TextView subtitle;
        @Nullable public SmallRedDownloadIconView downloadState;
        @NonNull public ImageView speakerIcon;
        @NonNull public TextView number;
        @NonNull public ImageView takedownInfo;
        /**
         * Captured from the freshly inflated layout before any override, these lists are the
         * source for restoring default text colours.
         */
        @NonNull private final ColorStateList defaultNumberColors;
        @NonNull private final ColorStateList defaultSubtitleColors;
        @NonNull private final ColorStateList defaultTitleColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            downloadState = itemView.findViewById(R.id.download_state);
            speakerIcon = itemView.findViewById(R.id.speaker_icon);
            number = itemView.findViewById(R.id.number);
            takedownInfo = itemView.findViewById(R.id.takedown_info);
            defaultNumberColors = number.getTextColors();
            defaultSubtitleColors = subtitle.getTextColors();
            defaultTitleColors = title.getTextColors();
        }
    }
}
