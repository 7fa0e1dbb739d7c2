/*
 * Binds one member row: bind loads the profile photo through GlideHelper and fills in the name and
 * country texts. A tap anywhere on the row reports the holder's adapter position to the
 * IGtgMemberListener, which GtgMembersAdapter supplies.
 */
package com.allalio.goliazapp.gtg.gtg_members.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.views.FontTextView

class GtgMemberViewHolder(
    itemView: View,
    val context : Context,
    val listener: IGtgMemberListener
) : BaseAdapter.ViewHolder<GtgUser>(itemView), View.OnClickListener {

    val glideHelper = GlideHelper(context)

    init {
        itemView.setOnClickListener(this)
    }

    fun bind(gtgUser: GtgUser){
        val user = gtgUser.user

        glideHelper.loadProfilePhotoInto(itemView.findViewById<ImageView>(R.id.gtgMemberIv), user.hasPhoto(), user.getPhotoUrl(context))

        itemView.findViewById<FontTextView>(R.id.nameTv).text = user.name
        itemView.findViewById<FontTextView>(R.id.locationTv).text = user.country

    }

    override fun onClick(v: View?) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) once the holder is detached from
        // its adapter, so listeners must check for negative values.
        listener.onMemberClick(bindingAdapterPosition)
    }

    interface IGtgMemberListener{
        fun onMemberClick(position: Int)
    }

}
