/*
 * Shows recommended playlists as rows that hold either one main cover image or a grid of up to
 * four covers. Data and click handling come from PlaylistAdapter. The view tags are replaced with
 * a fixed recommended_playlists prefix. The adapter inflates its own holder so that binding can
 * choose between the two cover layouts.
 */
package com.alrarix.adapters.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alrarix.interfaces.ItemClickListener
import com.alrarix.managers.ImageManager
import com.alrarix.models.PlaylistVO
import com.alrarix.utils.PlayListCoverUtil
import com.draralor.imk.R

class RecommendedPlaylists(val playlists: List<PlaylistVO>?, itemClickListener: ItemClickListener<PlaylistVO>?, longClickListener: ItemClickListener<PlaylistVO>?) : PlaylistAdapter(playlists, itemClickListener, longClickListener) {

    override fun getItemViewTag(position: Int): String {
        return "recommended_playlists_" + items[position].id
    }

    override fun getImageTag(position: Int): String {
        return "recommended_playlists_image_" + items[position].id
    }

    override fun getTitleTag(position: Int): String {
        return "recommended_playlists_title_" + items[position].id
    }

    override fun getSubtitleTag(position: Int): String {
        return "recommended_playlists_subtitle_" + items[position].id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractRowItemAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_playlist_row_item, parent, false)
        return RecommendedPlaylistsViewHolder(view)
    }

    override fun onBindViewHolder(holder: AbstractRowItemAdapter.ViewHolder, position: Int) {
        // Base binding runs first. The cover choice below then acts only on holders created by
        // this adapter.
        super.onBindViewHolder(holder, position)
        if (holder is RecommendedPlaylistsViewHolder) {
            // A non-empty image URL takes priority: the four grid covers are hidden and the main
            // cover is loaded through ImageManager with the playlist placeholder.
            if (getImageUrl(position) != null && getImageUrl(position)!!.isNotEmpty()) {
                PlayListCoverUtil.setVisible(false, holder.cover1, holder.cover2, holder.cover3, holder.cover4)
                val imageUrl = ImageManager.getImageUrl(getImageUrl(position))
                holder.mainCover.visibility = View.VISIBLE
                ImageManager.getInstance().setImage(imageUrl, ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_playlists), holder.mainCover)
            } else {
                // With no URL, the main cover keeps its space but is invisible. PlayListCoverUtil
                // then fills the grid from the playlist's cover list, which must not be null here.
                holder.mainCover.visibility = View.INVISIBLE
                PlayListCoverUtil.setCovers(getCovers(position)!!, holder.mainCover, holder.cover1, holder.cover2, holder.cover3, holder.cover4)
            }
        }
    }

    /**
     * Reads from the constructor list, so it throws when that list is null.
     */
    fun getCovers(position: Int): List<String>? {
        return playlists!![position].covers
    }

    /**
     * Looks up the four grid covers and the main cover once, when the row view is created.
     */
    class RecommendedPlaylistsViewHolder(itemView: View) : AbstractRowItemAdapter.ViewHolder(itemView) {
        val cover1: ImageView = itemView.findViewById(R.id.cover1)
        val cover2: ImageView = itemView.findViewById(R.id.cover2)
        val cover3: ImageView = itemView.findViewById(R.id.cover3)
        val cover4: ImageView = itemView.findViewById(R.id.cover4)
        val mainCover: ImageView = itemView.findViewById(R.id.image)

    }
}
