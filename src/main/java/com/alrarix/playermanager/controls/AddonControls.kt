package com.alrarix.playermanager.controls

import com.alrarix.models.PlaylistVO
import com.alrarix.playermanager.interfaces.MediaInfo

/**
 * Single-item control: current is always the addon, with no list, no neighbours and no navigation,
 * so every mutator does nothing.
 */
class AddonControls(val addon: MediaInfo) : BaseControls<MediaInfo> {

    override fun canSeek(): Boolean = false

    override val isFirstItem: Boolean
        get() = true

    override val isLastItem: Boolean
        get() = true

    override fun canPlayPosition(position: Int): Boolean = false

    /**
     * PodcastControls returns 4; callers can use this value to tell the control kinds apart.
     */
    override val controlType: Int
        get() = 5

    /**
     * Position is fixed at 0 and assignments are ignored.
     */
    override var position: Int
        get() = 0
        set(position) {}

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

    override val current: MediaInfo
        get() = addon

    override val next: MediaInfo?
        get() = null

    override val previous: MediaInfo?
        get() = null

    override val playlist: PlaylistVO?
        get() = null

    override val listMediaInfo: List<MediaInfo>?
        get() = null

}
