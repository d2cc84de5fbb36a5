/*
 * Supplies podcast data to a row adapter. The init block registers the click listener and sets
 * Podcast.ID as the item type. Each accessor reads the podcast at the given position from the
 * constructor list.
 */
package com.alrarix.adapters.home

import com.alrarix.interfaces.ItemClickListener
import com.alrarix.models.Podcast
import com.draralor.imk.R

class PodcastAdapter(
    private val mPodcasts: List<Podcast>,
    itemClickListener: ItemClickListener<Podcast>,
    private val tagPrefix: String?
) : AbstractRowItemAdapter<Podcast>() {

    init {
        setClickListener(itemClickListener)
        setItemType(Podcast.ID)
    }

    override fun getItems(): List<Podcast> {
        return mPodcasts
    }

    /**
     * Tags join the prefix, a kind marker and showId. For example, prefix "home_" with showId 7
     * gives "home_image_7". A null prefix is written by the template as the text "null".
     */
    override fun getImageTag(position: Int): String {
        return "$tagPrefix" + "image_" + getItems()[position].showId
    }

    override fun getTitleTag(position: Int): String {
        return "$tagPrefix" + "title_" + getItems()[position].showId
    }

    override fun getSubtitleTag(position: Int): String {
        return "$tagPrefix" + "subtitle_" + getItems()[position].showId
    }

    override fun getItemViewTag(position: Int): String {
        return "$tagPrefix" + getItems()[position].showId
    }

    override fun getImageUrl(position: Int): String {
        // Throws when the podcast has no image URL.
        return mPodcasts[position].imageUrl!!
    }

    override fun getTitle(position: Int): String {
        return mPodcasts[position].title
    }

    override fun getSubtitle(position: Int): String {
        return mPodcasts[position].author
    }

    override fun getImagePlaceholder(): Int {
        return R.drawable.ic_place_holder_artista
    }
}
