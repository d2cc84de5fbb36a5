/*
 * Album adapter for search results. It swaps in the search row layout, and after the parent binds
 * each row it shows the download-state view only when not offline.
 */
package com.alrarix.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import com.alrarix.models.AlbumVO;
import com.draralor.imk.R;

import java.util.List;

public class SearchAlbumAdapter extends AlbumAdapter {

    private boolean isOffline;

    public SearchAlbumAdapter(List<AlbumVO> albums, MenuOptions menuOptions, boolean isOffline) {
        super(albums, menuOptions);
        this.isOffline = isOffline;
        setLayout(R.layout.album_item_search);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumAdapter.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (holder.downloadState != null) {
            // INVISIBLE rather than GONE keeps the view's space, so row layout stays the same in
            // both modes.
            int visibility = isOffline ? View.INVISIBLE : View.VISIBLE;
            holder.downloadState.setVisibility(visibility);
        }

    }
}
