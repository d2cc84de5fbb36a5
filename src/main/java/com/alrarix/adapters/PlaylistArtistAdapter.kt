/*
 * Shows PlaylistByArtist entries as RecyclerView rows with a title and a loaded picture, and
 * forwards taps and long presses to two optional listeners that are set after construction.
 * onCreateViewHolder inflates the layout passed to the constructor, and onBindViewHolder fills the
 * holder and installs three handlers on each row. A long press dims the picture and shows the play
 * and circle icons. The touch handler hides the icons again and restores the picture when the
 * finger lifts or the gesture is cancelled.
 */
package com.alrarix.adapters

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.interfaces.ItemClickListener
import com.alrarix.managers.ImageManager
import com.alrarix.models.PlaylistByArtist
import com.draralor.imk.R

class PlaylistArtistAdapter @JvmOverloads constructor(private val artists: List<PlaylistByArtist>,
                             @LayoutRes private val layout: Int = R.layout.playlist_artist_item) : RecyclerView.Adapter<PlaylistArtistAdapter.ViewHolder>() {

    private var itemClickListener: ItemClickListener<PlaylistByArtist>? = null
    private var longClickListener: ItemClickListener<PlaylistByArtist>? = null

    override fun getItemCount(): Int {
        return artists.size
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<PlaylistByArtist>?) {
        this.itemClickListener = itemClickListener
    }

    fun setLongClickListener(itemClickListener: ItemClickListener<PlaylistByArtist>?) {
        this.longClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: PlaylistArtistAdapter.ViewHolder, position: Int) {
        // The click lambdas capture this position at bind time, so listeners receive the position
        // from the row's most recent bind.
        val playlistByArtist = artists[position]
        holder.title.text = playlistByArtist.title

        val image = ImageManager.getImageUrl(playlistByArtist.image)
        val placeholder = ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista)
        ImageManager.getInstance().setImage(image, placeholder, holder.picture)

        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(playlistByArtist, artists, position)
        }
        holder.itemView.setOnLongClickListener {
            holder.playIcon.visibility = View.VISIBLE
            holder.circleIcon.visibility = View.VISIBLE
            holder.picture.alpha = 0.1f
            // Returning true consumes the long press, so the plain click handler does not also
            // fire for the same gesture.
            longClickListener?.onItemClick(playlistByArtist, artists, position)
            true
        }
        // Restore the normal look once the press ends
        holder.itemView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                holder.circleIcon.visibility = View.GONE
                holder.playIcon.visibility = View.GONE
                holder.picture.alpha = 1.0f
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // detection still runs after the icons are reset.
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistArtistAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var picture: ImageView = itemView.findViewById(R.id.picture)
        var playIcon: ImageView = itemView.findViewById(R.id.play_icon)
        var circleIcon: ImageView = itemView.findViewById(R.id.circle_icon)
    }
}
