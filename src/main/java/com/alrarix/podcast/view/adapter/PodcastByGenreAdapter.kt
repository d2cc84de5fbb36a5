/*
 * Backs a RecyclerView list of podcasts: it holds a mutable list, binds each row's title, author
 * and image, and passes row clicks to the listener with the podcast and its position.
 * updateFirstCardList replaces the whole content and redraws every row. updateCardList appends a
 * page and notifies only the inserted range. cleanList empties the list. context is set only when
 * a holder is created, so reading it before that throws because it is lateinit.
 */
package com.alrarix.podcast.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.managers.ImageManager
import com.alrarix.models.Podcast
import com.alrarix.podcast.contract.PodcastByGenreMVP
import com.draralor.imk.R

class PodcastByGenreAdapter(val listener: PodcastByGenreMVP.Listener) : RecyclerView.Adapter<PodcastByGenreAdapter.ViewHolder>() {
    var viewsItemDataList: MutableList<Podcast> = mutableListOf()
    lateinit var context: Context

    fun cleanList() {
        // Removing the list's own elements from itself empties it, and then every row is redrawn.
        viewsItemDataList.removeAll(viewsItemDataList)
        notifyDataSetChanged()
    }

    fun updateCardList(cardList: List<Podcast>) {
        // New items start right after the current last item
        val positionStart = itemCount
        viewsItemDataList.addAll(cardList)
        // Example: with 20 rows shown and 10 appended, the insert notice starts at 20 and covers
        // 10 rows, so the existing rows are not rebound.
        notifyItemRangeInserted(positionStart, cardList.size)
    }

    fun updateFirstCardList(cardList: List<Podcast>) {
        viewsItemDataList.clear()
        viewsItemDataList.removeAll(viewsItemDataList)
        viewsItemDataList.addAll(cardList)
        // A full refresh is used because the whole content has been replaced.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return viewsItemDataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val podcast = viewsItemDataList[position]
        holder.tvTitle.text = podcast.title
        holder.tvSubtitle.text = podcast.author
        ImageManager.getInstance().setImageWithProxy(ImageManager.getImageUrl(podcast.imageUrl), ImageManager.getInstance().resourceIdToDrawable(R.drawable.place_holder_artista), holder.ivPodcast)
        // The listener receives the position that this row had when it was bound.
        holder.itemView.setOnClickListener { listener.onPodcastSelected(podcast, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent's context is stored so that the adapter can reach it after the first row is
        // inflated.
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_podcast, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.text_view_podcast_title)
        val tvSubtitle: TextView = view.findViewById(R.id.text_view_podcast_subtitle)
        val ivPodcast: ImageView = view.findViewById(R.id.image_view_podcast)
    }
}
