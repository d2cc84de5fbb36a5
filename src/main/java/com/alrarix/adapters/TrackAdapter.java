/*
 * Binds a list of TrackVO to rows that show the name, an artist-and-album subtitle, the cover and
 * a download state, with one shared MenuOptions for every position. onBindViewHolder runs the
 * parent's binding first, and then static onBind fills in the text and the cover. The download
 * state comes in through onBindDownloadState: the track's state is read from a
 * TrackDownloadStateProvider, the row's enabled state and the takedown and download icons are set,
 * and the value is passed on through the callback. The static binders take the holder and the list
 * as parameters and read no adapter fields.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.player.TrackDownloadStateProvider;
import com.alrarix.models.TrackVO;
import com.alrarix.utils.rateus.DownloadIconUtil;
import com.draralor.imk.R;
import com.draralor.imk.customviews.DownloadIconView;

import java.util.List;

/**
 * Adaptador para una lista de {@link TrackVO}
 */
public class TrackAdapter extends MenuOptionsAbstractAdapter<TrackVO, TrackAdapter.ViewHolder> {

    /**
     * getItems returns this same list, so changes to it need the matching notify calls.
     */
    public List<TrackVO> tracks;
    private MenuOptions menuOptions;
    /**
     * Read only in onCreateViewHolder.
     */
    private int layout = R.layout.track_item;

    /**
     * Constructor
     *
     * @param tracks lista de tracks.
     */
    public TrackAdapter(List<TrackVO> tracks, MenuOptions menuOptions) {
        this.tracks = tracks;
        this.menuOptions = menuOptions;
    }

    /**
     * Muestra u oculta los iconos de estado de descarga.
     */
    public static void bindDownloadState(TrackAdapter.ViewHolder holder, TrackVO track, final GenericCallback<Integer> onDownloadState) {
        // Passes the holder's views to the overload below, which copes with a null downloadState
        // or menu view.
        bindDownloadState(holder.itemView, holder.takedownInfo, holder.threeDotMenu, holder.menuOptionsView, holder.downloadState, track, onDownloadState);
    }

    private static String getSubtitle(TrackVO track) {
        // Two spaces separate the parts, so artist "A" and album "B" give "A  B"; a null album is
        // formatted as "null".
        return String.format("%s  %s", track.getArtistNameAsString(), track.getAlbum());
    }

    /**
     * Rellena datos del ViewHolder con los datos del TrackVO
     *
     * @param holder      ViewHolder
     * @param trackVOList Track View Objects
     */
    public static void onBind(TrackAdapter.ViewHolder holder, List<TrackVO> trackVOList, int position) {
        // The position must be inside the list, or List.get throws.
        final TrackVO track = trackVOList.get(position);
        holder.title.setText(track.getName());
        holder.subtitle.setText(getSubtitle(track)); //data adicional.

        String coverUrl = ImageManager.getImageUrl(track.getAlbumCover());
        ImageManager.getInstance().setImage(
                coverUrl,
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_playlists),
                holder.cover);
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @NonNull
    @Override
    public List<TrackVO> getItems() {
        return tracks;
    }

    @NonNull
    @Override
    public MenuOptions getMenuOptions(int position) {
        // The position is ignored; every row gets the same MenuOptions.
        return menuOptions;
    }

    /**
     * Escoge el layout para el contenido de la celda.
     */
    public void setLayout(@LayoutRes int layout) {
        // Only holders created after the call use the new layout, and that layout must contain the
        // ids ViewHolder looks up.
        this.layout = layout;
    }

    /**
     * Notifica cambios en los tracks con el phonogramId indicado.
     */
    public void updateItemsByPhonogramId(int phonogramId) {
        // A linear scan that refreshes every track with this id; if none match, nothing is
        // notified.
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getPhonogramId() == phonogramId) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Muestra u oculta los iconos de estado de descarga.
     */
    public static void bindDownloadState(@NonNull View itemView, @NonNull View takedownInfo,
                                         @Nullable View threeDotMenu, @Nullable View menuOptionsView,
                                         @Nullable DownloadIconView downloadState,
                                         @NonNull final TrackVO item, @NonNull GenericCallback<Integer> onDownloadState) {
        int downloadStateValue = new TrackDownloadStateProvider().getDownloadState(item);

        if (downloadStateValue == 5) {
            //Si no se puede descargar, se deshabilita la celda.
            itemView.setEnabled(false);
            takedownInfo.setVisibility(View.VISIBLE);
            takedownInfo.setEnabled(true);
            // The message is read from metadata when the icon is tapped, not when the row is
            // bound.
            takedownInfo.setOnClickListener(v -> {
                final String message = ApaManager.getInstance().getMetadata().getString("erro_streaming_take_down");
                Toast.makeText(v.getContext(), message, Toast.LENGTH_SHORT).show();
            });

            if (threeDotMenu != null) {
                threeDotMenu.setEnabled(true); //Se puede acceder a su menú.
            }

            if (menuOptionsView != null) {
                menuOptionsView.setEnabled(true); //Se puede acceder a su menú.
            }
        } else {
            // Holders are recycled, so a holder last bound to a state-5 track would otherwise stay
            // disabled and keep the takedown icon.
            itemView.setEnabled(true);
            takedownInfo.setVisibility(View.GONE);
        }

        if (downloadState != null) {
            // The download icon is updated only when the layout has one.
            DownloadIconUtil.setDownloadStateOrHide(downloadStateValue, downloadState);
        }

        // Reported synchronously for every state, 5 included, after all views are updated.
        onDownloadState.onSuccess(downloadStateValue);
    }

    @Override
    public void onBindDownloadState(ViewHolder viewHolder, int position, GenericCallback<Integer> onDownloadState) {
        // getItems returns the tracks list, so the position indexes the same data as onBind.
        bindDownloadState(viewHolder, getItems().get(position), onDownloadState);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        // The parent's binding runs first, then the title, subtitle and cover are filled in.
        onBind(viewHolder, tracks, position);
    }

    public static class ViewHolder extends MenuOptionsViewHolder {

        @NonNull
        public TextView title;
        @NonNull
        public TextView subtitle;
        @NonNull
        public ImageView cover;
        /**
         * Nullable because a layout given to setLayout may lack download_state, and findViewById
         * then returns null.
         */
        @Nullable
        public DownloadIconView downloadState;
        @NonNull
        public ImageView takedownInfo;

        public ViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            cover = view.findViewById(R.id.cover);
            downloadState = view.findViewById(R.id.download_state);
            takedownInfo = view.findViewById(R.id.takedown_info);
        }
    }
}
