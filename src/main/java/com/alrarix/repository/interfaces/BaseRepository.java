package com.alrarix.repository.interfaces;

/**
 * Base repository contract: cancel pending requests, plus a generic success-or-error result
 * callback.
 */
public interface BaseRepository {
    /**
     * Cancels all the pending requests
     */
    void cancelPendingRequests();

    interface OnCallbackRepository<T> {
        void onSuccess(T response);
        void onError(Throwable response);
    }
}
