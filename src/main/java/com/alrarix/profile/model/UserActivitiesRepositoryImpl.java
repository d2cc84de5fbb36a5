/*
 * Turns activity requests into SocialActivitiesTask instances queued on the shared
 * RequestMusicManager. Each task gets its success and failure listeners before it is queued, and
 * those listeners forward to the caller's callback. The two overloads differ only in whether a
 * type filter is set on the task.
 */
package com.alrarix.profile.model;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.profile.contract.UserActivitiesRepository;
import com.alrarix.profile.model.tasks.SocialActivitiesTask;
import com.alrarix.requestmanager.RequestTask;

import java.util.List;

public class UserActivitiesRepositoryImpl implements UserActivitiesRepository {

    private Context context;
    private RequestMusicManager request;

    public UserActivitiesRepositoryImpl(Context context) {
        this.context = context;
        this.request = RequestMusicManager.getInstance();
    }

    @Override
    public void getSocialActivities(String idUser,
                                    int rows,
                                    int page,
                                    UserActivitiesCallback callback) {
        // Held as the base RequestTask type, so the success listener is cast to the raw `List`
        // listener type.
        RequestTask requestTask = new SocialActivitiesTask(context, idUser, rows, page);

        requestTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List>) callback::onSuccess);
        requestTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error -> callback.onError(error));
        // Queued last, so both listeners are attached before the request can run.
        request.addRequest(requestTask);
    }

    @Override
    public void getSocialActivities(String idUser,
                                    String type,
                                    int rows,
                                    int page,
                                    UserActivitiesCallback callback) {
        SocialActivitiesTask requestTask = new SocialActivitiesTask(context, idUser, rows, page);
        // The type must be set before queuing to be included in the request.
        requestTask.setType(type);
        requestTask.setOnRequestSuccess(callback::onSuccess);
        requestTask.setOnRequestFailed(error -> callback.onError(error));
        request.addRequest(requestTask);
    }
}
