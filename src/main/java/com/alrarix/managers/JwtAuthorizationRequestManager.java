/*
 * Queues requests that need a JSON Web Token on a RequestMusicManager, fetching a token first when
 * the task has none. A task that already has a token goes straight to the queue. Otherwise a
 * JwtTask is queued first: its result is stored on the task and the task is queued afterwards,
 * while a token failure goes to the task's onFailed instead.
 */
package com.alrarix.managers;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.JwtAuthorizationRequestTask;
import com.alrarix.managers.request.tasks.JwtTask;
import com.alrarix.requestmanager.RequestTask;

public class JwtAuthorizationRequestManager {

    private RequestMusicManager requestManager;

    public JwtAuthorizationRequestManager() {
        requestManager = RequestMusicManager.getInstance();
    }

    public JwtAuthorizationRequestManager(RequestMusicManager requestManager){
        this.requestManager = requestManager;
    }

    private void getJwtThenAddRequest(final JwtAuthorizationRequestTask task){
        RequestTask jwtTask = new JwtTask(task.getContext());
        jwtTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<String>) result -> {
            task.setJsonWebToken(result);
            requestManager.addRequest(task);
        });

        jwtTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) result -> task.onFailed(result));

        requestManager.addRequest(jwtTask);
    }

    public void addRequest(final JwtAuthorizationRequestTask task){
        String jwt = task.getJsonWebToken();
        // Null and empty tokens both trigger a fetch.
        if(jwt == null || jwt.isEmpty()){
            getJwtThenAddRequest(task);
        }else {
            requestManager.addRequest(task);
        }
    }

}
