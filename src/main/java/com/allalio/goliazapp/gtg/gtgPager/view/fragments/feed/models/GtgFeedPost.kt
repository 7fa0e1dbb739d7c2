/*
 * Wraps a FeedPost as a parcelable list item that BaseAdapter identifies by post id and can also
 * use as its own loader item.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.models

import android.os.Parcelable

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.feed.models.FeedPost

import kotlinx.parcelize.Parcelize

@Parcelize
data class GtgFeedPost(var post: FeedPost = FeedPost()): BaseAdapter.Loader<GtgFeedPost>, DataManager.IIdentifiable,
        Parcelable {

    override fun getId(): Long {
        return post.id
    }

    override fun getLoader(): GtgFeedPost {
        return this
    }

    /**
     * This is the layout for the item when it acts as the loader; the fragment supplies an empty
     * instance for that role.
     */
    override fun getResLayoutId(): Int {
        return R.layout.layout_progress
    }
}
