/*
 * Shows add-on services as image tiles in a RecyclerView, one tile for each AddonsConfigService.
 * onBindViewHolder looks up the service's image key through ApaManager. When no distinct asset URL
 * comes back, the tile's views are hidden; otherwise ImageManager loads the image on a dark
 * background. A tap passes the service, the whole list and its position to the listener. The name
 * label is filled but stays invisible, so only the image shows.
 */
package com.alrarix.adapters.home

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrarix.interfaces.ItemClickListener
import com.alrarix.managers.ApaManager
import com.alrarix.managers.ImageManager
import com.alrarix.models.AddonsConfigService
import com.draralor.imk.R
import com.draralor.imk.utils.Util

class AddOnListHomeAdapter(private val dataset: List<AddonsConfigService>,
                           private val listener: ItemClickListener<AddonsConfigService>
) : RecyclerView.Adapter<AddOnListHomeAdapter.AddOnListHomeViewHolder>(){

    class AddOnListHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var addonImage: ImageView = itemView.findViewById(R.id.mvp_addon_image)
        var addonName: TextView = itemView.findViewById(R.id.mvp_addon_name)
    }

    /**
     * Returns the asset URL the manager maps to key, or the key itself when Util.isNotEmpty
     * rejects that URL, so callers can spot a missing asset by comparing the result with the key.
     */
    private fun getApaAssetUrl(key: String): String {
        var url = ApaManager.getInstance().getAssetUrl(key)
        if (Util.isNotEmpty(url)){
            return url
        }
        url = key
        return url!!
    }

    /**
     * background must be a colour string that Color.parseColor accepts, such as "#282828"; key
     * only becomes part of the content description.
     */
    private fun setImageButton(url: String, view: ImageView, background: String, key: String) {
        view.setBackgroundColor(Color.parseColor(background))
        ImageManager.getInstance().setImage(url, view)
        val contentDescription = "addons_services_image_$key"
        view.contentDescription = contentDescription
    }

    override fun getItemCount() = dataset.size

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: AddOnListHomeViewHolder, position: Int) {
        dataset.get(position)?.let { addOnConfig ->
            val urlImage = addOnConfig?.image ?: ""
            val resolvedImageUrl = getApaAssetUrl(urlImage)
            // A result equal to the key means no asset was found, so an unmapped key like "banner"
            // comes back unchanged and hides the tile. The return leaves onBindViewHolder itself,
            // since let is inline.
            if (resolvedImageUrl == urlImage || resolvedImageUrl.isEmpty()) {
                holder.addonName.visibility = View.GONE
                holder.addonImage.visibility = View.GONE
                return
            }
            holder.itemView.contentDescription = "AddOn Item"
            holder.itemView.setOnClickListener {
                listener.onItemClick(addOnConfig, dataset, position)
            }
            holder.itemView.tag = "countries_$position"
            holder.addonName.text = "AddOn Item"
            holder.addonName.visibility = View.INVISIBLE
            holder.addonImage.visibility = View.VISIBLE
            setImageButton("${resolvedImageUrl}", holder.addonImage, "#282828", urlImage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddOnListHomeViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.mvp_item_addon_list_home, parent, false)
        return AddOnListHomeViewHolder(adapterLayout)
    }
}
