/*
 * Declares what the group overview screen must handle: a new member list, the group's photo,
 * description, member count, leader and maturity, and loading changes.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view

import com.allalio.goliazapp.base.Photo
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models.GtgUser

import java.util.ArrayList

interface GtgOverviewView {
    fun updateData(gtgUsers: ArrayList<GtgUser>)
    fun updateGtgInfo(photo: Photo, description: String, totalMembers: Int, leaderName: String, maturity: Long)
    fun updateLoading(isLoading: Boolean)
    fun finishLoadingAdapter()
}
