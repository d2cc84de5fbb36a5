/*
 * Adapts SessionManagerListener so that a subclass writes only onSessionStartFailed; every other
 * session callback is implemented here as an empty method.
 */
package com.alrarix.playermanager.utils;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Cast session listener for callers that only care about a session failing to start.
 */
public abstract class SessionStartFailedListener<T extends Session> implements SessionManagerListener<T> {

    /**
     * Left abstract so that each subclass must handle the failure; error is the code the Cast
     * framework passes for the failed start.
     */
    @Override
    public abstract void onSessionStartFailed(T session, int error);

    @Override
    public void onSessionStarting(T session) {
    }

    @Override
    public void onSessionStarted(T session, String sessionId) {
    }

    @Override
    public void onSessionEnding(T session) {
    }

    @Override
    public void onSessionEnded(T session, int error) {
    }

    @Override
    public void onSessionResuming(T session, String sessionId) {
    }

    @Override
    public void onSessionResumed(T session, boolean wasSuspended) {
    }

    @Override
    public void onSessionResumeFailed(T session, int error) {
    }

    @Override
    public void onSessionSuspended(T session, int reason) {
    }
}
