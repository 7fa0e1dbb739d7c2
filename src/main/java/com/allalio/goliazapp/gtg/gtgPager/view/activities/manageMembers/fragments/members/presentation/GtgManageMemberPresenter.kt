/*
 * Drives the group members list. It listens to the group user manager from construction, and
 * initialize either shows the loaded members or requests them. Every list it shows is first sorted
 * with the group user comparator. onDestroy must be called to unregister.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.members.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.data.GtgUserManager
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.members.view.GtgMembersView
import com.allalio.goliazapp.gtg.helpers.GtgComparatorHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper

class GtgManageMemberPresenter(val view: GtgMembersView, val router: RouterHelper) : DataManager.IDataListener {

    var gtgUserManager: GtgUserManager = DataManager.getManager(GtgUserManager::class.java)!!

    init {

        // Attached in init, but nothing is shown or requested until initialize is called.
        gtgUserManager.attach(this)
    }

    fun initialize() {

        if (gtgUserManager.isLoaded()) {

            var users = gtgUserManager.getValues()

            // sortWith reorders the list returned by getValues in place before it is shown.
            users.sortWith(GtgComparatorHelper().getUserComparator())

            view.updateData(users)

        } else {
            gtgUserManager.requestGtgMembers()
        }
    }

    override fun onStartLoading(code: Int) {

        view.updateLoading(true)
    }

    override fun onFinishLoading(code: Int, data: Any?) {

        if (code == RT.GTG_GET_MEMBERS_V2) {

            var users = gtgUserManager.getValues()

            users.sortWith(GtgComparatorHelper().getUserComparator())

            view.updateData(users)
        }

        // The loading indicator is cleared for any finished code, even codes that bring no
        // members.
        view.updateLoading(false)
    }

    fun navigateToUserProfile(id: Long) {

        var user = gtgUserManager.getUser()

        router.handleProfileNavigation(user.id, id)
    }

    override fun onDataChanged(code: Int, data: Any?) {

    }

    fun onDestroy() {

        gtgUserManager.detach(this)
    }
}
