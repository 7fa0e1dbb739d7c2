/*
 * Keeps the signed-in user's follower and following lists and the user-search results in step with
 * server requests queued through TaskManager. Public request methods queue RT tasks with this
 * manager as listener. onPre starts loading. onCompletedAsync parses the JSON into three places:
 * the inherited value store, the ProfileCache-backed UserProfile, and the search list and map.
 * onCompleted then ends loading and tells TaskManager the task finished. getFollowers turns
 * UserProfile's per-list state into stored users through getValues. A confirmed follow or block
 * change reloads the feed and the leaderboard and re-requests both lists from their first page.
 */
package com.allalio.goliazapp.profile.data.managers

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.feed.data.FeedManager
import com.allalio.goliazapp.leaderboard.LeaderBoardManager
import com.allalio.goliazapp.profile.data.cache.ProfileCache
import com.allalio.goliazapp.profile.models.UserProfile
import com.allalio.goliazapp.session.data.manager.BaseSessionManager
import com.allalio.goliazapp.users.User
import com.allalio.goliazapp.users.UserTypeAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class FriendsManager(initializer: DataManager.Initializer<User>?) : BaseSessionManager<User>(initializer), RequestTask.IRequestListener {
    private var profileCache: ProfileCache
    /**
     * Both stay null until the first page-1 search, and they are only ever created together. The
     * list keeps the result order. The map holds the latest User object for each id.
     */
    private var searchUsers: ArrayList<User>? = null
    private var searchUsersMap: HashMap<Long, User>? = null
    lateinit var userProfile: UserProfile

    /**
     * Handles pages after the first. A response with an "e" key marks that list as having no more
     * pages and adds nothing. Otherwise the page's users are added to the existing values, the
     * store is cleared and reloaded with the combined list, and matching search entries are
     * refreshed.
     */
    private fun addFollowers(data: JSONObject, following: Boolean) {
        if (data.has("e")) {
            userProfile.setHasMore(following, false)
            return
        }
        val ja = data.getJSONArray("data")
        val gson = Gson()
        // The TypeToken keeps the generic element type that erasure would drop. FriendUser is read
        // with plain Gson, while search results go through UserTypeAdapter.
        val array = gson.fromJson<ArrayList<com.allalio.goliazapp.profile.models.FriendUser>>(ja.toString(), object : TypeToken<List<com.allalio.goliazapp.profile.models.FriendUser?>?>() {}.type)
        val users: List<User> = getUsersFromFriend(array)
        val friends = values
        friends.addAll(users)
        clearValues()
        loadValues(friends)
        setOnSearchMap(users)
        // The page goes into the profile's list only when that list already has entries. If it is
        // empty, the page only reaches the value store and the search map.
        if (userProfile.getFollowers(following).isEmpty()) {
        } else {
            userProfile.addFollowers(following, users)
        }
    }

    /**
     * Each FriendUser must carry a non-null friend, or the !! throws. The wrapper's
     * friend_request_type is copied onto the new User, and the order is kept.
     */
    private fun getUsersFromFriend(listUsers: ArrayList<com.allalio.goliazapp.profile.models.FriendUser>): ArrayList<User> {
        val users = ArrayList<User>()
        for (item in listUsers) {
            val user = User(item.friend!!)
            user.friend_request_type = item.friend_request_type
            users.add(user)
        }
        return users
    }

    /**
     * Handles the first page of a list. Without "data", nothing changes. The value store, loading
     * object and search map are only updated while the manager is open, but the profile's list is
     * replaced in either case.
     */
    private fun setFollowers(data: JSONObject, following: Boolean) {
        var users: List<User>?
        var usersAux: ArrayList<User>? = null
        if (!data.has("data")) {
            return
        }
        val ja = data.getJSONArray("data")
        val gson = Gson()
        val array = gson.fromJson<ArrayList<com.allalio.goliazapp.profile.models.FriendUser>>(ja.toString(), object : TypeToken<List<com.allalio.goliazapp.profile.models.FriendUser?>?>() {}.type)
        users = getUsersFromFriend(array)
        if (!isClosed) {
            usersAux = values
            usersAux.addAll(users)
            clearValues()
            loadValues(usersAux)
            setLoadingObject(usersAux)
            setOnSearchMap(usersAux)
        }
        // Only the requested side is passed and the other is null. For example, following=true
        // calls setFollowers(null, users).
        userProfile.setFollowers(if (!following) users else null, if (!following) null else users)
    }

    fun areFriendsLoaded(isFollowing: Boolean): Boolean {
        return userProfile.hasFriends(isFollowing)
    }

    /**
     * If the profile has no state for that side, an empty list is returned instead of null.
     */
    fun getFollowers(following: Boolean): ArrayList<User> {
        val stateUsers = userProfile.getFollowers(following)
        return if (stateUsers != null) {
            getValues(stateUsers)
        } else ArrayList()
    }

    /**
     * Each result is swapped for the map's current User with the same id, so follow changes
     * written through setOnSearchMapKey show up. A map miss yields a null entry.
     */
    fun getSearchUsers(): ArrayList<User?> {
        return if (searchUsers == null) ArrayList() else searchUsers!!.mapTo(ArrayList()) { searchUsersMap?.get(it.id) }
    }

    fun hasMore(following: Boolean): Boolean {
        return userProfile.hasMore(following)
    }

    /**
     * The search list and map are emptied but kept, so later searches reuse them.
     */
    override fun onClear() {
        super.onClear()
        if (searchUsers != null) {
            searchUsers!!.clear()
            searchUsersMap?.clear()
        }
    }

    /**
     * A non-zero status or a closed manager calls failLoad. List and follow requests then still
     * call finishLoad(true). Every request ends with finishLoading and a TaskManager notification
     * carrying the response, which may be null.
     */
    override fun onCompleted(request: Int, response: JSONObject?, status: Int) {
        if (status != 0 || isClosed) {
            failLoad()
        }
        when (request) {
            RT.FRIEND_GET_FOLLOWING, RT.FRIEND_GET_FOLLOWERS, RT.FRIEND_GET_FOLLOWING_PAGE, RT.FRIEND_GET_FOLLOWERS_PAGE, RT.FRIEND_SET_FOLLOWING, RT.FRIEND_SET_UNFOLLOWING -> finishLoad(true)
        }
        finishLoading(true)
        TaskManager.notifyTaskFinish(response)
    }

    override fun onCompletedAsync(request: Int, response: JSONObject?) {
        if (response == null || isClosed) return
        when (request) {
            RT.FRIEND_GET_FOLLOWING -> setFollowers(response, true)
            RT.FRIEND_GET_FOLLOWERS -> setFollowers(response, false)
            RT.FRIEND_GET_FOLLOWING_PAGE -> addFollowers(response, true)
            RT.FRIEND_GET_FOLLOWERS_PAGE -> addFollowers(response, false)
            // follow, unfollow, block, unblock
            RT.FRIEND_SET_FOLLOWING, RT.FRIEND_SET_UNFOLLOWING, RT.FRIEND_BLOCK, RT.FRIEND_UNBLOCK -> {
                // The server's boolean status goes to the loading object. The follow-state change
                // is then pushed to the feed, the leaderboard and both lists; page 0 maps to the
                // full-list tasks.
                if (!response.has("data")) return
                setLoadingObject(response.getJSONObject("data").getBoolean("status"))
                DataManager.getManager(FeedManager::class.java).getFeedAll()
                DataManager.getManager(LeaderBoardManager::class.java).reload()
                requestFollowers(false, 0)
                requestFollowers(true, 0)
            }
            // user search
            RT.FRIEND_SEARCH -> {
                val gson = GsonBuilder().registerTypeAdapter(User::class.java, UserTypeAdapter()).create()
                val array: ArrayList<User>
                if (response.has("data")) {
                    array = gson.fromJson(response.getJSONArray("data").toString(), object : TypeToken<ArrayList<User>>() {}.type)
                    // If requestSearchUser never ran with page 1, the list and map are null, and
                    // results only reach the value store and the loading object.
                    searchUsers?.addAll(array)
                    for (user in array) {
                        if (searchUsersMap != null) {
                            searchUsersMap!![user.id] = user
                        }
                    }
                    updateValues(array)
                    setLoadingObject(array)
                } else {
                    // A response without "data" reports false to the loading object.
                    setLoadingObject(false)
                }
            }
        }
    }

    override fun onPre(request: Int) {
        if (isClosed) {
            return
        }
        startLoading(request)
    }

    /**
     * The has-flag for the side is set before the task is queued. Page 0 picks the full-list task
     * and any higher page picks the page task. The server gets page+1, for example page 0 sends
     * "page"=1 and page 2 sends 3.
     */
    fun requestFollowers(following: Boolean, page: Int) {
        if (following) {
            userProfile.hasFollowings = true
        } else {
            userProfile.hasFollowers = true
        }
        val task = if (following) {
            if (page > 0) RT.FRIEND_GET_FOLLOWING_PAGE else RT.FRIEND_GET_FOLLOWING
        } else {
            if (page > 0) RT.FRIEND_GET_FOLLOWERS_PAGE else RT.FRIEND_GET_FOLLOWERS
        }
        val urlTask =
                if (following) TaskManager.has(RT.FRIEND_GET_FOLLOWING_PAGE, RT.FRIEND_GET_FOLLOWING) else TaskManager.has(RT.FRIEND_GET_FOLLOWERS_PAGE, RT.FRIEND_GET_FOLLOWERS)
        TaskManager.newTask(RT(context, task).setRequestListener(this).addParams("page", page + 1), task)
        TaskManager.executeNextTask()
    }

    /**
     * When interruptIfLoading returns true, this method doesn't call executeNextTask and the new
     * task waits in the queue. Unlike requestFollowers, the page is sent unchanged.
     */
    fun requestSearch(request: Int, search: String?, page: Int) {
        val urlTask = interruptIfLoading(request)
        TaskManager.newTask(RT(context, request).setExtraPaths(search).setParams("page", page).setRequestListener(this), request)
        if (!urlTask) TaskManager.executeNextTask()
    }

    /**
     * Page 1 starts a fresh search by creating the list and map on first use and emptying them.
     * Later pages add to the same results.
     */
    fun requestSearchUser(search: String?, page: Int) {
        if (page == 1) {
            if (searchUsers == null) {
                searchUsers = ArrayList()
                searchUsersMap = HashMap()
            }
            searchUsers!!.clear()
            searchUsersMap?.clear()
        }
        requestSearch(RT.FRIEND_SEARCH, search, page)
    }

    /**
     * Only users whose ids are already in the map are replaced, and no new ids are added. The list
     * must be non-null whenever the map exists, because of the !!.
     */
    fun setOnSearchMap(list: List<User>?) {
        if (searchUsersMap != null) {
            for (user in list!!) {
                if (searchUsersMap!!.containsKey(user.id)) searchUsersMap!![user.id] = user
            }
        }
    }

    fun setOnSearchMapKey(otherUser: User) {
        if (searchUsersMap != null && searchUsersMap!!.containsKey(otherUser.id)) searchUsersMap!![otherUser.id] = otherUser
    }

    fun toggleBlock(otherUser: User) {
        loadValue(otherUser)
        toggleBlock(otherUser.id)
    }

    /**
     * Blocked users go to the block toggle instead. Otherwise type 1 sends an unfollow request and
     * sets the type to 7, and any other type sends a follow request and sets it to 1. For example,
     * type 4 without isBlocked set becomes 1 with a follow request.
     */
    fun toggleFollow(user: User): User {
        val follow = user.friend_request_type == 1
        loadValue(user)
        setOnSearchMapKey(user)
        if (user.isBlocked != null && user.isBlocked!!) {
            toggleBlock(user)
        } else {
            user.friend_request_type = if (follow) 7 else 1
            // The cached following list is dropped. The confirmed response later re-requests it
            // through requestFollowers.
            if (userProfile.following != null) {
                userProfile.clearFollowers(true)
            }
            val task = if (follow) RT.FRIEND_SET_UNFOLLOWING else RT.FRIEND_SET_FOLLOWING
            TaskManager.newTask(RT(context, task).setRequestListener(this).setParams("friend", user.id), task)
            TaskManager.executeNextTask()
            TaskManager.prioritize(task)
        }
        return user
    }

    private fun toggleBlock(id: Long) {
        val user = getValue(id)
        // Type 4 sends unblock (67) and sets 7; otherwise it sends block (66) and sets 4. getValue
        // needs the user loaded, which toggleBlock(User) does first. isBlocked follows, so
        // toggleFollow takes the block path until the user is unblocked.
        val block = user.friend_request_type == 4
        user.friend_request_type = if (block) 7 else 4
        user.isBlocked = !block
        if (userProfile.following != null) {
            userProfile.clearFollowers(true)
        }
        val task = if (block) RT.FRIEND_UNBLOCK else RT.FRIEND_BLOCK
        TaskManager.newTask(RT(context, task).setRequestListener(this).setParams("friend", id), task)
        TaskManager.executeNextTask()
        TaskManager.prioritize(task)
        // Only the block path notifies listeners straight away. The follow path waits for the
        // server response.
        notifyDataChanged(task)
    }

    /**
     * When the cache has no profile, an empty UserProfile is used, so userProfile is set before
     * any method reads it.
     */
    init {
        setClearIfNoListeners(false)
        profileCache = ProfileCache(context)
        userProfile = profileCache.userProfile ?: UserProfile()
    }
}
