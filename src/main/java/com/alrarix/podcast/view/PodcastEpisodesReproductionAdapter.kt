/*
 * Shows a podcast's episodes in a RecyclerView, giving each row its 1-based number or, for the row
 * whose index equals positionPlayed, an animated speaker icon instead. positionPlayed(newPosition)
 * moves that highlight by storing the new index and asking RecyclerView to rebind both the old and
 * new rows, which reruns onBindViewHolder for each. Row taps pass the bound index to the listener.
 * The row count comes from size, which is taken from the episode list when the adapter is built.
 */
package com.alrarix.podcast.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.models.Episode
import com.draralor.imk.R
import java.util.concurrent.atomic.AtomicInteger

class PodcastEpisodesReproductionAdapter(private val titlePodcast: String,
                                         private var positionPlayed: AtomicInteger =
                                                 AtomicInteger(0),
                                         private val episodes: List<Episode>,
                                         val listener: PodcastEpisodesReproductionListener) : RecyclerView.Adapter<PodcastEpisodesReproductionAdapter.ViewHolder>() {
    lateinit var context: Context
    var size = episodes.size
    override fun getItemCount(): Int {
        return size
    }
    /**
     * The old index is read before the new one is stored, so both rows get rebound: moving from 2
     * to 5 rebinds row 2 back to its number and row 5 to the icon. If both are equal, the same row
     * is rebound twice.
     */
    fun positionPlayed(newPosition: Int) {
        val lastOldItemSelected = positionPlayed.get()
        positionPlayed.set(newPosition)
        notifyItemChanged(lastOldItemSelected)
        notifyItemChanged(newPosition)
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val track = episodes[position]
        holder.setIsRecyclable(true)
        holder.tvTitle.text = track.title
        holder.tvSubtitle.text = titlePodcast
        // Positions are 0-based, so position 0 shows "1".
        holder.number.text = "" + (position + 1)
        if (positionPlayed.get() == position) {
            holder.number.setVisibility(View.GONE)
            holder.speakerIcon.setVisibility(View.VISIBLE)
            holder.speakerIcon.setImageResource(R.drawable.icone_reproduzindo_on)
            // The flag is raised only if it isn't already set, because View counts nested
            // setHasTransientState calls, and the animated icon view is marked as in use while it
            // plays.
            if (!holder.speakerIcon.hasTransientState()) holder.speakerIcon.setHasTransientState(true)
            holder.speakerIcon.startAnimation(AnimationUtils.loadAnimation(holder.itemView.context, R.anim.anim_playing))
        } else {
            holder.number.setVisibility(View.VISIBLE)
            holder.speakerIcon.setVisibility(View.GONE)
            holder.speakerIcon.setHasTransientState(false)
            holder.speakerIcon.clearAnimation()
        }
        // The index captured here is the one passed to onPlayEpisode when the row is tapped.
        holder.root.setOnClickListener { listener.onPlayEpisode(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.podcast_detail_track_item, parent, false)
        // Holds the parent context from the most recent inflation; it is unset until the first
        // view holder is created.
        context = parent.getContext()
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: View = view.findViewById(R.id.root)
        val tvTitle: TextView = view.findViewById(R.id.title)
        val tvSubtitle: TextView = view.findViewById(R.id.subtitle)
        val number: TextView = view.findViewById(R.id.number)
        val speakerIcon: ImageView = view.findViewById(R.id.speaker_icon)
    }
}
