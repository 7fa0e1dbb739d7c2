/*
 * Callbacks a presenter uses to hand profile rows to its screen and toggle the refresh spinner.
 */
package com.allalio.goliazapp.profile.user_profile.profile.presentation

import com.allalio.goliazapp.profile.user_profile.profile.models.ProfileItem

interface ProfileFragmentView {

    fun loadProfile(values : ArrayList<ProfileItem>)

    fun setRefreshLoading(isLoading : Boolean)
}
