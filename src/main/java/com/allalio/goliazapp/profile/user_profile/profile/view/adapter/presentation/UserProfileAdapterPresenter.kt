/*
 * Maps one ProfileItem onto a row view: the icon is always set, then either the arrow or the text
 * value, and the field label only when it is not null.
 */
package com.allalio.goliazapp.profile.user_profile.profile.view.adapter.presentation

import com.allalio.goliazapp.profile.user_profile.profile.models.ProfileItem
import com.allalio.goliazapp.profile.user_profile.profile.view.adapter.view.UserProfileHolderView

class UserProfileAdapterPresenter() {

    fun onBindViewHolder(holder: UserProfileHolderView, item: ProfileItem) {
        holder.showIcon(item.icon)

        // The two branches are exclusive because showFollowingArrow hides the value text and
        // showValue hides the arrow.
        if(item.showArrow)
            holder.showFollowingArrow()
        else
            holder.showValue(item.getTextValue())

        if(item.field != null)
            holder.showField(item.field!!)
    }
}
