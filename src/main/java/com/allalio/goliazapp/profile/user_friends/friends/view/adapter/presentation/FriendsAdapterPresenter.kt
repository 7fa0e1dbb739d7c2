/*
 * Copies one user's fields into a row view. A null user still calls every setter, passing nulls,
 * so the row is reset rather than left with stale data.
 */
package com.allalio.goliazapp.profile.user_friends.friends.view.adapter.presentation

import com.allalio.goliazapp.users.User

class FriendsAdapterPresenter() {

    fun onBindViewHolder(holder: FriendsAdapterHolderView, user: User?, showFollow: Boolean) {
        holder.setName(user?.name)
        holder.setCountry(user?.country, user?.city)
        holder.setPhoto(user?.photo)
        holder.setFollowing(user?.friend_request_type, showFollow)
    }

}
