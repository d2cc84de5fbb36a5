/*
 * Lists timer choices as rows and, on a tap, runs callBack before passing the chosen TimerValue to
 * itemClickListener. The row title is either the value's label itself or, when the value's time
 * exceeds 1, the metadata text that ApaManager stores under that label.
 */
package com.alrarix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.interfaces.ItemClickListener
import com.alrarix.managers.ApaManager
import com.alrarix.models.TimerValue
import com.draralor.imk.R

/**
 * The class is open, so it can be subclassed. callBack is a function returning Void?, and its
 * result is ignored.
 */
open class TimerAdapter(
        private val timerValues: List<TimerValue>,
        private val itemClickListener: ItemClickListener<TimerValue>,
        private val callBack: Function0<Void?>) : RecyclerView.Adapter<TimerAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return timerValues.size
    }

    override fun onBindViewHolder(holder: TimerAdapter.ViewHolder, position: Int) {

        run {
            // Every bind forces the row visible, so a recycled view that was hidden before shows
            // again.
            holder.itemView.visibility = View.VISIBLE
            val value = timerValues[position]
            if (value != null) {
                // Longer timers carry a metadata key as label
                if (value.time > 1) {
                    holder.title.setText(ApaManager.getInstance().metadata.getString(value.label))
                } else {
                    holder.title.setText(value.label)
                }
            }
            holder.itemView.setOnClickListener {
                // callBack runs before the listener, so its effects happen before the selection is
                // reported.
                callBack.invoke()
                itemClickListener.onItemClick(value, timerValues, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_timer, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val title: TextView = itemView.findViewById(R.id.title)

    }
}
