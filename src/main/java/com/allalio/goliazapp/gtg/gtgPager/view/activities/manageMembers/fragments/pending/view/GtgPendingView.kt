/*
 * Contract the presenter uses to push sorted pending users and the loading state to the screen.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.pending.view

import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser

interface GtgPendingView {
    fun updateData(pendingUsers: ArrayList<GtgUser>)
    fun updateLoading(isLoading: Boolean)
}
