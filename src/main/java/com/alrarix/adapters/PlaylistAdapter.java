/*
 * Binds search-style playlist rows: title, owner name, either a cover collage or one loaded image,
 * and an optional download-state icon. Row binding lives in the static onBind and
 * bindDownloadState, so they work from a ViewHolder and arguments alone; onBindViewHolder and
 * onBindDownloadState call them for this adapter. Download state is fetched off the main thread.
 * It is applied back on the UI thread only if the icon still shows the same playlist, which is
 * tracked by tagging the icon view with its PlaylistVO.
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

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.player.PlaylistDownloadStateProvider;
import com.alrarix.models.PlaylistVO;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.PlayListCoverUtil;
import com.alrarix.utils.rateus.DownloadIconUtil;
import com.draralor.imk.R;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.utils.Util;

import java.util.List;

public class PlaylistAdapter extends MenuOptionsAbstractAdapter<PlaylistVO, PlaylistAdapter.ViewHolder> {
    private List<PlaylistVO> playlists;
    /**
     * Read by onCreateViewHolder, so setLayout only affects holders created afterward. Any layout
     * used needs the ids the ViewHolder looks up, except download_state, which may be absent.
     */
    private int layout = R.layout.playlist_item_search;
    private MenuOptions menuOptions;
    /**
     * When true, the download icon is made INVISIBLE, so it keeps its space but shows nothing.
     */
    private boolean isOffline;

    public PlaylistAdapter(List<PlaylistVO> playlists, MenuOptions menuOptions, boolean isOffline) {
        this.playlists = playlists;
        this.menuOptions = menuOptions;
        this.isOffline = isOffline;
    }

    /**
     * Tags the icon with the item first, so a later bind of another playlist into the same holder
     * replaces the tag. The state lookup runs as a long background task, and its result is posted
     * to the UI thread. There the callback always gets the result, but the icon is updated only if
     * its tag is still this exact item, compared by reference. Example: a row recycled from
     * playlist A to B before A's result arrives carries B's tag, so A's state is not applied to
     * the icon.
     */
    public static void bindDownloadState(ViewHolder holder, PlaylistVO item, GenericCallback<Integer> callback) {
        if (holder.downloadState != null) {
            holder.downloadState.setTag(R.id.download_state, item);
        }
        BackgroundUtil.executeLongTaskInBackground(() -> new PlaylistDownloadStateProvider().getDownloadStateCallback(item, integer -> BackgroundUtil.runOnUiThread(() -> {
            callback.onSuccess(integer);
            if (holder.downloadState != null && holder.downloadState.getTag(R.id.download_state) == item) {
                DownloadIconUtil.setDownloadStateOrHide(integer, holder.downloadState);
            }
        })));
    }

    @NonNull
    public static String getCover(@NonNull PlaylistVO playlistVO) {
        if (Util.isNotEmpty(playlistVO.getPlaylistCoverPath())) {
            return playlistVO.getPlaylistCoverPath();
        }
        if (Util.isNotEmpty(playlistVO.getPathCover())) {
            return playlistVO.getPathCover();
        }
        return "";
    }

    @Nullable
    public static String getSubtitle(@NonNull PlaylistVO playlistVO) {
        if (playlistVO.getUser() != null) {
            return playlistVO.getUser().getFirstName();
        }
        return null;
    }

    /**
     * Fills text and artwork from the item at position. It does not call super.onBindViewHolder;
     * onBindViewHolder does that before calling this.
     */
    public static void onBind(ViewHolder holder, List<PlaylistVO> playlists, int position, boolean isOffline) {
        PlaylistVO item = playlists.get(position);
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(getSubtitle(item));
        // A non-empty covers list is drawn as a collage, with the single cover set INVISIBLE
        // before PlayListCoverUtil takes over. Otherwise the one cover path is turned into a URL
        // and loaded into cover, with the playlist placeholder.
        if(item.getCovers() != null && item.getCovers().size() > 0){
            holder.cover.setVisibility(View.INVISIBLE);
            PlayListCoverUtil.setCovers(item.getCovers(), holder.cover, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
        } else {
            String pathImage = ImageManager.getImageUrl(PlaylistAdapter.getCover(item));
            holder.cover.setVisibility(View.VISIBLE);
            ImageManager.getInstance().setImage(pathImage, ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_playlists), holder.cover);
        }

        if (holder.downloadState != null) {
            holder.downloadState.setVisibility(isOffline ? View.INVISIBLE : View.VISIBLE);
            // Same tag that bindDownloadState sets, so a pending state result for an earlier item
            // in this holder no longer matches and is not shown.
            holder.downloadState.setTag(R.id.download_state, item);
        }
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
        // One MenuOptions instance serves every position.
        return menuOptions;
    }

    public void setLayout(@LayoutRes int layout) {
        this.layout = layout;
    }

    @Override
    public void onBindDownloadState(ViewHolder holder, int position, GenericCallback<Integer> callback) {
        // Looks up the item by position in getItems(), the same list used for binding.
        bindDownloadState(holder, getItems().get(position), callback);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent,  false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        onBind(holder, playlists, position, isOffline);
    }

    public static class ViewHolder extends MenuOptionsViewHolder {
        @NonNull
        public TextView title;
        @NonNull
        public TextView subtitle;
        @NonNull
        public ImageView cover;
        @NonNull
        public ImageView cover1;
        @NonNull
        public ImageView cover2;
        @NonNull
        public ImageView cover3;
        @NonNull
        public ImageView cover4;
        @NonNull
        public View imageContainer;
        /**
         * Nullable because findViewById returns null when the inflated layout has no
         * download_state view; every use checks for null first.
         */
        @Nullable
        public DownloadIconView downloadState;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            cover = itemView.findViewById(R.id.cover);
            cover1 = itemView.findViewById(R.id.cover1);
            cover2 = itemView.findViewById(R.id.cover2);
            cover3 = itemView.findViewById(R.id.cover3);
            cover4 = itemView.findViewById(R.id.cover4);
            imageContainer = itemView.findViewById(R.id.image_container);
            downloadState = itemView.findViewById(R.id.download_state);
        }
    }
}
