/*
 * Reuses OfflinePlaylistsAdapter's cells and hides each cell's subtitle as soon as the holder is
 * created.
 */
package com.alrarix.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.models.PlaylistVO;

import java.util.List;

/**
 * Adapter de playlists offline que oculta el subtítulo de cada celda.
 */
public class UserOfflinePlaylistsAdapter extends OfflinePlaylistsAdapter {


    /**
     * Constructor
     */
    public UserOfflinePlaylistsAdapter(List<PlaylistVO> playlists, MenuOptions menuOptions) {
        super(playlists, menuOptions);
    }

    @NonNull
    @Override
    public OfflinePlaylistsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Hiding runs once per created holder; it lasts only as long as the parent's binding never
        // shows the subtitle again.
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.subtitle.setVisibility(View.GONE);
        return holder;
    }

}
