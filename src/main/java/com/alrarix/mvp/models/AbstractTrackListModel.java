package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.adapters.MenuOptions;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.TrackDownloadStateProvider;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;

/**
 * Base of the models of a detail screen whose tracks play as one list under its id (an album, a
 * playlist): the tracks' downloads, the rows' menu options and playing the list.
 */
public abstract class AbstractTrackListModel extends BaseModel {

    private final String listId;
    private final TrackDownloadStateProvider trackDownloadStateProvider;

    public AbstractTrackListModel(Context context, String listId) {
        super(context);
        this.listId = listId;
        this.trackDownloadStateProvider = new TrackDownloadStateProvider();
    }

    /**
     * Plays the tracks from the position; does nothing while there are none.
     */
    protected abstract void play(int position, boolean shuffle);

    public boolean isAlreadyPlayingThisList() {
        return PlayerMusicManager.getInstance().isAlreadyPlayingThisList(listId);
    }

    public int getDownloadState(TrackVO track) {
        return trackDownloadStateProvider.getDownloadState(track);
    }

    public void download(TrackVO track) {
        PlayerMusicManager.getInstance().downloadTrack(track);
    }

    public void removeDownload(TrackVO track) {
        PlayerMusicManager.getInstance().removeDownloadedTrack(track.getPhonogramId());
    }

    public MenuOptions getMenuOptions() {
        if (isOffline()) {
            return MenuOptions.forOffline();
        } else if (isNewFreeExperienceUser()) {
            return MenuOptions.forNewFreeExperienceUsers();
        } else if (isPreview()) {
            return MenuOptions.forFreeUsers();
        }
        return MenuOptions.getDefault();
    }

    /**
     * The phonogram id of the track playing, or -1 when what plays is no track.
     */
    protected int getPlayingPhonogramId() {
        if (PlayerMusicManager.getInstance().getCurrentMediaInfo() instanceof TrackVO) {
            return ((TrackVO) PlayerMusicManager.getInstance().getCurrentMediaInfo()).getPhonogramId();
        }
        return -1;
    }

    public void playAll() {
        play(0, false);
    }

    public void playShuffle() {
        play(0, true);
    }

    /**
     * coldStart plays the list from the track as a new list even when it is already the list
     * playing; otherwise the list playing jumps to the track.
     */
    public void playFromPosition(int position, boolean coldStart) {
        if (!coldStart && isAlreadyPlayingThisList() && PlayerMusicManager.getInstance().getControls() != null) {
            PlayerMusicManager.getInstance().playByPosition(position);
        } else {
            play(position, false);
        }
    }

    /**
     * Shuffled from its position, the chosen track first, as a preview user always plays it (with
     * the shuffle status on), or in order.
     */
    protected void play(PlaylistVO playlist, boolean shuffle) {
        if (shuffle || isPreview()) {
            if (isPreview()) {
                PlayerMusicManager.getInstance().setShuffleStatus(1);
            }
            PlayerMusicManager.getInstance().playShuffleFromCurrentPosition(playlist);
        } else {
            PlayerMusicManager.getInstance().setShuffleStatus(0);
            PlayerMusicManager.getInstance().playPlaylist(playlist);
        }
    }
}
