/*
 * Row-side contract that the profile presenter drives to fill one row.
 */
package com.allalio.goliazapp.profile.user_profile.profile.view.adapter.view

interface UserProfileHolderView {

    fun showIcon(icon: Int)
    fun showValue(value: String?)
    fun showFollowingArrow()
    fun showField(field: String)
}
