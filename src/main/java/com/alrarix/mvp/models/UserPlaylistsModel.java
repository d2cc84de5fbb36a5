/*
 * Provides the user-playlists model: it fetches playlists with a UserPlaylistTask, filters
 * downloaded playlists down to the ones the user owns, and post-processes fetched lists so that an
 * identified-songs playlist ends up first. Cached state lives in two places, the static Cache
 * singleton here and the repository's own cache, and clearCache drops both.
 * onSuccessPlaylistsRequest sorts the response first. It then either keeps a leading history
 * playlist or asks MyPlaylistsModel for the identified playlist id and inserts a freshly built
 * playlist at index 0. Each branch inside the sort callback calls onSuccess once.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.UserPlaylistTask;
import com.alrarix.models.PlaylistVO;
import com.alrarix.repository.UserPlaylistRepositoryImpl;
import com.alrarix.repository.interfaces.UserPlaylistRepository;
import com.alrarix.utils.PlayListCoverUtil;
import com.alrarix.utils.PlaylistUtils;

import java.util.ArrayList;
import java.util.List;

public class UserPlaylistsModel extends AbstractPlaylistsModel {

    private final UserPlaylistRepository userPlaylistRepository;

    public UserPlaylistsModel(Context context, @Nullable List<PlaylistVO> initialPlaylists) {
        super(context, initialPlaylists);
        // Assigned only after super returns. If the superclass constructor calls an overridden
        // method such as clearCache, this field is still null at that point.
        userPlaylistRepository = new UserPlaylistRepositoryImpl(context);
    }

    //region Cache
    @AbstractPlaylistsModel.Singleton
    @NonNull
    @Override
    public Cache getCache() {
        // Lazily created. After clearCache nulls the instance, the next call builds a new empty
        // Cache.
        return Cache.getInstance();
    }

    @Override
    public void clearCache() {
        // Guards the case where this runs from the superclass constructor, before the repository
        // field is assigned.
        if (userPlaylistRepository != null) {
            userPlaylistRepository.clearCacheUserPlaylists();
        }

        if (Cache.instance != null) {
            // Clearing playlists before dropping the instance means any code still holding the old
            // Cache reference also sees no playlists.
            Cache.instance.playlists = null;
            Cache.instance = null;
        }
    }
    //endregion

    @NonNull
    @Override
    public AbstractRequestTask<List<PlaylistVO>> getPlaylistsTask(int limit) {
        UserPlaylistTask request = new UserPlaylistTask(context, getUserId());
        request.setStart(limit);
        return request;
    }

    @NonNull
    @Override
    public void getPlaylistDownloaded(GenericCallback<List<PlaylistVO>> onSuccess) {
        // Keeps only downloaded playlists of type 4 that isOwner accepts, preserving their order.
        // If none match, the callback still receives an empty list.
        DbInterfaceImpl.getInstance().getDownloadedPlaylistsByType(4, resultPlaylist -> {
            List<PlaylistVO> vos = new ArrayList<>();
            for (PlaylistVO playlistVO : resultPlaylist) {
                if (isOwner(playlistVO)) {
                    vos.add(playlistVO);
                }
            }
            onSuccess.onSuccess(vos);
        });
    }

    @Override
    public void onSuccessPlaylistsRequest(List<PlaylistVO> response, GenericCallback<List<PlaylistVO>> onSuccess) {
        PlaylistUtils.sortUserPlaylists(response, () -> {
            // An empty response goes to the else branch. So does one whose first title is not a
            // history playlist. Either way the identified playlist id is then requested remotely.
            if (!response.isEmpty() && PlayListCoverUtil.isHistoryPlaylist(response.get(0).getTitle())) {
                setIdentifiedPlaylistId(response.get(0).getId());
                onSuccess.onSuccess(response);
            } else {
                MyPlaylistsModel myPlaylistsModel = new MyPlaylistsModel(context);
                myPlaylistsModel.requestIdentifiedPlaylist(identifiedPlaylistID -> {
                    int identifiedSongsPlaylistId;
                    try {
                        // For example, "123" parses to 123 and is stored. A non-numeric id is
                        // logged and the sorted response is returned unchanged, without storing an
                        // id.
                        identifiedSongsPlaylistId = Integer.parseInt(identifiedPlaylistID);
                        setIdentifiedPlaylistId(identifiedSongsPlaylistId);
                    } catch (NumberFormatException e) {
                        GeneralLog.e(e);
                        onSuccess.onSuccess(response);
                        return;
                    }
                    // An id of 0 or less is still stored above, but the list is passed on without
                    // inserting anything.
                    if (identifiedSongsPlaylistId > 0) {
                        // Removing any existing copy first keeps the playlist from appearing twice
                        // once the built one is placed at index 0.
                        removeIdentifiedSongsPlaylist(response, identifiedSongsPlaylistId);
                        response.add(0, PlaylistUtils.getIdentifiedSongsPlaylist(context, identifiedSongsPlaylistId));
                        addCountExtralist();
                    }
                    onSuccess.onSuccess(response);

                }, onFail -> onSuccess.onSuccess(response));
            }
        });
    }

    @Override
    public String getResultsNotFoundText() {
        return getApaText("no_result_playlist_my");
    }

    //region Cache
    public static class Cache extends AbstractPlaylistsModel.Cache {

        /**
         * Public and nullable so clearCache can reset it; getInstance recreates it on the next
         * access.
         */
        @Nullable
        public static Cache instance;

        private Cache() {
        }

        @NonNull
        public static Cache getInstance() {
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }
    }
    //endregion
}
