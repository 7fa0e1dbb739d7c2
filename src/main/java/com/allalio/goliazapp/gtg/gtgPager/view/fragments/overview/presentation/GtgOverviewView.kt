/*
 * Contract the presenter renders through: the ordered overview rows, plus the header's
 * description, optional photo and group id.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.presentation

import com.allalio.goliazapp.base.Photo
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models.GtgOverviewItem

interface GtgOverviewView {

    fun loadInfo(items: ArrayList<GtgOverviewItem>)

    fun updateHeaderInfo(description: String, photo: Photo?, gtgId: Int)
}
