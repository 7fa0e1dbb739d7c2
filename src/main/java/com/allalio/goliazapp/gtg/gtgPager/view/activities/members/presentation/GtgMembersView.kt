/*
 * Is the contract the members presenter uses to push data and loading state to its screen.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.members.presentation

import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser

interface GtgMembersView {
    fun updateData(items: ArrayList<GtgUser>)
    fun uploadLoading(isLoading: Boolean)
}
