package com.alrarix.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.models.PlaylistVO;

import java.util.List;

/**
 * Adapter de playlists que oculta el subtítulo de cada celda.
 */
public class UserPlaylistsAdapter extends MyPlaylistsAdapter {


    /**
     * Constructor
     *
     * @param items lista de playlists
     */
    public UserPlaylistsAdapter(List<PlaylistVO> items) {
        super(items);
    }

    @NonNull
    @Override
    public MyPlaylistsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // The subtitle is hidden once per holder at creation, so every cell reused by this adapter
        // shows no subtitle.
        viewHolder.subtitle.setVisibility(View.GONE);
        return viewHolder;
    }

}
