package com.alrarix.playermanager.controls;

import com.alrarix.models.PlaylistVO;
import com.alrarix.playermanager.interfaces.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls of a radio station: the station is the only item and always current, position stays 0,
 * and every navigation, edit and shuffle call does nothing.
 */
public class RadioControls implements BaseControls<MediaInfo> {

    private MediaInfo mediaInfo;
    private List<MediaInfo> arrayList = new ArrayList<>();

    public RadioControls(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        arrayList.add(mediaInfo);
    }

    @Override
    public MediaInfo getCurrent() {
        return mediaInfo;
    }

    @Override
    public int getControlType() {
        return ControlsType.RADIO;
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

    @Override
    public List<MediaInfo> getListMediaInfo() {
        return arrayList;
    }

    @Override
    public MediaInfo getPrevious() {
        return null;
    }

    @Override
    public MediaInfo getNext() {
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
}
