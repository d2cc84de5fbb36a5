/*
 * Turns a list of PermissionRow items into rows of the item_permission_row layout, one row per
 * entry, each showing a name, a description and an icon. The context needed to set typefaces is
 * taken from the parent when a holder is created and reused when rows are bound.
 */
package com.alrarix.user_data_permissions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draralor.imk.R
import com.draralor.imk.customviews.TextViewFunctions

class PermissionAdapter(val permissions: List<PermissionRow>): RecyclerView.Adapter<PermissionAdapter.ViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder. RecyclerView creates a holder before it binds
     * one, so this is set by the time onBindViewHolder reads it.
     */
    private lateinit var context: Context

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.textview_name)
        val tvDescription: TextView = view.findViewById(R.id.textview_description)
        val ivIcon: ImageView = view.findViewById(R.id.imageview_icon)
    }

    override fun getItemCount(): Int = permissions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = permissions[position]

        // Typefaces are set on every bind, not once per holder, so recycled rows get the same
        // fonts again.
        TextViewFunctions.setRobotoTypeface(context, holder.tvName, "-Medium.ttf")
        TextViewFunctions.setRobotoTypeface(context, holder.tvDescription, "-Regular.ttf")

        holder.tvName.text = item.name
        holder.tvDescription.text = item.description
        holder.ivIcon.setImageDrawable(item.icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_permission_row, parent, false)
        return ViewHolder(v)
    }
}
