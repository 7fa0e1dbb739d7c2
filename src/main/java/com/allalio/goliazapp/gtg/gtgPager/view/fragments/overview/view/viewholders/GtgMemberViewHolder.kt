/*
 * Renders one member row by loading the user's profile photo through GlideHelper and filling in
 * the name and country. A click anywhere on the row goes to the listener as the adapter position,
 * and GtgMembersAdapter maps that position back to a member.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view.viewholders

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models.GtgUser
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.views.FontTextView

class GtgMemberViewHolder(
    itemView: View,
    context: Context?,
    val listener: IGtgMemberListener
): BaseAdapter.ViewHolder<GtgUser>(itemView), View.OnClickListener {
    interface IGtgMemberListener {
        fun onMemberClick(position: Int)
    }

    /**
     * context!! throws here when the holder is built with a null context, although the parameter
     * is nullable.
     */
    val glideHelper: GlideHelper = GlideHelper(context!!)
    val context: Context? = context

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * adapterPosition is -1 once the row is detached, and the listener must handle that value.
     */
    override fun onClick(v: View?) {
        listener.onMemberClick(adapterPosition)
    }

    /**
     * Views are looked up again on every bind; hasPhoto is passed along with the url so the helper
     * can choose how to load the image.
     */
    fun bind(gtgUser: GtgUser) {
        val imageView = itemView.findViewById<ImageView>(R.id.gtgMemberIv)
        val hasCustomPhoto = gtgUser.user.hasPhoto()
        val glideUrl = gtgUser.user.getPhotoUrl(context)

        glideHelper.loadProfilePhotoInto(imageView, hasCustomPhoto, glideUrl)

        val nameTv = itemView.findViewById<FontTextView>(R.id.nameTv)
        nameTv.text =  gtgUser.user.name
        val locationTv = itemView.findViewById<FontTextView>(R.id.locationTv)
        locationTv.text =  gtgUser.user.country
    }
}
