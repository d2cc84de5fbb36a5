/*
 * Gives each repository instance its own request tag, built from the runtime class name and the
 * identity hash, and stamps it on every task sent, so cancelPendingRequests cancels only that
 * instance's pending requests.
 */
package com.alrarix.repository;

import android.content.Context;

import com.alrarix.managers.JwtAuthorizationRequestManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.JwtAuthorizationRequestTask;

public abstract class BaseRepositoryImpl {

    public Context context;

    private final String REQUEST_TAG;

    public BaseRepositoryImpl(Context context) {
        this.context = context;
        REQUEST_TAG = getClass().getName() + "@" + System.identityHashCode(BaseRepositoryImpl.this);
    }

    public void cancelPendingRequests() {
        RequestMusicManager.getInstance().cancelPendingRequests(REQUEST_TAG);
    }

    /**
     * The tag is set before routing; JWT-authorized tasks go through a new
     * JwtAuthorizationRequestManager wrapping the shared manager, and all other tasks go directly
     * to the shared manager.
     */
    public void sendRequest(AbstractRequestTask mTask) {
        mTask.setTag(REQUEST_TAG);

        if (mTask instanceof JwtAuthorizationRequestTask) {
            new JwtAuthorizationRequestManager(RequestMusicManager.getInstance()).addRequest((JwtAuthorizationRequestTask) mTask);
        } else {
            RequestMusicManager.getInstance().addRequest(mTask);
        }
    }
}
