/*
 * Connects the GTG feed screen to two shared data managers and pushes sorted post lists from them
 * to the view. It attaches to both managers on construction, so the owner must call onDestroy to
 * detach it. It asks GtgFeedManager for the first page, or for the page after a given post. When
 * loading finishes, onFinishLoading replaces the whole list. Like, subscribe and comment events
 * arrive through onDataChanged and refresh one row.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.feed.data.FeedManager
import com.allalio.goliazapp.feed.models.FeedPost
import com.allalio.goliazapp.gtg.data.cache.GtgFeedManager
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.mappers.GtgPostMapper
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.models.GtgFeedPost
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.view.GtgFeedView
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.users.User

class GtgFeedPresenter(private val view: GtgFeedView,
                       private val router: RouterHelper): DataManager.IDataListener {

    var gtgFeedManager: GtgFeedManager = DataManager.getManager(GtgFeedManager::class.java)
    var feedManager: FeedManager = DataManager.getManager(FeedManager::class.java)

    init {
        gtgFeedManager.attach(this)
        feedManager.attach(this)
    }

    /**
     * Sorts newest first by post.created with sortByDescending, which reorders the list returned
     * by getValues in place. It then hands that list to the view and stops the refresh spinner.
     */
    private fun loadFeed() {
        val posts = gtgFeedManager.getValues()
        if (posts.size > 1)
            posts.sortByDescending { it.post.created }

        view.updateData(posts)
        view.updateLoading(false)
    }

    /**
     * Uses the same newest-first order as loadFeed, so the adapter's list matches before it
     * searches for the changed row by id.
     */
    private fun updateFeedItem(feedPost: GtgFeedPost) {
        val posts = gtgFeedManager.getValues()
        if (posts.size > 1)
            posts.sortByDescending { it.post.created }

        view.updateAdapterItem(posts, feedPost)
    }

    /**
     * For comments, the post is first passed to updateValue on the GTG manager, so the list read
     * in updateFeedItem comes after that update.
     */
    private fun updateFeedItemOnComment(feedPost: GtgFeedPost){
        gtgFeedManager.updateValue(feedPost)
        updateFeedItem(feedPost)
    }



    /**
     * If the manager reports its posts as loaded, they are shown at once. Otherwise the first page
     * is requested, and it reaches loadFeed later through onFinishLoading.
     */
    fun initialize() {
        if (gtgFeedManager.isLoaded())
            loadFeed()
        else
            requestGtgFeed()
    }

    fun isAllFeedLoaded(): Boolean {
        return gtgFeedManager.allFeedLoaded
    }

    /**
     * The next page is keyed by the user's gtg_id and the last post shown. The result comes back
     * through onFinishLoading with RT.GTG_GET_FEED_PAGE_V2.
     */
    fun loadMorePosts(post: GtgFeedPost) {
        val gtg = gtgFeedManager.getUser().gtg_id
        gtgFeedManager.requestGtgFeedByLastPost(gtg, post)
    }

    fun navigateToFeedPostWith(id: Long) {
        router.navigateToFeedPostfromGtg(id)
    }

    /**
     * Null users and admin users are ignored. Tapping the current user's own avatar switches to
     * the profile tab instead of opening a profile screen.
     */
    fun navigateToProfile(user: User?) {
        val myUser = feedManager.getUser()
        user?.let { user ->
            user.takeUnless { it.is_admin }?.let {
                when (myUser.id == it.id) {
                    true -> view.showProfileTab()
                    else -> router.navigateToUserProfileWithResult(user.id)
                }
            }
        }
    }

    override fun onDataChanged(code: Int, obj: Any?) {
        when (code) {
            // Only FeedPost payloads are handled; any other object sent with these codes is
            // dropped.
            RT.FEED_POST_LIKE, RT.CHALLENGE_SUBSCRIBE -> {
                if (obj is FeedPost)
                    updateFeedItem(GtgPostMapper().mapFeedSinglePostToGtgFeedPost(obj))
            }
            RT.FEED_CREATE_POST_COMMENT -> {
                if (obj is FeedPost)
                    updateFeedItemOnComment(GtgPostMapper().mapFeedSinglePostToGtgFeedPost(obj))
            }
        }
    }

    fun onDestroy() {
        gtgFeedManager.detach(this)
        feedManager.detach(this)
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        when (code) {
            RT.GTG_GET_FEED_V2, RT.GTG_GET_FEED_PAGE_V2 -> loadFeed()
        }
    }

    override fun onStartLoading(code: Int) {

    }

    fun requestGtgFeed() {
        gtgFeedManager.requestGtgFeedBy()
    }
}
