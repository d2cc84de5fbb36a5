package com.alrarix.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.models.PlaylistVO;

import java.util.List;

/**
 * Adapter que muestra simplemente la imagen de la playlist, sin título ni subtítulo.
 */
public class TopPlaylistsAdapter extends MyPlaylistsAdapter {

    /**
     * Constructor
     *
     * @param items lista de playlists
     */
    public TopPlaylistsAdapter(List<PlaylistVO> items) {
        super(items);
    }

    @NonNull
    @Override
    public MyPlaylistsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Title and subtitle are hidden once per holder at creation, so the cells of this adapter
        // show only the image.
        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        viewHolder.title.setVisibility(View.GONE);
        viewHolder.subtitle.setVisibility(View.GONE);
        return viewHolder;
    }

}
