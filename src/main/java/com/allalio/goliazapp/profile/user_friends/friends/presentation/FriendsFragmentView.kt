/*
 * Defines the callbacks FriendsFragmentPresenter uses to show loading state, replace the user list
 * and redraw one user.
 */
package com.allalio.goliazapp.profile.user_friends.friends.presentation

import com.allalio.goliazapp.users.User

import java.util.ArrayList

interface FriendsFragmentView {

    fun setProgress(isLoading: Boolean)

    fun updateData(users: ArrayList<User>, showFollowing: Boolean)

    fun updateUserRequestType(user: User)

}
