/*
 * Wraps FeedPost objects in GtgFeedPost items for the GTG feed list; the list version keeps the
 * input order and returns an empty list for empty input.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.mappers

import com.allalio.goliazapp.feed.models.FeedPost
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.models.GtgFeedPost

class GtgPostMapper {

    fun mapFeedPostsToGtgFeedPosts(posts: ArrayList<FeedPost>): ArrayList<GtgFeedPost> {
        val toreturn = ArrayList<GtgFeedPost>()
        posts.forEach { toreturn.add(GtgFeedPost(it)) }

        return toreturn
    }

    fun mapFeedSinglePostToGtgFeedPost(post: FeedPost): GtgFeedPost {
        return GtgFeedPost(post)
    }
}
