/*
 * Drives the my-playlists screen by building one mixed list of option keys and playlists, handing
 * it to the view and paging in more playlists on scroll. Online, onViewCreated first requests the
 * identified-songs playlist and then the playlists; offline it marks the identified-songs id as
 * offline and requests the playlists directly. prepareOptions clears and refills the shared list
 * before onPlaylistsReceived appends to it, so the two must run in that order. Refresh,
 * new-playlist and delete events drop model state and restart the same chain.
 */
package com.alrarix.presenter;

import androidx.fragment.app.FragmentActivity;

import com.alrarix.interfaces.mvp.MyPlaylistsMVP;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.exceptions.UserDoesntHavePlaylistException;
import com.alrarix.utils.PlayListCoverUtil;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.events.NewPlaylistCreatedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter implementation from <code>MyPlaylistsMVP</code>
 */
public class MyPlaylistsPresenter implements MyPlaylistsMVP.Presenter {

    /**
     * Holds String option keys and PlaylistVO entries together in display order; prepareOptions
     * clears it on each load.
     */
    private final List<Object> list = new ArrayList<>();
    private final MyPlaylistsMVP.View view;
    private final MyPlaylistsMVP.Model model;

    public MyPlaylistsPresenter(MyPlaylistsMVP.View view, MyPlaylistsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void onPlaylistsReceived(List<PlaylistVO> playlists) {
        view.setRefreshing(false);
        // The identified-songs row is added only when the model's id is not "0"; an id of "0"
        // leaves it out.
        if (!"0".equals(model.getIdentifiedSongsPlayListId())) {
            list.add("my_identified_songs");
        }

        // An empty result adds the "no_playlist" placeholder instead, so the view always gets a
        // row after the options.
        if (playlists.size() > 0) {
            list.addAll(playlists);
        } else {
            list.add("no_playlist");
        }
        view.showPlaylists(list, model.getIdentifiedSongsPlayList());
        // The loading footer stays on while the model reports that more pages can be requested.
        view.setLoading(model.canRequestMoreData());
        view.hideInternalLoading();
    }

    private void prepareOptions(List<PlaylistVO> playlists) {
        boolean online = !model.isOffline();
        // Clearing first keeps a reload from duplicating rows; online the order is
        // create_play_list, my_favorite_songs, following, and offline only my_favorite_songs.
        list.clear();

        if (online) {
            list.add("create_play_list");
        }
        list.add("my_favorite_songs");
        if (online) {
            list.add("following");
        }

        // The prepared playlists go straight to onPlaylistsReceived, while a failure retries from
        // the identified-playlist step, not from this one.
        onPlaylistsReceived(model.preparePlaylists(playlists, throwable -> {
            view.hideInternalLoading();
            view.showRetryDialog(this::requestIdentifiedPlaylist, null);
        }));
    }

    private void requestIdentifiedPlaylist() {
        view.showInternalLoading();
        // The identified playlist value is not used here; success only chains into
        // requestPlaylists.
        model.requestIdentifiedPlaylist(identifiedPlaylist -> requestPlaylists(), throwable -> {
            view.hideInternalLoading();
            view.setRefreshing(false);
            view.showRetryDialog(this::requestIdentifiedPlaylist, null);
        });
    }

    private void requestMoreData(int itemCount) {
        // Nothing is requested when no items are shown yet or no pages remain.
        if (itemCount == 0 || !model.canRequestMoreData()) {
            return;
        }

        // itemCount is passed to the model and used as the insert start, so 20 shown items and 10
        // new ones notify (20, 10); a retry repeats the call with the same itemCount.
        model.requestMoreData(itemCount, playlists -> {
            if (!playlists.isEmpty()) {
                view.addNewItems(playlists);
                view.notifyPlaylistAdded(itemCount, playlists.size());
                view.setLoading(model.canRequestMoreData());
            } else {
                view.setLoading(false);
            }
        }, throwable -> view.showRetryDialog(() -> requestMoreData(itemCount), null));

    }

    private void requestPlaylists() {
        view.showInternalLoading();
        model.requestPlaylists(this::prepareOptions, throwable -> {
            view.hideInternalLoading();
            // A user without playlists is not treated as an error: an empty list still builds the
            // options plus the "no_playlist" placeholder.
            if (throwable instanceof UserDoesntHavePlaylistException) {
                prepareOptions(new ArrayList<>());
            } else {
                view.setRefreshing(false);
                view.showRetryDialog(this::requestPlaylists, null);
            }
        });
    }

    @Override
    public List<Integer> getPlaylistsIds(int songId) {
        return model.getPlaylistsIdsByTrackId(songId);
    }

    @Override
    public void onDeleteAllDownloadedPlaylistsEvent() {
        view.showInternalLoading();
        model.deleteAllDownloadedPlaylists(this::requestPlaylists);
    }

    @Override
    public void onDestroy(boolean changingConfigurations) {
        model.cancelPendingRequests();
        // The cache is kept across a configuration change and cleared only when the view is not
        // being recreated.
        if (!changingConfigurations) {
            model.clearCache();
        }
    }

    @Override
    public void onMyFavoriteSongsClick(FragmentActivity activity) {
        model.sendOptionAnalytics("my_favorite_songs");
        if (activity instanceof ResponsiveUIActivity) {
            ((ResponsiveUIActivity) activity).alteraEstadoEExecuta(ResponsiveUIState.MY_FAVORITE_SONGS);
        }

    }

    @Override
    public void onMyIdentifiedSongsClick(PlaylistVO identifiedSongsPlayList) {
        // Without a loaded playlist, a placeholder with id -1 and playlist type 4 is opened,
        // titled by PlayListCoverUtil.
        if (identifiedSongsPlayList == null) {
            identifiedSongsPlayList = new PlaylistVO();
            identifiedSongsPlayList.setId(-1);
            identifiedSongsPlayList.setTitle(PlayListCoverUtil.getAlbumName());
            identifiedSongsPlayList.setPlaylistType(4);
        }

        model.sendOptionAnalytics("my_identified_songs");
        view.showPlaylistDetail(identifiedSongsPlayList);
    }

    @Override
    public void onNewPlaylistClick() {
        if (model.userHasCompleteData()) {
            model.sendOptionAnalytics("create_play_list");
            view.showNewPlaylistDialog();
        } else {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(93));
        }
    }

    @Override
    public void onNewPlaylistEvent(NewPlaylistCreatedEvent playlistCreateEvent) {
        // Pending requests and both caches are dropped so the reload fetches the list again with
        // the new playlist.
        model.cancelPendingRequests();
        model.clearCache();
        model.clearApiCache();
        view.setEmptyResultsVisible(false);
        onViewCreated();
    }

    @Override
    public void onPlaylistClick(PlaylistVO playlistClicked) {
        view.showPlaylistDetail(playlistClicked);
    }

    @Override
    public void onScrolledToBottom(int itemCount) {
        requestMoreData(itemCount);
    }

    @Override
    public void onSwipeRefresh() {
        model.cancelPendingRequests();
        model.clearCache();
        model.clearApiCache();
        onViewCreated();
        view.hideInternalLoading();
    }

    @Override
    public void onViewCreated() {
        // When the view is created we request the playlists.
        if (model.isOffline()) {
            // The offline path skips the identified-playlist request and goes straight to the
            // playlists.
            model.setIdentifiedSongsPlayListIdOffline();
            requestPlaylists();
        } else {
            requestIdentifiedPlaylist();
        }
    }

    @Override
    public void sendAnalytics(String... args) {
        model.sendAnalytics(args);
    }
}
