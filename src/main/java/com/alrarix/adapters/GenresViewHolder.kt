/*
 * Holds a genre row's text view and its container layout, looked up once when the holder is
 * created for later binding.
 */
package com.alrarix.adapters

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draralor.imk.R

class GenresViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var text: TextView = itemView.findViewById(R.id.text_genre)
    var textContainer: RelativeLayout = itemView.findViewById(R.id.text_container)
}
