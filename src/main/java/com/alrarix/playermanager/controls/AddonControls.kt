/*
 * Wraps a single MediaInfo item in the BaseControls contract as a one-item queue that cannot be
 * navigated. Every position query reports it as both first and last item, and seeking is refused.
 * Position changes, queue edits and shuffling are ignored. getCurrent always returns the wrapped
 * item, while next, previous, playlist and list lookups return null.
 */
package com.alrarix.playermanager.controls

import com.alrarix.models.PlaylistVO
import com.alrarix.playermanager.interfaces.MediaInfo

class AddonControls(val addon: MediaInfo) : BaseControls<MediaInfo> {

    override fun canSeek(): Boolean = false

    override fun isFirstItem(): Boolean =
        true

    override fun isLastItem(): Boolean =
        true

    override fun canPlayPosition(position: Int): Boolean = false

    override fun getControlType(): Int =
        BaseControls.ControlsType.ADDON

    /**
     * Position is fixed at 0 and setPosition discards its argument, so callers cannot move off the
     * single item.
     */
    override fun getPosition(): Int =
        0
    override fun setPosition(position: Int) {}

    override fun setFirst() {}

    override fun setNext() {}

    override fun setPrevious() {}

    override fun addNext(poTracksNext: MutableList<MediaInfo>?) {}

    override fun addLast(poTracksLast: MutableList<MediaInfo>?) {}

    override fun moved(from: Int, to: Int) {}

    override fun removedPosition(position: Int) {}

    override fun setLast() {}

    override fun shuffle() {}

    override fun unshuffle() {}

    override fun shuffleAll() {}

    override fun hasNext(): Boolean = false

    override fun hasPrevious(): Boolean = false

    override fun getCurrent(): MediaInfo =
        addon

    override fun getNext(): MediaInfo? =
        null

    override fun getPrevious(): MediaInfo? =
        null

    override fun getPlaylist(): PlaylistVO? =
        null

    override fun getListMediaInfo(): List<MediaInfo>? =
        null

}
