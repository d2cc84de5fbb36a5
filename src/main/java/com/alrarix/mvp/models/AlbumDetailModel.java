/*
 * Loads one album through the album repository and keeps it in the album field, which the
 * favourite, track, download and play methods then read or update. requestAlbumInfo has to succeed
 * first. Until then, toggling the favourite and requesting tracks that were not preloaded fail
 * with a NullPointerException passed to the error callback, while the download state,
 * downloadAlbum, play and the attribution save do nothing. Playing builds a fresh PlaylistVO from
 * the album's tracks and hands it to the base class, which chooses shuffled or ordered play. Each
 * favourite call uses a new user-interactions repository tagged with the base model's request tag.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.AlbumDetailMVP;
import com.alrarix.linkfire.contract.LinkfireContract;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.AlbumDownloadStateProvider;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.repository.AlbumRepositoryImpl;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.AlbumRepository;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * An album's detail: its data, its tracks (the ones the opener already had, else requested),
 * whether it is a favourite, its downloads, and playing it as an album list (type 8, with the
 * album's id).
 */
public class AlbumDetailModel extends AbstractTrackListModel implements AlbumDetailMVP.Model {

    /**
     * The playlist type the player is given for an album list; play sets it together with the
     * entity type "album".
     */
    private static final int TYPE_PLAYLIST_ALBUM = 8;

    private final String albumId;
    /**
     * Tracks the opener already had; when present, requestTracks answers with them and needs
     * neither a request nor a loaded album.
     */
    @Nullable
    private final List<TrackVO> preloadedTracks;
    private final AlbumRepository albumRepository;
    private final AlbumDownloadStateProvider albumDownloadStateProvider;
    private final LinkfireContract.Presenter linkfirePresenter;
    @Nullable
    private AlbumVO album;

    public AlbumDetailModel(Context context, String albumId, @Nullable List<TrackVO> preloadedTracks) {
        super(context, albumId);
        this.albumId = albumId;
        this.preloadedTracks = preloadedTracks;
        // The offline state is read once here, so this repository keeps the value it had when the
        // model was built.
        this.albumRepository = new AlbumRepositoryImpl(context, isOffline());
        this.albumDownloadStateProvider = new AlbumDownloadStateProvider();
        this.linkfirePresenter = new LinkfirePresenter(context);
    }

    @Override
    public boolean isAlreadyPlayingThisAlbum() {
        return isAlreadyPlayingThisList();
    }

    @Override
    public void requestAlbumInfo(GenericCallback<AlbumVO> cb, ErrorCallback ecb) {
        albumRepository.getAlbumDetail(albumId, new BaseRepository.OnCallbackRepository<AlbumVO>() {
            @Override
            public void onSuccess(AlbumVO data) {
                // Stored before the callback runs, so the callback can already call the methods
                // that need the album.
                album = data;
                cb.onSuccess(data);
            }

            @Override
            public void onError(Throwable e) {
                ecb.onError(e);
            }
        });
    }

    @Override
    public void requestIsFavorite(GenericCallback<Boolean> cb, @Nullable ErrorCallback ecb) {
        new UserInteractionsRepositoryImpl(context, requestTag).isAlbumFavorite(albumId, new UserInteractionsRepository.IsFavoriteCallback() {
            @Override
            public void onSuccess(boolean favorite) {
                // If the answer comes before the album has loaded, the flag is only passed on, not
                // kept, and a later toggle reads the album's own flag.
                if (album != null) {
                    album.setFavorite(favorite);
                }
                cb.onSuccess(favorite);
            }

            @Override
            public void onError() {
                if (ecb != null) {
                    // The repository gives no cause, so a generic exception stands in for it; with
                    // a null error callback the failure is dropped silently.
                    ecb.onError(new Exception("Repo error"));
                }
            }
        });
    }

    /**
     * Asks for the opposite of the favourite flag known; an answer that the album already had the
     * other value counts as that value.
     */
    @Override
    public void requestToggleFavorite(GenericCallback<Boolean> cb, ErrorCallback ecb) {
        if (album == null) {
            ecb.onError(new NullPointerException("Null album"));
            return;
        }
        albumRepository.cleaFavoriteCache();
        // Example: an album marked as a favourite gives expectedResult false, so the request asks
        // to remove it, and on success the album's flag becomes false.
        final boolean expectedResult = !album.isFavorite();
        new UserInteractionsRepositoryImpl(context, requestTag).updateFavoriteAlbum(albumId, expectedResult, new UserInteractionsRepository.SetFavoriteCallback() {
            @Override
            public void onSuccess() {
                album.setFavorite(expectedResult);
                cb.onSuccess(expectedResult);
            }

            @Override
            public void onError(Throwable throwable) {
                // On any failure the album goes back to the value it had before the request. Only
                // a DifferentExpectedResponse reports that value as a success; every other error
                // goes to the error callback.
                album.setFavorite(!expectedResult);
                if (throwable instanceof UserInteractionsRepositoryImpl.DifferentExpectedResponse) {
                    cb.onSuccess(!expectedResult);
                } else {
                    ecb.onError(throwable);
                }
            }
        });
    }

