/*
 * Builds the row list for an event's comment screen: a header row, then a loading row, then one
 * row per comment.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.mappers

import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.CommentItem
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.GtgComment
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent

class CommentsMapper {

    /**
     * Example: 3 comments give 5 items, with the header at 0, the loading row at 1 and the
     * comments at 2 to 4 in input order; only the first two rows carry the event.
     */
    fun mapGtgCommentToCommentItem(comments: ArrayList<GtgComment>, event: GtgEvent): ArrayList<CommentItem> {
        val list = ArrayList<CommentItem>()

        list.add(0, CommentItem(GtgComment(), event, CommentItem.TYPE_HEADER))

        list.add(1, CommentItem(GtgComment(), event, CommentItem.TYPE_LOADING))

        comments.forEach { list.add(CommentItem(it, GtgEvent(), CommentItem.TYPE_COMMENT)) }

        return list;
    }
}
