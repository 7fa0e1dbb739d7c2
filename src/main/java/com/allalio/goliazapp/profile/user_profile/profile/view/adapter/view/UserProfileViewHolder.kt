/*
 * Draws one profile row, looking up its child views in itemView on every call. showValue and
 * showFollowingArrow switch the value text and the arrow so that only one of them is visible. A
 * tap on the arrow goes to the adapter listener passed in at construction.
 */
package com.allalio.goliazapp.profile.user_profile.profile.view.adapter.view

import android.view.View
import android.widget.ImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.profile.user_profile.profile.models.ProfileItem
import com.allalio.goliazapp.shared.views.FontTextView

class UserProfileViewHolder(itemView: View, listener: UserProfileAdapter.IUserProfileAdapterListener) : BaseAdapter.ViewHolder<ProfileItem>(itemView), UserProfileHolderView {

    override fun showValue(value: String?) {
        itemView.findViewById<FontTextView>(R.id.valueTv).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.arrow).visibility = View.GONE
        itemView.findViewById<FontTextView>(R.id.valueTv).text = value
    }

    override fun showIcon(icon: Int) {
        itemView.findViewById<ImageView>(R.id.image).setImageResource(icon)
    }

    override fun showField(field: String) {
        itemView.findViewById<FontTextView>(R.id.textTv).text = field
    }

    override fun showFollowingArrow() {
        itemView.findViewById<FontTextView>(R.id.valueTv).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
    }

    init {
        // The click listener is attached once for each holder, not on each bind, so a recycled
        // holder keeps a single listener.
        itemView.findViewById<ImageView>(R.id.arrow).setOnClickListener { listener.onFollowingClick() }
    }
}
