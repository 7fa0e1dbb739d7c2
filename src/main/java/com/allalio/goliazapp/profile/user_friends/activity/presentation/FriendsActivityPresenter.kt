/*
 * Fetches ProfileManager from DataManager when constructed and immediately pushes the current
 * user's name to the view as its title.
 */
package com.allalio.goliazapp.profile.user_friends.activity.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.profile.data.managers.ProfileManager

class FriendsActivityPresenter (var view: FriendsActivityView) {

    var profileManager : ProfileManager = DataManager.getManager(ProfileManager::class.java)

    init {
        view.setTitle(profileManager.user.name)
    }

}
