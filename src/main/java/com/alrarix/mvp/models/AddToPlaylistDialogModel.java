/*
 * Backs the dialog that adds one piece of content to one of the user's existing playlists. The
 * content type, checked in the constructor to be 1, 2 or 3, and the content id are fixed for the
 * dialog's life. requestUserPlaylists loads the candidate playlists, keeping only editable ones
 * and leaving out the history playlist. For a chosen playlist, existsInPlaylist checks whether the
 * content is already there, and addToPlaylist queues the matching add task. Requests are tagged so
 * that cancelPendingRequests can cancel them through RequestMusicManager.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.AddToPlaylistDialogMVP;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AddAlbumToPlaylistTask;
import com.alrarix.managers.request.tasks.AddPhonogramToPlaylistTask;
import com.alrarix.managers.request.tasks.AddTracksToPlaylistTask;
import com.alrarix.managers.request.tasks.ExistsPhonogramOnPlaylistTask;
import com.alrarix.managers.request.tasks.UserPlaylistTask;
import com.alrarix.models.PlaylistVO;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.utils.PlayListCoverUtil;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistDialogModel implements AddToPlaylistDialogMVP.Model {

    /**
     * Used both to tag requests and to cancel them; the tracks task in addToPlaylist is not given
     * this tag.
     */
    private static final String TAG = AddToPlaylistDialogModel.class.getName();

    private final int type;
    private final String id;
    private final Context context;

    public AddToPlaylistDialogModel(Context context,
                                    int type,
                                    String id) {
        // Runs before any field is set, so a type such as 0 or 4 throws IllegalArgumentException,
        // and every later type branch can assume 1, 2 or 3.
        checkType(type);
        this.context = context;
        this.type = type;
        this.id = id;
    }

    private static void checkType(int type) {
        if (type != 1 &&
                type != 2 &&
                type != 3) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void addToPlaylist(String id,
                              GenericCallback<Boolean> successCallback,
                              ErrorCallback errorCallback) {
        // con un id de contenido vacío solo se confirma la acción
        if (Util.isEmpty(this.id)) {
            successCallback.onSuccess(true);
        } else {
            if (type == 1) {
                // The phonogram and album task constructors take the content id first and the
                // playlist id second.
                RequestTask task = new AddPhonogramToPlaylistTask(context, this.id, id);
                task.setTag(TAG);
                task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) successCallback::onSuccess);
                task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) errorCallback::onError);
                RequestMusicManager.getInstance().addRequest(task);
            } else if (type == 2) {
                RequestTask task = new AddAlbumToPlaylistTask(context, this.id, id);
                task.setTag(TAG);
                task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) successCallback::onSuccess);
                task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) errorCallback::onError);
                RequestMusicManager.getInstance().addRequest(task);
            } else if (type == 3) {
                AddTracksToPlaylistTask task = new AddTracksToPlaylistTask(context);
                // For tracks, the playlist and content ids are given through setters instead.
                task.setPlaylistId(id);
                task.setTracksId(this.id);
                task.setOnRequestSuccess(successCallback::onSuccess);
                task.setOnRequestFailed(errorCallback::onError);
                RequestMusicManager.getInstance().addRequest(task);

            }
        }

        // The API cache of MyPlaylistsModel is cleared right after the request is queued, before
        // any answer arrives, and also on the empty-id path.
        new MyPlaylistsModel(context).clearApiCache();
    }

    @Override
    public void cancelPendingRequests() {
        RequestMusicManager.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void existsInPlaylist(String id,
                                 GenericCallback<Boolean> successCallback,
                                 ErrorCallback errorCallback) {
        // Only phonograms are really checked; albums and tracks are always reported as not in the
        // playlist.
        if (type == 3 ||
                type == 2) {
            successCallback.onSuccess(false);
        } else if (type == 1) {
            RequestTask task = new ExistsPhonogramOnPlaylistTask(context, this.id, id);
            task.setTag(TAG);
            task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) successCallback::onSuccess);
            task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) errorCallback::onError);
            RequestMusicManager.getInstance().addRequest(task);
        }
    }


    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getUserId() {
        // Reads the stored user from shared preferences on every call.
        return User.loadSharedPreference(context).getUserId();
    }

    @Override
    public void requestUserPlaylists(int start,
                                     int size,
                                     @Nullable String userId,
                                     GenericCallback<List<PlaylistVO>> successCallback,
                                     @Nullable ErrorCallback errorCallback) {
        // The userId may be null, as the annotation allows, and is passed to the task unchanged.
        UserPlaylistTask task = new UserPlaylistTask(context, userId);
        task.setStart(start);
        task.setSize(size);
        task.setTag(TAG);
        // Drops playlists that the user cannot edit, so that they are never offered as targets.
        task.setOnRequestSuccess(playlists -> {
            List<PlaylistVO> playlisttoPassList = new ArrayList<>();
            for (PlaylistVO playlist : playlists) {
                if (playlist.isEditable()) {
                    playlisttoPassList.add(playlist);
                }
            }

            //remove history playlist from the list
            PlaylistVO historyPlaylist = null;
            // Only the first playlist whose title PlayListCoverUtil takes as history is removed;
            // the search stops there.
            for (PlaylistVO playlistVO : playlisttoPassList) {
                if (PlayListCoverUtil.isHistoryPlaylist(playlistVO.getTitle())) {
                    historyPlaylist = playlistVO;
                    break;
                }
            }
            if (historyPlaylist != null) {
                playlisttoPassList.remove(historyPlaylist);
            }
            successCallback.onSuccess(playlisttoPassList);
        });
        // Without an error callback no failure listener is set, so a failed load reports nothing.
        if (errorCallback != null) {
            task.setOnRequestFailed(errorCallback::onError);
        }
        RequestMusicManager.getInstance().addRequest(task);
    }
}
