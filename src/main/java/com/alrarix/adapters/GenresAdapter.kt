/*
 * Renders an array of genres as tappable text tiles, each bound with the genre name, a Roboto
 * medium typeface and a two-colour gradient background. The two gradient colours come from the
 * start and end palettes, picked by row position, so tiles cycle through the palettes. Tapping a
 * tile passes that row's genre to the callback's onSuccess.
 */
package com.alrarix.adapters

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.Genre
import com.draralor.imk.R
import com.draralor.imk.customviews.TextViewFunctions

class GenresAdapter(private val genres: Array<Genre>, private val callback: GenericCallback<Genre>) : RecyclerView.Adapter<GenresViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenresViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_genre_text_only, parent, false)
        return GenresViewHolder(view)
    }

    private fun getColor(position: Int, colors: Array<String>) : String {
        // Wraps the position into the palette by repeated subtraction, so with seven colours
        // position 9 becomes 2; the array must be non-empty.
        return if ( colors.size <= position) getColor(position - colors.size, colors) else colors[position]
    }

    private fun getColorStart(position: Int) = getColor(position, getColorsStart())

    private fun getColorEnd(position: Int) = getColor(position, getColorsEnd())
    private fun getBackground(position: Int): Drawable {
        val colorStart = Color.parseColor(getColorStart(position))
        val colorEnd = Color.parseColor(getColorEnd(position))
        // The start colour sits at top-right and fades to the end colour at bottom-left.
        return GradientDrawable(GradientDrawable.Orientation.TR_BL, intArrayOf(colorStart, colorEnd))
    }

    override fun getItemCount() = genres.size

    override fun onBindViewHolder(holder: GenresViewHolder, position: Int) {
        val genre = genres[position]
        holder.itemView.setOnClickListener {
            callback.onSuccess(genre)
        }
        TextViewFunctions.setRobotoTypeface(holder.itemView.context, holder.text, "-Medium.ttf")
        holder.text.text = genre.getGenreName()
        holder.textContainer.background = getBackground(position)
    }

}
