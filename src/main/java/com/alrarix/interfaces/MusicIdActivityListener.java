/*
 * Operations that a music identification screen asks of its host: setting a result and finishing,
 * handling a matched TrackVO, redirecting to search with a query, and adjusting the toolbar and
 * listening icon.
 */
package com.alrarix.interfaces;

import android.os.Bundle;
import android.view.View;

import com.alrarix.models.TrackVO;

public interface MusicIdActivityListener {
    void setResult(int resultCode, Bundle returnExtras);
    void finish();
    void onMusicMatch(TrackVO trackVO);
    void onRedirectSearchView(String query);
    void updateIconListening();
    void updateToolbarWhite();
    void updateToolbar(View view); //para updatear cuando se usa actionmenuitemview
    void showIconListening(boolean show);
}
