/*
 * Drives the group pager screen: it listens to the shared GtgManager, sets the toolbar title from
 * the user's group and passes navigation to the router. The listener is attached at construction,
 * so onDestroy must be called to detach it.
 */
package com.allalio.goliazapp.gtg.gtgPager.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.data.GtgManager
import com.allalio.goliazapp.gtg.gtgPager.view.GtgPagerView
import com.allalio.goliazapp.gtg.helpers.GtgRouter

class GtgPagerPresenter(var router: GtgRouter, var view: GtgPagerView) : DataManager.IDataListener {

    private val gtgManager = DataManager.getManager(GtgManager::class.java)

    init {
        gtgManager.attach(this)
    }

    fun initialize() {
        // If the group is not loaded yet, the title is set later in onFinishLoading when a group
        // request finishes.
        if (gtgManager.isLoaded) {
            updateTitle()

        } else {
            gtgManager.requestGroupById()
        }
    }

    fun onDestroy() {
        gtgManager.detach(this)
    }

    private fun updateTitle() {
        // Leaves the title unchanged if there is no user or the group is not among the manager's
        // values.
        val user = gtgManager.user ?: return
        val currentGtg = gtgManager.getValue(user.gtg_id) ?: return

        view.updateToolbarTitle(currentGtg.name)
    }

    fun navigateToGtgSettings() {
        router.navigateToGtgSettings()
    }

    fun navigateToLeaderboard() {
        router.navigateToGtgLeaderboard()
    }

    override fun onStartLoading(code: Int) {
        //do nothing
    }

    override fun onFinishLoading(code: Int, data: Any?) {
        when(code) {
            RT.GTG_GET_GROUP_V2, RT.GTG_GET_GROUP_INFO_V2 -> {
                updateTitle()
            }
        }
    }

    override fun onDataChanged(code: Int, data: Any?) {
        //do nothing
    }

    fun shouldHideSettingsOption(): Boolean {
        val myGtg = gtgManager.myGtg
        myGtg ?: return true

        // Settings are hidden only when the group is both public official and created by this
        // user, or when there is no group.
        return myGtg.isPublicOfficial && myGtg.is_gtg_creator
    }
}
