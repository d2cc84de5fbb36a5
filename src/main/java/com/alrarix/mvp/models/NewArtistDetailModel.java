/*
 * Backs an artist detail screen. It loads the artist, its tracks, albums, similar artists and
 * playlists through request tasks, and keeps the results in a static Cache that outlives each
 * model instance. It also starts playback through PlayerMusicManager and sends analytics and
 * attribution events. The constructor empties that Cache when it holds a different artist, so
 * reopening the same artist reuses loaded lists. requestArtistDetail has to deliver the artist
 * before the favorite, attribution and artist-bundle analytics methods can use artistVO.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.firebase.FirebaseUtils;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.NewArtistDetailMVP;
import com.alrarix.linkfire.contract.LinkfireContract;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.tasks.ArtistAlbumsTask;
import com.alrarix.managers.request.tasks.ArtistDetailTask;
import com.alrarix.managers.request.tasks.ArtistTracksTask;
import com.alrarix.managers.request.tasks.PlaylistByArtistTask;
import com.alrarix.managers.request.tasks.SimilarArtistsTask;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistByArtist;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.util.SourceMenuEnum;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.repository.AlbumRepositoryImpl;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.AlbumRepository;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.firebase.FirebaseEngagement;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.utils.RemoveCacheFavorite;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Model half of the artist detail MVP contract. Each request method checks the shared Cache first
 * and goes to the network only when the cached value is missing or empty.
 */
public class NewArtistDetailModel extends BaseModel implements NewArtistDetailMVP.Model {

    /**
     * Page sizes sent with album and track requests. canRequestMoreAlbums also uses the album size
     * to tell whether the last page came back full.
     */
    private static final int ALBUMS_PAGE_SIZE = 50;
    private static final int TRACKS_PAGE_SIZE = 50;

    @NonNull
    private final String artistId;
    /**
     * Metadata taken once from ApaManager at construction. saveArtistAttributions uses it to turn
     * action keys into attribution strings.
     */
    private final ApaMetadata apaMetadata;
    private final LinkfireContract.Presenter linkfirePresenter;
    private final AlbumRepository albumRepository;

    /**
     * Null until requestArtistDetail delivers the artist from the cache or the network. While it
     * is null, requestIsFavorite and saveArtistAttributions do nothing and requestToggleFavorite
     * reports an error.
     */
    private ArtistVO artistVO;

    /**
     * The cache check runs last, after the fields are set, because it reads the final artistId.
     */
    public NewArtistDetailModel(Context context, @NonNull String artistId) {
        super(context);
        this.artistId = artistId;
        this.apaMetadata = ApaManager.getInstance().getMetadata();
        this.linkfirePresenter = new LinkfirePresenter(context);
        this.albumRepository = new AlbumRepositoryImpl(context);

        clearCacheIfNecessary();
    }

    /**
     * With no Cache there is nothing to clear. If the Cache exists but its artistVO is still null,
     * for example when lists were cached before the detail arrived, cachedArtistId is null and
     * equals is false, so the Cache is still dropped.
     */
    private void clearCacheIfNecessary() {
        if (Cache.instance == null) return;

        ArtistVO cachedArtistVO = Cache.instance.artistVO;
        String cachedArtistId = cachedArtistVO != null ? cachedArtistVO.getArtistId() : null;

        if (!artistId.equals(cachedArtistId))
            clearCache();
    }

    /**
     * Needs artistVO to be loaded. The name is written as both title and author, and it is
     * lowercased with Locale.ROOT so the value does not depend on the device language.
     */
    private Bundle getArtistBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("content_id", artistVO.getId());
        bundle.putString("content_type", "artist");
        if (artistVO.getName() != null) {
            bundle.putString("content_title", artistVO.getName().toLowerCase(Locale.ROOT));
            bundle.putString("content_author", artistVO.getName().toLowerCase(Locale.ROOT));
        }
        bundle.putString("user_type", getUserAnalytics());

