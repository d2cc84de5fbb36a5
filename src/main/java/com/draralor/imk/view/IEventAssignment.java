/*
 * Declares one entry point per app moment at which an event assignment is requested: screens,
 * login, playback and download, DMCA skip and repeat cases, free playlists, banners, autoplay,
 * subscription, radio start, playlist or album play and app open. Each method receives the current
 * Activity and an ICallbackEventAssigment through which the result is reported.
 */
package com.draralor.imk.view;

import android.app.Activity;

public interface IEventAssignment {

    /**
     * oActivity is the screen the assignment runs against; callbackEventAssigment receives the
     * success or empty outcome.
     */
    void atScreenRadio(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atScreenMood(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atLogin(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void at6FreeSongs(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atPlayPremium(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atDownloadPremium(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atDMCA1Skip(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atDMCA5Skip(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atDMCA7Skip(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atDMCARepeatTrack(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atDMCAFirstPlay(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atPlayFreePlaylist(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atFullPlayerBanner(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atAutoplay(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atSubscription(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atStartRadio(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void at3PlaylistAlbum(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);
    void atOpenApp(Activity oActivity, ICallbackEventAssigment callbackEventAssigment);

}
