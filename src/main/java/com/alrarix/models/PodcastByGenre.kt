/*
 * Holds a page number, a genre key and name, and sort and language parameters, together with
 * nullable genre and podcast lists and a position.
 */
package com.alrarix.models

import com.alrarix.podcast.model.GenrePodcast
import java.util.ArrayList

data class PodcastByGenre(
    var page: Int,
    var statusList: Boolean,
    var genreNameParam: String,
    var genreKeyParam: String,
    var genreList: ArrayList<GenrePodcast>?,
    var podcastList: List<Podcast>?,
    var sortParam:String,
    var langParam: String,
    var position: Int
) {
}
