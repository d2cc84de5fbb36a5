/*
 * Binds PlaylistVO items to rows that show a title, the owner's name and cover art. Because
 * holders are recycled, each bind first resets what an earlier bind may have changed: the press
 * overlay icons, the container alpha, and the main cover's padding, background and view bounds. It
 * then picks one of three cover modes. The current user's own history playlist gets a fixed icon
 * and a title from ApaManager metadata. Otherwise a cover list is drawn through PlayListCoverUtil,
 * or a placeholder if there is none. Click and long-click handlers forward to optional listeners,
 * and a touch handler undoes the long-press highlight.
 */
package com.alrarix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.UserVO;
import com.alrarix.utils.PlayListCoverUtil;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.Collections;
import java.util.List;

public class MyPlaylistsAdapter extends RecyclerView.Adapter<MyPlaylistsAdapter.ViewHolder> {
    /**
     * This is a dimension resource id, not pixels. It is turned into pixels with
     * getDimensionPixelSize when the history playlist is bound.
     */
    private static final int FAVORITE_IDENTIFIED_PADDING = R.dimen.imu_normalSize_30dp;
    private List<PlaylistVO> playlists;
    private ItemClickListener<PlaylistVO> clickListener;
    private ItemClickListener<PlaylistVO> longClickListener;

    public MyPlaylistsAdapter(List<PlaylistVO> playlists) {
        this.playlists = playlists;
    }

    @Nullable
    private static String getUserName(@Nullable UserVO user) {
        if (user == null) {
            return null;
        }
        if (user.getFirstName() != null && user.getLastName() != null) {
            if (user.getFirstName().contains(user.getLastName())) {
                return user.getFirstName();
            }
            return user.getFirstName() + " " + user.getLastName();
        }
        return user.getFirstName();
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public List<PlaylistVO> getPlaylists() {
        return playlists;
    }

    public void setClickListener(ItemClickListener<PlaylistVO> clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemClickListener<PlaylistVO> longClickListener) {
        this.longClickListener = longClickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PlaylistVO vo = playlists.get(position);

        // Set again on every bind, so a recycled row never keeps the previous playlist's id as its
        // tag.
        holder.itemView.setTag(vo.getId());

        // Hides the overlay left by a long press on whatever item this holder showed before.
        holder.circleIcon.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.GONE);

        holder.title.setText(vo.getTitle());

        holder.subtitle.setText(getUserName(vo.getUser()));

        holder.imageContainer.setAlpha(1f);

        // Picks the first source that is not empty: the covers list, then pathCover, then
        // playlistCoverPath, each path wrapped as a one-element list. covers stays null when all
        // three are empty, which leads to the placeholder branch below.
        List<String> covers = null;
        final boolean hasCovers = Util.isNotEmpty(vo.getCovers());
        if (hasCovers) {
            covers = vo.getCovers();
        } else if (Util.isNotEmpty(vo.getPathCover())) {
            covers = Collections.singletonList(vo.getPathCover());
        } else if (Util.isNotEmpty(vo.getPlaylistCoverPath())) {
            covers = Collections.singletonList(vo.getPlaylistCoverPath());
        }

        final Context context = MyApplication.getAppContext();
        // The logged-in user's id is compared with the playlist owner's id, so the history layout
        // is used only for the current user's own history playlist.
        final String userId = User.loadSharedPreference(context).getUserId();

        // Favoritos etiquetados property
        holder.mainCover.setPadding(0, 0, 0, 0);
        // Undoes the history styling below, because a recycled holder would otherwise keep that
        // padding, background colour and adjustViewBounds on an ordinary playlist.
        holder.mainCover.setBackgroundColor(holder.mainCover.getResources().getColor(R.color.transparent));
        holder.mainCover.setAdjustViewBounds(false);

        if (PlayListCoverUtil.isHistoryPlaylist(vo.getTitle()) && vo.getUser() != null
                && userId.equals(vo.getUser().getId())) {
            holder.title.setText(ApaManager.getInstance().getMetadata().getString("my_identified_songs"));

            // setVisible receives false for the four small covers while only mainCover is made
            // visible to hold the icon.
            final boolean shouldDisplayMainCover = true;
            PlayListCoverUtil.setVisible(!shouldDisplayMainCover, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
            holder.mainCover.setVisibility(View.VISIBLE);
            holder.mainCover.setBackgroundColor(holder.mainCover.getResources().getColor(R.color.btn_shuffle));
            holder.mainCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.mainCover.setImageResource(R.drawable.svg_acr);
            holder.mainCover.setAdjustViewBounds(true);
            // The resource is converted to pixels for this device and applied equally on all four
            // sides, which insets the icon inside its coloured background.
            final int padding = holder.mainCover.getResources().getDimensionPixelSize(FAVORITE_IDENTIFIED_PADDING);
            holder.mainCover.setPadding(padding, padding, padding, padding);
        } else if (Util.isNotEmpty(covers)) {
            // The chosen covers and all five image views are handed to PlayListCoverUtil, which
            // decides how they are laid out.
            PlayListCoverUtil.setCovers(covers, holder.mainCover, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
        } else {
            final boolean shouldDisplayMainCover = true;
            PlayListCoverUtil.setVisible(!shouldDisplayMainCover, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
            holder.mainCover.setVisibility(View.VISIBLE);
            holder.mainCover.setImageResource(R.drawable.ic_place_holder_playlists);
        }

        // position is captured at bind time and passed with the list and item to the listener.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(vo, playlists, position);
            }
        });

        // Shows the overlay icons and dims the cover container to 0.1 alpha before notifying the
        // listener. Returning true consumes the long press, so the normal click does not also fire
        // on release.
        holder.itemView.setOnLongClickListener(view -> {
            holder.circleIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.imageContainer.setAlpha(0.1f);
            if (longClickListener != null) {
                longClickListener.onItemClick(vo, playlists, position);
            }
            return true;
        });

        // Returning false leaves the events unconsumed, so click and long-click detection still
        // run. On ACTION_UP or ACTION_CANCEL the long-press overlay is hidden and full alpha is
        // restored.
        holder.itemView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                holder.circleIcon.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
                holder.imageContainer.setAlpha(1f);
            }
            return false;
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_lists_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Caches every view a bind touches, looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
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
        @NonNull
        public ImageView playIcon;
        @NonNull
        public ImageView circleIcon;
        @NonNull
        public View imageContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mainCover = itemView.findViewById(R.id.main_cover);
            cover1 = itemView.findViewById(R.id.cover1);
            cover2 = itemView.findViewById(R.id.cover2);
            cover3 = itemView.findViewById(R.id.cover3);
            cover4 = itemView.findViewById(R.id.cover4);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            playIcon = itemView.findViewById(R.id.play_icon);
            circleIcon = itemView.findViewById(R.id.circle_icon);
            imageContainer = itemView.findViewById(R.id.image_container);
        }
    }
}
