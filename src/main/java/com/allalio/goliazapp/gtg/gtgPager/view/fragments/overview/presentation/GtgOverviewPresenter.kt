/*
 * Connects the overview screen to GtgManager. It registers as a data listener when constructed and
 * pushes rows and header info to the view whenever group info is available. Callers run
 * initialize, which renders cached data or requests it; onFinishLoading renders again once the
 * group-info request finishes. onDestroy must detach the listener. photo is set from outside and
 * sent with updateGtg.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.data.GtgManager
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.helpers.GtgOverviewFactory
import com.allalio.goliazapp.gtg.helpers.GtgRouter
import java.io.File

class GtgOverviewPresenter(private val view: GtgOverviewView, private val router: GtgRouter, private val overviewFactory: GtgOverviewFactory) : DataManager.IDataListener {

    private val gtgManager: GtgManager = DataManager.getManager(GtgManager::class.java)
    var photo: File? = null

    private fun updateGtgInfo() {

        val gtg = gtgManager.myGtg

        // Only the first photo is passed to the header, or null when the group has none.
        val gtgPhoto = if (gtg.hasPhoto()) gtg.firstPhoto else null

        view.loadInfo(overviewFactory.getOverviewItems(gtg))

        view.updateHeaderInfo(gtg.description, gtgPhoto, gtg.id)
    }

    init {
        // Listen for manager updates
        gtgManager.attach(this)
    }

    /**
     * Returns true only for a user that passes isAtLeastLevel20, whose group value is public
     * non-official or private, and who is its creator. Public official groups always return false.
     */
    fun canEditPhoto(): Boolean {

        if (gtgManager.getUser() == null) {
            return false
        } else {
            val user = gtgManager.getUser()
            val value = gtgManager.getValue(user!!.gtg_id)

            if (value != null && user!!.isAtLeastLevel20()) {
                if (value!!.isPublicOfficial) return false else if (value!!.isPublicNonOfficial || value!!.isPrivate) return if (value!!.is_gtg_creator) true else false

            } else {
                return false
            }
        }

        // Reached when the value is neither public official, public non-official nor private.
        return false
    }

    fun initialize() {
        if (gtgManager.isLoaded) {
            updateGtgInfo()
        } else {
            requestGroupInfo()
        }
    }

    fun navigateToEvents() {
        router.navigateToMenuCreateEvent()
    }

    fun navigateToMembers() {
        router.navigateToMembersActivity()
    }

    override fun onDataChanged(code: Int, data: Any?) {

    }

    fun onDestroy() {
        gtgManager.detach(this)
    }

    override fun onFinishLoading(code: Int, data: Any?) {
        // 925: group info loaded
        if (code == RT.GTG_GET_GROUP_INFO_V2) {
            updateGtgInfo()
        }
    }

    override fun onStartLoading(code: Int) {

    }

    fun requestGroupInfo() {
        gtgManager.requestGroupInfo()
    }

    fun updateGtg() {
        val gtg = gtgManager.myGtg
        // No update request is sent when myGtg is null. Otherwise the current name, description,
        // country and official flag are resent together with photo, which may still be null.
        if (gtg != null) {
            gtgManager.requestUpdateGtg(gtg.gtgId, gtg.name, gtg.description, gtg.country, gtg.is_official, photo)
        }
    }
}
