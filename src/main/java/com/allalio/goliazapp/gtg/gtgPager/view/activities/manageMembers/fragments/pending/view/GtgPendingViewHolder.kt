/*
 * Holds one pending-user row, binding its photo, name and country, and forwards row, add and
 * reject taps to the adapter as positions.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.pending.view

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.views.FontTextView

class GtgPendingViewHolder(val view: View, val context: Context?, var listener: IGtgPendingAdapterListener) : RecyclerView.ViewHolder(view) {

    init {
        // Listeners are set once per holder and read adapterPosition at tap time, so a recycled
        // holder reports the item it currently shows.
        view.setOnClickListener { this.listener.onMemberClick(adapterPosition) }
        view.findViewById<ImageView>(R.id.addBtn).setOnClickListener { this.listener.onAddAction(adapterPosition) }
        view.findViewById<ImageView>(R.id.rejectBtn).setOnClickListener { this.listener.onRejectAction(adapterPosition) }
    }

    fun bind(gtgUser: GtgUser) {
        // The photo is loaded only when a context exists; name and country are set either way.
        if(context != null) {
            GlideHelper(context).loadProfilePhotoInto(view.findViewById<ImageView>(R.id.userIv), gtgUser.user.hasPhoto(), gtgUser.user.getPhotoUrl(context))
        }
        view.findViewById<FontTextView>(R.id.nameTv).text = gtgUser.user.name
        view.findViewById<FontTextView>(R.id.locationTv).text = gtgUser.user.country
    }

    interface IGtgPendingAdapterListener {
        fun onMemberClick(position: Int)
        fun onAddAction(position: Int)
        fun onRejectAction(position: Int)
    }
}
