/*
 * Renders each artist as a list row showing the artist's name and picture. It reuses the recycled
 * row when one is passed in and otherwise inflates artist_popup_menu.
 */
package com.draralor.imk.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.alrarix.managers.ImageManager
import com.alrarix.models.ArtistVO
import com.draralor.imk.R
import com.draralor.imk.customviews.TextViewFunctions

class ArtistPopupWindow(context : Context, listItems: List<ArtistVO?>) : ArrayAdapter<ArtistVO?>(context, 0, listItems) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            val layoutInflater = LayoutInflater.from(context)
            convertView =
                    layoutInflater.inflate(R.layout.artist_popup_menu,
                            parent, false)
        }

        val artistVO = getItem(position)

        val textoMenu = convertView?.findViewById<TextView>(R.id.title)
        val picture = convertView?.findViewById<ImageView>(R.id.picture)

        textoMenu?.text = artistVO?.name
        // The title carries its row position as a tag, which ties the view back to its list index.
        textoMenu?.tag = position

        val pictureUrl = artistVO?.picture
        // The !! here throws for a null item, a null picture URL, or a row without R.id.picture,
        // rather than showing the row.
        ImageManager.getInstance().setImage(ImageManager.getImageUrl(pictureUrl!!),
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista),
                picture!!)

        TextViewFunctions.setTypeFace(context ,textoMenu)
        return convertView!!
    }
}
