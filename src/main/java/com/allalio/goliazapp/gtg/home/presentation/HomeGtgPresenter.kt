/*
 * Drives the group home screen: it listens to GtgManager and ProfileManager, passes their results
 * to HomeGtgView and sends navigation through RouterHelper. initialize sets the first state. Each
 * request started here (subscribe, unsubscribe, group fetch) then reports back through
 * onStartLoading and onFinishLoading, which switch the view's loading indicators and chain
 * follow-up requests. The group list that is shown always comes from SupportGtgFactory.
 */
package com.allalio.goliazapp.gtg.home.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.data.GtgManager
import com.allalio.goliazapp.gtg.home.helpers.SupportGtgFactory
import com.allalio.goliazapp.gtg.home.view.HomeGtgView
import com.allalio.goliazapp.profile.data.managers.ProfileManager
import com.allalio.goliazapp.shared.helpers.RouterHelper

/**
 * Attaches itself to GtgManager and ProfileManager on construction, so onDestroy must be called
 * to detach it.
 */
class HomeGtgPresenter(private val view: HomeGtgView,
                       private val router: RouterHelper,
                       private val gtgFactory: SupportGtgFactory
) : DataManager.IDataListener {
    /**
     * Pager position passed to the latest subscribeToGtg call, or -1 until one is made.
     */
    var subscribingPosition = -1
    private val gtgManager: GtgManager = DataManager.getManager(GtgManager::class.java)
    private val profileManager: ProfileManager = DataManager.getManager(ProfileManager::class.java)

    init {
        gtgManager.attach(this)
        profileManager.attach(this)
    }

    private fun checkCreateDescription() {
        val isEnable = profileManager.canCreateGtg()
        view.updateCreateDescription(isEnable)
    }

    private fun checkUserForCreateVisibility() {
        val isVisible = profileManager.canCreateGtg()
        view.updateCreateButtonVisibility(isVisible)
    }

    private fun requestMyGtg() {
        gtgManager.requestGroupById()
    }

    /**
     * While a membership is pending, the pending layout appears only if myGtg is non-null, but the
     * spinner stops either way; otherwise the support group list is shown.
     */
    private fun updateGtgHomeState() {
        val myGtg = gtgManager.myGtg
        if (gtgManager.isPending) {
            if (myGtg != null) {
                view.showPendingLayout(myGtg)
            }
            view.updateLoading(false)
        } else {
            updateGroupsData()
        }
    }

    /**
     * The create button and its description both follow profileManager.canCreateGtg(), checked
     * again whenever the profile (31) finishes loading.
     */
    fun initialize() {
        updateGtgHomeState()
        checkUserForCreateVisibility()
        checkCreateDescription()
    }

    fun navigateToCreateGtg() {
        router.navigateToCreateGtg()
    }

    fun navigateToSearchGtg() {
        router.navigateToSearch(true)
    }

    override fun onDataChanged(code: Int, obj: Any?) {

    }

    fun onDestroy() {
        gtgManager.detach(this)
        profileManager.detach(this)
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        // Empty results are ignored except for negative codes and codes 921, 96 and 97
        if (obj != null || code <= -1 || code == RT.GTG_UPDATE_PENDING_STATUS || code == RT.GTG_SEARCH_V2 || code == RT.GTG_SUBSCRIBE_V2) {
            when (code) {
                // A finished unsubscribe fetches the official groups again, which ends in
                // updateGroupsData.
                RT.GTG_UNSUBSCRIBE_V2 -> {
                    view.updateProgressLoading(false)
                    requestGroups()
                }
                RT.GTG_SUBSCRIBE_V2 -> {
                    view.updateProgressLoading(false)
                    // A null subscribe result shows the default error and stops; a non-null one
                    // asks for the user's own group.
                    if (obj == null) {
                        view.showDefaultError()
                        return
                    }
                    requestMyGtg()
                }
                // The reply contents are not read here, because the list comes from the factory.
                RT.GTG_GET_GROUPS_V2 -> updateGroupsData()
                RT.PROFILE_GET_PROFILE -> {
                    checkUserForCreateVisibility()
                    checkCreateDescription()
                }
            }
        }
    }

    override fun onStartLoading(code: Int) {
        // Group fetches use the full loading view, and subscribe or unsubscribe use the progress
        // overlay; onFinishLoading turns each one off again.
        when (code) {
            RT.GTG_GET_GROUPS_V2 -> view.updateLoading(true)
            RT.GTG_SUBSCRIBE_V2,
            RT.GTG_UNSUBSCRIBE_V2 -> view.updateProgressLoading(true)
        }
    }

    fun requestGroups() {
        gtgManager.requestOfficialGtgGroups()
    }

    fun subscribeToGtg(gtgId: Long, position: Int) {
        subscribingPosition = position
        gtgManager.requestGtgSubscribe(gtgId)
    }

    fun unsubscribeGtg() {
        val user = gtgManager.user
        // The ID of the group to leave comes from the manager's current user, not from the caller.
        val myGtgId = user.gtg_id
        gtgManager.requestUnsubscribeGroup(myGtgId)
    }

    fun updateGroupsData() {
        // Also hides the loading view and shows the join layout, so it serves both the initial
        // non-pending state and each finished group fetch.
        val initialGroups = gtgFactory.getSupportGtg()
        view.loadData(initialGroups)
        view.updateLoading(false)
        view.showJoinLayout(true)
    }

}
