/*
 * Shows a list of podcasts, each row with title, author and the podcast's image drawn twice:
 * blurred as a backdrop and plain in front. Rows are inflated from one layout and bound by
 * position. A tap reports the podcast and its adapter position to the callback lambda. Both images
 * load through ImageManager's proxy loading with a shared placeholder drawable.
 */
package com.alrarix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.imagemanager.AbstractImageManager
import com.alrarix.managers.ImageManager
import com.alrarix.models.Podcast
import com.draralor.imk.R

class MainPodcastAdapter(private val mainPodcast: List<Podcast>, private val callback: (podcast: Podcast, position: Int) -> Unit) : androidx.recyclerview.widget.RecyclerView.Adapter<MainPodcastAdapter.MainPodcastViewHolder>() {

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): MainPodcastViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_main_podcast, parent, false)
        return MainPodcastViewHolder(v)
    }

    override fun onBindViewHolder(holder: MainPodcastViewHolder, position: Int) {
        val podcast = mainPodcast[position]
        // The position is captured at bind time, so it is the row's index when it was last bound.
        holder.itemView.setOnClickListener { callback.invoke(podcast, position) }
        holder.tvSubtitle.text = podcast.author
        holder.tvTitle.text = podcast.title

        val url = podcast.imageUrl
        // Both loads take the same URL and placeholder and differ only in the image option and the
        // target view.
        ImageManager.getInstance().setImageWithProxy(
                ImageManager.getImageUrl(url),
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.place_holder_artista),
                AbstractImageManager.IMAGE_OPTIONS.BLUR_IMAGE,
                holder.ivPodcastBackground)
        ImageManager.getInstance().setImageWithProxy(
                ImageManager.getImageUrl(url),
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.place_holder_artista),
                AbstractImageManager.IMAGE_OPTIONS.PLAIN_IMAGE,
                holder.ivPodcast)
    }

    override fun getItemCount() = mainPodcast.size

    /**
     * Child views are looked up once per holder, so binding doesn't repeat findViewById.
     */
    class MainPodcastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
           var tvTitle = itemView.findViewById<TextView>(R.id.text_view_podcast_title)
           var tvSubtitle = itemView.findViewById<TextView>(R.id.text_view_podcast_subtitle)
           var ivPodcast = itemView.findViewById<ImageView>(R.id.image_view_podcast)
           var ivPodcastBackground = itemView.findViewById<ImageView>(R.id.image_view_background_podcast)
    }
}
