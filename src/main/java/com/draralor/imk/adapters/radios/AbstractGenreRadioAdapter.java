/*
 * Base adapter for radio-style rows. It owns the item list, inflates the shared row_radios_detail
 * layout, and finds the image, the three text views and the options button once per holder.
 * Subclasses implement onBindViewHolder to fill those views from their own item type and to call
 * the two listeners set here.
 */
package com.draralor.imk.adapters.radios;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ImageManager;
import com.draralor.imk.R;

import java.util.List;

public abstract class AbstractGenreRadioAdapter<T> extends RecyclerView.Adapter<AbstractGenreRadioAdapter.ViewHolder>  {

  protected List<T> listRadios;

  /**
   * Both listeners take Object because subclasses pass their own item type. They stay null until
   * the setters are called.
   */
  protected ItemClickListener<Object> clickListener;
  protected ItemClickListener<Object> threeDotClickListener;

  /**
   * Shared ImageManager instance that subclasses use to load row images.
   */
  protected ImageManager imageManager = ImageManager.getInstance();

  public AbstractGenreRadioAdapter(List<T> listRadios) {
    this.listRadios = listRadios;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflated against the parent without attaching it, so the row keeps the layout parameters
    // defined in its XML.
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_radios_detail, parent, false));
  }

  @Override
  public int getItemCount() {
    return listRadios.size();
  }

  /**
   * A non-static inner class, so each holder keeps a reference to its adapter.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView radioImage, threeDotMenu;
    public TextView radioArtist, radioTitle, radioSong;

    public ViewHolder(View itemView) {
      super(itemView);
      radioImage = itemView.findViewById(R.id.image_radios);
      radioArtist = itemView.findViewById(R.id.radio_song_artist);
      radioSong = itemView.findViewById(R.id.radio_song_title);
      radioTitle = itemView.findViewById(R.id.radio_name);
      threeDotMenu = itemView.findViewById(R.id.btn_radio_opcoes);
    }
  }

  public void setClickListener(ItemClickListener<Object> clickListener) {
    this.clickListener = clickListener;
  }

  public void setThreeDotClickListener(ItemClickListener<Object> threeDotClickListener) {
    this.threeDotClickListener = threeDotClickListener;
  }
}
