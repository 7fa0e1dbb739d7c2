/*
 * Row callbacks for events and members; the fragment forwards each to the presenter's navigation.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view

interface IOverviewAdapterListener {
    fun onEventsClick()

    fun onMembersClick()
}
