/*
 * Declares the setters a friend row implements so the presenter can fill it one field at a time.
 */
package com.allalio.goliazapp.profile.user_friends.friends.view.adapter.presentation

interface FriendsAdapterHolderView {

    fun setPhoto(photo: String?)

    fun setName(name: String?)

    fun setCountry(country: String?, city: String?)

    fun setFollowing(requestType: Int?, showFollow: Boolean)

}
