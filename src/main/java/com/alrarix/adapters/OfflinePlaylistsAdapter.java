/*
 * Shows the user's playlists as recycler rows, each with a title, the owner's first name and
 * either a cover collage or a single icon. onBindViewHolder first lets MenuOptionsAbstractAdapter
 * bind its part, then fills the row from the PlaylistVO at that position. The signed-in user's
 * history playlist gets a fixed localized title and an icon on a colored background instead of
 * covers. A click hands the item, the whole list and the position to the listener given to
 * setClickListener.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.utils.PlayListCoverUtil;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.Collections;
import java.util.List;

public class OfflinePlaylistsAdapter extends MenuOptionsAbstractAdapter<PlaylistVO, OfflinePlaylistsAdapter.ViewHolder> {
    /**
     * Held as passed in; getItems returns this same list, and clicks hand it to the listener.
     */
    private final List<PlaylistVO> playlists;
    private final MenuOptions menuOptions;
    private ItemClickListener<PlaylistVO> clickListener;
    /**
     * A dimension resource id, not a pixel value; it is turned into pixels at bind time with
     * getDimensionPixelSize and used as padding on all four sides of the history icon.
     */
    private static final int FAVORITE_IDENTIFIED_PADDING = R.dimen.imu_normalSize_10dp;

    public OfflinePlaylistsAdapter(List<PlaylistVO> playlists, MenuOptions menuOptions) {
        this.playlists = playlists;
        this.menuOptions = menuOptions;
    }

    @NonNull
    private static String getCover(@NonNull PlaylistVO playlistVO) {
        if (Util.isNotEmpty(playlistVO.getPlaylistCoverPath())) {
            return playlistVO.getPlaylistCoverPath();
        }
        if (Util.isNotEmpty(playlistVO.getPathCover())) {
            return playlistVO.getPathCover();
        }
        return "";
    }

    @Nullable
    private static String getSubtitle(@NonNull PlaylistVO playlistVO) {
        if (playlistVO.getUser() != null) {
            return playlistVO.getUser().getFirstName();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @NonNull
    @Override
    public List<PlaylistVO> getItems() {
        return playlists;
    }

    @NonNull
    @Override
    public MenuOptions getMenuOptions(int position) {
        return menuOptions;
    }

    public void setClickListener(ItemClickListener<PlaylistVO> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_offline_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PlaylistVO item = playlists.get(position);
        // Tags the row view with the playlist id, so code that holds only the view can tell which
        // playlist it shows.
        holder.itemView.setTag(item.getId());
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(getSubtitle(item));
        List<String> covers;
        // Uses the playlist's own cover list when it is non-empty. Otherwise it uses a one-element
        // list holding the single cover from getCover, which may be the empty string. For example,
        // a playlist with no covers and only pathCover set yields [pathCover].
        if (Util.isNotEmpty(item.getCovers())) {
            covers = item.getCovers();
        } else {
            covers = Collections.singletonList(getCover(item));
        }

        // Read on every bind so it can be compared against the playlist owner's id.
        String currentUser = User.loadSharedPreference(MyApplication.getAppContext()).getUserId();
        // Rows are recycled, so the padding, background and bounds left by a history row are reset
        // before either branch. Without this, an ordinary playlist reusing that view would keep
        // the colored, padded icon box.
        holder.mainCover.setPadding(0, 0, 0, 0);
        holder.mainCover.setBackgroundColor(holder.mainCover.getResources().getColor(R.color.transparent));
        holder.mainCover.setAdjustViewBounds(false);
        // The history styling applies only when the title matches and the current user owns the
        // playlist. A playlist with a matching title but no user is shown as an ordinary
        // playlist.
        if(PlayListCoverUtil.isHistoryPlaylist(item.getTitle()) && item.getUser() != null && currentUser.equals(item.getUser().getId())){
            holder.title.setText(ApaManager.getInstance().getMetadata().getString("my_identified_songs"));
            PlayListCoverUtil.setVisible(false, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
            holder.mainCover.setVisibility(View.VISIBLE);
            holder.mainCover.setBackgroundColor(holder.mainCover.getResources().getColor(R.color.btn_shuffle));
            holder.mainCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.mainCover.setImageResource(R.drawable.svg_acr);
            holder.mainCover.setAdjustViewBounds(true);
            int padding = holder.mainCover.getResources().getDimensionPixelSize(FAVORITE_IDENTIFIED_PADDING);
            holder.mainCover.setPadding(padding,padding,padding,padding);
        } else {
            // Ordinary playlists get their covers spread over the main image and the four tiles by
            // PlayListCoverUtil.
            PlayListCoverUtil.setCovers(covers, holder.mainCover, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
        }

        // The listener field is read when the row is clicked, so a listener set after binding
        // still gets clicks; the position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(item, playlists, position);
            }
        });
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no lookups.
     */
    public static class ViewHolder extends MenuOptionsViewHolder {
        @NonNull
        public ImageView mainCover;
        @NonNull
        public ImageView cover1;
        @NonNull
        public ImageView cover2;
        @NonNull
        public ImageView cover3;
        @NonNull
        public ImageView cover4;
        @NonNull
        public TextView title;
        @NonNull
        public TextView subtitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mainCover = itemView.findViewById(R.id.main_cover);
            cover1 = itemView.findViewById(R.id.cover1);
            cover2 = itemView.findViewById(R.id.cover2);
            cover3 = itemView.findViewById(R.id.cover3);
            cover4 = itemView.findViewById(R.id.cover4);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}
