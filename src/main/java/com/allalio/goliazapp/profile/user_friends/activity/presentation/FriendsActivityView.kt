/*
 * Lets the friends-screen presenter set its activity's title text.
 */
package com.allalio.goliazapp.profile.user_friends.activity.presentation

interface FriendsActivityView {

    fun setTitle(name: String)

}
