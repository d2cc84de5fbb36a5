package com.alrarix.playermanager.controls;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Priority;
import com.alrarix.models.TrackVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Class PlaylistControls is responsible for controlling the playlist that the player is playing.
 * It has methods to browsing the playlist according to user commands. It's changing the
 * player position and responds with the appropriate track.
 */

public class PlaylistControls implements BaseControls<TrackVO> {

    /**
     * Holds the play order, which may be shuffled; the position indexes this playlist's track
     * list.
     */
    public PlaylistVO mPlaylist;

    /**
     * Unshuffled order, which unshuffle restores; moves and removals change both lists.
     */
    public List<TrackVO> mOriginListTracks;

    public List<Priority.Config> priorityConfig;

    public PlaylistControls(@NonNull PlaylistVO poPlaylist, @NonNull List<Priority.Config> priorityConfig) {
        mPlaylist = poPlaylist;
        // Copied so that edits here leave the playlist's own origin list unchanged.
        mOriginListTracks = getOriginListTracks(poPlaylist.getOriginTrackList());
        this.priorityConfig = priorityConfig;
    }

    private List<TrackVO> getOriginListTracks(List<TrackVO> originListTracks) {
        List<TrackVO> result = new ArrayList<>();

        for (int i = 0; i < originListTracks.size(); i++) {
            result.add(originListTracks.get(i));
        }

        return result;
    }

    /**
     * A fresh nanoTime seed gives a different order on each shuffle; priority tracks are then
     * moved to the front.
     */
    private void setShuffle() {
        long seed = System.nanoTime();
        Collections.shuffle(mPlaylist.getTrackList(), new Random(seed));
        sortByPriorityId(mPlaylist.getTrackList());
    }

    /**
     * Moves up to the configured number of tracks of each priority recorder to the front of the list.
     */
    private void sortByPriorityId(List<TrackVO> trackVOS) {
        // Configs are taken in order, and each takes the first getSize() matching tracks in the
        // current order. Example: config {id 7, size 2} on [a7, b3, c7, d7] gives [a7, c7, b3,
        // d7].
        List<TrackVO> reorderTrack = new ArrayList<>();

        for (final Priority.Config config : priorityConfig) {
            int currentSize = 0;
            for (int i = 0; i < trackVOS.size() && currentSize < config.getSize(); i++) {
                if (trackVOS.get(i).getRecorderId() == config.getPriorityId()) {
                    reorderTrack.add(trackVOS.get(i));
                    currentSize++;
                }
            }
        }

        trackVOS.removeAll(reorderTrack);
        trackVOS.addAll(0, reorderTrack);

    }

    @Override
    public int getControlType() {
        return ControlsType.PLAYLIST;
    }

    @Override
    public void setPosition(int piPosition) {
        mPlaylist.setPosition(piPosition);
    }

    @Override
    public void setNext() {
        mPlaylist.setPosition(mPlaylist.getPosition() + 1);
    }

    @Override
    public void setPrevious() {
        mPlaylist.setPosition(mPlaylist.getPosition() - 1);
    }

    @Override
    public int getPosition() {
        return mPlaylist.getPosition();
    }

    @Override
    public void setFirst() {
        mPlaylist.setPosition(0);
    }

    @Override
    public void setLast() {
        mPlaylist.setPosition(mPlaylist.getTrackList().size());
    }

    @Override
    public boolean hasNext() {
        return mPlaylist.getPosition() + 1 < mPlaylist.getTrackList().size();
    }

    @Override
    public boolean hasPrevious() {
        // Also false when the position is past the end of the list.
        return mPlaylist.getPosition() - 1 >= 0 && mPlaylist.getPosition() <= mPlaylist.getTrackList().size();
    }

    /**
     * Remove a specific position of the playlist using reference to index.
     *
     * @param position {@code Integer}
     */
    @Override
    public void removedPosition(int position) {
        // The index refers to the play order, as the queue screen lists it; the same track leaves
        // the origin order. PlayerManager.removedFromPosition adjusts the position.
        mOriginListTracks.remove(mPlaylist.getTrackList().remove(position));
    }

    /**
     * Searches for a song in the playlist by its phonogram id.
     *
     * @return {@link TrackVO}
     */
    public TrackVO getTrack(int idPhonogram) {
        for (int i = 0; i < mPlaylist.getTrackList().size(); i++)
            if (mPlaylist.getTrackList().get(i).getPhonogramId() == idPhonogram)
                return mPlaylist.getTrackList().get(i);
        return null;
    }

    /**
     * Searches for the position of a song in the playlist by its phonogram id.
     *
     * @return {@link Integer}
     */
    public int getPositionByTrack(int idPhonogram) {
        for (int i = 0; i < mPlaylist.getTrackList().size(); i++)
            if (mPlaylist.getTrackList().get(i).getPhonogramId() == idPhonogram)
                return i;
        // A missing id also returns 0, which cannot be told apart from the first track.
        return 0;
    }

