/*
 * Frames a search result screen that mixes albums, artists, playlists, radios, tracks, users and
 * podcasts. Each presenter handler gets the tapped item, the list it sits in and its position. The
 * model answers with download states, favorites, history and playback, mostly through
 * GenericCallback. The view refreshes single radios or artists, marks the playing radio by id, and
 * asks before paid playback through a Boolean callback.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;

import java.util.List;
import java.util.Set;

public interface BaseSearchMVP {

    interface View extends BaseMVP.View {
        void setPlayingRadioId(String radioId);
        void refreshSearch();
        void showDetailPodcast(Podcast podcast);
        /**
         * Answers for the given URL synchronously, unlike showPossiblePaymentAlert, which answers
         * through a callback.
         */
        boolean shouldShowRoamingAlert(String url);
        void updateRadio(Radio radio);
        void updateArtist(ArtistVO artist);
        void updateArtists();
        /**
         * The choice comes back through continuePlaying and not as a return value, so playback can
         * only go on from inside that callback.
         */
        void showPossiblePaymentAlert(@NonNull GenericCallback<Boolean> continuePlaying);
    }

    interface Presenter {
        void onViewCreated();
        void onRadioBinded(Radio radio);
        void onAlbumClick(AlbumVO item, List<AlbumVO> list, int position);
        void onAlbumShowMoreClick(AlbumVO item, List<AlbumVO> list, int position);
        void onAlbumPlayClick(AlbumVO item, List<AlbumVO> list, int position);
        void onAlbumDownloadClick(AlbumVO item, List<AlbumVO> list, int position);
        void onAlbumAddClick(AlbumVO item, List<AlbumVO> list, int position);
        void onArtistFavoriteClick(ArtistVO item, List<ArtistVO> list, int position);
        void onArtistShareClick(ArtistVO item, List<ArtistVO> list, int position);
        void onPlaylistClick(PlaylistVO item, List<PlaylistVO> list, int position);
        void onPlaylistShowMoreClick(PlaylistVO item, List<PlaylistVO> list, int position);
        void onPlaylistPlayClick(PlaylistVO item, List<PlaylistVO> list, int position);
        void onPlaylistDownloadClick(PlaylistVO item, List<PlaylistVO> list, int position);
        void onRadioClick(Radio item, List<Radio> list, int position);
        void onRadioMenuClick(Radio item, List<Radio> list, int position);
        void onTrackAddClick(TrackVO item, List<TrackVO> list, int position);
        void onTrackDownloadClick(TrackVO item, List<TrackVO> list, int position);
        void onTrackShowMoreClick(TrackVO item, List<TrackVO> list, int position);
        void onTrackPlayClick(TrackVO item, List<TrackVO> list, int position);
        void onTrackClick(TrackVO item, List<TrackVO> list, int position);
        void onUserClick(UserVO item, List<UserVO> list, int position);
        void onArtistClick(ArtistVO item, List<ArtistVO> list, int position);
        void onPodcastClick(Podcast item, List<Podcast> list, int position);
        void showAlbumMenu(AlbumVO item, List<AlbumVO> list, int position);

        void showArtistMenu(ArtistVO item, List<ArtistVO> list, int position);

        void showPlaylistMenu(PlaylistVO item, List<PlaylistVO> list, int position);

        void showTrackMenu(TrackVO item, List<TrackVO> list, int position);

        /**
         * Called once an album was deleted from its more-options menu.
         */
        void onDeleteAlbum();

        void onDestroy(boolean isChangingConfigurations);
    }

    interface Model extends BaseMVP.Model {
        void getSearchHistory(GenericCallback<List<Object>> onSuccess);
        void sendScreenName(String screenName);
        /**
         * Download states for albums and playlists arrive through a callback, while the state of a
         * track is returned directly as an int.
         */
        void getDownloadState(AlbumVO dto, GenericCallback<Integer> onSuccess);
        void getDownloadState(PlaylistVO dto, GenericCallback<Integer> onSuccess);
        int getDownloadState(TrackVO dto);

        void play(Radio dto);
        void download(TrackVO dto);
        void download(AlbumVO dto);
        void download(PlaylistVO dto);
        void removeHistory(AlbumVO item);
        void removeHistoryPlaylist(int id);
        void removeDownloads(TrackVO item);
        void removeDownloads(AlbumVO item);
        /**
         * The CompleteCallback lets the caller act once removal finishes, which the plain album
         * overload gives no signal for.
         */
        void removeDownloads(AlbumVO item, CompleteCallback onComplete);
        void removeDownloads(PlaylistVO item);
        /**
         * The wanted favorite state is passed in explicitly, and the Boolean result or an error is
         * reported through the callbacks.
         */
        void requestToggleFavorite(ArtistVO dto, boolean isFavorite,
                                          GenericCallback<Boolean> onSuccess,
                                          ErrorCallback onFailed);

        /**
         * Favorites come back as a Set of Integer ids, so duplicates collapse and membership
         * checks stay direct.
         */
        void requestFavoriteArtists(GenericCallback<Set<Integer>> onSuccess);
        void addToHistory(PlaylistVO item);
        void addToHistory(AlbumVO item);
        void addToHistory(TrackVO item);
        void addToHistory(UserVO item);
        void addToHistory(ArtistVO item);
        void addToHistory(Radio radio);
        void addToHistory(Podcast item);
        void cancelPendingDownloads(PlaylistVO item);
        void cancelPendingDownloads(AlbumVO item);
        void clearSearchHistory();
        void clearCache();

        void play(AlbumVO item);
        void play(PlaylistVO item);

        void play(List<TrackVO> list, int position, String fromModuleText);

        /**
         * Unlike play with a list, this also takes the tapped item along with its list and
         * position.
         */
        void playShuffle(TrackVO item, int position, List<TrackVO> list,
                String fromModuleText);

        /**
         * Nullable, so callers must handle a missing id before passing it on to setPlayingRadioId.
         */
        @Nullable
        String getPlayingRadioId();
        /**
         * onFailed may be null, so an implementation must check it before reporting a failure.
         */
        void requestRadio(String hostname, GenericCallback<Radio> onSuccess, @Nullable ErrorCallback onFailed);
        /**
         * Removes downloads by numeric id, and the CompleteCallback is required here.
         */
        void removeDownloads(int id, @NonNull CompleteCallback onComplete);
    }
}
