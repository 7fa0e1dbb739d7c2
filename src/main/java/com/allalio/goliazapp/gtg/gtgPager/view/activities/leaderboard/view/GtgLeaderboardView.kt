/*
 * Contract through which the leaderboard presenter pushes entries and the refresh state to its
 * screen.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.leaderboard.view

import com.allalio.goliazapp.leaderboard.LeaderboardPost

interface GtgLeaderboardView {

    fun updateLoading(isLoading: Boolean)

    fun updateData(gtgLeaderboard: ArrayList<LeaderboardPost>)
}
