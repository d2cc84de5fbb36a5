/*
 * Declares the contract a player uses to walk a list of media items. The contract covers stepping,
 * jumping to an index, inserting, moving and removing entries, and shuffling. getControlType names
 * the kind of source through the ControlsType constants.
 */
package com.alrarix.playermanager.controls;

import androidx.annotation.IntDef;

import com.alrarix.models.PlaylistVO;
import com.alrarix.playermanager.interfaces.MediaInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface BaseControls<T extends MediaInfo> {

    /**
     * The source-only IntDef lets lint check that an int used as a control type is one of these
     * constants; UNKNOWN is -1, so it differs from every other value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {ControlsType.PLAYLIST, ControlsType.PLAYLIST_PREDICTIVE, ControlsType.RADIO, ControlsType.DJ, ControlsType.PODCAST, ControlsType.ADDON, ControlsType.UNKNOWN})
    @interface ControlsType {
        int PLAYLIST = 0;
        int PLAYLIST_PREDICTIVE = 1;
        int RADIO = 2;
        int DJ = 3;
        int PODCAST = 4;
        int ADDON = 5;
        int UNKNOWN = -1;
    }

    int getControlType();

    void setPosition(int position);

    void setNext();

    void setPrevious();

    int getPosition();

    void setFirst();

    void setLast();

    boolean hasNext();

    boolean hasPrevious();

    void removedPosition(int position);

    void addNext(List<T> poTracksNext);

    void addLast(List<T> poTracksLast);

    boolean canPlayPosition(int viPosition);

    void moved(int viFrom, int viTo);

    T getCurrent();

    T getPrevious();

    T getNext();

    boolean canSeek();

    PlaylistVO getPlaylist();

    boolean isFirstItem();

    boolean isLastItem();

    void shuffleAll();

    void unshuffle();

    void shuffle();

    List<T> getListMediaInfo();

}
