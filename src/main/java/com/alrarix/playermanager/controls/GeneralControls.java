/*
 * Abstract base that implements every BaseControls method as an inert default, so a subclass
 * overrides only the members it needs. By default the type is UNKNOWN and the position is 0, with
 * no neighbours and no playable position. The current item and playlist are null, and
 * getListMediaInfo returns a fresh empty list.
 */
package com.alrarix.playermanager.controls;

import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class GeneralControls implements BaseControls<MediaInfo> {


    ////// Overrides
    @Override
    public int getControlType() {
        return ControlsType.UNKNOWN;
    }

    @Override
    public void setPosition(int position) {

    }

    @Override
    public void setNext() {

    }

    @Override
    public void setPrevious() {

    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void setFirst() {

    }

    @Override
    public void setLast() {

    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void removedPosition(int position) {

    }

    @Override
    public void addNext(List<MediaInfo> poTracksNext) {

    }

    @Override
    public void addLast(List<MediaInfo> poTracksLast) {

    }

    @Override
    public boolean canPlayPosition(int viPosition) {
        return false;
    }

    @Override
    public void moved(int viFrom, int viTo) {

    }

    /**
     * The track getters narrow the return type to TrackVO, a covariant override that compiles
     * because TrackVO is a MediaInfo, so a subclass overriding them must also return TrackVO.
     */
    @Override
    public TrackVO getCurrent() {
        return null;
    }

    @Override
    public TrackVO getPrevious() {
        return null;
    }

    @Override
    public TrackVO getNext() {
        return null;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public PlaylistVO getPlaylist() {
        return null;
    }

    @Override
    public boolean isFirstItem() {
        // With no items, the default counts as both the first and the last item at once.
        return true;
    }

    @Override
    public boolean isLastItem() {
        return true;
    }

    @Override
    public void shuffleAll() {
    }

    @Override
    public void unshuffle() {
    }

    @Override
    public void shuffle() {
    }

    @Override
    public List<MediaInfo> getListMediaInfo() {
        // A new list is created on each call, so changes a caller makes to it are not kept.
        return new ArrayList<>();
    }
}
