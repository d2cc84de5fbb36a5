/*
 * Shows the details of one podcast episode. onCreate builds the presenter and reads the episode,
 * podcast, episode list and list position from the fragment arguments. onViewCreated hands the
 * episode to the presenter, and the overridden View setters write the title, description, duration
 * and cover into the inflated layout. The play button sends the podcast, position and list back to
 * the presenter. onSaveInstanceState writes the same four values into the arguments, so a
 * recreated fragment reads them again in onCreate.
 */
package com.alrarix.podcast.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alrarix.extensionfunctions.podcastDuration
import com.alrarix.extensionfunctions.podcastHTML
import com.alrarix.fragments.AbstractFragment
import com.alrarix.managers.ImageManager
import com.alrarix.models.Episode
import com.alrarix.models.Podcast
import com.alrarix.podcast.contract.EpisodeDetailMVP
import com.alrarix.podcast.model.EpisodeModel
import com.alrarix.podcast.presenter.EpisodePresenter
import com.draralor.imk.R
import com.draralor.imk.customviews.TextViewFunctions

class EpisodeFragment: AbstractFragment(), EpisodeDetailMVP.View {

    lateinit var presenter: EpisodeDetailMVP.Presenter
    /**
     * -1 means no position was supplied in the arguments.
     */
    private var position = -1
    private var episode: Episode? = null
    private var podcast: Podcast? = null
    private var episodes: ArrayList<Episode>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model reads the context, which the fragment has once attached.
        presenter = EpisodePresenter(this, EpisodeModel(requireContext()))
        // Arguments are required here. Casting a missing entry to the non-null Episode, Podcast or
        // ArrayList type throws.
        arguments!!.run{
            episode = this.get(Episode.ID) as Episode
            podcast = this.get(Podcast.ID) as Podcast
            episodes = this.get(Episode.LIST) as ArrayList<Episode>
            position = this.getInt(BUNDLE_POSITION, -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.episode_detail, container, false)
        return  rootView
    }

    override fun onResume() {
        super.onResume()
        uiCallback?.run {
            hideToolbarIcons(0)
            showBackNavigation(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // State is only written back when the activity is not being recreated for a configuration
        // change. Then outState is emptied and the arguments bundle alone carries the values.
        if (!activity.isChangingConfigurations) {
            outState.clear()
            arguments?.clear()
            arguments?.putParcelable(Podcast.ID, podcast)
            arguments?.putParcelable(Episode.ID, episode)
            arguments?.putParcelableArrayList(Episode.LIST, episodes)
            arguments?.putInt(BUNDLE_POSITION, position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without both an episode and a podcast there is nothing to show, so the fragment
        // navigates back.
        if (episode == null && podcast == null){
            toFinish()
        }else {
            presenter.onViewCreated(episode!!)
            view.findViewById<View>(R.id.btn_play).setOnClickListener {
                // Playback only starts when both the podcast and the episode list are present;
                // otherwise the click does nothing.
                podcast?.let {
                    episodes?.let{
                        presenter.playPodcast(podcast!!, position, episodes!!)
                    }
                }
            }
        }
    }

    override fun setDescription(description: String) {
        val editText: TextView = rootView.findViewById(R.id.description_podcast)
        // Both text setters apply the medium Roboto typeface from the shared helper.
        TextViewFunctions.setRobotoTypeface(context, editText, "-Medium.ttf")
        editText.podcastHTML(description)
    }

    override fun setDuration(pubDate: String, duration: String, durationHour: String) {
        val editText: TextView = rootView.findViewById(R.id.duration_episode)
        editText.podcastDuration(pubDate, duration, durationHour)
        TextViewFunctions.setRobotoTypeface(context, editText, "-Medium.ttf")
    }

    override fun setImage(imageUrl: String) {
        // Until the image arrives, the cover shows the artist placeholder drawable, loaded through
        // the proxy-aware image manager.
        ImageManager.getInstance().setImageWithProxy(
            imageUrl,
            ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artist_portada),
            rootView.findViewById(R.id.cover)
        )
    }

    override fun setTitleEpisode(episode: String) {
        val editText: TextView = rootView.findViewById(com.facebook.R.id.title)
        editText.text = episode
        TextViewFunctions.setRobotoTypeface(context, editText, "-Medium.ttf")
    }

    override fun setTitlePodcast(podcast: String) {
        val editText: TextView = rootView.findViewById(R.id.title_podcast)
        editText.text = podcast
        TextViewFunctions.setRobotoTypeface(context, editText, "-Medium.ttf")
    }

    override fun toFinish() {
        // Closing the screen is the same as pressing back navigation.
        goBackNavigation()
    }
    companion object{
        /**
         * Argument key for the episode's index within the episode list.
         */
        val BUNDLE_POSITION = "BUNDLE_POSITION"
    }

}
