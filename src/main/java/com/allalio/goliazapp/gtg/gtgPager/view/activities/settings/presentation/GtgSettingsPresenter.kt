/*
 * Connects the group settings screen to the shared data managers, turning button actions into
 * requests and request callbacks into view updates. On construction it registers itself with
 * gtgManager as three kinds of listener, so onDestroy must be called to detach it. Leaving runs
 * requestUnsubscribe, then onStartLoading and onFinishLoading toggle the spinner. A finished
 * GTG_UNSUBSCRIBE_V2 request clears the user and feed caches, and onUnSubscribeResponse(true)
 * resets local state and closes the screen. Reports follow the same path and end in
 * notifyOnSuccess or onError.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.presentation

import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.constants.GtgErrors
import com.allalio.goliazapp.gtg.data.GtgManager
import com.allalio.goliazapp.gtg.data.GtgUserManager
import com.allalio.goliazapp.gtg.data.cache.GtgFeedManager
import com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.view.GtgSettingsView
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager
import com.allalio.goliazapp.gtg.helpers.GtgRouter
import com.allalio.goliazapp.session.data.manager.SessionManager

class GtgSettingsPresenter(
        private val view: GtgSettingsView,
        private val router: GtgRouter
) : GtgManager.IGtgDataListener,
        DataManager.IDataListener,
        BaseManager.IBaseRequestListener {

    private var gtgManager = DataManager.getManager(GtgManager::class.java)
    var sessionManager = DataManager.getManager(SessionManager::class.java)
    private val gtgEventsManager = DataManager.getManager(GtgEventsManager::class.java)
    private val gtgUserManager = DataManager.getManager(GtgUserManager::class.java)

    init {
        gtgManager.attach(this)
        gtgManager.attachGtgDataListener(this)
        gtgManager.attachBaseRequestListener(this)
    }

    /**
     * The view is built only when gtgManager holds a current group; if myGtg is null, initUi is
     * never called and the settings list stays empty.
     */
    fun initialize() {
        val myGtg = gtgManager.myGtg
        if (myGtg != null) {
            view.initUi(myGtg)
        }
    }

    fun navigateToEditGtg() {
        // The id comes from gtgManager.user, not from myGtg.
        router.navigateToEditGtg(gtgManager.user.gtg_id)
    }

    fun navigateToManageMembers() {
        router.navigateToManageMembers()
    }

    /**
     * A false result is ignored here; the spinner is still turned off through onFinishLoading or
     * onError.
     */
    override fun onUnSubscribeResponse(isUnsubscribed: Boolean) {
        if (isUnsubscribed) {
            updateUnsubscription()
        }
    }

    override fun onDataChanged(i: Int, obj: Any?) {
    }

    fun onDestroy() {
        gtgManager.detach(this)
        gtgManager.detachGtgDataListener()
        gtgManager.detachBaseRequestListener()

        sessionManager.detach(this)
    }

    /**
     * One when mixes a GtgErrors code with RT request types; any other code leaves the view
     * unchanged.
     */
    override fun onError(i: Int) {
        when (i) {
            // unsubscribe request failed
            GtgErrors.USER_SUBSCRIBED_ERROR -> {
                view.updateLoading(false)
                view.showUnsubscribError()
            }
            // report request failed
            RT.GTG_REPORT_GROUP -> view.showReportToast(true)
        }
    }

    override fun onFinishLoading(requestType: Int, obj: Any?) {
        // Cache clearing runs only after an unsubscribe request, but the spinner is turned off
        // after every request type.
        if (requestType == RT.GTG_UNSUBSCRIBE_V2) {
            gtgUserManager.clear()
            DataManager.getManager(GtgFeedManager::class.java).clear()
        }
        view.updateLoading(false)
    }

    override fun onStartLoading(i: Int) {
        view.updateLoading(true)
    }

    /**
     * The group id is read at call time, so the request targets whichever group the current user
     * holds then.
     */
    fun requestUnsubscribe() {
        val user = gtgManager.user
        gtgManager.requestUnsubscribeGroup(user.gtg_id)
    }

    fun updateUnsubscription() {
        // -1 marks the local user as having no gtg
        sessionManager.updateLocalUserGtgState(-1)
        // Events are cleared before the view is updated, because updateGtgViewState closes the
        // screen.
        gtgEventsManager.clear()
        view.updateGtgViewState()
    }

    fun sendGtgReport(report: String) {
        gtgManager.sendReport(report, gtgManager.user.gtg_id)
    }

    /**
     * Only the report request type is handled; other success codes do nothing.
     */
    override fun notifyOnSuccess(code: Int) {
        // report request succeeded
        if (code == RT.GTG_REPORT_GROUP) {
            view.showReportToast(false)
        }
    }
}
