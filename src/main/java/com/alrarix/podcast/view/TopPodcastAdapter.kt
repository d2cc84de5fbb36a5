/*
 * Binds a list of podcasts into RecyclerView rows that show title, author and cover image. The
 * cover goes through the shared ImageManager with a placeholder drawable. Tapping a row passes the
 * podcast and its index to the TopPodcastListener. ViewHolder looks up its three views once at
 * creation, so binding only sets their contents.
 */
package com.alrarix.podcast.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.managers.ImageManager
import com.alrarix.models.Podcast
import com.alrarix.podcast.contract.TopPodcastMVP
import com.draralor.imk.R

class TopPodcastAdapter(private val podcasts: List<Podcast>, val listener: TopPodcastMVP.TopPodcastListener)
    : RecyclerView.Adapter<TopPodcastAdapter.ViewHolder>() {

    lateinit var context: Context

    override fun getItemCount() = podcasts.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val podcast = podcasts[position]
        holder.tvTitle.text = podcast.title
        holder.tvSubtitle.text = podcast.author
        // Converts imageUrl with ImageManager.getImageUrl and hands it, the placeholder drawable
        // and the target ImageView to the shared ImageManager instance.
        ImageManager.getInstance().setImageWithProxy(ImageManager.getImageUrl(podcast.imageUrl), ImageManager.getInstance().resourceIdToDrawable(R.drawable.place_holder_artista), holder.ivPodcast)
        holder.itemView.setOnClickListener {
            listener.onPodcastSelected(podcast, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_podcast, parent, false)
        // Holds the parent context of the latest inflated row; it is unset before any row is
        // created.
        context = parent.context
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.text_view_podcast_title)
        val tvSubtitle: TextView = view.findViewById(R.id.text_view_podcast_subtitle)
        val ivPodcast: ImageView = view.findViewById(R.id.image_view_podcast)
    }
}
