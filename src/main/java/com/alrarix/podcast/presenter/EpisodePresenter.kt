/*
 * Presents one episode: on view creation it pushes the episode's title, podcast, publication date
 * with both duration fields, and description into the view, and it hands play requests straight to
 * the model.
 */
package com.alrarix.podcast.presenter

import com.alrarix.models.Episode
import com.alrarix.models.Podcast
import com.alrarix.podcast.contract.EpisodeDetailMVP

class EpisodePresenter(val view: EpisodeDetailMVP.View,  val model: EpisodeDetailMVP.Model) : EpisodeDetailMVP.Presenter {

    override fun onViewCreated(episode: Episode) {
        view.setTitleEpisode(episode.title)
        view.setTitlePodcast(episode.podcast)
        view.setDuration(episode.pubDate, episode.durationDetail, episode.durationFormatHour)
        view.setDescription(episode.description)
        // The image is optional, so a null image never reaches setImage.
        episode.image?.let{view.setImage(it)}
    }

    override fun playPodcast(podcast : Podcast, positionParam : Int, episodes: MutableList<Episode>) {
        model.playPodcast(podcast,positionParam,episodes)
    }

    override fun onDestroy() {
        TODO("Not yet implemented")
    }
}
