/*
 * Shows a mixed list in a RecyclerView: String entries are option rows or a "no_playlist" notice,
 * PlaylistVO entries are playlist rows, and one footer row follows the last entry. getItemViewType
 * picks the type from the entry's class and value, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only option and playlist rows. Option rows call
 * MyPlaylistItemClickListener methods when tapped; playlist rows show cover images through
 * PlayListCoverUtil, a user-based subtitle and a download icon filled in asynchronously.
 * setLoading switches the footer between load-more and empty, and updateItemsById refreshes
 * playlist rows whose ids match.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlaylistDownloadStateProvider;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.UserVO;
import com.alrarix.profile.contract.MyPlaylistItemClickListener;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.PlayListCoverUtil;
import com.alrarix.utils.rateus.DownloadIconUtil;
import com.draralor.imk.R;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.utils.Util;

import java.util.Collections;
import java.util.List;

public class CoverPlaylistAdapter extends RecyclerView.Adapter<CoverPlaylistAdapter.ViewHolder> {

  /**
   * View type ids from getItemViewType; since RecyclerView reuses holders only within one type,
   * the visibility changes made by bindOption never reach a playlist holder.
   */
  private static final int PLAYLIST = 0;
  private static final int OPTION = 1;
  private static final int OPTION_NO_PLAYLIST = 2;
  private static final int LOADING_FOOTER = 3;
  private static final int EMPTY_FOOTER = 4;

  /**
   * Fetched once when the adapter is built; option titles are looked up in it on each bind.
   */
  private ApaMetadata mData = ApaManager.getInstance().getMetadata();
  private boolean isLoading = false;
  /**
   * Each entry must be a String or a PlaylistVO: any non-String is treated as a playlist and cast
   * in bindPlaylist.
   */
  private List<Object> playlists;
  private MyPlaylistItemClickListener clickListener;
  private final SubtitleGenerator subtitleGenerator;
  /**
   * Read when the identified-songs row is tapped, not when it is bound, so setting it after
   * binding still reaches the listener.
   */
  private PlaylistVO identifiedSongsPlayList;

  public interface SubtitleGenerator {
    String getSubtitle(PlaylistVO playlistVO);
  }

  public CoverPlaylistAdapter(List<Object> playlists) {
    this(playlists, playlistVO -> getUserName(playlistVO));
  }

  public CoverPlaylistAdapter(List<Object> playlists, SubtitleGenerator subtitleGenerator) {
    this.playlists = playlists;
    this.subtitleGenerator = subtitleGenerator;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == OPTION_NO_PLAYLIST) {
      return new ViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.cover_no_playlist_item, parent, false));
    } else if (viewType == LOADING_FOOTER) {
      return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_more, parent, false));
    } else if (viewType == EMPTY_FOOTER) {
      return new ViewHolder(new View(parent.getContext()));
    }

    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cover_playlist_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // Uses the holder's own type; the no-playlist row and both footers have nothing to bind and
    // keep their layout as inflated.
    if (holder.getItemViewType() == OPTION) {
      bindOption(holder, position);
    } else if (holder.getItemViewType() == PLAYLIST) {
      bindPlaylist(holder, position);
    }
  }

  private static void bindDownloadState(DownloadIconView download, PlaylistVO playlistVO) {
    // The tag marks which playlist this icon belongs to; the result is applied only if the tag is
    // still that same object, so a late result for a holder rebound to another playlist is
    // dropped.
    download.setTag(R.id.download, playlistVO);
    BackgroundUtil.executeLongTaskInBackground(
        () -> {
          new PlaylistDownloadStateProvider().getDownloadStateCallback(
              playlistVO,
              downloadState -> BackgroundUtil.runOnUiThread(
                  () -> {
                    if (download.getTag(R.id.download) == playlistVO) {
                      DownloadIconUtil.setDownloadState(downloadState, download);
                    }
                  })
          );
        }
    );
  }

  private void bindPlaylist(@NonNull ViewHolder holder, int position) {
    PlaylistVO playlist = (PlaylistVO) playlists.get(position);
    holder.title.setText(playlist.getTitle());
    holder.subtitle.setText(subtitleGenerator.getSubtitle(playlist));
    holder.imageContainer.setAlpha(1);

    // The first non-empty source wins: the covers list, then pathCover, then playlistCoverPath;
    // e.g. an empty covers list with pathCover "a" gives the one-element list ["a"].
    List<String> covers = null;
    if (Util.isNotEmpty(playlist.getCovers())) {
      covers = playlist.getCovers();
    } else if (Util.isNotEmpty(playlist.getPathCover())) {
      covers = Collections.singletonList(playlist.getPathCover());
    } else if (Util.isNotEmpty(playlist.getPlaylistCoverPath())) {
      covers = Collections.singletonList(playlist.getPlaylistCoverPath());
    }

    if (Util.isNotEmpty(covers)) {
      PlayListCoverUtil.setCovers(covers, holder.mainCover, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
    } else {
      // With no cover at all, the four small cover views are hidden and the placeholder image goes
      // into mainCover.
      PlayListCoverUtil.setVisible(false, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
      holder.mainCover.setVisibility(View.VISIBLE);
      holder.mainCover.setImageResource(R.drawable.ic_place_holder_playlists);
    }

    holder.itemView.setOnClickListener(view -> {
      if (clickListener != null) {
        clickListener.onPlaylistClick(playlist);
      }
    });

    bindDownloadState(holder.download, playlist);
  }

  /**
   * Returns null when the playlist has no user, otherwise the localized "of" text plus a space and
   * the name. If the first name already contains the last name, only the first name is used, e.g.
   * first name "A B" with last name "B" gives "A B" rather than "A B B". If one part is null,
   * only the other follows the prefix; if both are, null is returned.
   */
  private static String getUserName(@NonNull PlaylistVO playlistVO) {
    final UserVO userVO = playlistVO.getUser();
    if (userVO == null) return null;

    // The prefix is built before the names are checked; when both names are null it is discarded
    // and null is returned.
    String of = ApaManager.getInstance().getMetadata().getString("of") + " ";

    if (userVO.getFirstName() != null && userVO.getLastName() != null) {
      // This is a case-sensitive substring test, so an empty last name is contained in any first
      // name and the first name is shown alone.
      if (userVO.getFirstName().contains(userVO.getLastName())) {
        return of + userVO.getFirstName();
      } else {
        return of + userVO.getFirstName() + " " + userVO.getLastName();
      }
    } else if (userVO.getFirstName() != null) {
      return of + userVO.getFirstName();
    } else if (userVO.getLastName() != null) {
      return of + userVO.getLastName();
    }
    return null;

  }

  private void bindOption(@NonNull ViewHolder holder, int position) {
    // getItemViewType returns OPTION only for String entries, so this cast holds for every option
    // row.
    String option = (String) playlists.get(position);

    holder.subtitle.setVisibility(View.GONE);

    PlayListCoverUtil.setVisible(false, holder.cover1, holder.cover2, holder.cover3, holder.cover4);
    holder.mainCover.setVisibility(View.GONE);
    holder.imageOptionContainer.setVisibility(View.VISIBLE);
    // The arrow is shown by default and hidden again only for the create option.
    holder.arrow.setVisibility(View.VISIBLE);

    // The tap handlers call clickListener without a check, so it must be set before a row is
    // tapped; a string matching no case keeps whatever title and handler the holder had from its
    // last bind.
    switch (option) {
      case "create_play_list":
        holder.title.setText(mData.getString("create_new_playlist"));
        holder.itemView.setOnClickListener(v -> clickListener.onCreatePlaylistClick());
        holder.imageOption.setImageResource(R.drawable.ic_action_add);
        holder.arrow.setVisibility(View.GONE);
        break;
      case "my_favorite_songs":
        holder.title.setText(mData.getString("my_favorite_songs"));
        holder.imageOption.setImageResource(R.drawable.ic_like);
        holder.itemView.setOnClickListener(v -> clickListener.onMyFavoriteSongsClick());
        break;
      case "following":
        holder.title.setText(mData.getString("text_following"));
        holder.imageOption.setImageResource(R.drawable.ic_following_red);
        holder.itemView.setOnClickListener(view -> clickListener.onFollowingClick());
        break;
      case "my_identified_songs":
        holder.title.setText(mData.getString("my_identified_songs"));
        holder.imageOption.setImageResource(R.drawable.svg_acr);
        holder.itemView.setOnClickListener(view -> clickListener.onMyIdentifiedSongsClick(identifiedSongsPlayList));
        break;
    }

  }

  public void setClickListener(MyPlaylistItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setIdentifiedSongsPlayList(PlaylistVO identifiedSongsPlayList) {
    this.identifiedSongsPlayList = identifiedSongsPlayList;
  }

  public void setLoading(final boolean loading) {
    this.isLoading = loading;
    // The footer is always the last position, so rebinding it switches between the loading and
    // empty footer types.
    notifyItemChanged(getItemCount() - 1);
  }

  @Override
  public int getItemViewType(int position) {
    if (isFooter(position)) {
      return isLoading ? LOADING_FOOTER : EMPTY_FOOTER;
    }

    // A String entry of "no_playlist" gets its own layout and no binding; every other String
    // becomes an option row.
    if (playlists.get(position) instanceof String) {
      if ("no_playlist".equals(playlists.get(position))) {
        return OPTION_NO_PLAYLIST;
      }
      return OPTION;
    }

    return PLAYLIST;
  }

  private boolean isFooter(int position) {
    return position == getItemCount() - 1;
  }

  @Override
  public int getItemCount() {
    // One more than the entry count for the footer, so an empty list still has a single row: the
    // footer at position 0.
    return playlists.size() + 1;
  }

  public void updateItemsById(List<Integer> newPlaylists) {
    // Only PlaylistVO entries are compared, and each requested id refreshes only the first match,
    // e.g. ids [12] with a playlist of id 12 at index 3 posts notifyItemChanged(3) to the UI
    // thread.
    BackgroundUtil.executeLongTaskInBackground(() -> {
          if (!newPlaylists.isEmpty()) {
            for (Integer playlistId : newPlaylists) {
              for (int i = 0; i < playlists.size(); i++) {
                if (playlists.get(i) instanceof PlaylistVO) {
                  PlaylistVO playlistVO = ((PlaylistVO) playlists.get(i));
                  if (playlistId.intValue() == playlistVO.getId()) {
                    final int index = i;
                    BackgroundUtil.runOnUiThread(() -> notifyItemChanged(index));
                    break;
                  }
                }
              }
            }
          }
        }
    );
  }

  /**
   * Looks up the row's views by id once; any id missing from the inflated layout leaves its field
   * null, and for the empty footer every field is null.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView subtitle;
    public ImageView mainCover;
    public ImageView cover1;
    public ImageView cover2;
    public ImageView cover3;
    public ImageView cover4;
    public View imageOptionContainer;
    public ImageView imageOption;
    public DownloadIconView download;
    public View imageContainer;
    public ImageView arrow;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      mainCover = itemView.findViewById(R.id.main_cover);
      cover1 = itemView.findViewById(R.id.cover1);
      cover2 = itemView.findViewById(R.id.cover2);
      cover3 = itemView.findViewById(R.id.cover3);
      cover4 = itemView.findViewById(R.id.cover4);
      imageOptionContainer = itemView.findViewById(R.id.image_option_container);
      imageOption = itemView.findViewById(R.id.cover_option);
      title = itemView.findViewById(R.id.title);
      subtitle = itemView.findViewById(R.id.subtitle);
      download = itemView.findViewById(R.id.download);
      imageContainer = itemView.findViewById(R.id.image_container);
      arrow = itemView.findViewById(R.id.arrow);
    }

  }

}
