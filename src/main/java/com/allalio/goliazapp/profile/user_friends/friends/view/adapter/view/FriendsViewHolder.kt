/*
 * Shows one user as a friend row. The row has a circular profile photo or a default one, the name,
 * a location line, and a follow icon whose drawable depends on the friend request type. The click
 * lambdas are set once at construction but read mItem only when a tap happens, so a recycled row
 * reports the user it was last bound to.
 */
package com.allalio.goliazapp.profile.user_friends.friends.view.adapter.view

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.profile.user_friends.friends.view.adapter.presentation.FriendsAdapterHolderView
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.users.User
import kotlinx.android.synthetic.main.item_friends.view.*

class FriendsViewHolder(var context: Context, itemView: View, var glideHelper: GlideHelper, listener: FriendsAdapter.IFriendAdapterListener)
    : BaseAdapter.ViewHolder<User>(itemView), FriendsAdapterHolderView {

    init {
        itemView.image_following.setOnClickListener{
            listener.onFollowClick(mItem)
        }
        itemView.setOnClickListener {
            listener.onItemClick(mItem)
        }
    }

    override fun setPhoto(photo: String?) {
        // A blank or whitespace-only path counts as missing and gets the default photo. Any other
        // path is trimmed and turned into a thumbnail URL.
        if(photo != null && photo.trim().isNotEmpty()) {
            val photoUrl = SPM.getCompleteServerImageUrl(context, photo.trim(), "thumbnail", null)
            glideHelper.loadUrlIntoCircle(photoUrl, itemView.image_profile)
        } else {
            glideHelper.loadDefaultProfilePhoto(itemView.image_profile)
        }
    }

    override fun setName(name: String?) {
        // A null name leaves the label empty.
        itemView.text_profile_name.text = name
    }

    override fun setCountry(country: String?, city: String?) {
        if(country != null && country.trim().isNotEmpty()) {

            var details = country
            // Example: country "France" and city "Lyon" give "France, Lyon". A blank city leaves
            // only the country, and the country text is not trimmed.
            if(city != null && city.trim().isNotEmpty()) {
                details = "$details, $city"
            }

            itemView.profile_location_tv.text = details
            itemView.image_location.visibility = View.VISIBLE
        } else {
            itemView.profile_location_tv.text = ""
            // INVISIBLE keeps the pin icon's space in the layout, so the text keeps its position.
            itemView.image_location.visibility = View.INVISIBLE
        }
    }

    override fun setFollowing(requestType: Int?, showFollow: Boolean) {
        val visibility = if (showFollow) View.VISIBLE else View.INVISIBLE
        itemView.image_following.setImageResource(getIcon(requestType))
        itemView.image_following.visibility = visibility
    }

    // Icon for the friend request type; anything else shows the add icon
    private fun getIcon(requestType: Int?): Int {
        when(requestType) {
            1 -> return R.drawable.ic_check_green_24dp
            4 -> return R.drawable.ic_blocked_24dp
        }

        return R.drawable.ic_add_circle_24dp
    }
}
