package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.R;

import java.util.ArrayList;

/**
 * Adapter for the playlist picker. While showLoading is true it shows one extra row after the last
 * playlist, which uses the loader layout.
 */
public class AddToPlaylistAdapter extends RecyclerView.Adapter<AddToPlaylistAdapter.ViewHolder> {
    /** Log Tag */
    private final String TAG = AddToPlaylistAdapter.class.getSimpleName();

    /** Items where will be showed*/
    @NonNull
    private final ArrayList<PlaylistVO> playlists;
    /** Event Listeners for click item in list*/
    private ItemClickListener<PlaylistVO> itemClickListener;
    /** Used to get {@link android.view.View} depend of item type*/
    private final int VIEW_TYPE_PROGRESS = -1;
    /** Used to notify if must be showed the loader*/
    private boolean showLoading = false;

    /**
     * Constructor
     * @param playlists items
     */
    public AddToPlaylistAdapter(@NonNull final ArrayList<PlaylistVO> playlists){
        this.playlists = playlists;
    }

    /**
     * Creates a new {@link ViewHolder}
     */
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the extra trailing row gets VIEW_TYPE_PROGRESS, so only it inflates the loader
        // layout. Every playlist row uses alert_items.
        @LayoutRes int resource = (viewType == VIEW_TYPE_PROGRESS)
                ? R.layout.alert_items_loader
                : R.layout.alert_items;
        final View vg = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new ViewHolder(vg);
    }

    /**
     * Binds a item in a viewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The loader row has a position equal to playlists.size(). For example, with 3 playlists
        // position 3 has no item, get() throws, and the catch leaves the row unbound.
        try{
            final PlaylistVO vo = playlists.get(position);
            holder.title.setText(vo.getTitle());

            // The listener is read at click time, so one set after binding still receives clicks.
            // While it is null, clicks do nothing.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(vo, playlists, position);
            });
        }catch(IndexOutOfBoundsException e){
            GeneralLog.e(TAG, "nothings happens here, nothing to bind");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // super returns 0, so it never clashes with VIEW_TYPE_PROGRESS (-1).
        return (showLoading && position >= playlists.size())
                ? VIEW_TYPE_PROGRESS
                : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return (showLoading) ? playlists.size() + 1 : playlists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_alert_item_value);
        }
    }

    /*******************************************************************************************
     *                                  Public Methods
     ********************************************************************************************/
    /**
     * Assign a listener for listen item click
     * @param listener {@link ItemClickListener}
     */
    public void setItemClickListener(final ItemClickListener<PlaylistVO> listener){
        this.itemClickListener = listener;
    }

    /**
     * Notify if must show loading
     * @param show value
     */
    public void showLoading(boolean show){
        showLoading = show;
        // The item count changes by one, so the whole list is refreshed.
        notifyDataSetChanged();
    }
}
