/*
 * Renders recommended artists as rows with a name and a picture. A selection marker is visible
 * only for items whose selected flag is set. It inflates artist_recommendation_popup_menu unless a
 * recycled row is passed in.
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
import com.alrarix.models.ArtistTop
import com.draralor.imk.R
import com.draralor.imk.customviews.TextViewFunctions

class ArtistRecommendationPopupWindow(context: Context, listItems: List<ArtistTop>) : ArrayAdapter<ArtistTop>(context, 0, listItems) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            val layoutInflater = LayoutInflater.from(context)
            convertView =
                    layoutInflater.inflate(R.layout.artist_recommendation_popup_menu,
                            parent, false)
        }

        val artistTopVO = getItem(position)

        val textoMenu = convertView?.findViewById<TextView>(R.id.title)
        val picture = convertView?.findViewById<ImageView>(R.id.picture)
        val pictureSelected = convertView?.findViewById<ImageView>(R.id.picture_selected)

        textoMenu?.text = artistTopVO?.name
        textoMenu?.tag = position

       // Visibility is set in both branches because a recycled row may still show the marker from
       // a previous item.
       if(artistTopVO != null && artistTopVO.selected){
            pictureSelected!!.visibility = View.VISIBLE
        }else{
            pictureSelected!!.visibility = View.GONE
        }

        val pictureUrl = artistTopVO?.image

        // The !! throws for a null item or a null image URL, so every item needs an image.
        ImageManager.getInstance().setImage(ImageManager.getImageUrl(pictureUrl!!),
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista),
                picture!!)

        // The typeface is applied on every call, recycled rows included.
        TextViewFunctions.setTypeFace(context ,textoMenu)
        return convertView!!
    }
}