    @Override
    public void addNext(List<TrackVO> poTracksNext) {
        // The play-order position plus one is used as the insert index in both lists.
        final int indexPosition = mPlaylist.getPosition() + 1;
        mOriginListTracks.addAll(indexPosition, poTracksNext);
        mPlaylist.getTrackList().addAll(indexPosition, poTracksNext);
    }

    @Override
    public void addLast(List<TrackVO> poTracksLast) {
        mOriginListTracks.addAll(poTracksLast);
        mPlaylist.getTrackList().addAll(poTracksLast);
    }

    @Override
    public boolean canPlayPosition(int viPosition) {
        return mPlaylist.getTrackList() != null && mPlaylist.getTrackList().size() > viPosition;
    }

    public void moveTrack(int actual_position, int new_position) {

    }

    @Override
    public void moved(int viFrom, int viTo) {

        // The indexes refer to the play order, as the queue screen lists it. In the origin order
        // the track takes the place of the one it displaces there. Example: moving 1 to 3 turns
        // [a,b,c,d] into [a,c,d,b].
        List<TrackVO> playList = mPlaylist.getTrackList();
        int viOriginFrom = mOriginListTracks.indexOf(playList.get(viFrom));
        int viOriginTo = mOriginListTracks.indexOf(playList.get(viTo));
        // Read before the move, because afterwards the same index may hold another track.
        int viCurrentId = getCurrent().getPhonogramId();
        playList.add(viTo, playList.remove(viFrom));
        mOriginListTracks.add(viOriginTo, mOriginListTracks.remove(viOriginFrom));
        // The position is found by phonogram id, so it follows the same track after the reorder.
        mPlaylist.setPosition(getPositionByTrack(viCurrentId));
    }

    @Override
    public TrackVO getCurrent() {
        TrackVO lTrack = null;
        // Falls back to origin order when the position is past the end of the play list.
        if (mPlaylist.getPosition() < mPlaylist.getTrackList().size()) {
            lTrack = mPlaylist.getTrackList().get(mPlaylist.getPosition());
        } else if (mPlaylist.getPosition() < mOriginListTracks.size()) {
            lTrack = mOriginListTracks.get(mPlaylist.getPosition());
        }

        // A null result is logged with position and list sizes but still returned.
        if (lTrack == null) {
            HashMap<String, Object> customKeys = new HashMap<>();
            customKeys.put("idTracks", mPlaylist.getIdPhonograms());
            customKeys.put("playListTitle", mPlaylist.getTitle());
            customKeys.put("trackPosition", mPlaylist.getPosition());
            customKeys.put("playListSize", mPlaylist.getTrackList().size());
            customKeys.put("originListSize", mOriginListTracks.size());
            GeneralLog.logException(new CurrentTrackException("Current track null"), customKeys);
        }
        return lTrack;
    }

    @Override
    public TrackVO getPrevious() {
        final int lposition = mPlaylist.getPosition() - 1;
        if (lposition < 0) return null;
        return mPlaylist.getTrackList().get(lposition);
    }

    /**
     * Gets the track two positions before the current one.
     *
     * @return {@link TrackVO}
     */
    public TrackVO getPrePrevious() {
        final int lposition = mPlaylist.getPosition() - 2;
        if (lposition < 0) return null;
        return mPlaylist.getTrackList().get(lposition);
    }

    @Override
    public TrackVO getNext() {
        final int lposition = mPlaylist.getPosition() + 1;
        if (lposition > mPlaylist.getTrackList().size() - 1) return null;
        return mPlaylist.getTrackList().get(lposition);
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public PlaylistVO getPlaylist() {
        return mPlaylist;
    }

    @Override
    public boolean isFirstItem() {
        return mPlaylist.getPosition() == 0;
    }

    @Override
    public boolean isLastItem() {
        return mPlaylist.getPosition() == mPlaylist.getTrackList().size() - 1;
    }

    /**
     * Shuffles the whole playlist and starts the playback at position {0}.
     */
    @Override
    public void shuffleAll() {
        setShuffle();
        mPlaylist.setPosition(0);
    }

    /**
     * Shuffles the playlist, puts the current track in the first position and starts the
     * playback at position {0}.
     */
    @Override
    public void shuffle() {
        // Captured before shuffling so the same track can be put back at index 0 and keep playing.
        final TrackVO current = getCurrent();
        setShuffle();
        if (current != null)
            if (mPlaylist.getTrackList().remove(current))
                mPlaylist.getTrackList().add(0, current);
        mPlaylist.setPosition(0);
    }

    /**
     * Restores the playlist from the main backup when Shuffle is Off.
     */
    @Override
    public void unshuffle() {
        // Restores origin order and moves the position to wherever the current track now sits,
        // found by phonogram id.
        int viCurrentId = getCurrent().getPhonogramId();
        mPlaylist.getTrackList().clear();
        mPlaylist.getTrackList().addAll(mOriginListTracks);
        int viNewCurrent = getPositionByTrack(viCurrentId);
        mPlaylist.setPosition(viNewCurrent);
    }

    @Override
    public List<TrackVO> getListMediaInfo() {
        return mPlaylist.getTrackList();
    }
}
