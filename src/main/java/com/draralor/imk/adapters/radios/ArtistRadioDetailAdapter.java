/*
 * Binds ArtistRadio stations into the shared radio row: the station image, artist, callsign and
 * current song title, all in the regular typeface. Tapping the image reports the station and its
 * position to the base class click listener.
 */
package com.draralor.imk.adapters.radios;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrarix.managers.ImageManager;
import com.alrarix.utils.ClickUtils;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.ArtistRadio;

import java.util.List;

public class ArtistRadioDetailAdapter extends AbstractGenreRadioAdapter<ArtistRadio> {

    private final Context context;

    public ArtistRadioDetailAdapter(List<ArtistRadio> listRadios, Context context) {
        super(listRadios);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractGenreRadioAdapter.ViewHolder holder, int position) {
        ArtistRadio station = listRadios.get(position);
        // The radio placeholder is passed as the fallback drawable for the image load.
        imageManager.setImage(ImageManager.getImageUrl(station.getImageURL()),
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.cm_placeholder_radio), holder.radioImage);

        // The typeface is set again on every bind because holders are recycled.
        TextViewFunctions.setAmxTypeface(context, holder.radioArtist, "regular");
        TextViewFunctions.setAmxTypeface(context, holder.radioTitle, "regular");
        TextViewFunctions.setAmxTypeface(context, holder.radioSong, "regular");

        holder.radioArtist.setText(station.getArtist());
        holder.radioTitle.setText(station.getCallsign());
        holder.radioSong.setText(station.getTitle());

        // The options button is hidden, so the debounced listener below cannot be reached by a tap
        // while this stays GONE.
        holder.threeDotMenu.setVisibility(View.GONE);

        ClickUtils.setOnDebouncedClickListener(holder.threeDotMenu,v->{
            threeDotClickListener.onItemClick(station, null, position);
        });

        // If the click listener is null, image taps do nothing.
        holder.radioImage.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(station, null, position);
            }

        });

    }

}
