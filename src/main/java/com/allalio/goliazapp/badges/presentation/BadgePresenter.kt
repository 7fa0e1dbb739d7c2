/*
 * Connects the badge screen to the shared BadgesManager. It registers itself as a listener when it
 * is built, asks the manager for badges, and pushes the manager's list to the view when the
 * GET_BADGES load finishes. A BadgeSaver passed to initBadgeToSave is kept for insertImage, so
 * initBadgeToSave must run first or the !! throws.
 */
package com.allalio.goliazapp.badges.presentation

import com.allalio.goliazapp.badges.data.BadgesManager
import com.allalio.goliazapp.badges.helpers.BadgeSaver
import com.allalio.goliazapp.badges.view.IBadgeActivity
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.shared.helpers.StringHelper

class BadgePresenter(var view: IBadgeActivity) : IBadgePresenter, DataManager.IDataListener {

    var badgeManager: BadgesManager = DataManager.getManager(BadgesManager::class.java)
    private var badgeSaver: BadgeSaver? = null

    /**
     * Attaching in init means callbacks can arrive as soon as requestBadges runs.
     */
    init {
        badgeManager.attach(this)
    }

    override fun initBadgeToSave(badgeSaver: BadgeSaver, position: Int) {
        this.badgeSaver = badgeSaver
        val badges = badgeManager.badges

        // With an empty list, the saver keeps the name it was built with. Position is not
        // range-checked, so it must index the manager's current list.
        if (!badges.isEmpty()) {
            val formattedName = StringHelper.clipNameOutOfCdn(badges[position].image)
            this.badgeSaver!!.badgeName = formattedName
        }
    }

    override fun initialize() {
        requestBadges()
    }

    override fun insertImage() {
        badgeSaver!!.insertImage()
    }

    override fun onDataChanged(code: Int, obj: Any?) {}
    /**
     * Start and change events are ignored; only a finished GET_BADGES load updates the view.
     */
    override fun onFinishLoading(code: Int, obj: Any?) {
        // 160: all badges downloaded
        if (code == RT.GET_BADGES) {
            val badges = badgeManager.badges
            view.updateData(badges)
        }
    }

    override fun onStartLoading(code: Int) {}

    override fun requestBadges() {
        badgeManager.requestBadges()
    }
}
