/*
 * Binds GenreRadio stations into the shared radio row. It reads the image from the station's
 * uberurl and the artist, callsign and song title from its playlist. Taps on the image go to the
 * base class click listener with the station and position, and the options button stays hidden.
 */
package com.draralor.imk.adapters.radios;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrarix.managers.ImageManager;
import com.alrarix.utils.ClickUtils;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.Reqs.GenreRadio;

import java.util.List;

public class GenreRadioAdapter extends AbstractGenreRadioAdapter<GenreRadio> {

  private final Context context;

  public GenreRadioAdapter(List<GenreRadio> listRadios, Context context) {
    super(listRadios);
    this.context = context;
  }

  @Override
  public void onBindViewHolder(@NonNull AbstractGenreRadioAdapter.ViewHolder holder, int position) {
    GenreRadio station = listRadios.get(position);
    // getUberurl() here and getPlaylist() below are dereferenced directly, so every station must
    // carry both.
    imageManager.setImage(ImageManager.getImageUrl(station.getUberurl().getImageurl()),
        ImageManager.getInstance().resourceIdToDrawable(R.drawable.cm_placeholder_radio), holder.radioImage);

    // All three lines use the regular typeface, set again on each bind.
    TextViewFunctions.setAmxTypeface(context, holder.radioArtist, "regular");
    TextViewFunctions.setAmxTypeface(context, holder.radioTitle, "regular");
    TextViewFunctions.setAmxTypeface(context, holder.radioSong, "regular");

    holder.radioArtist.setText(station.getPlaylist().getArtist());
    holder.radioTitle.setText(station.getPlaylist().getCallsign());
    holder.radioSong.setText(station.getPlaylist().getTitle());

    holder.threeDotMenu.setVisibility(View.GONE);

    ClickUtils.setOnDebouncedClickListener(holder.threeDotMenu,v->{
      threeDotClickListener.onItemClick(station, null, position);
    });
    // Only the image is clickable, not the whole row.
    holder.radioImage.setOnClickListener(v -> {
      if (clickListener != null) {
        clickListener.onItemClick(station, null, position);
      }
    });
  }
}
