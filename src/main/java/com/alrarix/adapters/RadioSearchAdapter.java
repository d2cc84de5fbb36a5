/*
 * Lists radio stations with cover art, the current artist and song, and an icon marking the
 * station that is playing. The static onBind does all row binding from its arguments;
 * onBindViewHolder passes in the adapter's current listeners and playing id. setPlayingRadioId
 * rebinds every row, so the active icon moves to the new station.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.Radio;
import com.draralor.imk.R;

import java.util.List;

public class RadioSearchAdapter extends RecyclerView.Adapter<RadioSearchAdapter.ViewHolder> {
    private List<Radio> radios;
    private ItemClickListener<Radio> itemClickListener;
    private ItemClickListener<Radio> threeDotClickListener;
    /**
     * Called with each radio as its row is bound, including on rebinds.
     */
    private BindListener bindListener;
    private String playingRadioId;

    public RadioSearchAdapter(List<Radio> radios, BindListener bindListener) {
        this.radios = radios;
        this.bindListener = bindListener;
    }

    public static void onBind(ViewHolder holder, List<Radio> radios, int position, @Nullable String playingRadioId,
                              @Nullable ItemClickListener<Radio> itemClickListener,
                              @Nullable ItemClickListener<Radio> threeDotClickListener,
                              @Nullable BindListener bindListener) {
        Radio item = radios.get(position);
        holder.title.setText(item.getTitle());
        // Artist and song title joined by two spaces.
        String subtitle = String.format("%s  %s", item.getRadioArtistSong(), item.getRadioSongTitle());
        holder.subtitle.setText(subtitle);
        ImageManager.getInstance().setImage(item.getImageUrl(), ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_radios), holder.cover);
        // Compared with equals on the radio id, so a null playingRadioId matches no row and every
        // row shows the idle icon.
        if (item.getId().equals(playingRadioId)) {
            holder.radioIcon.setImageResource(R.drawable.pm_radio_active_svg);
        } else {
            holder.radioIcon.setImageResource(R.drawable.pm_radio_svg);
        }
        // Listeners are captured as passed into this bind, so a listener set later reaches
        // existing rows only after they are rebound. A null listener makes the tap do nothing.
        holder.threeDotMenu.setOnClickListener(v -> {
            if (threeDotClickListener != null) {
                threeDotClickListener.onItemClick(item, radios, position);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, radios, position);
            }
        });
        if (bindListener != null) {
            bindListener.onBind(item);
        }
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    public void setItemClickListener(ItemClickListener<Radio> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPlayingRadioId(String playingRadioId) {
        this.playingRadioId = playingRadioId;
        // Every row is rebound because both the old and the new playing rows must change icon.
        notifyDataSetChanged();
    }

    public void setThreeDotClickListener(ItemClickListener<Radio> threeDotClickListener) {
        this.threeDotClickListener = threeDotClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onBind(holder, radios, position, playingRadioId, itemClickListener, threeDotClickListener, bindListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_item_search, parent, false);
        return new ViewHolder(view);
    }

    public interface BindListener {
        void onBind(Radio radio);
    }

    /**
     * Extends MenuOptionsViewHolder, whose getThreeDotMenuId supplies the id of the three-dot menu
     * view.
     */
    public static class ViewHolder extends MenuOptionsViewHolder {
        @NonNull
        public ImageView cover;
        @NonNull
        public TextView title;
        @NonNull
        public TextView subtitle;
        @NonNull
        public ImageView radioIcon;
        @NonNull
        public ImageView threeDotMenu;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            radioIcon = itemView.findViewById(R.id.radio_icon);
            threeDotMenu = itemView.findViewById(getThreeDotMenuId());
        }
    }
}
