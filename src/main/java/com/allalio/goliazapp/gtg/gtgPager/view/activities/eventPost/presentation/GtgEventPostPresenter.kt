/*
 * Drives the event-post screen by turning callbacks from the comments and events managers into
 * calls on GtgEventPostView. If eventId is above -1, the event is fetched by id, and its
 * RT.GTG_GET_EVENT_BY_ID_V2 result stores it and builds the screen; otherwise the screen is built
 * at once from the event passed in. Building sets the title, shows a header with no comments and
 * then requests comments, whose results remap the list. The presenter attaches to both managers in
 * init and detaches in onDestroy. Sending a comment raises the event's comment count before the
 * request and lowers it again if the post returns null.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.data.GtgCommentsManager
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.mappers.CommentsMapper
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.GtgEventPostView
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent

import java.util.ArrayList

/**
 * event may be null at first when it is to be fetched by id; eventId of -1 or less means only the
 * given event is used.
 */
class GtgEventPostPresenter(
    var view: GtgEventPostView,
    var event: GtgEvent?,
    private val eventId: Int
) : DataManager.IDataListener {

    private val commentsManager: GtgCommentsManager =
        DataManager.getManager(GtgCommentsManager::class.java)
    private val eventsManager: GtgEventsManager =
        DataManager.getManager(GtgEventsManager::class.java)

    /**
     * Hands the view an empty comment list mapped with the event, so the adapter exists before any
     * comments arrive; notifyCommentsUpdated later supplies the real items.
     */
    private fun initHeader() {
        event?.let { view.initAdapter(CommentsMapper().mapGtgCommentToCommentItem(ArrayList(), it), it) }
    }

    private fun notifyCommentsUpdated() {
        event?.let {
            val comments = CommentsMapper().mapGtgCommentToCommentItem(commentsManager.values, it)
            view.updateData(comments, false)
        }
    }

    /**
     * Replaces event with the copy the events manager holds under eventId, then rebuilds with
     * reloadOptions true, which also requests comments again.
     */
    private fun notifyEventUpdated() {
        event = eventsManager.getValue(eventId.toLong())
        initialize(true)
        view.updateLoading(false)
    }

    /**
     * False adds one comment before a send; true takes one back but never goes below zero. For
     * example, a count of 3 becomes 4 on send and returns to 3 on a failed post. The event is then
     * stored and broadcast under RT.GTG_UPDATE_COMMENT_COUNTER.
     */
    private fun updateCommentsCounters(isError: Boolean) {
        if (isError) {
            if (event != null && event!!.comments > 0) {
                event!!.comments--
            }
        } else if (event != null) {
            event!!.comments++
        }
        eventsManager.updateEvent(event!!)
        eventsManager.notifyDataChanged(RT.GTG_UPDATE_COMMENT_COUNTER, event)
    }

    fun areAllCommentsLoaded(): Boolean = !commentsManager.allCommentsLoaded

    fun deleteEvent() {
        event?.let { eventsManager.deleteEvent(it.getEventId()) }
    }

    /**
     * Does nothing while event is null, for example before a fetch by id has returned.
     */
    fun initialize(reloadOptions: Boolean) {
        if (event != null) {
            view.initUi(event!!.name, reloadOptions)
            initHeader()
            requestComments()
        }
    }

    /**
     * With eventId 5, building waits for RT.GTG_GET_EVENT_BY_ID_V2 in onFinishLoading; with -1 it
     * runs now, with reloadOptions false.
     */
    fun initializeEvent() {
        if (eventId > -1) {
            eventsManager.requestGtgEventById(eventId)
        } else {
            initialize(false)
        }
    }

    fun loadMoreComments() {
        event?.let {
            commentsManager.requestMoreComments(it.getEventId())
        }
    }

    override fun onDataChanged(code: Int, data: Any?) {}

    /**
     * Clears the cached comments and undoes both attach calls made in init.
     */
    fun onDestroy() {
        commentsManager.clear()
        commentsManager.detach(this)
        eventsManager.detach(this)
    }

    override fun onFinishLoading(code: Int, data: Any?) {
        when (code) {
            // Result of deleting the event
            RT.GTG_DELETE_EVENT_V2 -> view.showPostDeletedMessage(data != null)
            // Event reloaded
            RT.GTG_GET_EVENT_BY_ID_V2 -> if (data != null && data is GtgEvent) notifyEventUpdated()
            RT.GTG_SUBSCRIBE_EVENTS_V2 -> view.setResult()
            RT.GTG_GET_COMMENTS_V2 -> {
                notifyCommentsUpdated()
                view.updateLoading(false)
            }
            // Comment sent; a null result means it failed
            RT.GTG_POST_COMMENT_V2 -> {
                // Undoes the increment that sendComment made before posting.
                if (data == null) {
                    updateCommentsCounters(true)
                }
                notifyCommentsUpdated()
                view.updateLoading(false)
                view.updateSendingComment(false)
                view.dismissKeyboard()
            }
            RT.GTG_GET_MORE_COMMENTS_V2 -> notifyCommentsUpdated()
            else -> {
            }
        }
    }

    /**
     * Only these three codes show a busy state; onFinishLoading turns each one off again.
     */
    override fun onStartLoading(code: Int) {
        when (code) {
            RT.GTG_GET_COMMENTS_V2,
            RT.GTG_GET_EVENT_BY_ID_V2 -> view.updateLoading(true)
            RT.GTG_POST_COMMENT_V2 -> view.updateSendingComment(true)
        }
    }

    fun requestComments() {
        event?.let {
            commentsManager.requestComments(it.getEventId())
        }
    }

    /**
     * Blank or whitespace-only text is ignored. The counter rises before the request is sent.
     */
    fun sendComment(text: String) {
        if (text.trim().isNotEmpty() && event != null) {
            updateCommentsCounters(false)
            commentsManager.sendComment(text, event!!.getEventId())
        }
    }

    /**
     * Registers for callbacks from both managers as soon as the presenter is built.
     */
    init {
        commentsManager.attach(this)
        eventsManager.attach(this)
    }
}
