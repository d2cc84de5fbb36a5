/*
 * Shows albums in a RecyclerView with one extra footer row after the last album. Each album row
 * gets its name, a subtitle from a SubtitleGenerator, a cover loaded through ImageManager, a
 * download icon filled in asynchronously, and click and long-click handlers. The footer is the
 * load-more layout while isLoading is true and an empty view otherwise, and setLoading rebinds
 * only that last row. updateItemsById finds matching albums on a background thread and posts a
 * refresh for each row to the UI thread.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.player.AlbumDownloadStateProvider;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ApaMetadata;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.rateus.DownloadIconUtil;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.utils.Util;

import java.util.List;

public class CoverAlbumAdapter extends RecyclerView.Adapter<CoverAlbumAdapter.ViewHolder> {

  /**
   * Footer view types, returned only for the last position; album rows use 0, so these must stay
   * distinct from 0 and from each other.
   */
  private static final int LOADING_FOOTER = 23;
  private static final int EMPTY_FOOTER = 33;

  private boolean isLoading = false;
  private final List<AlbumVO> albums;
  private final int layout;
  private final SubtitleGenerator subtitleGenerator;
  private ItemClickListener<AlbumVO> clickListener;
  /**
   * Checked when a row is bound, so it must be set before binding for long-press handling to be
   * attached.
   */
  private ItemClickListener<AlbumVO> longClickListener;

  public interface SubtitleGenerator{
    String getSubtitle(AlbumVO albumVO);
  }

  public CoverAlbumAdapter(List<AlbumVO> albums) {
    this(albums, R.layout.cover_album_item);
  }

  public CoverAlbumAdapter(List<AlbumVO> albums, @LayoutRes int layout) {
    // Default subtitle: the album year, and on phones also " - " and the localized
    // "title_alert_album" text; e.g. year "1999" gives "1999 - " plus that text on a phone and
    // just "1999" on a tablet, while an empty year gives "".
    this(albums, layout, albumVO -> {
      ApaMetadata apaMetadata = ApaManager.getInstance().getMetadata();
      String yearStr = "";
      if(Util.isNotEmpty(albumVO.getYear())){
        yearStr = albumVO.getYear();
        if(!MyApplication.isTablet()){
          yearStr += " - "+ apaMetadata.getString("title_alert_album");
        }
      }
      return yearStr;
    });
  }

  public CoverAlbumAdapter(List<AlbumVO> albums, SubtitleGenerator subtitleGenerator) {
    this(albums, R.layout.cover_album_item, subtitleGenerator);
  }

  public CoverAlbumAdapter(List<AlbumVO> albums, @LayoutRes int layout,
                           @NonNull SubtitleGenerator subtitleGenerator) {
    this.albums = albums;
    this.layout = layout;
    this.subtitleGenerator = subtitleGenerator;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == LOADING_FOOTER) {
      return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_more, parent, false));
    } else if (viewType == EMPTY_FOOTER) {
      // A bare View with no children, so every ViewHolder field is null for it; onBindViewHolder
      // never binds footers, so those fields are never read.
      return new ViewHolder(new View(parent.getContext()));
    }

    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // The footer sits at position albums.size(), which has no album, so binding it would read past
    // the end of the list.
    if (!isFooter(position)) {
      bindAlbum(holder, position);
    }
  }

  private void bindAlbum(@NonNull ViewHolder holder, int position) {
    AlbumVO album = albums.get(position);
    holder.title.setText(album.getAlbumName());
    holder.subtitle.setText(subtitleGenerator.getSubtitle(album));
    ImageManager.getInstance().setImage(ImageManager.getImageUrl(album.getAlbumCover()), ImageManager.getInstance().resourceIdToDrawable(R.drawable.place_holder_album), holder.cover);
    // The listener receives the album, the whole list and the position captured at bind time.
    holder.itemView.setOnClickListener(v -> {
      if (clickListener != null) {
        clickListener.onItemClick(album, albums, position);
      }
    });

    bindDownloadState(holder.download, album);

    if(longClickListener != null) {
      holder.itemView.setOnLongClickListener(view -> {
        // A long press dims the cover to 0.1 alpha and shows the play overlay; the touch listener
        // below undoes this on ACTION_UP or ACTION_CANCEL.
        holder.circleIcon.setVisibility(View.VISIBLE);
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.cover.setAlpha(0.1f);
        longClickListener.onItemClick(album, albums, position);
        return true;
      });

      holder.itemView.setOnTouchListener((view, motionEvent) -> {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
          holder.circleIcon.setVisibility(View.GONE);
          holder.playIcon.setVisibility(View.GONE);
          holder.cover.setAlpha(1f);
        }
        // Returning false leaves the event unconsumed, so normal click and long-click detection
        // still runs.
        return false;
      });
    }

  }

  private static void bindDownloadState(DownloadIconView download, AlbumVO albumVO) {
    // The tag marks which album this icon currently belongs to; the result is applied only if the
    // tag is still that same object, so a late result for a holder rebound to another album is
    // dropped.
    download.setTag(R.id.download, albumVO);
    BackgroundUtil.executeLongTaskInBackground(
        () -> {
          new AlbumDownloadStateProvider().getDownloadStateCallback(
              albumVO,
              downloadState -> BackgroundUtil.runOnUiThread(
                  () -> {
                    if (download.getTag(R.id.download) == albumVO) {
                      DownloadIconUtil.setDownloadState(downloadState, download);
                    }
                  })
          );
        }
    );
  }

  public void setClickListener(ItemClickListener<AlbumVO> clickListener) {
    this.clickListener = clickListener;
  }

  public void setLongClickListener(ItemClickListener<AlbumVO> longClickListener) {
    this.longClickListener = longClickListener;
  }

  public void setLoading(final boolean loading) {
    this.isLoading = loading;
    // The footer is always the last position, so rebinding it switches between the loading and
    // empty footer types.
    notifyItemChanged(getItemCount() - 1);
  }

  public void updateItemsById(List<Integer> updatedAlbums) {
    // Each requested id refreshes only the first album whose numeric id matches, e.g. ids [7] with
    // album "7" at index 2 posts notifyItemChanged(2); album ids that are not numbers make
    // Integer.parseInt throw.
    BackgroundUtil.executeLongTaskInBackground(() -> {
          if (!updatedAlbums.isEmpty()) {
            for (Integer updatedAlbum : updatedAlbums) {
              for (int i = 0; i < albums.size(); i++) {
                AlbumVO albumVO = albums.get(i);
                if (updatedAlbum.intValue() == Integer.parseInt(albumVO.getAlbumId())) {
                  final int index = i;
                  BackgroundUtil.runOnUiThread(() -> notifyItemChanged(index));
                  break;
                }
              }
            }
          }
        }
    );
  }

  @Override
  public int getItemViewType(int position) {
    if (isFooter(position)) {
      return isLoading ? LOADING_FOOTER : EMPTY_FOOTER;
    }

    return 0;
  }

  private boolean isFooter(int position) {
    return position == getItemCount() - 1;
  }

  @Override
  public int getItemCount() {
    // One more than the album count for the footer, so an empty list still has a single row: the
    // footer at position 0.
    return albums.size() + 1;
  }

  /**
   * Looks up the row's views by id once; any id missing from the inflated layout leaves its field
   * null.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView subtitle;
    public ImageView cover;
    public DownloadIconView download;
    public ImageView playIcon;
    public ImageView circleIcon;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.title);
      subtitle = itemView.findViewById(R.id.subtitle);
      cover = itemView.findViewById(R.id.cover);
      download = itemView.findViewById(R.id.download);
      playIcon = itemView.findViewById(R.id.play_icon);
      circleIcon = itemView.findViewById(R.id.circle_icon);
    }

  }


}
