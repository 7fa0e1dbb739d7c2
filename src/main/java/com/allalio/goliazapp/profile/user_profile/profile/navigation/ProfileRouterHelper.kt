/*
 * Starts the screens a profile can open: the friends list through a plain intent, and another
 * user's profile through UserProfileActivity.startActivity with that id.
 */
package com.allalio.goliazapp.profile.user_profile.profile.navigation

import android.content.Context
import android.content.Intent

import com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity
import com.allalio.goliazapp.profile.user_friends.activity.view.FriendsActivity

class ProfileRouterHelper(var context : Context?){

    // ===========================================================
    // Methods
    // ===========================================================

    fun navigateToFriendsActivity() {
        val intent = Intent(context, FriendsActivity::class.java)
        // With a null context the intent is built but nothing starts.
        context?.startActivity(intent)
    }

    fun navigateToProfile(userId : Long) {
        UserProfileActivity.startActivity(context, userId)
    }
}
