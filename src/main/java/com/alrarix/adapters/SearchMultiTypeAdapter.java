/*
 * Renders a mixed list of search results in one RecyclerView: tracks, albums, playlists, artists,
 * radios, users and podcasts. Each item's class picks a view type, and onCreateViewHolder inflates
 * the matching search layout and holder from the per-type adapters. onBindViewHolder dispatches by
 * holder class to a bind method that reuses that adapter's static onBind. Most bind methods then
 * replace the subtitle with a localized prefix from the shared metadata. The owner sets menu
 * options, three-dot handlers and click listeners per type. Offline mode, fixed at construction,
 * hides download indicators.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

import java.util.List;

public class SearchMultiTypeAdapter extends MenuOptionsAbstractAdapter<Object, MenuOptionsViewHolder> {

    /**
     * Arbitrary ids that only need to be distinct, because getItemViewType and onCreateViewHolder
     * must agree on them.
     */
    private final static int TRACK_TYPE = 1;
    private final static int ALBUM_TYPE = 2;
    private final static int PLAYLIST_TYPE = 3;
    private final static int ARTIST_TYPE = 4;
    private final static int RADIO_TYPE = 5;
    private final static int USER_TYPE = 6;
    private final static int PODCAST_TYPE = 7;

    private List<Object> items;
    private MenuOptions trackMenuOptions;
    private MenuOptions albumMenuOptions;
    private MenuOptions playlistMenuOptions;
    private MenuOptions artistMenuOptions;
    private String playingRadioId;
    private ItemClickListener<Radio> radioClickListener;
    private ItemClickListener<Radio> radioThreeDotClickListener;
    private ItemClickListener<TrackVO> trackThreeDotClickListener;
    private ItemClickListener<AlbumVO> albumThreeDotClickListener;
    private ItemClickListener<PlaylistVO> playlistThreeDotClickListener;
    private ItemClickListener<ArtistVO> artistThreeDotClickListener;
    private RadioSearchAdapter.BindListener radioBindListener;
    private ItemClickListener<UserVO> userClickListener;

    private boolean isOffline;
    private ItemClickListener<Podcast> podcastClickListener;

    public SearchMultiTypeAdapter(List<Object> bestResults, boolean isOffline) {
        // The caller's list is kept by reference. Changes to it reach the screen only after the
        // adapter is notified.
        this.items = bestResults;
        this.isOffline = isOffline;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any class not listed throws, so the list may contain only these seven types. The check
        // order matters only if one model class extends another.
        Object item = items.get(position);

        if (item instanceof TrackVO) {
            return TRACK_TYPE;
        } else if (item instanceof AlbumVO) {
            return ALBUM_TYPE;
        } else if (item instanceof PlaylistVO) {
            return PLAYLIST_TYPE;
        } else if (item instanceof ArtistVO) {
            return ARTIST_TYPE;
        } else if (item instanceof Radio) {
            return RADIO_TYPE;
        } else if (item instanceof UserVO) {
            return USER_TYPE;
        } else if (item instanceof Podcast) {
            return PODCAST_TYPE;
        } else {
            // For example, a String in items throws here during layout.
            throw new IllegalArgumentException("Unrecognized object");
        }
    }

    @NonNull
    @Override
    public List<Object> getItems() {
        return items;
    }

    @NonNull
    @Override
    public MenuOptionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        MenuOptionsViewHolder holder;
        switch (viewType) {
            case TRACK_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_item_search, parent, false);
                holder = new TrackAdapter.ViewHolder(view);
                break;
            case ALBUM_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_search, parent, false);
                holder = new AlbumAdapter.ViewHolder(view);
                break;
            case PLAYLIST_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_item_search, parent, false);
                holder = new PlaylistAdapter.ViewHolder(view);
                break;
            case ARTIST_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_item_search, parent, false);
                holder = new ArtistAdapter.ViewHolder(view);
                break;
            case RADIO_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_item_search, parent, false);
                holder = new RadioSearchAdapter.ViewHolder(view);
                break;
            case USER_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_search, parent, false);
                holder = new UserSearchAdapter.ViewHolder(view);
                break;
            case PODCAST_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_item_search, parent, false);
                holder = new SearchPodcastAdapter.ViewHolder(view);
                break;
            default:
                // Not reached for view types produced by getItemViewType.
                throw new IllegalArgumentException("Unrecognized viewType");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuOptionsViewHolder baseHolder, int position) {
        // The parent binds first, so anything a type-specific bind sets afterwards wins over it.
        super.onBindViewHolder(baseHolder, position);
        // Dispatch is by holder class, which onCreateViewHolder chose from the item's type at this
        // position.
        if (baseHolder instanceof TrackAdapter.ViewHolder) {
            bindTrack((TrackAdapter.ViewHolder) baseHolder, position);
        } else if (baseHolder instanceof AlbumAdapter.ViewHolder) {
            bindAlbum((AlbumAdapter.ViewHolder) baseHolder, position);
        } else if (baseHolder instanceof PlaylistAdapter.ViewHolder) {
            bindPlaylist((PlaylistAdapter.ViewHolder) baseHolder, position);
        } else if (baseHolder instanceof ArtistAdapter.ViewHolder) {
            bindArtist((ArtistAdapter.ViewHolder) baseHolder, position);
        } else if (baseHolder instanceof RadioSearchAdapter.ViewHolder) {
            bindRadio((RadioSearchAdapter.ViewHolder) baseHolder, position);
        } else if (baseHolder instanceof UserSearchAdapter.ViewHolder) {
            bindUser((UserSearchAdapter.ViewHolder) baseHolder, position);
        } else if (baseHolder instanceof SearchPodcastAdapter.ViewHolder) {
            bindPodcast((SearchPodcastAdapter.ViewHolder) baseHolder, position);
        }
    }

    private void bindPodcast(SearchPodcastAdapter.ViewHolder holder, int position) {
        SearchPodcastAdapter.bindPodcast(holder, Util.castList(items, Podcast.class), position,
                podcastClickListener);
    }

    private void bindTrack(TrackAdapter.ViewHolder holder, int position) {
        // The mixed list is viewed as tracks and indexed by the adapter position. The entry there
        // is a TrackVO because the view type was derived from it.
        List<TrackVO> tracks = Util.castList(items, TrackVO.class);
        TrackAdapter.onBind(holder, tracks, position);
        setThreeDotClick(holder, tracks, position, trackThreeDotClickListener);
        TrackVO trackVO = tracks.get(position);
        String textPrefix = getApaText("recent_music");
        // For example, artist text A, album B and prefix P give the subtitle "P A - B".
        String type = String.format("%s - %s", trackVO.getArtistNameAsString(), trackVO.getAlbumName());
        holder.subtitle.setText(String.format("%s %s", textPrefix, type));
        if (holder.downloadState != null) {
            // Shown only when online and the indicator's state is not 0. Being offline or having
            // state 0 hides it but keeps its space.
            holder.downloadState.setVisibility(!isOffline && holder.downloadState.getState() != 0 ?
                    View.VISIBLE : View.INVISIBLE);
        }
    }

    private void bindAlbum(AlbumAdapter.ViewHolder holder, int position) {
        List<AlbumVO> albums = Util.castList(items, AlbumVO.class);
        AlbumAdapter.onBind(holder, albums, position);
        setThreeDotClick(holder, albums, position, albumThreeDotClickListener);
        AlbumVO album = albums.get(position);
        // Only the first artist name is used. A list that Util.isNotEmpty rejects leaves just the
        // prefix followed by a space.
        String artist = Util.isNotEmpty(album.getArtistName()) ? album.getArtistName().get(0) : "";
        holder.subtitle.setText(String.format("%s %s", getApaText("recent_album"), artist));
        if (holder.downloadState != null) {
            // Unlike tracks, albums show the indicator whenever online, whatever its state.
            holder.downloadState.setVisibility(isOffline ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void bindPlaylist(PlaylistAdapter.ViewHolder holder, int position) {
        List<PlaylistVO> playlistVOS = Util.castList(items, PlaylistVO.class);
        PlaylistAdapter.onBind(holder, playlistVOS, position, isOffline);
        setThreeDotClick(holder, playlistVOS, position, playlistThreeDotClickListener);
        PlaylistVO playlist = playlistVOS.get(position);
        // A playlist with no user shows the prefix followed by a space.
        String user = playlist.getUser() != null ? playlist.getUser().getFirstName() : "";
        holder.subtitle.setText(String.format("%s %s", getApaText("recent_playlist"), user));
        if (holder.downloadState != null) {
            holder.downloadState.setVisibility(isOffline ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void bindRadio(RadioSearchAdapter.ViewHolder holder, int position) {
        List<Radio> radios = Util.castList(items, Radio.class);
        // Radios receive their click and three-dot listeners and the playing id through
        // RadioSearchAdapter.onBind instead of setThreeDotClick. The subtitle is then replaced by
        // the prefix alone.
        RadioSearchAdapter.onBind(holder, radios, position, playingRadioId, radioClickListener,
                radioThreeDotClickListener, radioBindListener);
        String textPrefix = getApaText("recent_radio");
        holder.subtitle.setText(textPrefix);
    }

    private void bindArtist(ArtistAdapter.ViewHolder holder, int position) {
        List<ArtistVO> artists = Util.castList(items, ArtistVO.class);
        // The inverse of isOffline is passed here, while PlaylistAdapter.onBind receives isOffline
        // itself.
        ArtistAdapter.onBind(holder, artists, position, !isOffline);
        setThreeDotClick(holder, artists, position, artistThreeDotClickListener);
        String textPrefix = getApaText("recent_artist");
        holder.subtitle.setText(textPrefix);
    }

    /**
     * A row whose type has a three-dots listener hands the tap to it (a menu dialog) instead of
     * opening the row menu.
     */
    private static <E> void setThreeDotClick(MenuOptionsViewHolder holder, List<E> list, int position,
                                             ItemClickListener<E> listener) {
        // With no listener or no menu view nothing changes here, so any click handler the holder
        // already had stays in place.
        if (listener != null && holder.threeDotMenu != null) {
            // The lambda captures the list and position from this bind.
            holder.threeDotMenu.setOnClickListener(view -> listener.onItemClick(list.get(position), list, position));
        }
    }

    private void bindUser(UserSearchAdapter.ViewHolder holder, int position) {
        List<UserVO> users = Util.castList(items, UserVO.class);
        // Users get no subtitle prefix or three-dot handler here; their clicks go to
        // userClickListener through UserSearchAdapter.onBind.
        UserSearchAdapter.onBind(holder, users, position, userClickListener);
    }

    @NonNull
    @Override
    public MenuOptions getMenuOptions(int position) {
        // Only the four types with menu-option setters use configured options. Radios, users and
        // podcasts get a fresh default MenuOptions on each call.
        Object item = items.get(position);
        if (item instanceof TrackVO) {
            return trackMenuOptions;
        } else if (item instanceof AlbumVO) {
            return albumMenuOptions;
        } else if (item instanceof PlaylistVO) {
            return playlistMenuOptions;
        } else if (item instanceof ArtistVO) {
            return artistMenuOptions;
        } else {
            return new MenuOptions();
        }
    }

    @Override
    public void onBindFavoriteState(MenuOptionsViewHolder viewHolder, int position,
                                    GenericCallback<Boolean> callback) {
        Object item = getItems().get(position);
        // Only artists report a favorite state; for any other item the callback is not invoked.
        if (item instanceof ArtistVO) {
            callback.onSuccess(((ArtistVO) item).isFavorite());
        }
    }

    @Override
    public void onBindDownloadState(MenuOptionsViewHolder viewHolder,
                                    int position, GenericCallback<Integer> callback) {
        // Each branch also checks the holder class. Artists, radios, users and podcasts never
        // invoke the callback.
        Object item = getItems().get(position);
        if (item instanceof TrackVO) {
            if (viewHolder instanceof TrackAdapter.ViewHolder) {
                TrackAdapter.bindDownloadState((TrackAdapter.ViewHolder) viewHolder, (TrackVO) item, callback);
            }
        } else if (item instanceof AlbumVO) {
            if (viewHolder instanceof AlbumAdapter.ViewHolder) {
                AlbumAdapter.bindDownloadState((AlbumAdapter.ViewHolder) viewHolder, (AlbumVO) item, callback);
            }
        } else if (item instanceof PlaylistVO) {
            if (viewHolder instanceof PlaylistAdapter.ViewHolder) {
                PlaylistAdapter.bindDownloadState((PlaylistAdapter.ViewHolder) viewHolder, (PlaylistVO) item, callback);
            }
        }
    }

    private static String getApaText(String key) {
        // Looked up on every bind, so the text reflects whatever metadata ApaManager holds at that
        // moment.
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        return metadata.getString(key);
    }

    public void setTrackMenuOptions(MenuOptions trackMenuOptions) {
        this.trackMenuOptions = trackMenuOptions;
    }

    public void setAlbumMenuOptions(MenuOptions albumMenuOptions) {
        this.albumMenuOptions = albumMenuOptions;
    }

    public void setPlaylistMenuOptions(MenuOptions playlistMenuOptions) {
        this.playlistMenuOptions = playlistMenuOptions;
    }

    public void setArtistMenuOptions(MenuOptions artistMenuOptions) {
        this.artistMenuOptions = artistMenuOptions;
    }

    public void setPlayingRadioId(String playingRadioId) {
        this.playingRadioId = playingRadioId;
        // Rebinds every row because the id reaches rows only through RadioSearchAdapter.onBind.
        // The other setters don't notify and take effect on the next bind.
        notifyDataSetChanged();
    }

    public void setRadioClickListener(ItemClickListener<Radio> radioClickListener) {
        this.radioClickListener = radioClickListener;
    }

    public void setRadioThreeDotClickListener(ItemClickListener<Radio> radioThreeDotClickListener) {
        this.radioThreeDotClickListener = radioThreeDotClickListener;
    }

    public void setTrackThreeDotClickListener(ItemClickListener<TrackVO> trackThreeDotClickListener) {
        this.trackThreeDotClickListener = trackThreeDotClickListener;
    }

    public void setAlbumThreeDotClickListener(ItemClickListener<AlbumVO> albumThreeDotClickListener) {
        this.albumThreeDotClickListener = albumThreeDotClickListener;
    }

    public void setPlaylistThreeDotClickListener(ItemClickListener<PlaylistVO> playlistThreeDotClickListener) {
        this.playlistThreeDotClickListener = playlistThreeDotClickListener;
    }

    public void setArtistThreeDotClickListener(ItemClickListener<ArtistVO> artistThreeDotClickListener) {
        this.artistThreeDotClickListener = artistThreeDotClickListener;
    }

    public void setRadioBindListener(RadioSearchAdapter.BindListener radioBindListener) {
        this.radioBindListener = radioBindListener;
    }

    public void setUserClickListener(ItemClickListener<UserVO> userClickListener) {
        this.userClickListener = userClickListener;
    }


    public void setPodcastClickListener(ItemClickListener<Podcast> podcastClickListener) {
        this.podcastClickListener = podcastClickListener;
    }
}
