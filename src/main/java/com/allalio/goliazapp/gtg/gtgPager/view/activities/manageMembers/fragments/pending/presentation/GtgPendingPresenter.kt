/*
 * Presents the pending-member list by sitting between GtgUserManager and a GtgPendingView.
 * Construction registers the presenter as both data listener and request listener on the shared
 * manager, and onDestroy must later undo that. initialize shows cached pending users or starts a
 * fetch. Request callbacks then toggle the loading state, push sorted users to the view, and after
 * an accept or deny action trigger a fresh fetch so the list reflects the change.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.pending.presentation

import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.data.GtgUserManager
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.pending.view.GtgPendingView
import com.allalio.goliazapp.gtg.helpers.GtgComparatorHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper

class GtgPendingPresenter(val view: GtgPendingView, val router: RouterHelper): DataManager.IDataListener, BaseManager.IBaseRequestListener {

    /**
     * Shared manager looked up from DataManager; every method dereferences it with !!, so the
     * lookup must return an instance.
     */
    var gtgUserManager = DataManager.getManager(GtgUserManager::class.java)

    init {
        gtgUserManager!!.attach(this)
        gtgUserManager!!.attachBaseRequestListener(this)
    }

    //region IBaseRequestListener Implementation
    override fun onStartLoading(requestId: Int) {
        if(requestId == RT.GTG_GET_PENDING_MEMBERS_V2) {
            view.updateLoading(true)
        }
    }

    /**
     * After an accept or deny action finishes, both the pending users and the full member list are
     * fetched again, so both reflect the action.
     */
    override fun onFinishLoading(requestId: Int, response: Any?) {
        if (requestId == RT.GTG_PENDING_MEMBERS_ACTION_V2) {
            gtgUserManager!!.requestPendingUsers()
            gtgUserManager!!.requestGtgMembers()
        }
    }

    override fun notifyOnSuccess(requestId: Int) {
        when(requestId) {
            RT.GTG_GET_PENDING_MEMBERS_V2 -> {
                updateData()
                view.updateLoading(false)
            }
            RT.GTG_PENDING_MEMBERS_ACTION_V2 -> gtgUserManager!!.requestPendingUsers()
        }
    }

    /**
     * Clears the loading state for any failing request, not only the pending fetch.
     */
    override fun onError(requestId: Int) {
        view.updateLoading(false)
    }
    //endregion

    //region IDataListener Implementation
    override fun onDataChanged(objectId: Int, data: Any?) {
        //Ignore Callback
    }
    //endregion

    fun initialize() {
        if(gtgUserManager!!.pendingUsersLoaded()) updateData()
        else requestPendingUsers()

    }

    fun navigateToProfile(userId: Long) {
        router.navigateToProfile(userId)
    }

    /***
     * This method updates view data source according to manager.
     */
    fun updateData() {
        // sortWith sorts the manager's own list in place, so other readers of the list see the
        // same order; if the manager has no list yet, the view is left unchanged.
        val pendingUsers = gtgUserManager!!.pendingUsers
        if(pendingUsers != null) {
            pendingUsers.sortWith(GtgComparatorHelper().getUserComparator())
            view.updateData(pendingUsers)
        }
    }

    fun requestPendingUsers() {
        gtgUserManager!!.requestPendingUsers()
    }

    fun addMember(personId: Long) {
        gtgUserManager!!.requestPendingAction(personId, GtgUser.ACCEPTED_ACTION)
    }

    fun rejectMember(personId: Long) {
        gtgUserManager!!.requestPendingAction(personId, GtgUser.DENIED_ACTION)
    }

    /**
     * Clears the manager's pending list and detaches both listeners, reversing init so the manager
     * keeps no reference to this presenter.
     */
    fun onDestroy() {
        gtgUserManager!!.clearPending()
        gtgUserManager!!.detach(this)
        gtgUserManager!!.detachBaseRequestListener()
    }

}
