/*
 * Progress callbacks for one identification attempt: start, status and error messages, and either
 * a matched TrackVO or a not-found message, or a redirect to search.
 */
package com.alrarix.interfaces;

import com.alrarix.models.TrackVO;

public interface MusicIdListener {
    void onStartId();
    void setMessage(String message);
    void setError(String message);
    void onMatchFound(TrackVO trackVO);
    void onMatchNotFound(String message);
    void onRedirectSearchView(String query);
}
