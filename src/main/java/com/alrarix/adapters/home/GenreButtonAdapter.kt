/*
 * Lists genre buttons in a RecyclerView and labels each with its genre's name. A tap passes the
 * genre, the whole list and its position to the click listener.
 */
package com.alrarix.adapters.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.alrarix.interfaces.ItemClickListener
import com.alrarix.models.GenreButton
import com.draralor.imk.R

class GenreButtonAdapter(
    private val genreButtonList: List<GenreButton>,
    private val clickListener: ItemClickListener<GenreButton>,
): RecyclerView.Adapter<GenreButtonAdapter.GenreButtonsViewHolder>() {

    class GenreButtonsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var button: Button = itemView.findViewById(R.id.button)
    }

    override fun getItemCount() = genreButtonList.size

    /**
     * The listener is replaced on every bind, so a recycled holder reports only the genre it was
     * last bound to.
     */
    override fun onBindViewHolder(holder: GenreButtonsViewHolder, position: Int) {
        holder.button.text = genreButtonList[position].name

        holder.button.setOnClickListener() {
            clickListener.onItemClick(genreButtonList[position], genreButtonList, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreButtonsViewHolder {
        // Inflated without attaching, because RecyclerView adds the row view itself.
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.row_button, parent, false)
        return GenreButtonsViewHolder(adapterLayout)
    }
}
