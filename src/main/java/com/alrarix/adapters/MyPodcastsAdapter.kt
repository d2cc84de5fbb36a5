/*
 * Lists podcasts in pages: the first 50 rows show at once, and each addMore call reveals 10 more
 * until the whole list is shown. While rows remain hidden, a loading footer row sits after the
 * visible rows. size counts the visible podcasts and realSize counts the full list, and the item
 * count and view types are derived from these two values.
 */
package com.alrarix.adapters

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.interfaces.ItemClickListener
import com.alrarix.managers.ImageManager
import com.alrarix.models.Podcast
import com.draralor.imk.R
import com.draralor.imk.customviews.DownloadIconView
import java.util.concurrent.atomic.AtomicBoolean

class MyPodcastsAdapter(val podcasts: List<Podcast>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var LOADING_FOOTER = 0
    private val PODCAST_DETAIL = 1
    /**
     * True only when rows are still hidden and no page was revealed in the last 800 ms; addMore
     * does nothing while it is false.
     */
    private var showMore = AtomicBoolean(false)
    private val initialPagination = 50
    private val pagination = 10
    private var size: Int = 0 //Current count of items elements
    private var realSize: Int = 0 //The real count of items

    /**
     * Must be set before any row is tapped, because reading it unset throws.
     */
    private lateinit var clickListener : ItemClickListener<Podcast>

    init {
        realSize = podcasts.size
        // With 55 podcasts, size starts at 50 and showMore is true. With 50 or fewer, all rows
        // show, no footer appears and addMore stays idle.
        size = if (podcasts.size>initialPagination){
            showMore.set(true)
            initialPagination
        } else {
            podcasts.size
        }
    }

    fun setClickListener(clickListener: ItemClickListener<Podcast>) {
        this.clickListener = clickListener
    }

    fun addMore() {
        val currentSize = size
        if (showMore.get()) {
            showMore.set(false)
            // Takes a full page only when rows would still remain after it; with 75 podcasts, size
            // goes from 50 to 60 to 70, and the final call jumps to 75.
            if (size < podcasts.size && size + pagination < podcasts.size) {
                size += pagination
                Handler(Looper.getMainLooper()).postDelayed({ showMore.set(true) }, 800)
                // Ten rows are inserted where the footer stood, pushing the footer down.
                notifyItemRangeInserted(currentSize, pagination)
            } else {
                size = podcasts.size
                // The footer sat at the old size index. It is removed, and the remaining rows take
                // its place, which is five rows in the 55-podcast case.
                notifyItemRemoved(currentSize)
                notifyItemRangeInserted(currentSize, size - currentSize)
            }
        }
    }

    class MyPodcastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title = itemView.findViewById<TextView>(R.id.title)
        var subtitle = itemView.findViewById<TextView>(R.id.subtitle)
        var cover = itemView.findViewById<ImageView>(R.id.cover)
        var download = itemView.findViewById<DownloadIconView>(R.id.download)
    }

    class LoaderViewHolder(view: View) : RecyclerView.ViewHolder(view)


    private fun bindPodcast(holder: MyPodcastViewHolder, position: Int) {
        val podcast = podcasts[position]
        holder.title.text = podcast.title
        holder.subtitle.text = podcast.author
        ImageManager.getInstance().setImage(
                ImageManager.getImageUrl(podcast.imageUrl),
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.place_holder_artista),
                holder.cover)
        holder.itemView.setOnClickListener { clickListener.onItemClick(podcast, podcasts, position) }
    }

    private fun isFooter(position: Int) = position == itemCount-1
    private fun isLastElement() = size == realSize

    override fun getItemCount(): Int {
        // One extra slot holds the footer while rows remain hidden.
        return if (isLastElement()) size else size+1
    }

    override fun getItemViewType(position: Int): Int = when {
        // Once every podcast is shown there is no footer, so each position is a podcast row.
        isLastElement() -> PODCAST_DETAIL
        isFooter(position) -> LOADING_FOOTER
        else -> PODCAST_DETAIL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MyPodcastViewHolder -> bindPodcast(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        LOADING_FOOTER -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.footer_load_more, parent, false)
            LoaderViewHolder(v)
        }
        else -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.cover_my_podcast_item, parent, false)
            MyPodcastViewHolder(v)
        }
    }
}
