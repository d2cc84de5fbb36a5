/*
 * Binds a list of albums into rows showing the album name, a comma-joined artist line and a cover
 * image, on top of the menu-options base adapter whose own onBindViewHolder runs first for each
 * row. The static helpers onBind, getCover, getSubtitle and bindDownloadState take the holder and
 * data as arguments and read no adapter fields. The download state is looked up on a background
 * thread and drawn back on the UI thread, with a view tag used to drop a result for a row that has
 * since been rebound to another album.
 */
package com.alrarix.adapters;

import android.graphics.drawable.Drawable;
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
import com.alrarix.managers.player.AlbumDownloadStateProvider;
import com.alrarix.models.AlbumVO;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.rateus.DownloadIconUtil;
import com.draralor.imk.R;
import com.draralor.imk.customviews.DownloadIconView;

import java.util.List;

public class AlbumAdapter extends MenuOptionsAbstractAdapter<AlbumVO,AlbumAdapter.ViewHolder> {

    private List<AlbumVO> albums;
    private MenuOptions menuOptions;
    /**
     * Read in onCreateViewHolder, so setLayout only affects holders created after the call;
     * holders already created keep the layout they were inflated with.
     */
    @LayoutRes
    private int layout = R.layout.album_item;

    public AlbumAdapter(List<AlbumVO> albums, MenuOptions menuOptions) {
        this.albums = albums;
        this.menuOptions = menuOptions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends MenuOptionsViewHolder {

        @NonNull
        public TextView title;
        @NonNull
        public TextView subtitle;
        @NonNull
        public ImageView cover;
        /**
         * Null when the inflated layout has no view with the download_state id, so every use of it
         * is null-checked.
         */
        @Nullable
        public DownloadIconView downloadState;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            cover = itemView.findViewById(R.id.cover);
            downloadState = itemView.findViewById(R.id.download_state);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        onBind(holder, albums, position);
    }

    /**
     * Throws IndexOutOfBoundsException if position is outside the list. The cover path goes
     * through ImageManager.getImageUrl and is loaded with the album placeholder; download state is
     * not bound here but in bindDownloadState.
     */
    public static void onBind(ViewHolder holder, List<AlbumVO> albums, final int position) {
            AlbumVO album = albums.get(position);
            holder.title.setText(album.getAlbumName());
            holder.subtitle.setText(getSubtitle(album));
            String imageUrl = ImageManager.getImageUrl(getCover(album));
            Drawable placeholder = ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_album);
            ImageManager.getInstance().setImage(imageUrl, placeholder, holder.cover);
    }

    /**
     * Prefers the album cover, falls back to the cover file name, and otherwise returns an empty
     * string, so the result is never null: cover null and file name "a.jpg" gives "a.jpg".
     */
    public static @NonNull String getCover(@NonNull AlbumVO album){
        String cover = "";
        if(album.getAlbumCover() != null){
            cover = album.getAlbumCover();
        }
        else if(album.getAlbumCoverFileName() != null){
            cover = album.getAlbumCoverFileName();
        }
        return cover;
    }

    /**
     * Joins artist names with ", " and no trailing separator: ["A","B","C"] gives "A, B, C", ["A"]
     * gives "A", an empty list gives "" and a null list gives null.
     */
    public static @Nullable String getSubtitle(@NonNull AlbumVO album){
        String subtitle = null;
        if(album.getArtistName() != null) {
            StringBuilder builder= new StringBuilder ();
            for(int i = 0; i < album.getArtistName().size(); i++) {
                builder.append(album.getArtistName().get(i));
                builder.append(i < album.getArtistName().size() - 1 ? ", " : "");
            }
            subtitle = builder.toString();
        }
        return subtitle;
    }

    /**
     * The view is tagged with the album before the lookup starts; when the state arrives, the
     * callback always receives it, but the icon is changed only if the tag still holds this same
     * album instance (reference comparison), so a holder recycled for another album meanwhile
     * keeps its own icon.
     */
    public static void bindDownloadState(ViewHolder holder, AlbumVO item, GenericCallback<Integer> callback) {
        if (holder.downloadState != null) {
            holder.downloadState.setTag(R.id.download_state, item);
        }
        // The provider lookup runs off the UI thread, and its result is posted back to the UI
        // thread because it touches views.
        BackgroundUtil.executeLongTaskInBackground(() -> new AlbumDownloadStateProvider().getDownloadStateCallback(item, state -> {
            BackgroundUtil.runOnUiThread(() -> {
                callback.onSuccess(state);
                if (holder.downloadState != null && holder.downloadState.getTag(R.id.download_state) == item) {
                    DownloadIconUtil.setDownloadStateOrHide(state, holder.downloadState);
                }
            });
        }));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public List<AlbumVO> getItems() {
        return albums;
    }

    @NonNull
    @Override
    public MenuOptions getMenuOptions(int adapterPosition) {
        return menuOptions;
    }

    public void setLayout(@LayoutRes int layout){
        this.layout = layout;
    }

    /**
     * Resolves the album at position from getItems and delegates to the static helper.
     */
    @Override
    public void onBindDownloadState(ViewHolder holder, int position, GenericCallback<Integer> callback) {
        bindDownloadState(holder, getItems().get(position), callback);
    }
}
