/*
 * Backs the dialog that creates a new playlist and then fills it with one piece of content.
 * requestPlaylistCreation first drops the cached user playlists, then creates the playlist, posts
 * a NewPlaylistCreatedEvent and passes the new playlist id to the caller. The caller then uses
 * that id with requestAddToPlaylist, which picks the add task by the content type given at
 * construction. Every request is queued on RequestMusicManager.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.AddToNewPlaylistDialogMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AddAlbumToPlaylistTask;
import com.alrarix.managers.request.tasks.AddPhonogramToPlaylistTask;
import com.alrarix.managers.request.tasks.AddTracksToPlaylistTask;
import com.alrarix.managers.request.tasks.CreateOrUpdatePlaylistTask;
import com.alrarix.models.exceptions.PlaylistAlreadyExistsException;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.utils.UserPlaylistsCacheHelper;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.NewPlaylistCreatedEvent;
import com.draralor.imk.utils.Util;

public class AddToNewPlaylistDialogModel
        implements AddToNewPlaylistDialogMVP.Model {

    /**
     * Tag set on the phonogram, album and creation tasks; the tracks task in requestAddToPlaylist
     * is not tagged.
     */
    private static final String TAG = AddToNewPlaylistDialogModel.class.getName();

    private final Context context;
    /**
     * Content kind: 1 adds a phonogram, 2 an album and 3 tracks. It is not checked here, so any
     * other value makes requestAddToPlaylist call neither callback.
     */
    private final int type;
    /**
     * Id of the content to add, passed to the add tasks together with the playlist id.
     */
    private final String id;

    public AddToNewPlaylistDialogModel(Context context,
                                       int type,
                                       String id) {
        this.context = context;
        this.type = type;
        this.id = id;
    }

    @Override
    public String getApaText(String key) {
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    @Override
    public String getErrorMessage(Throwable error) {
        // Only a PlaylistAlreadyExistsException gets the duplicate-playlist text; any other error,
        // and also null, since instanceof is false for null, gets the connection text.
        return error instanceof PlaylistAlreadyExistsException
                ? getApaText("PLAYLIST_ALREADY_EXIST")
                : getApaText("alert_verify_connection");
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void requestAddToPlaylist(String playlistId,
                                     GenericCallback<Boolean> successCallback,
                                     ErrorCallback errorCallback) {
        // When Util.isEmpty reports no content id, the call succeeds at once with true and no
        // request is sent, so creating an empty playlist still completes.
        if (Util.isEmpty(id)) {
            successCallback.onSuccess(true);
            return;
        }

        if (type == 1) {
            RequestTask task = new AddPhonogramToPlaylistTask(context, id, playlistId);
            task.setTag(TAG);
            // The casts pick the typed listener interfaces, since the constructor-built task is
            // held as a plain RequestTask.
            task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) successCallback::onSuccess);
            task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) errorCallback::onError);
            RequestMusicManager.getInstance().addRequest(task);
        } else if (type == 2) {
            RequestTask task = new AddAlbumToPlaylistTask(context, id, playlistId);
            task.setTag(TAG);
            task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) successCallback::onSuccess);
            task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) errorCallback::onError);
            RequestMusicManager.getInstance().addRequest(task);
        } else if (type == 3) {
            // The tracks task takes its ids through setters, and the content id is sent as the
            // tracks id.
            AddTracksToPlaylistTask task = new AddTracksToPlaylistTask(context);
            task.setPlaylistId(playlistId);
            task.setTracksId(id);
            task.setOnRequestSuccess(successCallback::onSuccess);
            task.setOnRequestFailed(errorCallback::onError);
            RequestMusicManager.getInstance().addRequest(task);

        }
    }

    @Override
    public void requestPlaylistCreation(String title, GenericCallback<String> successCallback, ErrorCallback errorCallback) {
        // The playlist caches are cleared before the request is sent, so they are gone whether
        // creation succeeds or fails.
        UserPlaylistsModel userPlaylistsModel = new UserPlaylistsModel(context, null);
        userPlaylistsModel.clearCache();
        UserPlaylistsCacheHelper.remove();

        RequestTask task = new CreateOrUpdatePlaylistTask(context, title);
        task.setTag(TAG);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<String>) s -> {
            // The event is posted with the title and the returned playlist id before the caller's
            // success callback runs.
            BusProvider.getInstance().post(new NewPlaylistCreatedEvent(title, s));
            successCallback.onSuccess(s);
        });
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) errorCallback::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }
}
