/*
 * Drives the group-joining home screen by listening to GtgManager through DataManager callbacks
 * and pushing results to HomeGtgView. initialize either starts a load or renders the state the
 * manager already holds. Completed requests arrive in onFinishLoading. There a groups load redraws
 * the list, and a failed subscribe shows an error. A successful subscribe fetches the user's own
 * group, and an unsubscribe refetches the official groups. The listener is attached during
 * construction and has to be released through onDestroy.
 */
package com.allalio.goliazapp.gtg.joinGtg.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.data.GtgManager
import com.allalio.goliazapp.gtg.joinGtg.view.HomeGtgView
import com.allalio.goliazapp.helpers.RouterHelper
import com.allalio.goliazapp.profile.data.managers.ProfileManager
import timber.log.Timber

class HomeGtgPresenter(private val view: HomeGtgView,
                       private val router: RouterHelper): DataManager.IDataListener {
    private val gtgManager: GtgManager = DataManager.getManager(GtgManager::class.java) as GtgManager

    /**
     * Position of the item last passed to subscribeToGtg; it starts at -1.
     */
    var subscribingPosition = -1

    init {
        subscribingPosition = -1
        gtgManager.attach(this)
    }

    private val profileManager: ProfileManager = DataManager.getManager(ProfileManager::class.java) as ProfileManager

    fun onDestroy() {
        gtgManager.detach(this)
    }

    fun initialize() {
        // Before the first load, rendering waits for the load callback; afterwards the state held
        // by the manager is shown at once.
        if (!gtgManager.isLoaded) {
            gtgManager.load()
        } else {
            updateGtgHomeState()
        }
    }

    fun checkUserForCreateVisibility() {
        val canCreateGtg = profileManager.canCreateGtg()
        view.updateCreateButtonVisibility(canCreateGtg)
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
        // The group to leave is taken from the gtg_id of the manager's current user.
        gtgManager.requestUnsubscribeGroup(user.gtg_id)
    }

    private fun requestMyGtg() {
        Timber.d("requestMyGtg HomeGtg: ")
        gtgManager.requestGroupById()
    }

    private fun updateGtgHomeState() {
        val myGtg = gtgManager.myGtg
        // A pending membership shows the pending layout instead of the group list; if myGtg is
        // null, only the loading indicator is cleared.
        if (gtgManager.isPending) {
            if (myGtg != null) {
                view.showPendingLayout(myGtg)
            }
            // update state
            view.updateLoading( false)
        } else {
            updateGroupsData()
        }
    }

    override fun onDataChanged(code: Int, data: Any?) { }

    override fun onStartLoading(code: Int) {
        when (code) {
            RT.GTG_GET_GROUPS_V2 -> view.updateLoading(true)
            RT.GTG_SUBSCRIBE_V2, RT.GTG_UNSUBSCRIBE_V2 -> view.updateProgressLoading(true)
        }
    }

    override fun onFinishLoading(code: Int, data: Any?) {
        // Missing data is ignored except for these loading codes
        if (data == null && code > -1 && code != RT.GTG_UPDATE_PENDING_STATUS && code != RT.GTG_SEARCH_V2 && code != RT.GTG_SUBSCRIBE_V2) {
            return
        }
        when (code) {
            RT.GTG_GET_GROUPS_V2 -> updateGroupsData()
            RT.GTG_SUBSCRIBE_V2 -> {
                view.updateProgressLoading(false)
                if (data == null) {
                    view.showDefaultError()
                }
                else {
                    // A subscribe that returned data is followed by a fetch of the user's own
                    // group.
                    requestMyGtg()
                }
            }
            RT.GTG_UNSUBSCRIBE_V2 -> {
                view.updateProgressLoading(false)
                // After leaving a group, the official groups are requested again.
                requestGroups()
            }
        }
    }

    /**
     * Renders the manager's values, hides the loading indicator and shows the join layout; reached
     * from initialize, from updateGtgHomeState and after a groups load.
     */
    fun updateGroupsData() {
        val data = gtgManager.values
        view.loadData( data)
        view.updateLoading( false)
        view.showJoinLayout(true)
    }

    fun navigateToCreateGtg() {
        router.navigateToCreateGtg()
    }

    fun navigateToSearchGtg() {
        router.navigateToSearch(true)
    }
}
