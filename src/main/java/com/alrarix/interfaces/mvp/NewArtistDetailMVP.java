/*
 * Declares the contract for an artist detail screen that has sections for related artists, top
 * songs, albums and playlists. The View shows or hides each section, pages albums in, and opens
 * menus and share. The Presenter receives clicks, scroll and lifecycle calls, and the Model loads
 * data through callbacks, starts playback and sends analytics. Albums page the same way as
 * NewArtistTracksMVP tracks: a starting request, then more requests while more are available, with
 * the view told about each inserted range.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistByArtist;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.interfaces.ShareInfo;
import com.alrarix.models.util.SourceMenuEnum;

import java.util.List;

public interface NewArtistDetailMVP {

    interface View extends BaseMVP.View {
        void setTitle(String title);

        void setTitlePlaylist(String title);

        void setFavorite(boolean isFavorite);

        void setCover(String url);

        void showArtists(List<ArtistVO> artists);

        void showTopSongs(List<TrackVO> tracks);

        void showAlbums(List<AlbumVO> albums);

        void showPlaylists(List<PlaylistByArtist> playlists);

        void hideArtists();

        void hideTopSongs();

        void hideAlbums();

        void hidePlaylists();

        /**
         * Called once appended albums are in the section's data; start is the first new index.
         */
        void notifyAlbumsAdded(int start, int count);

        void setAlbumsLoading(boolean loading);

        void setPlayingPhonogram(int phonogramId);

        void showTrackMenuDialog(TrackVO track, int position);

        /**
         * The source tells from which menu the share was started.
         */
        void showShareIntent(FragmentManager fragmentManager, ShareInfo shareInfo, SourceMenuEnum source);
    }

    interface Presenter {
        void onViewCreated();

        /**
         * Click handlers take the item, the whole list and its position, which matches the adapter
         * listener shape used through method references in the tracks fragment.
         */
        void onPlaylistClick(PlaylistByArtist playlistByArtist, List<PlaylistByArtist> playlistList, int position);

        void onPlaylistLongClick(PlaylistByArtist playlistByArtist, List<PlaylistByArtist> playlistList, int position);

        void onTrackClick(TrackVO track, List<TrackVO> tracks, int position);

        void showTrackMenu(TrackVO track, List<TrackVO> tracks, int position);

        void onArtistClick(ArtistVO artistVO, List<ArtistVO> artistVOList, int position);

        void onAlbumClick(AlbumVO albumVO, List<AlbumVO> albumVOList, int position);

        void onAlbumLongClick(AlbumVO albumVO, List<AlbumVO> albumVOList, int position);

        void onSeeRelatedArtists(String artistId);

        void onScrolledToBottom(int position);

        void onPlayClick();

        void onRadioClick();

        void onShuffleClick();

        void onFavoriteClick();

        void onShareClick();

        void onSeeAllSongs();

        void onSeeAllAlbums();

        /**
         * The flag tells whether the destroy comes from a configuration change.
         */
        void onDestroy(boolean changingConfigurations);
    }

    interface Model extends BaseMVP.Model {
        /**
         * The nullable getters can return null, so callers must check before use.
         */
        @Nullable
        ArtistVO getArtist();

        String getHDCovePath(String coverPath);

        @Nullable
        List<ArtistVO> getRelatedArtist();

        @Nullable
        List<TrackVO> getArtistTopTracks();

        @Nullable
        List<TrackVO> getArtistTracks();

        @Nullable
        List<AlbumVO> getArtistAlbums();

        /**
         * Results and failures come back through the callbacks, not as return values.
         */
        void requestArtistDetail(GenericCallback<ArtistVO> response, ErrorCallback error);

        void requestPlaylistsArtists(GenericCallback<List<PlaylistByArtist>> response, ErrorCallback error);

        void requestStartingAlbums(GenericCallback<List<AlbumVO>> response, ErrorCallback error);

        /**
         * Unlike requestMoreTracks in NewArtistTracksMVP, the caller passes the offset to load
         * from.
         */
        void requestMoreAlbums(int offset, GenericCallback<List<AlbumVO>> response, ErrorCallback error);

        boolean canRequestMoreAlbums();

        void requestToggleFavorite(GenericCallback<Boolean> response, ErrorCallback error);

        /**
         * This request takes no error callback, so a failure gives the caller no notice.
         */
        void requestIsFavorite(GenericCallback<Boolean> response);

        void requestArtistTracks(GenericCallback<List<TrackVO>> response, ErrorCallback error);

        void requestSimilarArtists(GenericCallback<List<ArtistVO>> response, ErrorCallback error);

        /**
         * Plays from the given position in the model's list; saveState is passed on to the model.
         */
        void play(int position, boolean saveState);

        void playShuffle(String artistName);

        void playAlbum(AlbumVO album);

        void playPlaylist(PlaylistVO playlist);

        void clearCache();

        void sendShuffleAnalytic();

        void sendAnalyticScreen();

        void saveArtistAttributions(String attributions);

        void sendArtistAnalytic(ArtistVO item, int position);

        void sendTrackAnalytic(TrackVO track);

        void sendAlbumAnalytic(AlbumVO albumVO, int position);

        void sendPlaylistAnalytic(PlaylistByArtist playlistByArtist, int position);

        void sendPlayAnalytic();

        void sendFavoriteAnalytic();

        void sendShareAnalytic();

        void sendRadioAnalytic();

        int getPlayingPhonogram();

        boolean getShuffleDialogShowed();

        void startRadioPredictive();

        void sendRandomEvent(String trackId);
    }
}
