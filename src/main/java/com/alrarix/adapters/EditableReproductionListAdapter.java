/*
 * Backs an editable track list whose rows can be dragged to reorder and removed with a button. It
 * implements ItemMoveCallback.ItemTouchHelperContract so a drag helper reports back to it.
 * Touching a row's handle asks the RequestDragListener to start a drag, each step of the drag
 * arrives in onRowMoved, and onRowSelected and onRowClear style the dragged row. The adapter never
 * changes the track list itself; reordering and removal are left to its two listeners, and it then
 * refreshes the affected rows.
 */
package com.alrarix.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.models.TrackVO;
import com.draralor.imk.R;

import java.util.List;

public class EditableReproductionListAdapter extends RecyclerView.Adapter<EditableReproductionListAdapter.ViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {

    private final List<TrackVO> tracks;
    private ItemClickListener<TrackVO> removeClickListener;
    private RowMovedListener rowMovedListener;
    /**
     * Required: the handle's touch listener calls this with no null check, so the constructor must
     * be given a non-null listener.
     */
    private final ItemMoveCallback.RequestDragListener requestDragListener;

    public EditableReproductionListAdapter(List<TrackVO> tracks, ItemMoveCallback.RequestDragListener rdl)
    {
        this.tracks = tracks;
        requestDragListener = rdl;
    }

    @Override public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_track_reproduction_list, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        TrackVO track = tracks.get(position);

        holder.title.setText(track.getName());

        String subtitle = String.format("%s  %s", track.getArtistNameAsString(), track.getAlbum());
        holder.subtitle.setText(subtitle);

        // Removal is left to the listener. The full refresh runs even without a listener. The row's
        // place is read at the tap, since a drag moves rows without rebinding them.
        holder.remove.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (removeClickListener != null)
                removeClickListener.onItemClick(tracks.get(at), tracks, at);
            notifyDataSetChanged();
        });

        // A press on the handle starts the drag at once. Returning false leaves the touch
        // unconsumed, so other handlers can still see it.
        holder.handle.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                requestDragListener.onRequestDrag(holder);
            return false;
        });

    }

    @Override public int getItemCount()
    {
        return tracks.size();
    }

    /**
     * Runs for each step of a drag. The listener gets the live list and both indices so it can
     * reorder tracks. notifyItemMoved then moves the row on screen; for example, a move from 2 to
     * 0 brings the third row to the top.
     */
    @Override public void onRowMoved(int fromPosition, int toPosition)
    {
        if (rowMovedListener != null) {
            rowMovedListener.onRowMoved(tracks, fromPosition, toPosition);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Marks the row being dragged with a black background at 80% opacity. onRowClear restores a
     * transparent background and full opacity when the row is dropped.
     */
    @Override public void onRowSelected(RecyclerView.ViewHolder myViewHolder)
    {
        myViewHolder.itemView.setBackgroundColor(myViewHolder.itemView.getResources().getColor(R.color.black));
        myViewHolder.itemView.setAlpha(0.8f);
    }

    @Override public void onRowClear(RecyclerView.ViewHolder myViewHolder)
    {
        myViewHolder.itemView.setBackgroundColor(myViewHolder.itemView.getResources().getColor(R.color.transparent));
        myViewHolder.itemView.setAlpha(1.0f);
    }

    public void setRemoveClickListener(ItemClickListener<TrackVO> removeClickListener)
    {
        this.removeClickListener = removeClickListener;
    }

    public void setRowMovedListener(RowMovedListener rowMovedListener)
    {
        this.rowMovedListener = rowMovedListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView remove;
        public ImageView handle;
        public TextView title;
        public TextView subtitle;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            remove = itemView.findViewById(R.id.remove);
            handle = itemView.findViewById(R.id.handle);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }

    }

    /**
     * Receives the live track list and the from and to indices of each drag step.
     */
    public interface RowMovedListener {

        void onRowMoved(List<TrackVO> tracks, int fromPosition, int toPosition);

    }

}