        return bundle;
    }

    /**
     * Preview subscribers are reported as "free" and all other users as "unlimited".
     */
    private String getUserAnalytics() {
        return MySubscription.isPreview(context) ? "free" : "unlimited";
    }

    /**
     * Requests the first page at offset 0 and caches the whole page. Phones receive at most five
     * albums and tablets the full page. For example, with 12 albums returned the cache holds 12, a
     * phone gets 5 and a tablet gets 12.
     */
    private void requestAlbums(GenericCallback<List<AlbumVO>> successCallback, ErrorCallback errorCallback) {
        ArtistAlbumsTask task = new ArtistAlbumsTask(context, artistId, 0, ALBUMS_PAGE_SIZE);
        task.setOnRequestSuccess(albums -> {
            Cache.getInstance().albums = albums;

            List<AlbumVO> startingAlbums = albums.size() > 5 ? albums.subList(0, 5) : albums;
            successCallback.onSuccess(MyApplication.isTablet() ? albums : startingAlbums);
        });
        task.setOnRequestFailed(errorCallback::onError);

        sendRequest(task);
    }

    /**
     * Set to false while a requestMoreAlbums call is in flight, so callers do not start a second
     * page request at the same time.
     */
    private boolean canRequestMoreAlbums = true;

    /**
     * Infers that more albums exist when the cached count is a whole number of pages. With 50 or
     * 100 cached the result is true, and with 73 it is false. An empty cached list gives 0 % 50 ==
     * 0, so it also returns true.
     */
    @Override
    public boolean canRequestMoreAlbums() {
        List<AlbumVO> albums = Cache.getInstance().albums;
        return canRequestMoreAlbums && albums != null && albums.size() % ALBUMS_PAGE_SIZE == 0;
    }

    @Override
    public void requestArtistDetail(GenericCallback<ArtistVO> successCallback, ErrorCallback errorCallback) {
        ArtistVO cachedArtistVO = Cache.getInstance().artistVO;

        if (cachedArtistVO != null) {
            this.artistVO = cachedArtistVO;
            successCallback.onSuccess(artistVO);
        } else requestArtistDetailOnline(successCallback, errorCallback);
    }

    /**
     * The artist is stored both in the field and in the Cache, so a later model built for the same
     * artistId finds it there.
     */
    private void requestArtistDetailOnline(GenericCallback<ArtistVO> successCallback, ErrorCallback errorCallback) {
        ArtistDetailTask task = new ArtistDetailTask(context, artistId);

        task.setOnRequestSuccess(receivedArtist -> {
            this.artistVO = receivedArtist;
            Cache.getInstance().artistVO = artistVO;
            successCallback.onSuccess(receivedArtist);
        });
        task.setOnRequestFailed(errorCallback::onError);

        sendRequest(task);
    }

    @Override
    public void requestArtistTracks(GenericCallback<List<TrackVO>> successCallback, ErrorCallback onError) {
        List<TrackVO> cachedTopTracks = Cache.getInstance().topTracks;

        if (Util.isNotEmpty(cachedTopTracks))
            successCallback.onSuccess(cachedTopTracks);
        else {
            ArtistTracksTask task = new ArtistTracksTask(context, artistId, 0, TRACKS_PAGE_SIZE);
            task.setOnRequestSuccess(receivedTracks -> {
                Cache.getInstance().tracks = receivedTracks;

                List<TrackVO> startingTracks = receivedTracks.size() > 5 ? receivedTracks.subList(0, 5) : receivedTracks;

                Cache.getInstance().topTracks = startingTracks;
                successCallback.onSuccess(Cache.getInstance().topTracks);
            });
            task.setOnRequestFailed(onError::onError);

            sendRequest(task);
        }
    }

    @Override
    public void requestIsFavorite(GenericCallback<Boolean> succcessCallback) {
        if (artistVO == null) return;

        UserInteractionsRepositoryImpl userInteractionsRepository = new UserInteractionsRepositoryImpl(context, requestTag);
        userInteractionsRepository.isArtistFavorite(artistId, new UserInteractionsRepository.IsFavoriteCallback() {
            @Override
            public void onSuccess(boolean isFavorite) {
                artistVO.setFavorite(isFavorite);
                succcessCallback.onSuccess(isFavorite);
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void requestMoreAlbums(int initialAlbumIndex, GenericCallback<List<AlbumVO>> successCallback, ErrorCallback errorCallback) {
        ArtistAlbumsTask task = new ArtistAlbumsTask(context, artistId, initialAlbumIndex, ALBUMS_PAGE_SIZE);

        task.setOnRequestSuccess(albums -> {
            List<AlbumVO> cachedAlbums = Cache.getInstance().albums;
            if (cachedAlbums != null) cachedAlbums.addAll(albums);
            else Cache.getInstance().albums = albums;

            canRequestMoreAlbums = !albums.isEmpty();
            successCallback.onSuccess(albums);
        });

        task.setOnRequestFailed(error -> {
            canRequestMoreAlbums = true;
            errorCallback.onError(error);
        });

        canRequestMoreAlbums = false;
        sendRequest(task);
    }

    @Override
    public void requestPlaylistsArtists(GenericCallback<List<PlaylistByArtist>> successCallback, ErrorCallback error) {
        List<PlaylistByArtist> cachedPlaylist = Cache.getInstance().playlists;

        if (Util.isNotEmpty(cachedPlaylist)) {
            successCallback.onSuccess(cachedPlaylist);
        } else {
            PlaylistByArtistTask task = new PlaylistByArtistTask(context, artistId);
            task.setOnRequestSuccess(playlists -> {
                Cache.getInstance().playlists = playlists;
                successCallback.onSuccess(Cache.getInstance().playlists);
            });

            task.setOnRequestFailed(error::onError);
            sendRequest(task);
        }
    }

    @Override
    public void requestSimilarArtists(GenericCallback<List<ArtistVO>> successCallback, ErrorCallback error) {
        List<ArtistVO> cachedArtists = Cache.getInstance().artists;

        if (Util.isNotEmpty(cachedArtists)) {
            List<ArtistVO> result = cachedArtists.size() > 5 ? cachedArtists.subList(0, 5) : cachedArtists;
            successCallback.onSuccess(MyApplication.isTablet() ? result : cachedArtists);
        } else {
            SimilarArtistsTask task = new SimilarArtistsTask(context, artistId);
            task.setOnRequestSuccess(artists -> {
                Cache.getInstance().artists = artists;

                List<ArtistVO> result = artists.size() > 5 ? artists.subList(0, 5) : artists;
                successCallback.onSuccess(MyApplication.isTablet() ? result : artists);
            });
            task.setOnRequestFailed(error::onError);

            sendRequest(task);
        }
    }

    @Override
    public void requestStartingAlbums(GenericCallback<List<AlbumVO>> onSuccess, ErrorCallback onError) {
        List<AlbumVO> cachedAlbums = Cache.getInstance().albums;

        if (Util.isNotEmpty(cachedAlbums)) {
            List<AlbumVO> result = cachedAlbums.size() > 5 ? cachedAlbums.subList(0, 5) : cachedAlbums;
            onSuccess.onSuccess(MyApplication.isTablet() ? cachedAlbums : result);
        } else requestAlbums(onSuccess, onError);
    }

    @Override
    public void requestToggleFavorite(GenericCallback<Boolean> succcessCallback, ErrorCallback errorCallback) {
        if (artistVO == null) {
            errorCallback.onError(new NullPointerException("Null artist"));
            return;
        }

        clearFavoriteCache();

        boolean newFavoriteState = !artistVO.isFavorite();

        UserInteractionsRepositoryImpl userInteractionsRepository = new UserInteractionsRepositoryImpl(context, requestTag);
        userInteractionsRepository.updateFavoriteArtist(artistId, newFavoriteState, new UserInteractionsRepository.SetFavoriteCallback() {
            @Override
            public void onSuccess() {
                if (newFavoriteState)
                    saveArtistAttributions("linkfire_action_follow");

                artistVO.setFavorite(newFavoriteState);

                FirebaseUtils.Companion.sendEventFavorite(
                        context,
                        "artista",
                        artistVO.getId(),
                        artistVO.getName(),
                        SourceMenuEnum.DETAIL_CONTENT.getValue(),
                        newFavoriteState
                );
                succcessCallback.onSuccess(newFavoriteState);
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof UserInteractionsRepositoryImpl.DifferentExpectedResponse)
                    succcessCallback.onSuccess(!newFavoriteState);
                else
                    errorCallback.onError(throwable);
            }
        });
    }

    @Override
    public void cancelPendingRequests() {
        super.cancelPendingRequests();

        if (albumRepository != null)
            albumRepository.cancelPendingRequests();
    }

    @Override
    public int getPlayingPhonogram() {
        MediaInfo currentMediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();

        return currentMediaInfo instanceof TrackVO ? ((TrackVO) currentMediaInfo).getPhonogramId() : -1;
    }

    @Override
    public void play(int startingTrackIndex, boolean shuffleStatus) {
        if (Util.isNotEmpty(getArtistTracks()))
            play(getArtistTracks(), startingTrackIndex, false, shuffleStatus, artistId, "artist");
    }

    /**
     * The track list is copied into two new ArrayLists, so the player's working list and its
     * origin list are separate from the Cache lists and from each other. On the shuffle path
     * shuffleStatus is not used. Otherwise it sets the player's shuffle flag as 1 or 0 before the
     * playlist starts.
     */
    private static void play(@NonNull List<TrackVO> tracks, int startingPosition, boolean isShufflePlay, boolean shuffleStatus, String artistId, String entityType) {
        PlaylistVO playlist = new PlaylistVO();
        playlist.setPosition(startingPosition);

        playlist.setEntityType(entityType);
        playlist.setArtistID(artistId);

        playlist.setTrackList(new ArrayList<>(tracks));
        playlist.setOriginTrackList(new ArrayList<>(tracks));

        if (isShufflePlay) {
            PlayerMusicManager.getInstance().playShuffleFromCurrentPosition(playlist);
        } else {
            PlayerMusicManager.getInstance().setShuffleStatus(shuffleStatus ? 1 : 0);
            PlayerMusicManager.getInstance().playPlaylist(playlist);
        }
    }

    @Override
    public void playAlbum(AlbumVO albumVO) {
        String albumId = albumVO.getAlbumId();

        if (PlayerMusicManager.getInstance().isAlreadyPlayingThisList(albumId)) return;

        requestAlbumTracks(albumVO,
                album -> play(albumVO.getTrackList(), 0, isPreview(), false, artistId, "album"));
    }

    /**
     * Repository errors are ignored, so a failed track fetch plays nothing.
     */
    private void requestAlbumTracks(AlbumVO albumVO, GenericCallback<AlbumVO> successCallback) {
        albumRepository.getAlbumTracks(albumVO, new BaseRepository.OnCallbackRepository<AlbumVO>() {
            @Override
            public void onSuccess(AlbumVO albumVO) {
                successCallback.onSuccess(albumVO);
            }

            @Override
            public void onError(Throwable throwable) { /* no-op */ }
        });
    }

    @Override
    public void playShuffle(String idPhonogram) {
        if (!artistId.equals(idPhonogram) || getArtistTracks() == null) return;
        play(getArtistTracks(), 0, true, false, artistId, "artist");
    }

    @Override
    public void saveArtistAttributions(String actionKey) {
        if (artistVO == null) return;

        String entityType = apaMetadata.getString("linkfire_type_artist");
        String actionType = apaMetadata.getString(actionKey);
        saveAttributions(artistVO.getArtistId(), artistVO.getName(), entityType, actionType);
    }

    @Override
    public void sendFavoriteAnalytic() {
        FirebaseEngagement.sendEvent(context, "add_to_favorites", getArtistBundle());
    }

    @Override
    public void sendPlayAnalytic() {
        FirebaseEngagement.sendEvent(context, "content_play", getArtistBundle());
    }

    @Override
    public void sendAnalyticScreen() {
        FirebaseEngagement.sendScreen(context, "artist_detail");
    }

    /**
     * The album author is added only when the artist name is non-empty, and the position parameter
     * becomes menu_position.
     */
    @Override
    public void sendAlbumAnalytic(AlbumVO albumVO, int Position) {
        Bundle bundle = new Bundle();
        bundle.putString("content_section", "albums");
        bundle.putString("content_id", albumVO.getId());
        bundle.putString("content_type", "album");
        if (albumVO.getAlbumName() != null)
            bundle.putString("content_title", albumVO.getAlbumName().toLowerCase(Locale.ROOT));
        if (Util.isNotEmpty(albumVO.getArtistName()))
            bundle.putString("content_author", albumVO.getArtistNameAsString().toLowerCase(Locale.ROOT));
        bundle.putInt("menu_position", Position);

        FirebaseEngagement.sendEvent(context, "select_content", bundle);
    }

    @Override
    public void sendArtistAnalytic(ArtistVO artistVO, int Position) {
        Bundle bundle = new Bundle();
        bundle.putString("content_section", "related artists");
        bundle.putString("content_id", artistVO.getId());
        bundle.putString("content_type", "artist");
        if (artistVO.getName() != null) {
            bundle.putString("content_title", artistVO.getName().toLowerCase(Locale.ROOT));
            bundle.putString("content_author", artistVO.getName().toLowerCase(Locale.ROOT));
        }
        bundle.putInt("menu_position", Position);

        FirebaseEngagement.sendEvent(context, "select_content", bundle);
    }

    @Override
    public void sendPlaylistAnalytic(PlaylistByArtist playlistByArtist, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("content_section", "appears in");
        // This id is written as an int, while the other events write content_id as a string.
        bundle.putInt("content_id", playlistByArtist.getIdPlaylist());
        bundle.putString("content_type", "playlist");
        if (playlistByArtist.getTitle() != null) {
            bundle.putString("content_title", playlistByArtist.getTitle().toLowerCase(Locale.ROOT));
        }
        bundle.putString("content_author", "claro musica");
        bundle.putInt("menu_position", position);

        FirebaseEngagement.sendEvent(context, "select_content", bundle);
    }

    @Override
    public void sendRandomEvent(String action) {
        Bundle bundle = new Bundle();
        // Uses the constructor's artistId instead of artistVO, so this event can be sent before
        // the artist detail has loaded.
        bundle.putString("content_type", "artista");
        bundle.putString("content_id", artistId);
        bundle.putString("content_name", action);
        FirebaseEngagement.sendEvent(context, "random_content_start", bundle);
    }

    @Override
    public void sendRadioAnalytic() {
        FirebaseEngagement.sendEvent(context, "activate_radio", getArtistBundle());
    }

    @Override
    public void sendShareAnalytic() {
        FirebaseEngagement.sendEvent(context, "share_content", getArtistBundle());
    }

    @Override
    public void sendShuffleAnalytic() {
        FirebaseEngagement.sendEvent(context, "content_play_shuffle", getArtistBundle());
    }

    @Override
    public void sendTrackAnalytic(TrackVO track) {
        Bundle bundle = new Bundle();
        bundle.putString("content_id", track.getId());
        bundle.putString("content_type", "song");
        if (track.getTitle() != null) {
            bundle.putString("content_title", track.getTitle().toLowerCase(Locale.ROOT));
        }
        if (!track.getArtistNameAsString().isEmpty()) {
            bundle.putString("content_author", track.getArtistNameAsString().toLowerCase(Locale.ROOT));
        }
        bundle.putString("user_type", getUserAnalytics());

        FirebaseEngagement.sendEvent(context, "content_select_play", bundle);
    }

    /**
     * Removes the cached favorite-artist data, so favorites screens can pick up the toggled state.
     */
    private void clearFavoriteCache() {
        RemoveCacheFavorite.removeTypeCache(RemoveCacheFavorite.CacheType.ARTIST, context);
    }

    private String getArtistIdAndNameLabel() {
        return artistVO.getArtistId() + " - " + artistVO.getName();
    }

    /**
     * Runs on a background task. Locking on the presenter makes attribution validations from this
     * model run one at a time when several are queued.
     */
    private void saveAttributions(String identifier, String name, String entityType, String actionType) {

        BackgroundUtil.executeLongTaskInBackground(() -> {
            synchronized (linkfirePresenter) {
                Linkfire linkfire = new Linkfire(identifier, name, entityType, actionType);
                linkfirePresenter.validateIsLinkfireEnabled(linkfire);
            }
        });
    }

    @Override
    public void playPlaylist(PlaylistVO playlistVO) {
        PlaylistsRepository elementRepository = new PlaylistsRepository(context);
        elementRepository.getTracksByPlaylistId(playlistVO, new PlaylistDataRepository.OnPlaylistCallback() {
            @Override
            public void onSuccessPlaylist(PlaylistVO playlistVO) {
                PlayerMusicManager.getInstance().playPlaylist(playlistVO);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    @Override
    public void startRadioPredictive() {
        PlayerMusicManager.getInstance().playRadioPredictive(artistId);
    }

    @Override
    public boolean getShuffleDialogShowed() {
        return DiskUtility.getInstance().getBooleanValueDataStorage(MyApplication.currentActivity(), "shuffleDialogShowed");
    }

    @Override
    public void clearCache() {
        if (Cache.instance == null) return;
        Cache.instance = null;
    }

    @Nullable
    @Override
    public ArtistVO getArtist() {
        return artistVO;
    }

    @Nullable
    @Override
    public List<AlbumVO> getArtistAlbums() {
        return Cache.getInstance().albums;
    }

    @Nullable
    @Override
    public List<TrackVO> getArtistTopTracks() {
        return Cache.getInstance().topTracks;
    }

    @Nullable
    @Override
    public List<TrackVO> getArtistTracks() {
        return Cache.getInstance().tracks;
    }

    @Override
    public String getHDCovePath(String path) {
        return ImageManager.getHDImageUrl(path);
    }

    @Nullable
    @Override
    public List<ArtistVO> getRelatedArtist() {
        return Cache.getInstance().artists;
    }

    /**
     * Static holder for the data of one artist, shared by every model instance. It survives after
     * a model is gone, and the constructor replaces it when a different artist is opened.
     */
    public static class Cache {

        @Nullable
        static Cache instance;

        /**
         * At most the first five entries of the track page; requestArtistTracks uses it as the
         * cache check.
         */
        @Nullable
        List<TrackVO> topTracks;
        /**
         * The first page of albums plus any pages appended by requestMoreAlbums.
         */
        @Nullable
        List<AlbumVO> albums;
        @Nullable
        List<ArtistVO> artists;
        @Nullable
        List<PlaylistByArtist> playlists;
        /**
         * The full first page of tracks, up to TRACKS_PAGE_SIZE. Playback reads from this list.
         */
        @Nullable
        List<TrackVO> tracks;
        @Nullable
        ArtistVO artistVO;

        @NonNull
        public static Cache getInstance() {
            if (instance == null) instance = new Cache();
            return instance;
        }
    }
}
