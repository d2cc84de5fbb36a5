/*
 * Lists followed playlists and always adds one footer row after them. Each playlist row shows a
 * title, an owner subtitle, a cover collage or single cover, and a download icon. getItemViewType
 * gives the footer the load-more layout while loading is set, and a bare empty view otherwise.
 * Taps on a playlist go to an optional FollowingClickListener. Each bind starts a background query
 * for the download state and applies the result on the UI thread only if the icon still shows the
 * same playlist.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlaylistDownloadStateProvider;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.UserVO;
import com.alrarix.profile.contract.FollowingClickListener;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.PlayListCoverUtil;
import com.alrarix.utils.rateus.DownloadIconUtil;
import com.draralor.imk.R;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.utils.Util;

import java.util.Collections;
import java.util.List;

public class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.ViewHolder> {

    private final List<PlaylistVO> playlists;
    private FollowingClickListener clickListener;
    private boolean isLoading = false;

    /**
     * View type codes for the footer. Playlist rows use 0, so these only need to differ from 0 and
     * from each other.
     */
    private static final int LOADING_FOOTER = 23;
    private static final int EMPTY_FOOTER = 33;

    public FollowingAdapter(List<PlaylistVO> playlists)
    {
        this.playlists = playlists;
    }

    /**
     * The playlist is stored as a tag before the background work starts. Rows are recycled, so by
     * the time the state arrives the icon may show another playlist; the identity check on the tag
     * drops such stale results.
     */
    private static void bindDownloadState(final DownloadIconView downloadIconView,
                                          final PlaylistVO playlistVO) {
        downloadIconView.setTag(R.id.download, playlistVO);
        BackgroundUtil.executeLongTaskInBackground(() ->
         new PlaylistDownloadStateProvider().getDownloadStateCallback(playlistVO,
                integer -> BackgroundUtil.runOnUiThread(() -> {
                    if (downloadIconView.getTag(R.id.download) == playlistVO)
                        DownloadIconUtil.setDownloadState(integer, downloadIconView);
                }))
        );
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v;

        if (viewType == LOADING_FOOTER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_more, parent, false);
        } else if (viewType == EMPTY_FOOTER) {
            // A bare View has no children, so every findViewById in its ViewHolder returns null.
            // For that reason onBindViewHolder never binds footer positions.
            v = new View(parent.getContext());
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cover_playlist_item, parent, false);
        }

        return new ViewHolder(v);
    }

    private void bindPlaylist(@NonNull ViewHolder holder, int position) {
        final PlaylistVO playlist = playlists.get(position);

        holder.title.setText(playlist.getTitle());
        holder.subtitle.setText(getSubtitle(playlist));
        holder.imageContainer.setAlpha(1.0f);

        // Cover sources are tried in order: the covers list, then the path cover, then the
        // playlist cover path, with each of the last two wrapped as a one-item list. If none is
        // non-empty, the collage views are hidden and the main cover shows the placeholder.
        List covers = null;

        if (Util.isNotEmpty(playlist.getCovers())) {
            covers = playlist.getCovers();
        } else if (Util.isNotEmpty(playlist.getPathCover())) {
            covers = Collections.singletonList(playlist.getPathCover());
        } else if (Util.isNotEmpty(playlist.getPlaylistCoverPath())) {
            covers = Collections.singletonList(playlist.getPlaylistCoverPath());
        }

        if (Util.isNotEmpty(covers))
            PlayListCoverUtil.setCovers(covers, holder.mainCover, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
        else {
            PlayListCoverUtil.setVisible(false, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
            holder.mainCover.setVisibility(View.VISIBLE);
            holder.mainCover.setImageResource(R.drawable.ic_place_holder_playlists);
        }

        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onPlaylistClick(playlist);
        });

        bindDownloadState(holder.download, playlist);
    }

    /**
     * getItemCount adds one, so the footer sits at index playlists.size(). With three playlists it
     * is position 3; with none, it is the only row.
     */
    private boolean isFooter(int position)
    {
        return position == getItemCount() - 1;
    }

    @Override public int getItemCount()
    {
        return playlists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        if (isFooter(position)) {
            itemViewType = isLoading ? LOADING_FOOTER : EMPTY_FOOTER;
        }
        return itemViewType;
    }

    public void setClickListener(FollowingClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Returns the "of" label, a space and the owner's name. If both names are set and the first
     * already contains the last, only the first is used, so first "Ann Lee" with last "Lee" gives
     * "<of> Ann Lee". With no user, or no names, it returns null and the subtitle shows nothing.
     */
    private static String getSubtitle(@NonNull PlaylistVO playlistVO) {
        UserVO userVO = playlistVO.getUser();

        if (userVO == null)
            return null;
        String ofLabel = ApaManager.getInstance().getMetadata().getString("of");
        String of = ofLabel + " ";
        if(userVO.getFirstName()!=null && userVO.getLastName()!=null) {
            if (userVO.getFirstName().contains(userVO.getLastName()))
                return of + userVO.getFirstName();
            else
                return of + userVO.getFirstName() + " " + userVO.getLastName();
        } else if (userVO.getFirstName() != null) {
            return of + userVO.getFirstName();
        } else if (userVO.getLastName() != null) {
            return of + userVO.getLastName();
        } else {
            return null;
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Only the footer row is refreshed. Rebinding it makes RecyclerView ask getItemViewType
        // again, so the footer switches between its two layouts.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (!isFooter(position)) {
            bindPlaylist(holder, position);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mainCover;
        public ImageView cover1;
        public ImageView cover2;
        public ImageView cover3;
        public ImageView cover4;
        public View imageOptionContainer;
        public ImageView imageOption;
        public TextView title;
        public TextView subtitle;
        public DownloadIconView download;
        public View imageContainer;
        public ImageView arrow;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            mainCover = itemView.findViewById(R.id.main_cover);
            cover1 = itemView.findViewById(R.id.cover1);
            cover2 = itemView.findViewById(R.id.cover2);
            cover3 = itemView.findViewById(R.id.cover3);
            cover4 = itemView.findViewById(R.id.cover4);
            imageOptionContainer = itemView.findViewById(R.id.image_option_container);
            imageOption = itemView.findViewById(R.id.cover_option);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            download = itemView.findViewById(R.id.download);
            imageContainer = itemView.findViewById(R.id.image_container);
            arrow = itemView.findViewById(R.id.arrow);
        }

    }

}
