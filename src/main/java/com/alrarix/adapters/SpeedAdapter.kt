/*
 * Lists playback speeds as rows such as "1.5x", shows the one equal to speedSelected in red, and
 * reports the tapped speed through callback.onSuccess. The text colors of the first created holder
 * are saved so that each bind can restore them before highlighting.
 */
package com.alrarix.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.interfaces.GenericCallback
import com.draralor.imk.R

class SpeedAdapter(private val speeds: List<Float>,
                   private val speedSelected: Float?,
                   private val callback: GenericCallback<Float>): RecyclerView.Adapter<SpeedViewHolder>() {

    private var defaultTextColors: ColorStateList? = null

    override fun getItemCount(): Int {
        return speeds.size
    }

    override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
        // %s uses the Float's own text form, so 1.0f is shown as "1.0x".
        holder.text.text = String.format("%sx", speeds[position])
        // A recycled holder may still be red from another row; resetting to the saved colors first
        // keeps only the selected speed highlighted.
        defaultTextColors?.let { holder.text.setTextColor(it) }
        if(speedSelected != null) {
            // Uses exact float equality: 1.5f matches only 1.5f, and a null selection highlights
            // nothing.
            if (speeds[position] == speedSelected) {
                holder.text.setTextColor(holder.itemView.resources.getColor(R.color.red))
            }
        }
        holder.itemView.setOnClickListener {
            callback.onSuccess(speeds[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
        val holder = SpeedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dialog_playback_speed_item, parent, false))
        if (defaultTextColors == null) defaultTextColors = holder.text.textColors
        return holder
    }
}
