/*
 * Shows an event post as a list whose first row is the event header, whose second row is a
 * load-more row and whose later rows are comments. The row type comes from position alone.
 * onCreateViewHolder builds the holder for each type, and onBindViewHolder gives the header the
 * event, the load row the two loading flags, and a comment row the item at its position. Duplicate
 * removal is switched on before the first data set is applied.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view

import android.content.Context
import android.view.ViewGroup

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.CommentItem
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.viewHolders.EventCommentLoadingViewHolder
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.viewHolders.EventCommentLoadingViewHolder.ICommentLoadListener
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.viewHolders.EventCommentViewHolder
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.viewHolders.EventPostHeaderViewHolder
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent
import com.allalio.goliazapp.shared.DateTimeCommon
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.utils.TimeSpan

import java.util.ArrayList

class KtCommentAdapter : BaseAdapter<CommentItem> {
    /**
     * hasCommentsToLoad and isLoadingComments are read only when the load row binds, so a change
     * shows on that row's next bind.
     */
    var hasCommentsToLoad = false
    var timeAgo: TimeSpan = DateTimeCommon.getTimeAgo(context)
    var isLoadingComments = true
    var routerHelper: RouterHelper = RouterHelper(context)
    /**
     * event must be non-null whenever a header row is created or bound, since both places unwrap
     * it with !!.
     */
    var event: GtgEvent?
    var listener: ICommentLoadListener?

    constructor(context: Context, post: GtgEvent?, listener: ICommentLoadListener?, data: ArrayList<CommentItem>) :
        super(context, data, LAYOUT, -1) {
        // Called before updateDataSet, so the setting is already in place when the first data set
        // is applied.
        setRemoveDuplicates(true)
        event = post
        this.listener = listener
        updateDataSet(data, false)
    }

    /**
     * Position 0 is always the header, position 1 always the load row, and every later position a
     * comment; for example, position 4 gives VIEW_TYPE_COMMENT.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return VIEW_TYPE_HEADER
        } else if (position == 1) {
            return VIEW_TYPE_LOAD
        }
        return VIEW_TYPE_COMMENT
    }

    override fun onBindViewHolder(holder: BaseAdapter.ViewHolder<CommentItem>, position: Int) {
        // The base binding runs first, and the type-specific bind then adds the data that each
        // holder needs.
        super.onBindViewHolder(holder, position)
        when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> (holder as EventPostHeaderViewHolder).bindItem(event!!)
            VIEW_TYPE_LOAD -> (holder as EventCommentLoadingViewHolder).bindItem(
                isLoadingComments, hasCommentsToLoad
            )
            VIEW_TYPE_COMMENT -> (holder as EventCommentViewHolder).bindItem(mData[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<CommentItem> {
        return when (viewType) {
            VIEW_TYPE_HEADER -> EventPostHeaderViewHolder(
                inflate(
                    parent,
                    R.layout.gtg_events_feed_post_details
                ), context, event!!, routerHelper
            ) as BaseAdapter.ViewHolder<CommentItem>
            VIEW_TYPE_COMMENT -> EventCommentViewHolder(
                inflate(
                    parent,
                    -1
                ), context
            ) as BaseAdapter.ViewHolder<CommentItem>
            // listener must be non-null whenever the list has a second row, since position 1
            // always becomes this load row.
            VIEW_TYPE_LOAD -> EventCommentLoadingViewHolder(
                inflate(
                    parent,
                    R.layout.item_comments_load_more
                ), context, listener!!
            ) as BaseAdapter.ViewHolder<CommentItem>
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * The three type ids are distinct, so each row maps to exactly one holder; LAYOUT is the
     * layout passed to the base constructor.
     */
    companion object {
        const val LAYOUT = R.layout.item_gtg_post_comment
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_COMMENT = 2
        private const val VIEW_TYPE_LOAD = 3
    }
}
