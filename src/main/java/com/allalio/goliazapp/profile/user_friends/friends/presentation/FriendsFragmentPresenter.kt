/*
 * Drives one followers or following list. On construction it attaches to FriendsManager as a data
 * listener and requests page 0. FriendsManager reports finished requests through onFinishLoading,
 * which switches on the list type and the request code. Depending on the case it stops the spinner
 * and pushes the manager's current list to the view, or, after a follow change in the following
 * list, refetches page 0. Paging derives the next page from the number of loaded items.
 */
package com.allalio.goliazapp.profile.user_friends.friends.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.profile.data.managers.FriendsManager
import com.allalio.goliazapp.profile.user_friends.FriendsConfig
import com.allalio.goliazapp.profile.user_profile.profile.navigation.ProfileRouterHelper
import com.allalio.goliazapp.search.navigation.SearchRouter
import com.allalio.goliazapp.users.User

class FriendsFragmentPresenter (
        var view: FriendsFragmentView,
        var type: Int?,
        var searchRouter: SearchRouter,
        var profileRouterHelper: ProfileRouterHelper
) : DataManager.IDataListener {

    var friendsManager : FriendsManager = DataManager.getManager(FriendsManager::class.java)

    /**
     * The listener is attached before reloadUsers, so the completion of the first load reaches
     * onFinishLoading.
     */
    init {
        friendsManager.attach(this)

        reloadUsers()
    }

    /**
     * Null and every value other than EXTRA_TYPE_FOLLOWING count as not-following.
     */
    private fun isFollowing(): Boolean {
        return type != null && type!! == FriendsConfig.EXTRA_TYPE_FOLLOWING
    }

    private fun notifyDataChange() {
        val users = friendsManager.getFollowers(isFollowing())
        // The showFollowing flag is the inverse of isFollowing, so it is true for the followers
        // list.
        view.updateData(users, !isFollowing())
    }

    fun hasMoreDataToLoad(): Boolean {
        return friendsManager.hasMore(isFollowing())
    }

    fun loadMoreUsers(count: Int) {
        // Integer division by 12. With 24 items loaded the next page is 2, and with 30 items it is
        // also 2.
        val nextPage = count / 12
        friendsManager.requestFollowers(isFollowing(), nextPage)
    }

    fun navigateToSearch() {
        searchRouter.navigateToSearchUser()
    }

    fun navigateToUserProfile(user: User) {
        profileRouterHelper.navigateToProfile(user.id)
    }

    override fun onDataChanged(code: Int, data: Any?) {
    }

    // Codes are the load/request codes reported by FriendsManager
    override fun onFinishLoading(code: Int, error: Any?) {
        // A code not listed under its type's branch is ignored, and a null or unknown type handles
        // no code at all.
        when {
            type != null && type == FriendsConfig.EXTRA_TYPE_FOLLOWING -> when (code) {
                RT.FRIEND_GET_FOLLOWING, RT.FRIEND_GET_FOLLOWING_PAGE -> {
                    view.setProgress(false)
                    notifyDataChange()
                }
                // A follow or unfollow refetches page 0 of the following list and shows the
                // spinner until a following load finishes.
                RT.FRIEND_SET_FOLLOWING, RT.FRIEND_SET_UNFOLLOWING -> {
                    friendsManager.requestFollowers(true, 0)
                    view.setProgress(true)
                }
            }
            type != null && type == FriendsConfig.EXTRA_TYPE_FOLLOWER -> when (code) {
                RT.FRIEND_GET_FOLLOWERS -> {
                    view.setProgress(false)
                    notifyDataChange()
                }
                // A later followers page refreshes the data but leaves the spinner as it is.
                RT.FRIEND_GET_FOLLOWERS_PAGE -> {
                    notifyDataChange()
                }
            }
        }

    }

    override fun onStartLoading(code: Int) {
    }

    fun reloadUsers() {
        friendsManager.requestFollowers(isFollowing(), 0)
    }

    fun toggleFollow(user: User) {
        // The manager returns the updated User, and the view redraws that user's row.
        val updated = friendsManager.toggleFollow(user)
        view.updateUserRequestType(updated)

    }

}
