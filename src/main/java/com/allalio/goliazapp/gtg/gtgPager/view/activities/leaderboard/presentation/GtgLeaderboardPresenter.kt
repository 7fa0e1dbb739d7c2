/*
 * Shows the group leaderboard. On construction it registers with the leaderboard manager and
 * either shows the loaded entries or starts a load. It refreshes the view when a leaderboard load
 * finishes. Callers page through canLoadMore and loadMore, and must call onDestroy to unregister.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.leaderboard.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.gtgPager.view.activities.leaderboard.view.GtgLeaderboardView
import com.allalio.goliazapp.leaderboard.LeaderBoardManager
import com.allalio.goliazapp.session.data.manager.SessionManager
import com.allalio.goliazapp.shared.helpers.RouterHelper

class GtgLeaderboardPresenter(val router: RouterHelper, val view: GtgLeaderboardView) : DataManager.IDataListener {

    var leaderBoardMananager = DataManager.getManager(LeaderBoardManager::class.java)!!
    var sessionManager       = DataManager.getManager(SessionManager::class.java)!!

    init {

        // Attached before load is called, so the listener is registered before any loading starts.
        leaderBoardMananager.attach(this)

        if (leaderBoardMananager.isLoaded()) {
            loadLeaderboard()
        } else {
            leaderBoardMananager.load()
        }
    }

    fun onDestroy() {
        leaderBoardMananager.detach(this)
    }

    private fun loadLeaderboard() {

        val gtgLeaderboard = leaderBoardMananager.getGtgLeaderboard()

        view.updateData(gtgLeaderboard)
    }

    override fun onStartLoading(code: Int) {

    }

    fun navigateToUserProfile(id: Long) {

        val user = sessionManager.getUser()

        router.handleProfileNavigation(user.id, id)
    }

    override fun onDataChanged(code: Int, data: Any?) {

    }

    fun reloadLoadLeaderboard() {

        leaderBoardMananager.reload()
    }

    override fun onFinishLoading(code: Int, data: Any?) {

        // Only the two leaderboard codes re-read the data, but the refresh indicator is cleared
        // for every finished code.
        if (code == RT.LEADERBOARD_GET_ALL || code == RT.LEADERBOARD_GET_PAGE) {
            loadLeaderboard()
        }

        view.updateLoading(false)
    }

    fun canLoadMore(): Boolean {

        // A page already being fetched blocks another request; the argument 3 matches the one in
        // loadMore.
        if (leaderBoardMananager.isPageLoading(3))
            return false

        return leaderBoardMananager.hasMore(3)
    }

    /**
     * Integer division turns the number of shown entries into the next page: 0 gives page 1, 12 to
     * 23 give page 2, and 24 gives page 3.
     */
    fun loadMore(count: Int) {

        // pages hold 12 entries each and are numbered from 1
        var page = (count / 12) + 1

        leaderBoardMananager.getLeaderboard(3, page)
    }
}