    @Override
    public void requestTracks(GenericCallback<List<TrackVO>> cb, ErrorCallback ecb) {
        // Preloaded tracks are used even when the album has already loaded, and they replace its
        // track list, so play uses them too.
        if (Util.isNotEmpty(preloadedTracks)) {
            if (album != null) {
                album.setTrackList(preloadedTracks);
            }
            cb.onSuccess(preloadedTracks);
            return;
        }
        if (album == null) {
            ecb.onError(new NullPointerException("Null album"));
            return;
        }
        albumRepository.getAlbumTracks(album, new BaseRepository.OnCallbackRepository<AlbumVO>() {
            @Override
            public void onSuccess(AlbumVO data) {
                // The tracks are stored on the album so that play and playFromPhonogramId can find
                // them.
                album.setTrackList(data.getTrackList());
                cb.onSuccess(data.getTrackList());
            }

            @Override
            public void onError(Throwable e) {
                ecb.onError(e);
            }
        });
    }

    /**
     * Worked out off the UI thread, delivered on it.
     */
    @Override
    public void getAlbumDownloadState(GenericCallback<Integer> cb) {
        // Without an album the callback is never called, so a caller waiting for the state gets no
        // answer.
        if (album == null) {
            return;
        }
        BackgroundUtil.executeLongTaskInBackground(() ->
                albumDownloadStateProvider.getDownloadStateCallback(album, downloadState ->
                        BackgroundUtil.runOnUiThread(() -> cb.onSuccess(downloadState))));
    }

    @Override
    public void downloadAlbum() {
        if (album != null) {
            PlayerMusicManager.getInstance().downloadAlbum(album);
        }
    }

    @Override
    public void deleteDownloadedAlbum() {
        PlayerMusicManager.getInstance().removeDownloadedAlbum(albumId);
        // The player is released only when both hold: the app is offline and this album is the
        // list playing.
        if (isOffline() && isAlreadyPlayingThisAlbum()) {
            PlayerMusicManager.getInstance().release();
        }
    }

    @Override
    public void deleteAlbumFromDownloads(CompleteCallback completeCallback) {
        // Integer.parseInt throws a NumberFormatException when albumId is null, empty or not a
        // decimal number; play, by contrast, maps an empty id to 0.
        albumRepository.deleteDownloadedAlbum(Integer.parseInt(albumId), completeCallback);
    }

    @Override
    public void removePendingDownloads() {
        PlayerMusicManager.getInstance().cancelAlbumDownload(albumId, null);
    }

    @Nullable
    @Override
    public AlbumVO getAlbum() {
        return album;
    }

    @Override
    public int getCurrentPlayingPhonogram() {
        return getPlayingPhonogramId();
    }

    /**
     * From the given track of the album, or from its first one when there is none.
     */
    @Override
    public void playFromPhonogramId(@Nullable String phonogramId) {
        int position = 0;
        // Example: with tracks whose ids are 11, 42 and 57, phonogramId "42" stops the loop at
        // position 1, while an id not in the list leaves position 0.
        if (album != null && album.getTrackList() != null && phonogramId != null) {
            List<TrackVO> tracks = album.getTrackList();
            for (int i = 0; i < tracks.size(); i++) {
                if (phonogramId.equals(String.valueOf(tracks.get(i).getPhonogramId()))) {
                    position = i;
                    break;
                }
            }
        }
        play(position, false);
    }

    @Override
    protected void play(int position, boolean shuffle) {
        // No album or no tracks means nothing plays, which also covers playAll, playShuffle and
        // playFromPosition before the data has loaded.
        if (album == null || Util.isEmpty(album.getTrackList())) {
            return;
        }
        PlaylistVO playlist = new PlaylistVO();
        // An empty id becomes 0, but a non-numeric id makes Integer.parseInt throw a
        // NumberFormatException.
        playlist.setId(Util.isEmpty(albumId) ? 0 : Integer.parseInt(albumId));
        playlist.setTitle(album.getAlbumName());
        playlist.setPlaylistType(TYPE_PLAYLIST_ALBUM);
        playlist.setEntityType("album");
        playlist.setPosition(position);
        // Both lists are new ArrayList copies, so reordering or extending the playlist's lists
        // leaves the album's list as it was, although the TrackVO objects are shared.
        playlist.setTrackList(new ArrayList<>(album.getTrackList()));
        playlist.setOriginTrackList(new ArrayList<>(album.getTrackList()));
        play(playlist, shuffle);
    }

    @Override
    public void saveAlbumAttributions(String action) {
        if (album != null) {
            // The action string is used as a key into the ApaManager metadata, and the value found
            // there is what goes into the Linkfire.
            final Linkfire linkfire = new Linkfire(albumId, album.getAlbumName(),
                    ApaManager.getInstance().getMetadata().getString("linkfire_type_album"),
                    ApaManager.getInstance().getMetadata().getString(action));
            BackgroundUtil.executeLongTaskInBackground(() -> {
                // Locking on the single presenter lets only one validation run at a time when
                // several saves start in the background.
                synchronized (linkfirePresenter) {
                    linkfirePresenter.validateIsLinkfireEnabled(linkfire);
                }
            });
        }
    }

    @Override
    public void deleteCache() {
        albumRepository.cleaFavoriteCache();
    }

    @Override
    public void sendScreenAnalytics() {
        sendScreen("ANALYTICS_KEY_ALBUM_DETAIL");
    }

    @Override
    public void sendClickActionAnalytics(String... values) {
        sendEvent("ANALYTICS_KEY_ALBUM_DETAIL", "ANALYTICS_ACTION_CLICK", values);
    }

    @Override
    public void cancelPendingRequests() {
        // The base model's requests are cancelled first, then the album repository's own.
        super.cancelPendingRequests();
        albumRepository.cancelPendingRequests();
    }
}
