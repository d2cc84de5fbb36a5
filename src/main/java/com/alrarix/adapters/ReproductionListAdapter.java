/*
 * Track list adapter that marks the playing row by list position rather than by phonogram id.
 * Predictive tracks get their own layout with a radio refresh button. getItemViewType picks the
 * predictive type per track, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * lets the parent bind first, then adjusts the three-dot menu and wires the refresh button.
 * Playback highlighting must go through setPlayingPosition, because the id-based setter throws.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.models.TrackVO;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.services.Connectivity;

import java.util.List;

public class ReproductionListAdapter extends NumberTrackAdapter {

    /**
     * View type for predictive tracks. Every other type comes from the parent adapter, so this
     * value must differ from any type the parent returns, or onCreateViewHolder would route those
     * rows here.
     */
    public static final int PREDICTIVE_VIEW_TYPE = 12;

    private ItemClickListener<TrackVO> onRadioRefreshListener;
    private int playingPosition;

    public ReproductionListAdapter(List<TrackVO> tracks, MenuOptions menuOptions) {
        super(tracks, menuOptions);
        // -1 means no row is playing, so isPlaying is false for every position until
        // setPlayingPosition is called.
        this.playingPosition = -1;
    }

    public static ReproductionListAdapter newInstance(List<TrackVO> tracks) {
        MenuOptions menuOptions = new MenuOptions.Builder()
                .setAddOption(!Connectivity.isOfflineMode(MyApplication.getAppContext()))
                .setShowMoreOptions(true)
                .build();
        return new ReproductionListAdapter(tracks, menuOptions);
    }

    @Override
    public int getItemViewType(int position) {
        TrackVO track = getItems().get(position);
        if (track.isPredictive()) {
            return PREDICTIVE_VIEW_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public boolean isPlaying(int position) {
        return playingPosition == position;
    }

    public void setOnRadioRefreshClickListener(ItemClickListener<TrackVO> onRadioRefreshListener) {
        this.onRadioRefreshListener = onRadioRefreshListener;
    }

    @Override
    public void setPlayingPhonogramId(int phonogramId) {
        // Any call throws, since playing state here lives only in playingPosition.
        throw new IllegalStateException("This class should call setPlayingPosition instead");
    }

    public void setPlayingPosition(int playingPosition) {
        int oldPlayingPosition = this.playingPosition;
        this.playingPosition = playingPosition;
        // Both the old and the new row are redrawn so the previous highlight clears. For example,
        // moving from 3 to 5 rebinds rows 3 and 5.
        notifyItemChanged(oldPlayingPosition);
        notifyItemChanged(playingPosition);
    }

    @NonNull
    @Override
    public NumberTrackAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PREDICTIVE_VIEW_TYPE) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater
                    .inflate(R.layout.track_radio_predictive, parent, false);
            return new ViewHolder(v);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NumberTrackAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // show three dots for both track view types
        if (holder.threeDotMenu != null) {
            // Every row is set visible here, and the predictive branch below hides it again. The
            // final state therefore depends only on the holder type, not on what the holder showed
            // before.
            holder.threeDotMenu.setVisibility(View.VISIBLE);
        }

        // Only the predictive branch of onCreateViewHolder builds holders of this nested type, so
        // this block runs just for predictive tracks.
        if (holder instanceof ViewHolder) {
            // hide three dots for the predictive view type
            if (holder.threeDotMenu != null) {
                holder.threeDotMenu.setVisibility(View.GONE);
            }

            // set the listener for predictive view type
            ViewHolder predictiveViewHolder = (ViewHolder) holder;
            predictiveViewHolder.radioRefresh.setOnClickListener(view -> {
                if (onRadioRefreshListener != null) {
                    // The position captured at bind time is used: the listener receives the item
                    // at that position, the whole list and the position itself.
                    onRadioRefreshListener.onItemClick(getItems().get(position), getItems(), position);
                }
            });
        }
    }

    public static class ViewHolder extends NumberTrackAdapter.ViewHolder {
        /**
         * Expected in track_radio_predictive, since onBindViewHolder sets its click listener
         * without a null check.
         */
        public ImageView radioRefresh;

        public ViewHolder(@NonNull View view) {
            super(view);
            radioRefresh = view.findViewById(R.id.btn_radio_refresh);
        }
    }
}
