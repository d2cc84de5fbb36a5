/*
 * Declares the three contracts for a screen that lists playlists: a View that the Presenter
 * drives, a Model that loads data through callbacks, and a Presenter that receives lifecycle,
 * scroll, click and event calls. Model requests report their results through a success
 * GenericCallback or an ErrorCallback rather than as return values. Paging is driven by a last
 * position and paired with canRequestMoreData. The View and Model extend the BaseMVP contracts,
 * while the Presenter stands alone.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.events.NewPlaylistCreatedEvent;

import java.util.List;

public interface MyPlaylistsMVP {

    interface View extends BaseMVP.View {
        void setLoading(boolean show);

        void setRefreshing(boolean show);

        void showInternalLoading();

        void hideInternalLoading();

        void setEmptyResultsText(String text);

        void setEmptyResultsVisible(boolean show);

        /**
         * Items are typed as Object rather than PlaylistVO. The identified playlist argument is
         * nullable, so implementations must accept null there.
         */
        void showPlaylists(List<Object> phonograms, @Nullable PlaylistVO identifiedPlaylist);

        void addNewItems(List<PlaylistVO> items);

        void hidePlaylistView();

        void showNewPlaylistDialog();

        /**
         * Takes a start position and an item count describing the block of rows that were added.
         */
        void notifyPlaylistAdded(int position, int count);
    }

    interface Model extends BaseMVP.Model {

        void clearApiCache();

        void clearCache();

        void requestPlaylists(GenericCallback<List<PlaylistVO>> successCallback,
                              ErrorCallback errorCallback);

        void requestIdentifiedPlaylist(GenericCallback<String> successCallback,
                                       ErrorCallback errorCallback);

        /**
         * The last position gives the paging offset. It is paired with canRequestMoreData, which
         * answers whether another page may be requested.
         */
        void requestMoreData(int lastPosition,
                             GenericCallback<List<PlaylistVO>> successCallback,
                             ErrorCallback errorCallback);

        List<Integer> getPlaylistsIdsByTrackId(int id);

        /**
         * Unlike the request methods, this returns its result directly and uses the callback only
         * to report failures.
         */
        List<PlaylistVO> preparePlaylists(List<PlaylistVO> items, ErrorCallback errorCallback);

        void deleteAllDownloadedPlaylists(CompleteCallback callback);

        void setIdentifiedSongsPlayListIdOffline();

        void play(@NonNull PlaylistVO playlist);

        boolean canRequestMoreData();

        void sendAnalytics(String... analytics);

        void sendOptionAnalytics(String value);

        PlaylistVO getIdentifiedSongsPlayList();

        String getIdentifiedSongsPlayListId();

    }

    interface Presenter {

        void onViewCreated();

        /**
         * The flag separates teardown caused by a configuration change from final destruction.
         */
        void onDestroy(boolean isChangingConfigurations);

        void onSwipeRefresh();

        void onScrolledToBottom(int lastItemPosition);

        void onMyFavoriteSongsClick(FragmentActivity activity);

        void onMyIdentifiedSongsClick(PlaylistVO item);

        void onPlaylistClick(PlaylistVO item);

        void onNewPlaylistClick();

        List<Integer> getPlaylistsIds(int id);

        void onDeleteAllDownloadedPlaylistsEvent();

        void onNewPlaylistEvent(NewPlaylistCreatedEvent event);

        void sendAnalytics(String... analytics);
    }
}
