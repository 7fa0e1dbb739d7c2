/*
 * Lists the calls the profile pager presenter makes on its fragment. Every argument may be null.
 */
package com.allalio.goliazapp.profile.user_profile.pager.presentation

import com.allalio.goliazapp.profile.models.UserProfile
import com.allalio.goliazapp.users.User

interface UserProfilePagerView {
    fun loadProfile(profile: UserProfile?)
    fun setTitle(user: User?)
    fun showLoadingDialog()
    fun updateProfilePicture(user: User?)
}
