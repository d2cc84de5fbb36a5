package com.alrarix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.adapters.home.PodcastAdapter
import com.alrarix.interfaces.ItemClickListener
import com.alrarix.managers.ApaManager
import com.alrarix.models.GroupPodCast
import com.alrarix.models.Podcast
import com.draralor.imk.R

/**
 * Podcast home: one row per podcast group, with the group's title (an APA text keyed by the group
 * id) and a horizontal list of its podcasts. A tap reports the podcast, the row's podcasts, the
 * position and the group id.
 */
class GroupPodCastAdapter(
    private val groups: List<GroupPodCast>,
    private val onPodcastClick: (Podcast?, List<Podcast>?, Int, String?) -> Unit
) : RecyclerView.Adapter<GroupPodCastAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_podcast_group_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = groups[position]
        val groupId = group.idGroup
        holder.title.text = ApaManager.getInstance().metadata.getString(groupId)
        val listener = ItemClickListener<Podcast> { podcast, podcasts, index ->
            onPodcastClick(podcast, podcasts, index, groupId)
        }
        holder.recyclerView.adapter = PodcastAdapter(group.podcasts, listener, groupId)
    }

    override fun getItemCount(): Int = groups.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById<View>(R.id.podcast_group_title) as TextView
        val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.podcast_group_recycler) as RecyclerView

        init {
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        }
    }
}
