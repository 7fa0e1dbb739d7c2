/*
 * Lists the calls the presenter makes on the screen: showing feed data, updating one row, toggling
 * the refresh spinner and switching to the profile tab.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.view

import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.models.GtgFeedPost

interface GtgFeedView {

    fun showProfileTab()

    fun updateAdapterItem(data: ArrayList<GtgFeedPost>, feedPost: GtgFeedPost)

    fun updateData(gtgFeed: ArrayList<GtgFeedPost>)

    fun updateLoading(isLoading: Boolean)
}
