/*
 * Binds a list of podcast genres into RecyclerView cells. Each cell shows the genre name in bold
 * Roboto over a top-to-bottom gradient between the genre's two colour strings. A tap reports the
 * whole list, the tapped genre and its position to the listener. The context used for typefaces is
 * taken from the parent in onCreateViewHolder, which RecyclerView always calls before binding a
 * new holder.
 */
package com.alrarix.podcast.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.podcast.contract.GenrePodcastMVP
import com.alrarix.podcast.model.GenrePodcast
import com.draralor.imk.R
import com.draralor.imk.customviews.TextViewFunctions

class GenreAdapter(val genres: List<GenrePodcast>,
                   val listener: GenrePodcastMVP.GenreListener) : RecyclerView.Adapter<GenreAdapter.ViewHolder>() {

    /**
     * Assigned when the first holder is created; binding before that would throw.
     */
    lateinit var context: Context

    override fun getItemCount() = genres.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val genre = genres[position]

        holder.tvTitle.text = genre.name
        TextViewFunctions.setRobotoTypeface(context, holder.tvTitle, "-Bold.ttf")

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // genre needs valid values such as "#RRGGBB".
        val colorStart = Color.parseColor(genre.backgroundStart)
        val colorEnd = Color.parseColor(genre.backgroundEnd)

        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(colorStart, colorEnd))
        holder.container.background = gradientDrawable

        holder.container.setOnClickListener{
            listener.onGenreSelected(genres, genre, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): ViewHolder {
        val  view = LayoutInflater.from(parent.context).inflate(R.layout.item_genre_podcast, parent, false)
        context = parent.context
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val container: RelativeLayout = itemView.findViewById(R.id.linear_layout_container)
        val tvTitle: TextView = itemView.findViewById(R.id.text_view_title)
    }
}
