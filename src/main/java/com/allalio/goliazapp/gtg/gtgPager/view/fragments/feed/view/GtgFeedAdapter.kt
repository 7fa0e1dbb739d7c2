/*
 * Adapts GTG feed posts to a RecyclerView through BaseAdapter, with duplicate removal and stable
 * ids taken from post ids. Rows whose post has a challenge get view type 1 and all others get 0.
 * Both types inflate item_feed_post and differ only in image size limits. Any nonzero type from
 * the base class is left to the base class. Each row's drawing is delegated to a
 * FeedPostViewAdapter, which is bound in onBindViewHolder.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.challenges.helpers.IChallengesHelper
import com.allalio.goliazapp.feed.FeedPostViewAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.models.GtgFeedPost
import com.allalio.goliazapp.session.data.manager.SessionManager

class GtgFeedAdapter(context: Context?, dataSet: ArrayList<GtgFeedPost>?) : BaseAdapter<GtgFeedPost>(
        context,
        dataSet,
        R.layout.item_feed_post,
        -1
) {

    init {
        this.setRemoveDuplicates(true)
        this.setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return mData[position].id
    }

    /**
     * For example, when the base type is 0, a post with a challenge maps to 1 and a post without
     * one maps to 0. A nonzero base type passes through unchanged and is created by
     * super.onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = super.getItemViewType(position)
        return if (viewType != 0) viewType
        else {
            val item = mData[position]
            item?.post?.challenge?.let { 1 } ?: 0
        }
    }

    override fun onBindViewHolder(holder: BaseAdapter.ViewHolder<GtgFeedPost>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Only this class's holders get the post bound; holders created by the base class are left
        // to super.
        if (holder is ViewHolder) {
            val postViewAdapter = holder.itemFeedView
            postViewAdapter.setItem(mContext, mData[position]?.post)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<GtgFeedPost> {
        when (viewType) {
            0, 1 -> return ViewHolder(inflate(parent, -1), viewType)
            else -> {
                return super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Replaces the backing list without any notify call, so the caller must notify afterwards, as
     * updateAdapterItem does through updateItem.
     */
    fun updateData(data: ArrayList<GtgFeedPost>) {
        mData = data
    }

    /**
     * Notifies only when a row with the same id is present; the first match ends the loop.
     */
    fun updateItem(post: GtgFeedPost) {
        for (item in mData) {
            if (item.id == post.id) {
                notifyItemChanged(post)
                break
            }
        }
    }

    class ViewHolder : BaseAdapter.ViewHolder<GtgFeedPost> {
        val itemFeedView: FeedPostViewAdapter

        constructor(itemView: View, viewType: Int) : super(itemView) {
            val user = DataManager.getManager(SessionManager::class.java).user
            // The challenge callback is empty, so subscription prompts raised from a feed row do
            // nothing.
            itemFeedView = FeedPostViewAdapter(itemView.context, itemView, user, object : IChallengesHelper{
                override fun showSubscriptionScreen() {

                }
            })
            itemFeedView.setMaxLines(4)
            itemFeedView.setOnClickListener(this)
            // Image size is limited only for type 0, which means rows without a challenge.
            itemFeedView.limitImageSize(viewType == 0)
        }
    }
}
