/*
 * Routes taps on search results for albums, artists, playlists, podcasts, radios, tracks and users
 * from the view to the model, and leaves the remaining presenter methods to subclasses. Row clicks
 * follow one pattern: hide the keyboard, open the detail screen, then record the item in search
 * history. Download taps stop at a premium alert in preview mode; otherwise they choose an action
 * from the item's download state. Add and share taps first require complete user data. Both
 * collaborators come in through the constructor, and every handler uses them, including
 * asynchronous callbacks that can run after the tap has returned.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.BaseSearchMVP;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.draralor.imk.utils.Util;

import java.util.List;
import java.util.Set;

public abstract class BaseSearchPresenter implements BaseSearchMVP.Presenter {

    private BaseSearchMVP.View view;
    private BaseSearchMVP.Model model;

    public BaseSearchPresenter(BaseSearchMVP.View view, BaseSearchMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Plays at once when the radio already carries a stream URL. Otherwise it fetches the radio by
     * id first, then plays and records the fetched radio rather than the one passed in. A failed
     * fetch only shows a not-found toast, so nothing is played or added to history.
     */
    private void playOrRequestRadio(Radio currentRadio) {
        if (Util.isNotEmpty(currentRadio.getUrlStream())) {
            model.play(currentRadio);
            model.addToHistory(currentRadio);
        } else {
            model.requestRadio(currentRadio.getId(), radio -> {
                    model.play(radio);
                    model.addToHistory(radio);
            }, (throwable) -> view.openToast(model.getApaText("radio_erro_not_found")));
        }
    }

    @Override
    public void onAlbumAddClick(AlbumVO album, List<AlbumVO> albumVOS, int position) {
        // Without complete user data, the dialog built from message code 1004 is shown instead;
        // the same code guards track additions below.
        if (model.userHasCompleteData()) {
            view.showAddToPlaylistDialog(album);
        } else {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(1004));
        }
    }

    @Override
    public void onAlbumClick(AlbumVO album, List<AlbumVO> albumVOS, int position) {
        view.hideKeyboard();
        view.showAlbumDetail(album);
        model.addToHistory(album);
    }

    @Override
    public void onAlbumDownloadClick(AlbumVO album, List<AlbumVO> albumVOS, int position) {
        // In preview mode the download-state lookup is never reached: the alert is shown and the
        // method returns.
        if (model.isPreview()) {
            view.showAtDownloadPremiumAlert();
            return;
        }

        // The state arrives through a callback, so the action runs asynchronously. States 2 and 3
        // remove downloads at once, and 1 asks for confirmation first, with no cancel action.
        // States 0 and 4 start a download, and any other value does nothing.
        model.getDownloadState(album, downloadState -> {
            switch (downloadState) {
                case 2:
                case 3:
                    model.removeDownloads(album);
                    break;
                case 1:
                    view.showDeleteAlbumAlert(() -> model.removeDownloads(album), null);
                    break;
                case 0:
                case 4:
                    model.download(album);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onAlbumPlayClick(AlbumVO album, List<AlbumVO> albumVOS, int position) {
        model.play(album);
    }

    @Override
    public void onAlbumShowMoreClick(AlbumVO album, List<AlbumVO> albumVOS, int position) {
        // The confirm action removes the downloads. Only after that removal reports completion
        // does it drop the album from history, clear the cache and refresh, so the refreshed
        // search is fetched without cached results that still hold the album.
        view.showMoreOptionsDialog(album, () ->
                model.removeDownloads(album, () -> {
                    model.removeHistory(album);
                    model.clearCache();
                    view.refreshSearch();
                }));
    }

    @Override
    public void onArtistClick(ArtistVO artist, List<ArtistVO> artistVOS, int position) {
        view.hideKeyboard();
        view.showArtistDetail(artist);
        model.addToHistory(artist);
    }

    @Override
    public void onArtistFavoriteClick(ArtistVO artist, List<ArtistVO> artistVOS, int position) {
        // Optimistic toggle: the new value is shown before the request is sent. For an artist that
        // is not a favorite, expected is true and the row updates at once. If the server answers
        // false the row is set back to false, and any error restores the value from before the
        // tap.
        final boolean expectedFavorite = !artist.isFavorite();

        artist.setFavorite(expectedFavorite);
        view.updateArtist(artist);

        model.requestToggleFavorite(artist, expectedFavorite, isFavorite -> {
            // Redraws only when the server disagrees, so a correct optimistic guess causes no
            // second update.
            if (expectedFavorite != isFavorite) {
                artist.setFavorite(isFavorite);
                view.updateArtist(artist);
            }
        }, throwable -> {
            artist.setFavorite(!expectedFavorite);
            view.updateArtist(artist);
        });
    }

    @Override
    public void onArtistShareClick(ArtistVO artist, List<ArtistVO> artistVOS, int position) {
        if (model.userHasCompleteData()) {
            view.showShareIntent(view.getFragmentManager(), artist);
        } else {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(100));
        }
    }

    @Override
    public void onPlaylistClick(PlaylistVO playlist, List<PlaylistVO> playlistVOS, int position) {
        view.hideKeyboard();
        view.showPlaylistDetail(playlist);
        model.addToHistory(playlist);
    }

    @Override
    public void onPlaylistDownloadClick(PlaylistVO playlist, List<PlaylistVO> playlistVOS, int position) {
        if (model.isPreview()) {
            view.showAtDownloadPremiumAlert();
            return;
        }

        // Uses the same state mapping as album downloads, with the playlist confirmation alert for
        // state 1.
        model.getDownloadState(playlist, downloadState -> {
            switch (downloadState) {
                case 2:
                case 3:
                    model.removeDownloads(playlist);
                    break;
                case 1:
                    view.showDeletePlaylistAlert(() -> model.removeDownloads(playlist), null);
                    break;
                case 0:
                case 4:
                    model.download(playlist);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onPlaylistPlayClick(PlaylistVO playlistVO, List<PlaylistVO> playlistVOS, int position) {
        model.play(playlistVO);
    }

    @Override
    public void onPlaylistShowMoreClick(PlaylistVO playlist, List<PlaylistVO> playlistVOS, int position) {
        view.showMoreOptionsDialog(playlist);
    }

    @Override
    public void onPodcastClick(Podcast podcast, List<Podcast> podcastVOS, int position) {
        view.hideKeyboard();
        view.showDetailPodcast(podcast);
        model.addToHistory(podcast);
    }

    @Override
    public void onRadioBinded(Radio radio) {
        // Rows bound without a stream URL are completed in the background, so a later tap can play
        // without a fetch. Rows that already have one are left alone.
        if (Util.isEmpty(radio.getUrlStream())) {
            updateRadio(radio);
        }
    }

    @Override
    public void onRadioClick(Radio radio, List<Radio> radios, int position) {
        view.hideKeyboard();
        // When the view reports that the roaming alert is due for this key, playback waits for the
        // user's answer and runs only on a true result; declining does nothing.
        if (view.shouldShowRoamingAlert("selectedRadioTimestamp")) {
            view.showPossiblePaymentAlert((radioSelected) -> {
                if (radioSelected) {
                    playOrRequestRadio(radio);
                }
            });
        } else {
            playOrRequestRadio(radio);
        }
    }

    @Override
    public void onRadioMenuClick(Radio radio, List<Radio> radios, int position) {
        view.showMoreOptionsDialog(radio);
    }

    @Override
    public void onTrackAddClick(TrackVO trackVO, List<TrackVO> trackVOS, int position) {
        if (model.userHasCompleteData()) {
            view.showAddToPlaylistDialog(trackVO);
        } else {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(1004));
        }
    }

    @Override
    public void onTrackDownloadClick(TrackVO trackVO, List<TrackVO> trackVOS, int position) {
        if (model.isPreview()) {
            view.showAtDownloadPremiumAlert();
            return;
        }

        // Unlike albums and playlists, the track state is read synchronously. State 4 asks for
        // confirmation together with state 1, and every unlisted state, including 0, starts a
        // download.
        switch (model.getDownloadState(trackVO)) {
            case 2:
            case 3:
                model.removeDownloads(trackVO);
                break;
            case 1:
            case 4:
                view.showDeleteTrackAlert(() -> model.removeDownloads(trackVO), null);
                break;
            default:
                model.download(trackVO);
                break;
        }
    }

    @Override
    public void onTrackPlayClick(TrackVO trackVO, List<TrackVO> trackVOS, int position) {
        // Delegates to onTrackClick so that play taps and row taps behave the same.
        onTrackClick(trackVO, trackVOS, position);
    }

    @Override
    public void onTrackShowMoreClick(TrackVO trackVO, List<TrackVO> trackVOS, int position) {
        view.showMoreOptionsDialog(trackVO);
    }

    @Override
    public void onUserClick(UserVO user, List<UserVO> trackVOS, int position) {
        view.hideKeyboard();
        view.showUserDetail(user);
        model.addToHistory(user);
    }

    @Override
    public void showAlbumMenu(AlbumVO album, List<AlbumVO> albumVOS, int position) {
        // Album, playlist and track menu requests reuse the matching show-more handlers; only the
        // artist menu calls the view directly.
        onAlbumShowMoreClick(album, albumVOS, position);
    }

    @Override
    public void showArtistMenu(ArtistVO artist, List<ArtistVO> artistVOS, int position) {
        view.showMoreOptionsDialog(artist);
    }

    @Override
    public void showPlaylistMenu(PlaylistVO playlist, List<PlaylistVO> playlistVOS, int position) {
        onPlaylistShowMoreClick(playlist, playlistVOS, position);
    }

    @Override
    public void showTrackMenu(TrackVO trackVO, List<TrackVO> trackVOS, int position) {
        onTrackShowMoreClick(trackVO, trackVOS, position);
    }

    @Override
    public void onDeleteAlbum() {
        // The results are fetched again without the deleted album.
        model.clearCache();
        view.refreshSearch();
    }

    public void updateFavoriteArtists(List<ArtistVO> artists) {
        // An empty list returns before any request, so no model call and no view refresh happen.
        if (artists.isEmpty()) {
            return;
        }

        model.requestFavoriteArtists(mapFavorite -> {
            for (ArtistVO artist : artists) {
                try {
                    // Artist ids are strings and the favorite set is looked up with integers, so
                    // "42" is parsed to 42 before the check. An id that is not a number throws;
                    // that artist keeps its current flag and the loop continues.
                    boolean isFavorite = mapFavorite.contains(Integer.parseInt(artist.getArtistId()));
                    artist.setFavorite(isFavorite);
                } catch (NumberFormatException ignore) {
                }
            }
            // One view refresh after the loop covers every artist updated in this batch.
            view.updateArtists();
        });
    }

    public void updateRadio(Radio uiRadio) {
        // Copies the fetched fields into the radio object the view already holds instead of
        // replacing it, so the bound row itself changes before the view redraws it. Null is passed
        // as the error callback, so this method adds no failure handling.
        model.requestRadio(uiRadio.getId(),
                radio -> {
                    uiRadio.setRadioName(radio.getRadioName());
                    uiRadio.setRadioUrl(radio.getRadioUrl());
                    uiRadio.setUrlStream(radio.getUrlStream());
                    uiRadio.setEncoding(radio.getEnconding());
                    uiRadio.setRadioImageUrl(radio.getImageUrl());
                    uiRadio.setBand(radio.getBand());

                    view.updateRadio(uiRadio);
                }, null);
    }
}
