/*
 * Wraps a comment and its event as one list row whose type selects the row kind.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model

import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent

data class CommentItem(var comment: GtgComment = GtgComment(),
                       var event: GtgEvent = GtgEvent(),
                       var type: Int = 0) {
    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_COMMENT = 2
        const val TYPE_LOADING = 3
    }

    /**
     * Sets all three fields at once, with the same parameters as the constructor.
     */
    fun CommentItem(comment: GtgComment, event: GtgEvent, type: Int) {
        this.comment = comment
        this.type = type
        this.event = event
    }
}
