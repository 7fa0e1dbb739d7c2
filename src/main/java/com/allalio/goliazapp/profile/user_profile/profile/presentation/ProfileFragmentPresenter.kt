package com.allalio.goliazapp.profile.user_profile.profile.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.profile.data.managers.OtherUserManager
import com.allalio.goliazapp.profile.data.managers.ProfileManager
import com.allalio.goliazapp.profile.models.UserProfile
import com.allalio.goliazapp.profile.user_profile.ProfileConfig
import com.allalio.goliazapp.profile.user_profile.profile.data.ProfileItemsFactory
import com.allalio.goliazapp.profile.user_profile.profile.models.ProfileItem
import com.allalio.goliazapp.profile.user_profile.profile.navigation.ProfileRouterHelper
import com.allalio.goliazapp.pt.data.UserSubscriptionManager

/**
 * type picks the item set, and only EXTRA_TYPE_STATS builds any rows. A userId above 0 shows
 * another user's profile from otherUserManager.
 */
class ProfileFragmentPresenter(
        var view: ProfileFragmentView,
        var type: Int?,
        var userId: Long?,
        var profileItemsFactory : ProfileItemsFactory,
        var routerHelper: ProfileRouterHelper
) : DataManager.IDataListener {

    var profileManager: ProfileManager = DataManager.getManager(ProfileManager::class.java)
    var otherUserManager: OtherUserManager = DataManager.getManager(OtherUserManager::class.java)
    var userSubManager: UserSubscriptionManager = DataManager.getManager(UserSubscriptionManager::class.java)
    // ===========================================================
    // Setup
    // ===========================================================

    init {
        // Only these two managers are attached, so data changes from otherUserManager never reach
        // onDataChanged here.
        profileManager.attach(this)
        userSubManager.attach(this)
    }

    private fun getItems(userProfile : UserProfile?) : ArrayList<ProfileItem> {
        // type 1 = stats
        if (type == ProfileConfig.EXTRA_TYPE_STATS) {
            return profileItemsFactory.getStatsItems(userProfile)
        }
        else return ArrayList()
    }

    private fun loadProfile() {
        // load other user if id > 0
        if (userId != null && userId!! > 0){
            // The other user's profile is read from the cache and no request is made. A null
            // profile still gives the stats rows with default values.
            val profile = otherUserManager.getValue(userId!!)
            return view.loadProfile(getItems(profile))
        }
        // get profile from manager
        var profile = profileManager.getUserProfile()
        // check if need other call
        if (type == ProfileConfig.EXTRA_TYPE_STATS) {
            // When the profile or its stats are missing, a request is sent and nothing is rendered yet. The screen
            // fills when onDataChanged receives code 31 and calls loadProfile again.
            if (profile?.stats == null) {
                profileManager.requestProfile()
                return
            }
        }

        view.loadProfile(getItems(profile))
    }


    // ===========================================================
    // Methods (init)
    // ===========================================================

    fun initialize() {
        loadProfile()
    }


    // ===========================================================
    // Methods
    // ===========================================================

    fun navigateToFriends() {
        return routerHelper.navigateToFriendsActivity()
    }

    fun onDestroy() {
        profileManager.detach(this)
        userSubManager.detach(this)
    }

    // =========================================================== DataManager.IDataListener
    override fun onStartLoading(code: Int) {
    }

    override fun onFinishLoading(code: Int, data: Any?) {
        // Any finished load from either attached manager clears the refresh indicator.
        view.setRefreshLoading(false)
    }

    override fun onDataChanged(code: Int, data: Any?) {
        // Only code 31 reloads the profile. All other codes are ignored.
        if (code == RT.PROFILE_GET_PROFILE) {
            loadProfile()
        }
    }
}
