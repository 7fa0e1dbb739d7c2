/*
 * Recycler adapter for the vertical list of scopes. Each row inflates pt_plans_scopes_item and
 * gets its own ScopesViewHolder, which receives the shared click listener and image helper and
 * binds one Scope per position.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.pt.trainingplans.models.Scope
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper

class ScopesAdapter constructor(
        var context: Context?,
        var items: ArrayList<Scope>,
        var listener: IScopesAdapter,
        var glideHelper: GlideHelper
)
    : RecyclerView.Adapter<ScopesViewHolder>()
{
    override fun getItemCount(): Int
    {
        return items.size
    }

    override fun onBindViewHolder(holder: ScopesViewHolder, position: Int)
    {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScopesViewHolder
    {
        val view = LayoutInflater.from(context).inflate(R.layout.pt_plans_scopes_item, parent, false)

        return ScopesViewHolder(context, view, listener, glideHelper)
    }

    fun updateData(items: ArrayList<Scope>)
    {
        // The caller's list reference is kept as is, so later edits to that list show after the
        // next refresh.
        this.items = items
        // Rebinds every visible row, since the whole list may have changed.
        notifyDataSetChanged()
    }
}
