/*
 * Lists podcast search results as rows showing title, author and cover, on top of
 * MenuOptionsAbstractAdapter. The base class gets the items through getItems and the same
 * menuOptions for every row through getMenuOptions. Binding first runs the base class's
 * onBindViewHolder and then the companion's bindPodcast, which fills the row. bindPodcast is
 * static, so Java code can also call it with any matching holder.
 */
package com.alrarix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alrarix.interfaces.ItemClickListener
import com.alrarix.managers.ImageManager
import com.alrarix.models.Podcast
import com.draralor.imk.R
import kotlin.jvm.JvmStatic

class SearchPodcastAdapter(val podcasts: List<Podcast>,
                           val menuOptions: MenuOptions):
    MenuOptionsAbstractAdapter<Podcast, SearchPodcastAdapter.ViewHolder>() {

    /**
     * Being lateinit, this must be set through setItemClickListener before any row binds;
     * otherwise reading it in onBindViewHolder throws UninitializedPropertyAccessException.
     */
    private lateinit var clickListener: ItemClickListener<Podcast>

    override fun getItemCount(): Int = podcasts.size

    override fun getItems(): List<Podcast> = podcasts

    override fun setItemClickListener(clickListener: ItemClickListener<Podcast>) {
        this.clickListener = clickListener
    }

    /**
     * The position is ignored, so every row shares the one options object given to the
     * constructor.
     */
    override fun getMenuOptions(position: Int): MenuOptions = menuOptions

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.podcast_item_search, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // super runs first, so the base adapter's per-row setup happens before this row's content
        // is filled in.
        super.onBindViewHolder(holder, position)
        bindPodcast(holder, podcasts, position, clickListener)
    }

    class ViewHolder(itemView: View) : MenuOptionsViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var subtitle: TextView = itemView.findViewById(R.id.subtitle)
        var cover: ImageView = itemView.findViewById(R.id.cover)
    }

    companion object {

        @JvmStatic
        fun bindPodcast(holder: ViewHolder,
                        podcasts: List<Podcast>,
                        position: Int,
                        clickListener: ItemClickListener<Podcast>?) {

            // Each call replaces the row's click handler, so a recycled holder reports only the
            // podcast it was last bound to; a null listener makes taps do nothing.
            val podcast = podcasts[position]
            holder.title.text = podcast.title
            holder.subtitle.text = podcast.author

            ImageManager.getInstance().setImage(
                ImageManager.getImageUrl(podcast.imageUrl),
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.place_holder_artista),
                holder.cover)

            holder.itemView.setOnClickListener{
                clickListener?.onItemClick(podcast, podcasts, position)
            }
        }
    }
}
