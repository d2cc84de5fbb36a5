/*
 * Gives AbstractRowItemAdapter what it shows for each playlist at a position: title, subtitle,
 * cover URL, a placeholder drawable and four view tags built from the playlist id.
 */
package com.alrarix.adapters.home;

import androidx.annotation.Nullable;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.R;

import java.util.Collections;
import java.util.List;

/**
 * Row of playlists on the home screen: title, the first artist of the playlist and its cover.
 */
public class PlaylistAdapter extends AbstractRowItemAdapter<PlaylistVO> {

    private final List<PlaylistVO> playlists;

    public PlaylistAdapter(@Nullable List<PlaylistVO> playlists, @Nullable ItemClickListener<PlaylistVO> itemClickListener,
                           @Nullable ItemClickListener<PlaylistVO> longClickListener) {
        // A null list becomes an empty one, so the position lookups below never touch null.
        this.playlists = playlists != null ? playlists : Collections.emptyList();
        setClickListener(itemClickListener);
        setLongClickListener(longClickListener);
    }

    @Override
    public List<PlaylistVO> getItems() {
        return playlists;
    }

    @Override
    public int getImagePlaceholder() {
        return R.drawable.ic_place_holder_playlists;
    }

    @Override
    public String getItemViewTag(int position) {
        // The tags differ only by prefix. Id 42 gives playlists_42, playlists_image_42,
        // playlists_title_42 and playlists_subtitle_42, so each part of a row has its own tag.
        return "playlists_" + playlists.get(position).getId();
    }

    @Override
    public String getImageTag(int position) {
        return "playlists_image_" + playlists.get(position).getId();
    }

    @Override
    public String getTitleTag(int position) {
        return "playlists_title_" + playlists.get(position).getId();
    }

    @Override
    public String getSubtitleTag(int position) {
        return "playlists_subtitle_" + playlists.get(position).getId();
    }

    @Override
    public String getTitle(int position) {
        return playlists.get(position).getTitle();
    }

    @Override
    public String getSubtitle(int position) {
        return playlists.get(position).getShareSubtitle();
    }

    @Override
    public String getImageUrl(int position) {
        return playlists.get(position).getPathCover();
    }
}
