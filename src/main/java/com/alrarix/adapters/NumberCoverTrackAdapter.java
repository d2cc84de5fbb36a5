/*
 * Shows a numbered list of tracks in a RecyclerView, followed by one extra footer row that is
 * either the footer_load_more layout or an empty view, depending on the loading flag. Each track
 * row is bound from the shared track list with its number, title, artist, cover, click handlers
 * and a download state worked out at bind time. The owner drives the adapter through its setters.
 * The playing phonogram id highlights matching titles, setLoading switches the footer, and
 * updateItemsByPhonogramId refreshes single tracks, each triggering its own notify call.
 */
package com.alrarix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.player.TrackDownloadStateProvider;
import com.alrarix.models.TrackVO;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.ClickUtils;
import com.alrarix.utils.rateus.DownloadIconUtil;
import com.draralor.imk.R;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.utils.Util;

import java.util.List;

public class NumberCoverTrackAdapter extends RecyclerView.Adapter<NumberCoverTrackAdapter.ViewHolder> {

	/**
	 * View type ids for the footer row; track rows use 0, so these only need to differ from 0 and
	 * from each other.
	 */
	private static final int LOADING_FOOTER = 77;
	private static final int COMPLETE_FOOTER = 88;
	private boolean isLoading = false;
	/**
	 * Titles of rows whose phonogram id equals this value get the highlight colour; it starts at
	 * 0, so a track with id 0 is highlighted before any setter call.
	 */
	private int playingPhonogram;

	/**
	 * Kept by reference, so changes the owner makes to this list show up after a notify call.
	 */
	private final List<TrackVO> tracks;
	private ItemClickListener<TrackVO> threeDotClickListener;
	private ItemClickListener<TrackVO> clickListener;

	public NumberCoverTrackAdapter(List<TrackVO> tracks) {
		this.tracks = tracks;
	}

	@Override
	@NonNull
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Footer holders never reach bindTrack, so their track view fields are never used.
		if (viewType == LOADING_FOOTER) {
			View loader = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.footer_load_more, parent, false);
			return new ViewHolder(loader);
		} else if (viewType == COMPLETE_FOOTER){
			return new ViewHolder(new View(parent.getContext()));
		}else {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.cover_track_item, parent, false);
			return new ViewHolder(view);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (isFooter(position)) {
			// The footer's type follows isLoading, so changing the flag and rebinding the last
			// position swaps which footer view is shown.
			return isLoading ? LOADING_FOOTER : COMPLETE_FOOTER;
		}
		return 0;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
		// Only the last position, the footer, is rebound, which makes RecyclerView ask for its
		// view type again.
		notifyItemChanged(getItemCount() - 1);
	}

	public void setPlayingPhonogram(int playingPhonogram) {
		// Skips a full refresh when the id is unchanged; otherwise every row is rebound because
		// the previously highlighted rows are not tracked by position.
		if (this.playingPhonogram == playingPhonogram){
			return;
		}
		this.playingPhonogram = playingPhonogram;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		if(!isFooter(position)) {
			bindTrack(holder, position);
		}
	}

	private void bindTrack(@NonNull ViewHolder holder, int position) {

		TrackVO vo = tracks.get(position);

		if (playingPhonogram != vo.getPhonogramId()) {
			holder.title.setTextColor(holder.itemView.getResources().getColor(R.color.item_list_title));
		}else{
			holder.title.setTextColor(holder.itemView.getResources().getColor(R.color.alert_buttons));
		}

		// Numbers are 1-based: position 0 shows 1.
		holder.number.setText(String.valueOf(position + 1));
		holder.title.setText(getTitle(vo));
		holder.subtitle.setText(vo.getArtistNameAsString());

		String url = ImageManager.getImageUrl(vo.getAlbumCover());
		ImageManager.getInstance().setImage(url, ImageManager.getInstance().resourceIdToDrawable(R.drawable.cm_placeholder_music), holder.cover);

		// Listeners are set again on every bind and capture this row's track and position, so a
		// recycled holder always acts on its current track.
		holder.itemView.setOnClickListener(view -> {
			if(clickListener != null){
				clickListener.onItemClick(vo, tracks, position);
			}
		});

		ClickUtils.setOnDebouncedClickListener(holder.threeDotMenu, view -> {
			threeDotClickListener.onItemClick(vo, tracks, position);
		});

		// The download state is computed again on each bind, so notifyItemChanged for a track is
		// enough to refresh its icon.
		int downloadState = new TrackDownloadStateProvider().getDownloadState(vo);
		bindDownloadState(downloadState, holder);
	}

	private static void bindDownloadState(int state, ViewHolder holder){
		// State 5 marks a taken-down track: disable the row and show the takedown info
		if (state == 5){
			holder.itemView.setEnabled(false);
			holder.download.setState(4);
			holder.takedownInfo.setVisibility(View.VISIBLE);
			holder.takedownInfo.setEnabled(true);
			holder.takedownInfo.setOnClickListener(v -> {
				String message = ApaManager.getInstance().getMetadata().getString("erro_streaming_take_down");
				Util.openToastOnActivity((Activity) v.getContext(), message, Toast.LENGTH_SHORT);
			});
		}else{
			// Undoes everything the takedown branch changed, since a recycled holder may have
			// shown a taken-down track before.
			holder.takedownInfo.setVisibility(View.GONE);
			holder.itemView.setEnabled(true);
			DownloadIconUtil.setDownloadState(state, holder.download);
		}
	}

	private static String getTitle(TrackVO vo) {
		return vo.getName();
	}

	private boolean isFooter(int position) {
		// With 3 tracks getItemCount is 4 and position 3 is the footer; an empty list still has
		// the footer at position 0.
		return position == getItemCount() - 1;
	}

	@Override
	public int getItemCount() {
		return tracks.size() + 1; // +1 to keep an empty row at the end, for the list loader
	}

	public void setClickListener(ItemClickListener<TrackVO> clickListener) {
		this.clickListener = clickListener;
	}

	public void setThreeDotClickListener(ItemClickListener<TrackVO> threeDotClickListener) {
		this.threeDotClickListener = threeDotClickListener;
	}

	public void updateItemsByPhonogramId(int phonogramId) {
		// The scan runs off the UI thread, and each match posts its own notifyItemChanged back to
		// the UI thread, so several tracks sharing the id are all refreshed.
		BackgroundUtil.executeLongTaskInBackground(() -> {
			for (int i = 0; i < tracks.size(); i++) {
				if (tracks.get(i).getPhonogramId() == phonogramId) {
					// Copies i into an effectively final local so the posted lambda keeps this
					// index.
					int index = i;
					BackgroundUtil.runOnUiThread(() -> notifyItemChanged(index));
				}
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView number;
		ImageView cover;
		TextView title;
		TextView subtitle;
		ImageView threeDotMenu;
		DownloadIconView download;
		ImageView takedownInfo;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			number = itemView.findViewById(R.id.number);
			cover = itemView.findViewById(R.id.cover);
			title = itemView.findViewById(R.id.title);
			subtitle = itemView.findViewById(R.id.subtitle);
			threeDotMenu = itemView.findViewById(R.id.three_dot_menu);
			download = itemView.findViewById(R.id.download);
			takedownInfo = itemView.findViewById(R.id.takedown_info);
		}
	}

}
