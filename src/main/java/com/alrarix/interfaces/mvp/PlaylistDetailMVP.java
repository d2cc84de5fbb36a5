/*
 * Defines a playlist detail screen. The Presenter receives lifecycle calls and clicks on the
 * playlist or on single tracks. It asks the Model for playlist info, tracks, download state and
 * follow status through callbacks, then pushes the results to the View's setters for title,
 * covers, visibility flags and states. Item clicks carry the track along with the full list and
 * its position.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.Nullable;

import com.alrarix.adapters.MenuOptions;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.repository.interfaces.UserInteractionsRepository;

import java.util.List;

public interface PlaylistDetailMVP {

    interface View extends BaseMVP.View {

        void setPlaylistTitle(String title);

        void setPlaylistCovers(List<String> covers);

        /**
         * Download state travels as an int here, in the Integer from getPlaylistDownloadState, in
         * getDownloadState and in onDownloadPlaylistClick.
         */
        void setPlaylistDownloadState(int state);

        void setIdentifiedSongsCover();

        void setPlaylistMainCover(String cover);

        void showTrackList(List<TrackVO> items, MenuOptions menuOptions);

        void setFollowingVisible(boolean visible);

        void setFollowing(boolean following);

        void setDownloadVisible(boolean visible);

        void setMusicIdMenuOptionVisible(boolean visible);

        void setEditMenuOptionVisible(boolean visible);

        void setSearchMenuOptionVisible(boolean visible);

        void setEmptyPlaylistViewVisible(boolean visible);

        void setPlayingPhonogram(int id);

        void setPlayVisible(boolean visible);

        void setShareVisible(boolean visible);

        void setBarControlsVisible(boolean visible);

        void setTrackListBlocked(boolean visible);

        void setEmptyIdentifiedSongsViewVisible(boolean visible);

        @Override
        void showPlayOnlyShuffleAlert();

        void showToolbarIcons(boolean visible);

        void doShouffleButtonAnimation();

        boolean userHasCompleteDataWithDialog();

        void showEditPlaylistScreen(PlaylistVO playlist);

        boolean comesFromDeeplink();

    }

    interface Presenter {

        void onViewCreated();

        void onResume();

        void onDownloadStateChange();

        void onShuffleClick();

        void onFollowClick();

        void onPlayClick();

        /**
         * The flag lets implementations tell a configuration change apart from a final destroy.
         */
        void onDestroy(boolean isChangingConfiguration);

        void onDownloadPlaylistClick(int state);

        void onDeletePlaylistFromDownloads();

        void onDownloadItemClick(TrackVO trackVO, List<TrackVO> items, int position);

        void onItemClick(TrackVO trackVO, List<TrackVO> items, int position);

        void onAddToPlaylistItemClick(TrackVO trackVO, List<TrackVO> items, int position);

        void onPlayItemClick(TrackVO trackVO, List<TrackVO> items, int position);

        void onShowMoreItemClick(TrackVO trackVO, List<TrackVO> items, int position);

        void onPlaylistShoreMoreClick();

        void onShareClick();

        void onEditPlaylistClick();

        void onFirstFreePlayCleared();
    }

    interface Model extends BaseMVP.Model {

        void requestPlaylistInfo(GenericCallback<PlaylistVO> callback, ErrorCallback errorCallback);

        void requestTracks(GenericCallback<List<TrackVO>> callback, ErrorCallback errorCallback);

        /**
         * Delivers the state asynchronously as an Integer rather than returning it, unlike
         * getDownloadState for a single track.
         */
        void getPlaylistDownloadState(GenericCallback<Integer> callback);

        void requestIsPlaylistFollowed(GenericCallback<Boolean> callback);

        void downloadPlaylist();

        void removeDownloadedPlaylist();

        void removeDownload(TrackVO item);

        void download(TrackVO item);

        void setFollowingPlaylist(boolean isFollowing);

        /**
         * The boolean tells the model whether playback was started from the show-more menu rather
         * than from a direct click.
         */
        void playFromPosition(int position, boolean fromShowMoreMenuClicked);

        void playAll();

        void playShuffle();

        void deletePlaylistFromDownloads(CompleteCallback callback);

        /**
         * Reports the result through the repository's SetFollowedCallback, whereas
         * setFollowingPlaylist takes the new state and returns nothing.
         */
        void requestFollowPlaylist(boolean followPlaylist, UserInteractionsRepository.SetFollowedCallback callback);

        int getDownloadState(TrackVO item);

        boolean isAlreadyPlayingThisList();

        boolean isEnqueueingDownloadActions();

        /**
         * May return null, for example before the playlist info has been loaded, so callers must
         * check it.
         */
        @Nullable
        PlaylistVO getPlaylist();

        String getPlaylistId();

        boolean isIdentifiedSongs(PlaylistVO playlist);

        MenuOptions getMenuOptions();

        int getCurrentPhonogramPlaying();

        void clearPlaylistCache();

        boolean isPlaylistEmpty();

        boolean isOwner(PlaylistVO playlist);

        void startInteraction();

        void endInteraction();

        void cancelInteraction();

        void sendScreenAnalytics(String scr);
    }

}
