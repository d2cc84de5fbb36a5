/*
 * Fetches a user's playlists page by page with UserPlaylistTask, wiring the task's success,
 * refresh and failure listeners straight to the caller's callback and queuing it through the base
 * class's sendRequest.
 */
package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.UserPlaylistTask;
import com.alrarix.models.PlaylistVO;
import com.alrarix.repository.interfaces.UserPlaylistRepository;

import java.util.List;

public class UserPlaylistRepositoryImpl extends BaseRepositoryImpl implements UserPlaylistRepository {

    public UserPlaylistRepositoryImpl(Context context) {
        super(context);
    }

    @Override
    public void getPlaylists(String md5, @NonNull OnCallbackMD5Repository<List<PlaylistVO>> callback) {
        // Without paging arguments, the first 100 playlists are requested (offset 0, limit 100).
        getPlaylists(md5, 0, 100, callback);
    }

    @Override
    public void getPlaylists(String md5, int offset, int limit, @NonNull OnCallbackMD5Repository<List<PlaylistVO>> callback) {
        UserPlaylistTask userPlaylistTask = new UserPlaylistTask(context, md5);
        userPlaylistTask.setStart(offset);
        userPlaylistTask.setSize(limit);
        userPlaylistTask.setOnRequestSuccess(callback::onSuccess);
        userPlaylistTask.setOnRequestRefresh(callback::onRefresh);
        userPlaylistTask.setOnRequestFailed(callback::onError);
        sendRequest(userPlaylistTask);
    }


    @Override
    public void clearCacheUserPlaylists() {
        // A task built with a null md5 is passed only to clearApiCache and is never sent.
        RequestMusicManager.getInstance().clearApiCache(new UserPlaylistTask(context, null));
    }
}
