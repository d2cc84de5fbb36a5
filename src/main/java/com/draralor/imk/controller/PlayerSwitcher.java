/*
 * Acts as the app-side front for the shared PlayerMusicManager singleton and for the player UI
 * held by MyApplication's responsive activity. Parsed track maps become playlists, which are then
 * started, queued next or queued last, and the player is revealed when playback can begin. Nearly
 * every method forwards either to PlayerMusicManager.getInstance() or to that activity reference,
 * which can be null, so most UI calls check it first. Connectivity changes also pass through here:
 * offline modes trim or stop playback and downloads, online resumes them, and the widget is
 * refreshed after each change.
 */
package com.draralor.imk.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.alrarix.activities.PlayerActivity;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.parsers.ParserPlaylist;
import com.alrarix.models.parsers.ParserTrack;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.WidgetUtil;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.ImuEvent;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerSwitcher {
    /**
     * QUEUE_* are the addWay codes that playNewPlayer switches on: play-now replaces the current
     * playlist, while next and last append to it when one is already loaded.
     */
    public static final int QUEUE_NOW = 7;
    public static final int QUEUE_NEXT = 8;
    public static final int QUEUE_LAST = 9;
    /**
     * ADD_TYPE_* are playlist-type codes compared with PlaylistVO.getPlaylistType(), not with the
     * QUEUE_* codes, so the value 7 means different things in the two sets.
     */
    public static int ADD_TYPE_UNKNOWN = 0;
    public static int ADD_TYPE_PLAYLIST_SYSTEM = 3;
    public static int ADD_TYPE_PLAYLIST_USER = 4;
    public static int ADD_TYPE_PLAYLIST_FREE = 5;
    public static int ADD_TYPE_PLAYLIST_PROMO = 7;
    private static PlayerSwitcher instance;
    /**
     * Created on first call; every later call returns the same object.
     */
    public static PlayerSwitcher getInstance() {
        if ( instance == null ) {
            return instance = new PlayerSwitcher();
        } else {
            return instance;
        }
    }


    private Activity activityDialog;

    private void startPlaylist( PlaylistVO playlist ) {
        PlayerMusicManager.getInstance().playPlaylist(playlist);
    }

    public boolean isPlaying() {
        return PlayerMusicManager.getInstance().isPlaying();
    }

    private boolean hasPreviousPlaylist() {
        return PlayerMusicManager.getInstance().getPlaylist() != null;
    }

    public static boolean isAdPlaying() {
        return PlayerMusicManager.getInstance().isPlayingAd();
    }

    /**
     * Routes a ready playlist by queue mode. Then, if the manager reports it can play and the app
     * is visible, it posts showPlayer so the player is revealed after the current message
     * finishes. Example: QUEUE_LAST with no loaded playlist starts the playlist at once instead of
     * appending, because there is nothing to append to. A type outside the three QUEUE_* codes
     * leaves the queue unchanged but can still reveal the player.
     */
    private void playNewPlayer(PlaylistVO playlistVO, int type) {
        if ( MyApplication.getResponsiveUIActivityReference() != null ) {
            MyApplication.getResponsiveUIActivityReference().updateListener();
        }
        if ( MyApplication.getResponsiveUIActivityReference() == null ) {
            switchNewPlayerView();
        }
        switch ( type ) {
            case QUEUE_NOW:
                startPlaylist( playlistVO );
                break;
            case QUEUE_NEXT:
                if ( hasPreviousPlaylist() ) {
                    PlayerMusicManager.getInstance().addNext( playlistVO.getTrackList() );
                } else {
                    startPlaylist( playlistVO );
                }
                break;
            case QUEUE_LAST:
                if ( hasPreviousPlaylist() ) {
                    PlayerMusicManager.getInstance().addLast( playlistVO.getTrackList() );
                } else {
                    startPlaylist( playlistVO );
                }
                break;
        }
        if(PlayerMusicManager.getInstance().canPlay() && MyApplication.isActivityVisible()){
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, normally the main thread.
            new Handler().post( this::showPlayer );
        }

    }

    /**
     * Does nothing when no player activity is registered.
     */
    public void showPlayer() {
        if ( MyApplication.getResponsiveUIActivityReference() != null ) {
            MyApplication.getResponsiveUIActivityReference().showPlayer();
        }
    }

    public static void stop() {
        PlayerMusicManager.getInstance().stop();
    }

    public void forceStop() {
        PlayerMusicManager.getInstance().stop();
    }

    /**
     * Unlike most methods here, this does not null-check the activity reference, so the player
     * activity must exist when it is called.
     */
    public boolean isPlayerHidden() {
        return MyApplication.getResponsiveUIActivityReference().isPlayerHidden();
    }

    /**
     * Builds a playlist from raw key/value track maps and sends it through playNewPlayer, using
     * addWay as the QUEUE_* code. The stored "playFromPosition" value, empty when never saved, is
     * given to the parser before parsing. After parsing, type tags the playlist with an ADD_TYPE_*
     * code and args are parsed onto it.
     */
    public void addMusicsList(int addWay, ArrayList<HashMap<String, String>> musicsList, boolean fullList, int type, String args) {
        String playFromPosition = DiskUtility.getInstance().getValueDataStorage(MyApplication.getAppContext(),
                "playFromPosition", "");
        ParserPlaylist parserPlaylist = new ParserPlaylist();
        parserPlaylist.setIdLastPhonogram(playFromPosition);
        PlaylistVO playlist = parserPlaylist.parse(musicsList);
        parserPlaylist.setPlaylistType(playlist, type);
        parserPlaylist.parseArgs(playlist, args);
        playNewPlayer(playlist, addWay);
    }

    /**
     * Always replaces current playback; same as addWay QUEUE_NOW.
     */
    public void playPlaylist( PlaylistVO playlist ) {
        playNewPlayer(playlist, QUEUE_NOW);
    }

    /**
     * Skips playNewPlayer, so radio streams get no listener refresh and no automatic player
     * reveal.
     */
    public void playRTSP( Radio rtspRadio ) {
        PlayerMusicManager.getInstance().playRadio( rtspRadio );
    }

    public void pause() {
        PlayerMusicManager.getInstance().pause();
    }

    public String getCurrentPhonogramId() {
        MediaInfo currentMediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
        // Returns an empty string rather than null when nothing is loaded.
        return currentMediaInfo == null ? "" : currentMediaInfo.getId();
    }

    /**
     * Returns true only when a visible player was asked to collapse, and false when it was already
     * hidden.
     */
    public boolean collapsePlayer() {
        if (isPlayerHidden()) {
            return false;
        } else {
            MyApplication.getResponsiveUIActivityReference().collapsePlayer();
            return true;
        }
    }

    public void setActivityDialog(Activity activity) {
        this.activityDialog = activity;
    }

    /**
     * Deletes downloaded tracks first, then releases and discards the manager instance, which
     * stops playback too.
     */
    public void deleteAllMusics() {
        PlayerMusicManager.getInstance().removeAllDownloads();
        stopAndKillNewPlayer();
    }

    /**
     * Parses one track map, starts its download and records a Linkfire attribution using the track
     * and download labels from ApaManager metadata.
     */
    @Deprecated
    public void downloadMusic( HashMap<String, String> data, int type, String shareType) {
        TrackVO phonogramVO = new ParserTrack().parse(data);
        PlayerMusicManager.getInstance().downloadTrack(phonogramVO);
        saveAttribution(phonogramVO.getId(), phonogramVO.getName(),
                ApaManager.getInstance().getMetadata().getString("linkfire_type_track"),
                ApaManager.getInstance().getMetadata().getString("linkfire_action_download"));
    }

    /**
     * Offline modes release any cast session, stop downloads, then ask asynchronously whether
     * offline content is playing. If it is, only non-offline items are dropped. If not, and player
     * controls exist, everything is stopped and hidden. The online mode resumes queued downloads
     * and posts an autoplay check. The widget is refreshed for every mode, including unlisted
     * ones.
     */
    public void changeConnectionMode(@NonNull Context activity, int mode ) {
        // 1 is the connected mode; 2 and 3 are the modes without a usable connection
        switch ( mode ) {
            case Connectivity.MODE_OFFLINE:
            case Connectivity.MODE_OFFLINE_USER:
                PlayerMusicManager.getInstance().releaseCastSession();
                PlayerMusicManager.getInstance().stopDownloads();
                PlayerMusicManager.getInstance().isPlayingOfflineContent(isPlayingOfflineContent->{
                    if (isPlayingOfflineContent){
                        PlayerMusicManager.getInstance().removeNonOfflineContent();
                    }else {
                        if (PlayerMusicManager.getInstance().getControls() != null){
                            // The callback is not assumed to run on the main thread, and
                            // stopAndRemoveAll touches views, so it is moved to the UI thread.
                            BackgroundUtil.runOnUiThread(()-> stopAndRemoveAll());
                        }
                    }
                });
                break;
            case Connectivity.MODE_ONLINE:
                PlayerMusicManager.getInstance().resumeEnqueuedDownloads();
                // Posted so the autoplay check runs after the current message rather than inline.
                new Handler().post(()->{
                    PlayerMusicManager.getInstance().validateAutoPlay();
                });
        }
        WidgetUtil.updateWidget(activity, WidgetUtil.ActionType.ACTION_CONNECTIVITY_CHANGE);
    }

    /**
     * An int id deletes an already downloaded track, while the list overload below cancels
     * downloads; the two overloads act differently despite sharing a name.
     */
    public void removeDownload( int id ) {
        PlayerMusicManager.getInstance().removeDownloadedTrack(id);
    }

    public void removeDownload( List<Integer> ids ) {
        PlayerMusicManager.getInstance().cancelDownloads(ids);
    }

    /**
     * Wraps the resource in a Linkfire record and hands it to a new presenter, built on the
     * application context for each call.
     */
    public void saveAttribution(String typeResourceId, String name, String type, String action) {
        Linkfire linkfire = new Linkfire(typeResourceId,
                name,
                type,
                action);
        LinkfirePresenter mLinkfirePresenter = new LinkfirePresenter(MyApplication.getAppContext());
        mLinkfirePresenter.validateIsLinkfireEnabled(linkfire);
    }

    /**
     * Matches the literals 5, 3 and 4, which are the values of ADD_TYPE_PLAYLIST_FREE, SYSTEM and
     * USER, plus 8; ADD_TYPE_PLAYLIST_PROMO (7) and ADD_TYPE_UNKNOWN (0) give false.
     */
    public static boolean isAddTypePlaylist(int addType) {
        return addType == 5
                || addType == 3
                || addType == 4
                || addType == 8;
    }

    public boolean isShuffle() {
        return PlayerMusicManager.getInstance().isShuffle();
    }

    public void setShuffle(boolean shuffle) {
        // 1 turns shuffle on, 0 turns it off
        int shuffleInt = shuffle ? 1 : 0;
        PlayerMusicManager.getInstance().setShuffleStatus(shuffleInt);
    }

    public void finishServiceAndReleaseInstance() {
        // Discards the manager instance without calling release first, unlike
        // stopAndKillNewPlayer.
        PlayerMusicManager.killInstance();
    }

    private void stopAndKillNewPlayer() {
        PlayerMusicManager.getInstance().release();
        PlayerMusicManager.killInstance();
    }

    /**
     * When no player activity exists, nothing happens, not even the release, so playback
     * continues.
     */
    public void stopAndRemoveAll() {
        if (MyApplication.getResponsiveUIActivityReference() != null) {
            MyApplication.getResponsiveUIActivityReference().hidePlayer();
            PlayerMusicManager.getInstance().release();
        }
    }

    private void switchNewPlayerView() {
        PlayerActivity activity = MyApplication.getResponsiveUIActivityReference();
        if (activity != null) {
            activity.setNewPlayer(null);
        }
    }

    public void expandPlayer() {
        PlayerActivity activity = MyApplication.getResponsiveUIActivityReference();
        if (activity != null) {
            activity.expandPlayer();
        }
    }

    public void notifyEvent(ImuEvent event){
        BusProvider.getInstance().post(event);
    }
    /**
     * Example: a preview subscriber whose loaded playlist has type 5 gets true. With no playlist
     * the type falls back to 0, and only the new-free-experience check can then return true.
     */
    public boolean isPlayingFreeMusic(){
        Context context = MyApplication.getAppContext();
        int type = PlayerMusicManager.getInstance().getPlaylist() != null ? PlayerMusicManager.getInstance().getPlaylist().getPlaylistType() : 0;
        return (MySubscription.isPreview(context) && type == ADD_TYPE_PLAYLIST_FREE) || Util.isNewFreeExperienceUser(context);
    }

    /**
     * Fixed at false, as is isDj below.
     */
    public boolean canRemoteControl() {
        return false;
    }

    /**
     * True when the map names a track id, free music is playing, and the map's "playlist_type"
     * value equals the loaded playlist's id as text, ignoring case.
     */
    private boolean validateIsAssociatedWithPlayingPlaylistFree(HashMap<String, String> data) {
        String phonogramId = data.get("Id");
        String playlistId = data.get("playlist_type");
        PlaylistVO currentPlaylist = PlayerMusicManager.getInstance().getPlaylist();
        String currentPlayingPlaylist = currentPlaylist != null
                ? String.valueOf(currentPlaylist.getId()) : "";
        return phonogramId != null && isPlayingFreeMusic() && playlistId != null && playlistId.equalsIgnoreCase(currentPlayingPlaylist);
    }

    public boolean isDj() {
        return false;
    }

    /**
     * False when no player activity is registered.
     */
    public boolean isEspanded() {
        PlayerActivity activity = MyApplication.getResponsiveUIActivityReference();
        if (activity != null) {
            return activity.isPlayerExpanded();
        } else {
            return false;
        }
    }

    /**
     * True once any playlist is loaded in the manager, whether or not it is playing.
     */
    public boolean validatePlayer() {
        return PlayerMusicManager.getInstance().getPlaylist() != null;
    }

    public boolean isAlreadyPlayingThisList(String id) {
        return PlayerMusicManager.getInstance().isAlreadyPlayingThisList(id);
    }
}
