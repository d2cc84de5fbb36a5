/*
 * Steps through a Podcast's episode list, using the podcast's own position field as the cursor.
 * The navigation methods move that shared field by one, and the queries read it against episodes,
 * so changes made to the same Podcast elsewhere show up here at once. Most methods dereference
 * episodes with !!, so the podcast must carry a non-null list before they are called. The shuffle
 * calls leave the order as it is.
 */
package com.alrarix.playermanager.controls

import com.alrarix.models.Episode
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast

import kotlin.jvm.JvmName

class PodcastControls(val podcast: Podcast) : BaseControls<Episode> {

    override fun canSeek(): Boolean = true

    override fun isFirstItem(): Boolean =
        podcast.position == 0

    override fun isLastItem(): Boolean =
        podcast.position == podcast.episodes!!.size - 1

    override fun getPosition(): Int =
        podcast.position
    override fun setPosition(position: Int) {
            podcast.position = position
        }

    val podcastControl: Podcast
        @JvmName("getPodcastControl")
        get() = podcast

    /**
     * This is a linear scan for a matching idEpisode. It returns 0 both for a null list and for no
     * match, so a result of 0 cannot tell a miss apart from the first episode.
     */
    fun getPositionByIdEpisode(idEpisode: String): Int {

        var i = 0

        if (podcast.episodes == null)
            return 0

        for (episode: Episode in podcast.episodes!!) {
            if (episode.idEpisode == idEpisode)
                return i
            i++
        }
        return 0
    }

    override fun canPlayPosition(position: Int): Boolean =
        podcast.episodes!!.size > position

    override fun setFirst() {
        podcast.position = 0
    }

    /**
     * No bounds check is made here, so pair it with hasNext. Past the end, getCurrent falls back
     * to the first episode.
     */
    override fun setNext() {
        podcast.position = podcast.position + 1
    }

    override fun setPrevious() {
        podcast.position = podcast.position - 1
    }

    override fun addNext(poTracksNext: MutableList<Episode>?) {
        TODO("Not yet implemented")
    }

    override fun addLast(poTracksLast: MutableList<Episode>?) {
        TODO("Not yet implemented")
    }

    override fun moved(from: Int, to: Int) {
        TODO("Not yet implemented")
    }

    override fun removedPosition(position: Int) {
        TODO("Not yet implemented")
    }

    override fun setLast() {
        if (podcast.episodes != null)
            podcast.position = podcast.episodes!!.size
        else
            podcast.position = 0
    }

    override fun shuffleAll() {
    }

    override fun shuffle() {
    }

    override fun unshuffle() {
    }

    override fun hasNext(): Boolean =
        podcast.episodes != null && (podcast.position + 1) < podcast.episodes!!.size

    /**
     * This is true when a lower index exists and position has not passed size. For example,
     * position 3 with 3 episodes still reports a previous one.
     */
    override fun hasPrevious(): Boolean =
        (podcast.position - 1) >= 0 && podcast.position <= podcast.episodes!!.size

    /**
     * An out-of-range position falls back to the first episode. For example, position 5 with 3
     * episodes returns episodes[0].
     */
    override fun getCurrent(): Episode =
        if (podcast.position < podcast.episodes!!.size) {
            podcast.episodes!!.get(podcast.position)
        } else {
            podcast.episodes!!.get(0)
        }

    override fun getControlType(): Int =
        BaseControls.ControlsType.PODCAST

    override fun getPlaylist(): PlaylistVO? =
        null

    /**
     * Returns null once position is on or past the last index. For example, position 2 of 3
     * episodes gives 2 + 1 > 2, so null.
     */
    override fun getNext(): Episode? =
        if (podcast.position + 1 > podcast.episodes!!.size - 1) {
            null
        } else {
            podcast.episodes!!.get(podcast.position + 1)
        }

    override fun getPrevious(): Episode? =
        if (podcast.position - 1 < 0) {
            null
        } else {
            podcast.episodes!!.get(podcast.position - 1)
        }

    override fun getListMediaInfo(): List<Episode> =
        podcast.episodes!!
}
