/*
 * Callbacks a presenter uses to push member lists and loading state into the screen.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.members.view

import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser

interface GtgMembersView {
    fun updateData(values: ArrayList<GtgUser>?)
    fun updateLoading(isLoading: Boolean)
}
