/*
 * Displays a vertical list in which each TimeMachineItem takes two adapter positions: a title row
 * at an even position and, right after it, a horizontal row of playlist covers at the odd one.
 * getItemCount doubles the list size, getItemViewType picks the holder type by parity, and each
 * holder maps its adapter position back to an item index before binding. Each playlist row builds
 * a nested PlaylistAdapter. Each row's horizontal scroll state is saved per item in
 * rowRecyclerStateMap when scrolling stops, and restored when the row is bound again. Cover clicks
 * and long-clicks go to the two ItemCallbacks.
 */
package com.alrarix.adapters;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.components.RecoverStateRecyclerAdapter;
import com.alrarix.imagemanager.AbstractImageManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.PlaylistEntity;
import com.alrarix.models.TimeMachineItem;
import com.draralor.imk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeMachineAdapter extends RecoverStateRecyclerAdapter<TimeMachineAdapter.TimeMachineViewHolder> {

    /**
     * View type for title rows; playlist rows use 0, and onCreateViewHolder builds a playlist row
     * for every type other than this one.
     */
    private static final int TITLE_VIEW_TYPE = 2;

    private List<TimeMachineItem> items;
    private ItemCallback clickListener;
    private ItemCallback longClickListener;

    /**
     * Shared by every PlaylistRowViewHolder of this adapter; entries are added when a row stops
     * scrolling and are not removed here, and lookups depend on TimeMachineItem's equals and
     * hashCode.
     */
    private Map<TimeMachineItem, Parcelable> rowRecyclerStateMap = new HashMap<>();

    public TimeMachineAdapter(List<TimeMachineItem> items, ItemCallback clickListener, ItemCallback longClickListener) {
        this.items = items;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Even positions hold titles: position 0 is the title of item 0, position 1 the row of item 0,
     * position 2 the title of item 1.
     */
    private static boolean isTitlePosition(int position) {
        return position % 2 == 0;
    }

    @Override
    public int getItemCount() {
        // Two positions per item, so 3 items give 6 positions and an empty list gives 0.
        return items.size() * 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (isTitlePosition(position)) {
            return TITLE_VIEW_TYPE;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TimeMachineViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @NonNull
    @Override
    public TimeMachineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE_VIEW_TYPE) {
            return new TitleViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_title, parent, false)
            );
        } else {
            return new PlaylistRowViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ribbon_home, parent, false)
            );
        }
    }

    public interface ItemCallback {
        void notify(TimeMachineItem timeMachineItem, PlaylistEntity playlistEntity, int position);
    }

    public abstract class TimeMachineViewHolder extends RecyclerView.ViewHolder {

        public TimeMachineViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The subclass turns the adapter position into an item index; an index outside the list
         * makes List.get throw.
         */
        public void onBindViewHolder(int position) {
            bind(items.get(getItemPosition(position)));
        }

        public abstract void bind(TimeMachineItem timeMachineItem);

        public abstract int getItemPosition(int position);
    }

    public class PlaylistRowViewHolder extends TimeMachineViewHolder {

        private RecyclerView rowRecycler;

        public PlaylistRowViewHolder(@NonNull View itemView) {
            super(itemView);
            rowRecycler = itemView.findViewById(R.id.row_recycler);
        }

        @Override
        public void bind(TimeMachineItem item) {
            // An item with no playlists hides both its title and its row, but it still counts for
            // two adapter positions.
            if (item.getPlaylists().isEmpty()) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                // A new layout manager and adapter on each bind, so a recycled holder shows only
                // this item's playlists.
                LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                PlaylistAdapter adapter = new PlaylistAdapter(item);
                rowRecycler.setLayoutManager(layoutManager);
                // The holder is recycled, so a leftover listener would still hold the previous
                // item and layout manager and would store scroll state under the wrong key.
                rowRecycler.clearOnScrollListeners();
                rowRecycler.setAdapter(adapter);
                // Gives the layout manager the state saved for this item, if any, so the row
                // reopens at its last idle scroll offset.
                Parcelable itemPosition = rowRecyclerStateMap.get(item);
                if (itemPosition != null) {
                    layoutManager.onRestoreInstanceState(itemPosition);
                }
                rowRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Saving only when idle avoids a write on every scroll frame; a row
                        // recycled mid-fling keeps the state from its previous stop.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            rowRecyclerStateMap.put(item, layoutManager.onSaveInstanceState());
                        }
                    }
                });
                // Also hands the item's own position to the inherited restore helper of
                // RecoverStateRecyclerAdapter.
                restoreRowRecyclerState(rowRecycler, item.getPosition());
            }
        }

        @Override
        public int getItemPosition(int position) {
            // Rows sit at odd positions: 1 gives 0, 3 gives 1, 5 gives 2.
            return (position - 1) / 2;
        }
    }

    public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

        private TimeMachineItem timeMachineItem;

        public PlaylistAdapter(TimeMachineItem timeMachineItem) {
            this.timeMachineItem = timeMachineItem;
        }

        @Override
        public int getItemCount() {
            return timeMachineItem.getPlaylists().size();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
            PlaylistEntity playlist = timeMachineItem.getPlaylists().get(position);
            // Artist and album labels are hidden for every playlist cell, so only the cover shows.
            holder.artistName.setVisibility(View.GONE);
            holder.albumName.setVisibility(View.GONE);

            String coverUrl = ImageManager.getImageUrl(playlist.getPathCover());
            ImageManager.getInstance().setImage(
                coverUrl,
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_playlists),
                holder.cover
            );
            // The callback gets the index within this horizontal row, not the outer adapter
            // position.
            holder.cover.setOnClickListener(v ->
                clickListener.notify(timeMachineItem, playlist, position)
            );
            holder.cover.setOnLongClickListener(v -> {
                // Dropping the cached image makes setImage reload the cover with the SHADE option
                // and another placeholder, which marks the pressed cover before the long-click
                // callback runs.
                ImageManager.getInstance().invalidateImage(coverUrl);
                ImageManager.getInstance().setImage(
                    coverUrl,
                    ImageManager.getInstance().resourceIdToDrawable(R.drawable.cirlcle3),
                    AbstractImageManager.IMAGE_OPTIONS.SHADE,
                    holder.cover
                );

                longClickListener.notify(timeMachineItem, playlist, position);
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            });
            // Returning false leaves every touch event to the click and long-click handling.
            holder.cover.setOnTouchListener((v, event) -> false);
        }

        @NonNull
        @Override
        public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlaylistViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_ribbon_inicio, parent, false)
            );
        }

        public class PlaylistViewHolder extends RecyclerView.ViewHolder {

            private ImageView cover;
            private TextView artistName;
            private TextView albumName;

            public PlaylistViewHolder(@NonNull View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.image_element);
                albumName = itemView.findViewById(R.id.album_name);
                artistName = itemView.findViewById(R.id.artist_name);
            }
        }
    }

    public class TitleViewHolder extends TimeMachineViewHolder {

        private TextView title;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
            // The start margin is applied only when the title's layout params support margins;
            // setLayoutParams sets them again so the change takes effect.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(
                    title.getResources().getDimensionPixelSize(R.dimen.imu_normalSize_10dp)
                );
                title.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void bind(TimeMachineItem item) {
            if (item.getPlaylists().isEmpty()) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                title.setText(item.getName());
            }
        }

        @Override
        public int getItemPosition(int position) {
            // Titles sit at even positions: 0 gives 0, 2 gives 1, 4 gives 2.
            return (position == 0) ? 0 : (position / 2);
        }
    }
}
