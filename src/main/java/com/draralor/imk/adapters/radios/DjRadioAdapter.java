/*
 * Binds DjRadio entries into the shared radio row using only the image and the name, and hides the
 * title and song lines. Tapping the image sends the DJ entry and its position to the base class
 * click listener.
 */
package com.draralor.imk.adapters.radios;

import android.view.View;

import androidx.annotation.NonNull;

import com.alrarix.managers.ImageManager;
import com.alrarix.utils.ClickUtils;
import com.draralor.imk.R;
import com.draralor.imk.model.Reqs.DjRadio;

import java.util.List;

public class DjRadioAdapter extends AbstractGenreRadioAdapter<DjRadio> {

  public DjRadioAdapter(List<DjRadio> listRadios) {
    super(listRadios);
  }

  @Override
  public void onBindViewHolder(@NonNull AbstractGenreRadioAdapter.ViewHolder holder, int position) {
    DjRadio station = listRadios.get(position);
    // Uses the artist placeholder rather than the radio one.
    imageManager.setImage(ImageManager.getImageUrl(station.getImageUrl()), ImageManager.getInstance().resourceIdToDrawable(R.drawable.cm_placeholder_artist), holder.radioImage);
    holder.radioArtist.setText(station.getName());
    // These two lines are hidden on every bind, and nothing here shows them again.
    holder.radioTitle.setVisibility(View.GONE);
    holder.radioSong.setVisibility(View.GONE);

    // The options button is hidden, as in the other radio adapters.
    holder.threeDotMenu.setVisibility(View.GONE);
    ClickUtils.setOnDebouncedClickListener(holder.threeDotMenu,v -> {
      threeDotClickListener.onItemClick(station, null, position);
    });

    holder.radioImage.setOnClickListener(v -> {
      if (clickListener != null) {
        clickListener.onItemClick(station, null, position);
      }
    });

  }

}
