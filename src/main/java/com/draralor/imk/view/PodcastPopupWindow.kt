/*
 * Lists podcast genre strings in text_generos_menu rows and colours the entry that matches name
 * differently from the rest.
 */
package com.draralor.imk.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.draralor.imk.R
import com.draralor.imk.customviews.TextViewFunctions

class PodcastPopupWindow(context: Context, listItems: Array<String>, val name: String) : ArrayAdapter<String?>(context, 0, listItems) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            val layoutInflater = LayoutInflater.from(context)
            convertView =
                    layoutInflater.inflate(R.layout.text_generos_menu,
                            parent, false)
        }

        val genreString = getItem(position)

        val textoMenu = convertView?.findViewById<TextView>(R.id.texto_genero)

        textoMenu?.text = genreString
        textoMenu?.tag = position

        // White is reset on every call, so a recycled row that was highlighted does not keep the
        // highlight colour.
        textoMenu?.setTextColor(ContextCompat.getColor(context, R.color.white));

        TextViewFunctions.setTypeFace(context ,textoMenu)
        // The match ignores case, so a name of "rock" highlights an item "Rock". A null item never
        // matches.
        if (name.equals(genreString, ignoreCase = true)) {
            textoMenu?.setTextColor(ContextCompat.getColor(context, R.color.textColorPodcastGenre));
        }
        // The font is applied to the whole parent, not only to this row, on every getView call.
        TextViewFunctions.setFontView(context ,parent)
        return convertView!!
    }
}
