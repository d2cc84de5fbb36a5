/*
 * Supplies add-on rows to AbstractRowItemAdapter, which does the shared binding through these
 * getters for title, subtitle, image and view tags. A title of the form "subtitle - title" is
 * split in two, and each tag is built from the item's id. When showProviderImage is set, each bind
 * also looks up the item's provider in the ApaManager add-ons config and loads that provider's
 * image into an extra icon, caching the last config found. Both constructors register the
 * listeners and mark the adapter as an add-on one.
 */
package com.alrarix.adapters.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.alrarix.interfaces.ItemClickListener
import com.alrarix.managers.ApaManager
import com.alrarix.managers.ImageManager
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.models.AddonsConfigService
import com.draralor.imk.R
import com.draralor.imk.customviews.TextViewFunctions
import com.draralor.imk.model.Store

class AddonAdapter : AbstractRowItemAdapter<AbstractAddonContentGroup> {

    private val contents: List<AbstractAddonContentGroup>
    private var country: String? = null
    /**
     * Last provider config found by getAddonConfigService; it is reused only while lookups keep
     * asking for the same key.
     */
    private var addonsConfigService: AddonsConfigService? = null
    private val showProviderImage: Boolean
    /**
     * Empty when the adapter is built with the shorter constructor.
     */
    val groupId : String

    constructor(contents: List<AbstractAddonContentGroup>,
                groupId: String,
                showProviderImage: Boolean,
                itemClickListener: ItemClickListener<out AbstractAddonContentGroup>?,
                longClickListener: ItemClickListener<out AbstractAddonContentGroup>?) {
        this.contents = contents
        this.groupId = groupId
        this.showProviderImage = showProviderImage

        // The casts drop the out projection so the listeners fit the base adapter's setters.
        setClickListener(itemClickListener as ItemClickListener<AbstractAddonContentGroup>?)
        setLongClickListener(longClickListener as ItemClickListener<AbstractAddonContentGroup?>?)
        setIsAddon(true)
    }

    constructor(contents: List<AbstractAddonContentGroup>,
                itemClickListener: ItemClickListener<out AbstractAddonContentGroup>?,
                longClickListener: ItemClickListener<out AbstractAddonContentGroup>?){
        this.contents = contents
        this.groupId = ""
        this.showProviderImage = false

        setClickListener(itemClickListener as ItemClickListener<AbstractAddonContentGroup>?)
        setLongClickListener(longClickListener as ItemClickListener<AbstractAddonContentGroup?>?)
        this.setIsAddon(true)
    }

    override fun getItems(): List<AbstractAddonContentGroup> {
        return contents
    }

    override fun getTitle(position: Int): String? {
        var url = contents[position].getTittle().split(" - ")
        var title: String = ""
        // Splits on " - ": "Artist - Song" gives "Song", "A - B - C" gives "B", and a title
        // without the separator is returned whole.
        title = if (url.size > 1) url[1] else contents[position].getTittle()
        return title
    }

    private fun getImageProviderTag(position: Int): String {
        return "addons_list_image_provider_" + items[position].getId()
    }

    override fun getItemViewTag(position: Int): String {
        return "addons_list_" + items[position].getId()
    }

    override fun getTitleTag(position: Int): String? {
        return "addons_list_title_" + items[position].getId()
    }

    override fun getImageUrl(position: Int): String? {
        return contents[position].getImage()
    }

    override fun getImagePlaceholder(): Int {
        return R.drawable.ic_place_holder_album
    }

    override fun getImageTag(position: Int): String? {
        return "addons_list_image_" + items[position].getId()
    }

    /**
     * Counterpart of getTitle that takes the part before the first " - ". "Artist - Song" gives
     * "Artist", and a title without the separator gives an empty subtitle.
     */
    override fun getSubtitle(position: Int): String? {
        val url = contents[position].getTittle().split(" - ")
        var title: String = ""
        if (url.size > 1)
            title = url[0]
        return title
    }

    override fun getSubtitleTag(position: Int): String? {
        return "addons_list_subtitle_" + items[position].getId()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.addon_home_row_item, parent, false)
        val holder = AddonViewHolder(view)
        // The typeface is set once for each created holder, not on every bind.
        TextViewFunctions.setRobotoTypeface(holder.itemView.context, holder.title, "-Regular.ttf")
        TextViewFunctions.setRobotoTypeface(holder.itemView.context, holder.subtitle, "-Regular.ttf")
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The base class binds the common views first. The cast holds because onCreateViewHolder
        // here always builds an AddonViewHolder.
        super.onBindViewHolder(holder, position)

        val imageProvider: ImageView = (holder as AddonViewHolder).providerIcon
        // The icon's asset key is the image of the item's provider config, or an empty key when no
        // config matches.
        if (showProviderImage) {
            val apaImage = ImageManager.getInstance()
            val apaMetadata = ApaManager.getInstance()
            val context = imageProvider.context
            val assetUrl = apaMetadata.getAssetUrl(getImageProvider(position, context))
            apaImage.setImage(assetUrl, imageProvider)
            imageProvider.contentDescription = getImageProviderTag(position)
            imageProvider.visibility = View.VISIBLE
        } else {
            imageProvider.visibility = View.GONE
        }
    }
    /**
     * Returns the config whose key equals provedor and checks the add-ons config map only on a
     * cache miss. It returns null when ApaManager has no add-ons config or the map lacks the key.
     * A miss overwrites the cached entry, so providers that alternate trigger a lookup on every
     * call.
     */
    private fun getAddonConfigService(provedor: String, context: Context): AddonsConfigService? {
        if (addonsConfigService?.key == provedor) {
            return addonsConfigService
        }
        val country = country
        // Fills the country field from Store when it is still null or empty.
        if (country == null || country.length == 0) {
            this.country = Store.getCountryCode(context)
        }
        val addonsConfig = ApaManager.getInstance().metadata.addonsConfig ?: return null
        addonsConfigService = addonsConfig.component1()!![provedor]
        return addonsConfigService
    }

    private fun getImageProvider(position: Int, context: Context): String? {
        return getAddonConfigService(getItems()[position].getAddon(), context).let { if (it != null) it.image else "" }
    }

    /**
     * Row holder with the extra provider icon; both constructors need a layout containing a view
     * with id provedor_icon.
     */
    class AddonViewHolder : ViewHolder {
        var providerIcon: ImageView
        constructor(itemView: View) : super(itemView) {
            providerIcon = itemView.findViewById<View>(R.id.provedor_icon) as ImageView
        }
        constructor(itemView: View, isAddon: Boolean?) : super(itemView, isAddon) {
            providerIcon = itemView.findViewById<View>(R.id.provedor_icon) as ImageView
        }
    }

}
