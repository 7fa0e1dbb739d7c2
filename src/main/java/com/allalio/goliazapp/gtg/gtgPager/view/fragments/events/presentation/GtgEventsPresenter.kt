/*
 * Connects the events feed view to GtgEventsManager and GtgCommentsManager by listening to both
 * through DataManager. It attaches itself in init, so onDestroy must be called to detach it.
 * initialize shows cached events straight away when the manager is already loaded, or else starts
 * a request. When a load finishes, onFinishLoading reads the manager's values, sorts them
 * newest-first by created and pushes them to the view. A posted comment or a deleted event
 * triggers a full re-request rather than a local edit.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.data.GtgCommentsManager
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEventCreator
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.view.GtgEventsView
import com.allalio.goliazapp.shared.helpers.RouterHelper

class GtgEventsPresenter(
    private val view: GtgEventsView,
    private val router: RouterHelper
) : DataManager.IDataListener {

    var gtgEventsManager: GtgEventsManager = DataManager.getManager(GtgEventsManager::class.java)
    private var gtgCommentsManager: GtgCommentsManager = DataManager.getManager(GtgCommentsManager::class.java)

    init {
        gtgEventsManager.attach(this)
        gtgCommentsManager.attach(this)
    }

    fun areAllEventsLoaded(): Boolean {
        return gtgEventsManager.allEventsLoaded
    }
    /**
     * Taps on admin creators do nothing. Otherwise the creator's Int id is widened to Long and
     * compared with the current user's id: a match switches to the profile tab, and any other id
     * opens that user's profile for a result.
     */
    fun handleUserClick(creator: GtgEventCreator) {
        if (!creator.is_admin) {
            val user = gtgEventsManager.getUser()
            if (creator.id.toLong() == user.id) {
                view.showProfileTab()
            } else {
                router.navigateToUserProfileWithResult(creator.id)
            }
        }
    }
    fun initialize() {
        requestGtgEvents()
    }
    /**
     * Refreshes the list and the empty-page flag, then hides the loading indicator.
     */
    fun loadEvents() {
        updateEventsData()
        view.updateLoading(false)
    }
    fun loadMoreEvents() {
        gtgEventsManager.requestGtgEventsByLastEvent()
    }
    fun navigateToLikes(userId: Int, postId: Int) {
        router.navigateToLikes(userId, postId, false, true)
    }

    /**
     * Only a comment-counter change is handled, and only when obj is a GtgEvent. That single row
     * is updated in the view, and every other code is ignored.
     */
    override fun onDataChanged(code: Int, obj: Any?) {
        when (code) {
            RT.GTG_UPDATE_COMMENT_COUNTER -> if (obj is GtgEvent) {
                view.updateDataItem(obj)
            }
        }
    }

    fun onDestroy() {
        gtgEventsManager.detach(this)
        gtgCommentsManager.detach(this)
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        when (code) {
            RT.GTG_GET_EVENTS_V2 -> loadEvents()
            RT.GTG_POST_COMMENT_V2,
            RT.GTG_DELETE_EVENT_V2 -> gtgEventsManager.requestGtgEventsBy()
            // A paged load updates the list but not the empty-page flag. The loading indicator is
            // hidden only when obj is null, so a non-null obj leaves it showing.
            RT.GTG_GET_EVENTS_PAGE_V2 -> {
                val allEvents = gtgEventsManager.getValues()
                allEvents.sortByDescending { it.created }
                view.updateData(allEvents)
                if (obj == null) {
                    view.updateLoading(false)
                }
            }
        }
    }

    override fun onStartLoading(code: Int) {}

    fun reloadEvents() {
        gtgEventsManager.requestGtgEventsBy()
    }

    fun requestGtgEvents() {
        if (gtgEventsManager.isLoaded) {
            loadEvents()
        } else {
            gtgEventsManager.requestGtgEventsBy()
        }
    }

    /**
     * sortByDescending sorts the list returned by getValues in place, so later events come first.
     * For example, events created at 100 and 300 are shown as 300, 100.
     */
    fun updateEventsData() {
        val allEvents = gtgEventsManager.getValues()
        allEvents.sortByDescending { it.created }
        view.updateEmptyPage(allEvents.size == 0)
        view.updateData(allEvents)
    }
}
