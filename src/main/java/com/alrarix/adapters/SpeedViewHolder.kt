/*
 * Holds the single TextView, found by R.id.text, that SpeedAdapter fills.
 */
package com.alrarix.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.R

class SpeedViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var text: TextView = itemView.findViewById(R.id.text)
}
