/*
 * Declares the screen operations the event-post presenter calls: building the adapter and title,
 * replacing comment items, toggling loading, sending and keyboard state, and reporting deletion
 * and the result.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view

import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.CommentItem
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent

interface GtgEventPostView {
    fun initAdapter(commentItems: java.util.ArrayList<CommentItem>, event: GtgEvent)
    fun initUi(title: String, reloadOptions: Boolean)
    fun dismissKeyboard()
    fun setResult()
    fun showPostDeletedMessage(isSuccess: Boolean)
    fun updateData(commentItems: java.util.ArrayList<CommentItem>, scrollToLast: Boolean)
    fun updateLoading(isLoading: Boolean)
    fun updateSendingComment(isSending: Boolean)
}
